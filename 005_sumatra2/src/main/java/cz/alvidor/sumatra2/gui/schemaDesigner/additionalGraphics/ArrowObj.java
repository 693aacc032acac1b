/*
 * Draws an arrow as a seven-point polygon inside the object's box, pointing left, right, up or
 * down. A new arrow from the first constructor points right and has a light green background. The
 * second constructor copies the common properties from a parsed base object and reads the
 * direction from the vector. The direction can also be changed from a popup submenu, and each
 * change repaints the arrow's area. renderSelf fills the polygon, optionally draws a doubled
 * outline, then the title and selection, and getGraphicsParamVector saves the direction next to
 * the base entries.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.additionalGraphics;

import cz.alvidor.sumatra2.gui.schemaDesigner.WorkPanel;
import cz.alvidor.sumatra2.ioUtils.Param;
import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.ValuesParser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * arrow object
 */
public class ArrowObj extends AdditionalGraphicsObj {
    /** popup menu item */
    private JMenuItem directionLeftMenuItem;

    /** popup menu item */
    private JMenuItem directionRightMenuItem;

    /** popup menu item */
    private JMenuItem directionUpMenuItem;

    /** popup menu item */
    private JMenuItem directionDownMenuItem;

    /**
     * Each label also serves as the action command of its menu item, which the listener matches to
     * pick a direction.
     */
    private static final String POPUP_DIRECTION = "Direction";
    private static final String POPUP_DIRECTION_LEFT = "Left";
    private static final String POPUP_DIRECTION_RIGHT = "Right";
    private static final String POPUP_DIRECTION_UP = "Up";
    private static final String POPUP_DIRECTION_DOWN = "Down";

    /**
     * Stored direction codes; any other value hits the default branch of renderSelf, which draws
     * no arrow body but still the title and selection.
     */
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    public static final int DIRECTION_UP = 2;
    public static final int DIRECTION_DOWN = 3;

    /**
     * Key under which the direction code is saved and read back.
     */
    protected static final String XML_PAR_ARROW_DIRECTION = "Arrow direction";

    /** direction of arrow  */
    private int direction = DIRECTION_RIGHT;

    /**
     * constructor
     */
    public ArrowObj(int pX1, int pY1, int pX2, int pY2, WorkPanel panel) {
        // Type code 2 marks arrows in saved data; the popup items are added once per object here.
        super(pX1, pY1, pX2, pY2, panel);
        setBackgroundColor(new Color(200, 255, 200));
        additionalGraphicsObjectType = 2;
        addToPopupMenu();
    }

    /**
     * constructor - instantiates object from another
     */
    public ArrowObj(AdditionalGraphicsObj obj, ParamVector graphicsVector) {
        // Each common property is copied from the object built by parseAdditionalGraphicsObj, so
        // an arrow gets the same state a plain parsed object would.
        super(obj.getX1(), obj.getY1(), obj.getX2(), obj.getY2(), obj.getWorkPanel());
        setID(obj.getID());
        setTitle(obj.getTitle(), obj.getTitleOrientation());
        setTitleVisible(obj.isTitleVisible());
        setBorderVisible(obj.isBorderVisible());
        setRoundCornerSize(obj.getRoundCornerSize());
        setColor(obj.getColor());
        setBackgroundColor(obj.getBackgroundColor());
        additionalGraphicsObjectType = 2;

        // default value
        int xDirection = DIRECTION_RIGHT;

        // parse parameters and set
        xDirection = ValuesParser.getParamValueIfPosible(XML_PAR_ARROW_DIRECTION, xDirection, graphicsVector);
        // A direction missing from the vector falls back to right; setDirection also repaints, so
        // the work panel must already be set.
        setDirection(xDirection);
        addToPopupMenu();
    }

    /**
     * renders self
     */
    public void renderSelf(Graphics g) {
        // The head takes one third of the arrow's length and the shaft the middle third of its
        // breadth; for width 90 and height 60, wP is 30 and hP is 20.
        int wP = getWidth() / 3;
        int hP = getHeight() / 3;

        // draw arrow according to its direction
        switch (direction) {
            case DIRECTION_LEFT:
                // Tip at the left middle, the head base at X1+wP, and the shaft running from there
                // to X2 between Y1+hP and Y2-hP.
                int[] xP1 =
                {getX1(), getX1() + wP, getX1() + wP, getX2(), getX2(), getX1() + wP, getX1() + wP};
                int[] yP1 =
                {getY1() + getHeight() / 2, getY1(), getY1() + hP, getY1() + hP, getY2() - hP, getY2() - hP, getY2()};
                g.setColor(getBackgroundColor());
                g.fillPolygon(xP1, yP1, 7);

                if (isBorderVisible()) {
                    g.setColor(getColor());
                    g.drawPolygon(xP1, yP1, 7);
                    // draw 3D effect
                    xP1[0] += 1;
                    xP1[1] -= 1;
                    xP1[2] -= 1;
                    xP1[3] -= 1;
                    xP1[4] -= 1;
                    xP1[5] -= 1;
                    xP1[6] -= 1;
                    yP1[1] += 1;
                    yP1[2] += 1;
                    yP1[3] += 1;
                    yP1[4] -= 1;
                    yP1[5] -= 1;
                    yP1[6] -= 1;
                    g.drawPolygon(xP1, yP1, 7);
                }
                break;

            case DIRECTION_RIGHT:
                // With wP 30 and hP 20 the points are (X1,Y1+20), (X2-30,Y1+20), (X2-30,Y1), the
                // tip (X2,Y1+30), (X2-30,Y2), (X2-30,Y2-20) and (X1,Y2-20).
                int[] xP2 =
                {getX1(), getX2() - wP, getX2() - wP, getX2(), getX2() - wP, getX2() - wP, getX1()};
                int[] yP2 =
                {getY1() + hP, getY1() + hP, getY1(), getY1() + getHeight() / 2, getY2(), getY2() - hP, getY2() - hP};
                g.setColor(getBackgroundColor());
                g.fillPolygon(xP2, yP2, 7);

                if (isBorderVisible()) {
                    g.setColor(getColor());
                    g.drawPolygon(xP2, yP2, 7);
                    // draw 3D effect
                    xP2[0] += 1;
                    xP2[1] += 1;
                    xP2[2] += 1;
                    xP2[3] -= 1;
                    xP2[4] += 1;
                    xP2[5] += 1;
                    xP2[6] += 1;
                    yP2[0] += 1;
                    yP2[1] += 1;
                    yP2[2] += 1;
                    yP2[4] -= 1;
                    yP2[5] -= 1;
                    yP2[6] -= 1;
                    g.drawPolygon(xP2, yP2, 7);
                }
                break;

            case DIRECTION_UP:
                // The tip is at the top middle and the head base spans the full width at Y1+hP.
                // The shaft lies between X1+wP and X2-wP and runs down to Y2, so hP sets the head
                // height and wP the shaft inset.
                int[] xP3 =
                {getX1(), getX1() + getWidth() / 2, getX2(), getX2() - wP, getX2() - wP, getX1() + wP, getX1() + wP};
                int[] yP3 =
                {getY1() + hP, getY1(), getY1() + hP, getY1() + hP, getY2(), getY2(), getY1() + hP};
                g.setColor(getBackgroundColor());
                g.fillPolygon(xP3, yP3, 7);

                if (isBorderVisible()) {
                    g.setColor(getColor());
                    g.drawPolygon(xP3, yP3, 7);
                    // draw 3D effect
                    xP3[0] += 1;
                    xP3[2] -= 1;
                    xP3[3] -= 1;
                    xP3[4] -= 1;
                    xP3[5] += 1;
                    xP3[6] += 1;
                    yP3[0] -= 1;
                    yP3[1] += 1;
                    yP3[2] -= 1;
                    yP3[3] -= 1;
                    yP3[4] -= 1;
                    yP3[5] -= 1;
                    yP3[6] -= 1;
                    g.drawPolygon(xP3, yP3, 7);
                }
                break;

            case DIRECTION_DOWN:
                // Mirror of the up case, with the tip at the bottom middle, the head base at Y2-hP
                // and the shaft rising to Y1.
                int[] xP4 =
                {getX1(), getX1() + getWidth() / 2, getX2(), getX2() - wP, getX2() - wP, getX1() + wP, getX1() + wP};
                int[] yP4 =
                {getY2() - hP, getY2(), getY2() - hP, getY2() - hP, getY1(), getY1(), getY2() - hP};
                g.setColor(getBackgroundColor());
                g.fillPolygon(xP4, yP4, 7);

                if (isBorderVisible()) {
                    g.setColor(getColor());
                    g.drawPolygon(xP4, yP4, 7);
                    // draw 3D effect
                    xP4[0] += 1;
                    xP4[2] -= 1;
                    xP4[3] -= 1;
                    xP4[4] -= 1;
                    xP4[5] += 1;
                    xP4[6] += 1;
                    yP4[0] += 1;
                    yP4[1] -= 1;
                    yP4[2] += 1;
                    yP4[3] += 1;
                    yP4[4] += 1;
                    yP4[5] += 1;
                    yP4[6] += 1;
                    g.drawPolygon(xP4, yP4, 7);
                }
                break;
            default:
                break;
        }
        // repaint Title
        renderTitle(g);
        // draw selection
        renderSelection(g);
    }

    /**
     * parse arrow params - instantiates arrow object
     */
    final public static ArrowObj parse(ParamVector paramVector, WorkPanel workPanel) {
        // parse common params
        AdditionalGraphicsObj newObj = AdditionalGraphicsObj.parseAdditionalGraphicsObj(paramVector, workPanel);
        // ...and create correct object
        return new ArrowObj(newObj, paramVector);
    }

    /**
     * adds source-specific items to popupMenu
     */
    private void addToPopupMenu() {
        // One listener serves all four items; it maps the item's action command to the matching
        // direction code and ignores any other command.
        ActionListener popupMenuActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (event.getActionCommand() == POPUP_DIRECTION_LEFT) {
                    setDirection(DIRECTION_LEFT);
                    return;
                }
                if (event.getActionCommand() == POPUP_DIRECTION_RIGHT) {
                    setDirection(DIRECTION_RIGHT);
                    return;
                }
                if (event.getActionCommand() == POPUP_DIRECTION_UP) {
                    setDirection(DIRECTION_UP);
                    return;
                }
                if (event.getActionCommand() == POPUP_DIRECTION_DOWN) {
                    setDirection(DIRECTION_DOWN);
                    return;
                }
            }
        };
        // The separator and submenu are appended after the entries the base popup already holds.
        JSeparator jSeparator = new JSeparator();
        getPopupMenu().add(jSeparator);

        // The four direction items sit in a single submenu rather than directly in the popup.
        JMenu directionMenu = new JMenu(POPUP_DIRECTION);
        // change direction menu items
        directionLeftMenuItem = new JMenuItem();
        directionLeftMenuItem.setText(POPUP_DIRECTION_LEFT);
        directionLeftMenuItem.setActionCommand(POPUP_DIRECTION_LEFT);
        directionLeftMenuItem.addActionListener(popupMenuActionListener);
        directionMenu.add(directionLeftMenuItem);
        directionRightMenuItem = new JMenuItem();
        directionRightMenuItem.setText(POPUP_DIRECTION_RIGHT);
        directionRightMenuItem.setActionCommand(POPUP_DIRECTION_RIGHT);
        directionRightMenuItem.addActionListener(popupMenuActionListener);
        directionMenu.add(directionRightMenuItem);
        directionUpMenuItem = new JMenuItem();
        directionUpMenuItem.setText(POPUP_DIRECTION_UP);
        directionUpMenuItem.setActionCommand(POPUP_DIRECTION_UP);
        directionUpMenuItem.addActionListener(popupMenuActionListener);
        directionMenu.add(directionUpMenuItem);
        directionDownMenuItem = new JMenuItem();
        directionDownMenuItem.setText(POPUP_DIRECTION_DOWN);
        directionDownMenuItem.setActionCommand(POPUP_DIRECTION_DOWN);
        directionDownMenuItem.addActionListener(popupMenuActionListener);
        directionMenu.add(directionDownMenuItem);

        getPopupMenu().add(directionMenu);
    }

    /**
    * set direction
    */
    public void setDirection(int direction) {
        // Only the arrow's own rectangle is repainted, not the whole panel.
        this.direction = direction;
        getWorkPanel().repaint(getX1(), getY1(), getWidth(), getHeight());
    }

    /**
     * get direction
     */
    public int getDirection() {
        return direction;
    }

    /**
    * returns paramVector from graphics object
    */
    public ParamVector getGraphicsParamVector() {
        // The direction follows the base entries, which already include the shape type code.
        ParamVector vector = super.getGraphicsParamVector();

        // direction
        vector.add(new Param(XML_PAR_ARROW_DIRECTION, getDirection()));

        return vector;
    }
}
