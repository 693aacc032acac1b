/*
 * Models a rectangular shape on a schema-designer work panel, stored as a top-left corner (posX1,
 * posY1) and a bottom-right corner (posX2, posY2). Subclasses supply renderSelf and getState, and
 * the protected renderBase, renderTitle and renderSelection helpers draw the shared parts. Mouse
 * handling goes through two methods: mouseClick sets the selection flag and opens the right-click
 * popup, and getBaseState maps the pointer to a resize-corner, move or idle code. Each coordinate
 * setter that accepts a value rescales the icon through resizeIcon, so the scaled image follows
 * the size. Most popup actions are forwarded to the WorkPanel, while the two color items change
 * this object directly; getGraphicsParamVector exports the geometry and appearance as named
 * parameters.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner;

import cz.alvidor.sumatra2.ioUtils.Param;
import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.graphics.MediaUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;

import javax.swing.JColorChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Abstract
 * class represents a graphics primitive allowing it to be handled
 * as an object.
 */
public abstract class GraphicsObject implements ImageObserver
{
    /** if true then icon images will be enlarged to full preview size */
    protected boolean enlargeIcon = true;
    /**
     * When false, renderIcon skips drawing even if an image is set; toggled by setIconVisible.
     */
    protected boolean renderIcon = true;

    /**
     * Popup labels double as action commands: each item's text and action command come from these
     * constants, and the shared listener dispatches on the command.
     */
    private static final String POPUP_SET_TITLE = "Set title";
    private static final String POPUP_SET_TITLE_POSITION = "Set title position";
    private static final String POPUP_SET_TITLE_POSITION_LEFT = "Left";
    private static final String POPUP_SET_TITLE_POSITION_RIGHT = "Right";
    private static final String POPUP_SET_TITLE_POSITION_TOP = "Top";
    private static final String POPUP_SET_TITLE_POSITION_BOTTOM = "Bottom";
    private static final String POPUP_SHOW_TITLE = "Show title";
    private static final String POPUP_HIDE_TITLE = "Hide title";
    private static final String POPUP_SET_ROUND_SIZE = "Set round corner size";
    private static final String POPUP_COPY_MODULE = "Copy to clipboard";
    private static final String POPUP_DELETE_MODULE = "Delete module";
    private static final String POPUP_SET_COLOR = "Set color";
    private static final String POPUP_SET_BACKGROUND_COLOR = "Set background color";
    private static final String POPUP_SEND_TO_BACK = "Send to back";
    private static final String POPUP_BRING_TO_FRONT = "Bring to front";
    private static final String POPUP_ORDER = "Order";
    private static final String POPUP_TITLE = "Title";
    private static final String POPUP_BORDER = "Border";
    private static final String POPUP_COLOR = "Color";
    private static final String POPUP_SHOW_BORDER = "Show border";
    private static final String POPUP_HIDE_BORDER = "Hide border";

    /**
     * Item references are kept so setTitleVisible and setBorderVisible can update the toggle
     * items' text and selection; these fields are assigned only in initPopupMenu.
     */
    private JMenuItem setTitleMenuItem;
    private JMenuItem setTitlePositionLeftMenuItem;
    private JMenuItem setTitlePositionRightMenuItem;
    private JMenuItem setTitlePositionTopMenuItem;
    private JMenuItem setTitlePositionBottomMenuItem;
    private JMenuItem showTitleMenuItem;
    private JMenuItem setRoundCornerSize;
    private JMenuItem showBorderMenuItem;
    private JMenuItem setColorMenuItem;
    private JMenuItem setBackgroundColorMenuItem;
    private JMenuItem copyMenuItem;
    private JMenuItem deleteMenuItem;
    private JMenuItem bringToFrontMenuItem;
    private JMenuItem sendToBackMenuItem;
    private JPopupMenu popupMenu;
    /**
     * One listener instance serves every popup item and chooses the action by the event's action
     * command.
     */
    private ActionListener defaultMenuActionListener;

    /** variable baseColor stores last set color, but it actually doesn't affect real color
     * of object */
    private Color baseColor = Color.black;
    /** color of object, can be set with
     * method  setColor() */
    private Color color = Color.black;

    /** color of inside of object */
    private Color backgroundColor = Color.white;

    /**
     * Used as both arc width and arc height in fillRoundRect; 0 gives square corners.
     */
    private int roundCornerSize = 0;

    /**
     * Separate from the vector built by getGraphicsParamVector; it starts empty and is replaced
     * wholesale by setParamVector, and getToolTipText reads its Name entry.
     */
    private ParamVector paramVector;

    /**
     * Minimum size checked by setX1, setX2, setY1 and setY2 only while ignoreMinSizeValues is
     * false; setMinWidth and setMinHeight may grow the object to meet a new minimum.
     */
    private int minimumWidth = 55;
    private int minimumHeight = 40;
    /**
     * Assigned from outside by setID and exported under the Object ID key.
     */
    private int objID;
    /**
     * Read by renderSelection and getBaseState; hover, resize and move states are only reported
     * for selected objects.
     */
    private boolean selected;
    /**
     * Stored, exported and mirrored in the popup toggle; the drawing code in this class does not
     * read it.
     */
    private boolean borderVisible = true;

    /**
     * Defaults to true, so the coordinate setters accept any value until setIgnoreMinSize(false)
     * is called.
     */
    private boolean ignoreMinSizeValues = true;

    /**
     * Title positions; the value is exported under the Title orientation key, and any other value
     * makes renderTitle draw nothing because its switch has no default.
     */
    public static final int ON_TOP = 0;
    public static final int ON_BOTTOM = 2;
    public static final int ON_LEFT = 1;
    public static final int ON_RIGHT = 3;

    private int titleOrientation = ON_TOP;

    /**
     * Unscaled source image; drawn at its own size when enlargeIcon is false.
     */
    protected Image imageIcon = null;

    private static final MediaTracker mediaTracker = new MediaTracker(new JPanel());

    /** icon image scaled up or down to the size
     * of the icon image panel */
    protected Image imageIconScaled = null;

    /**
     * The constructor, moveTopLeft, setWidth and setHeight write these without checks, so nothing
     * forces posX2 >= posX1 or posY2 >= posY1.
     */
    private int posX1;
    private int posY1;
    private int posX2;
    private int posY2;

    /** Block title message string */
    private String title;
    /**
     * Controls whether renderTitle draws; changed by setTitleVisible, which also syncs the popup
     * item.
     */
    private boolean showTitle = true;
    /**
     * Checked by getBaseState; when false, corner hits are never reported, so a selected object
     * can only be moved.
     */
    private boolean canResizeVal = true;    // says if object can change its size

    /** Link to workPanel where block is placed */
    private WorkPanel workPanel;

    /** Title font */
    private Font titleFont = new Font("dialog", Font.PLAIN, 12);

    protected static final String XML_PAR_X1 = "PosX1";
    protected static final String XML_PAR_Y1 = "PosY1";
    protected static final String XML_PAR_X2 = "PosX2";
    protected static final String XML_PAR_Y2 = "PosY2";
    protected static final String XML_PAR_TITLE = "Title";
    protected static final String XML_PAR_TITLE_ORIENTATION = "Title orientation";
    protected static final String XML_PAR_SHOW_TITLE = "Show title";
    protected static final String XML_PAR_SHOW_BORDER = "Show border";
    protected static final String XML_PAR_ROUND_CORNER_SIZE = "Round corner size";
    protected static final String XML_PAR_OBJECT_ID = "Object ID";
    protected static final String XML_PAR_COLOR = "Color";
    protected static final String XML_PAR_BACKGROUND_COLOR = "Background color";

    /**
     * Constructor of graphic object
     * @param pX1 left border
     * @param pY1 top border
     * @param pX2 right border
     * @param pY2 bottom border
     * @param workPanel instance of workPanel where object will be placed
     */
    public GraphicsObject(int pX1, int pY1, int pX2, int pY2, WorkPanel workPanel)
    {
        // Corners are stored as given, without ordering or minimum-size checks, and no icon
        // scaling happens yet.
        this.workPanel = workPanel;
        this.posX1 = pX1;
        this.posY1 = pY1;
        this.posX2 = pX2;
        this.posY2 = pY2;
        this.title = "Graphics object";
        this.titleOrientation = ON_TOP;
        // The popup must exist before initPopupMenu, which adds its submenus and items to it.
        this.popupMenu = new JPopupMenu();
        initPopupMenu();
        paramVector = new ParamVector();
    }

    public int getWidth()
    {
        // Can be negative if posX2 < posX1; resizeIcon and renderIcon use it unchanged.
        return posX2 - posX1;
    }

    public int getHeight()
    {
        return posY2 - posY1;
    }

    public boolean canResize()
    {
        return canResizeVal;
    }

    public void setResizeOption(boolean par)
    {
        canResizeVal = par;
    }

    public void setImage(Image image)
    {
        // Rescales right away so imageIconScaled matches the current size before the next paint;
        // with enlargeIcon false the scaled copy is left as it was.
        this.imageIcon = image;
        resizeIcon();
    }

    public Image getImage()
    {
        return imageIcon;
    }

    public Image getScaledImage()
    {
        return imageIconScaled;
    }

    public int getRoundCornerSize()
    {
        return this.roundCornerSize;
    }

    public String getTitle()
    {
        return this.title;
    }

    /**
     * Sets text and position together; neither argument is checked, and an unsupported orientation
     * hides the title at render time.
     */
    public void setTitle(String newTitle, int newOrientation)
    {
        this.title = newTitle;
        this.titleOrientation = newOrientation;
    }

    public void setTitle(String newTitle)
    {
        this.title = newTitle;
    }

    /**
     * Keeps the popup toggle in step with the flag: the item reads Hide title and is selected
     * while the title shows, and reads Show title otherwise.
     */
    public void setTitleVisible(boolean par)
    {
        showTitle = par;
        if (isTitleVisible())
        {
            showTitleMenuItem.setText(POPUP_HIDE_TITLE);
            showTitleMenuItem.setSelected(true);
        }
        else
        {
            showTitleMenuItem.setText(POPUP_SHOW_TITLE);
            showTitleMenuItem.setSelected(false);
        }

    }

    /**
     * Draws the shared parts in order: background fill, then title, then icon, so title and icon
     * land on top of the fill.
     */
    protected void renderBase(Graphics g)
    {

        g.setColor(backgroundColor);
        // Fills the full corner rectangle; with roundCornerSize 10, each corner is rounded by a
        // 10-pixel arc.
        g.fillRoundRect(getX1(), getY1(), getWidth(), getHeight(), roundCornerSize, roundCornerSize);
        g.setColor(color);

        renderTitle(g);

        renderIcon(g);
    }

    /**
     * Casts to Graphics2D for the font render context, so g must be a Graphics2D; the title is
     * always drawn in black with titleFont, whatever color holds.
     */
    protected void renderTitle(Graphics g)
    {
        g.setFont(titleFont);
        g.setColor(Color.black);
        if (showTitle)
        {
            // rect gives the title's pixel width and height in the current font, used to centre or
            // offset the text.
            Rectangle2D rect = g.getFont().getStringBounds(getTitle(), ((Graphics2D) g).getFontRenderContext());
            switch (titleOrientation)
            {
                case ON_TOP:
                    // Centred above the top edge: with posX1 100, width 200 and a 60-pixel-wide
                    // title, x = 100 + 100 - 30 = 170; with a text height of 16 the baseline sits
                    // at posY1 - 8 + 5 = posY1 - 3.
                    g.drawString(getTitle(), posX1 + getWidth() / 2 - (int) (rect.getWidth() / 2),
                              (int) (posY1 - rect.getHeight() / 2) + 5);
                    break;

                case ON_LEFT:
                    // Right-aligned 5 pixels left of the left edge, with the baseline at the
                    // vertical middle plus half the text height.
                    g.drawString(getTitle(), posX1 - (int) rect.getWidth() - 5,
                              posY1 + getHeight() / 2 + (int) rect.getHeight() / 2);
                    break;

                case ON_BOTTOM:
                    // Centred below the bottom edge, with the baseline one text height under
                    // posY2.
                    g.drawString(getTitle(), posX1 + getWidth() / 2 - (int) (rect.getWidth() / 2),
                              (int) (posY2 + rect.getHeight()));
                    break;
                case ON_RIGHT:
                    // Starts 5 pixels right of the right edge and is vertically centred like
                    // ON_LEFT.
                    g.drawString(getTitle(), posX2 + 5,
                              posY1 + getHeight() / 2 + (int) rect.getHeight() / 2);
                    break;

            }
        }

    }

    /**
     * Draws only when an image is set and the icon is visible, centring it in the area right of a
     * 20-pixel left margin: with width 200 and a 100-pixel image, x = posX1 + 20 + (200 - 20 -
     * 100) / 2 = posX1 + 60.
     */
    private void renderIcon(Graphics g)
    {
        if (imageIcon != null && renderIcon)
        {
            // With enlargeIcon set, draws the scaled copy made by resizeIcon; otherwise draws the
            // original at its own size.
            if (enlargeIcon)
                g.drawImage(imageIconScaled, posX1 + 20 + (this.getWidth() - 20 - imageIconScaled.getWidth(this)) / 2,
                      posY1 + (this.getHeight() - imageIconScaled.getHeight(this)) / 2, this);
            else
                g.drawImage(imageIcon, posX1 + 20 + (this.getWidth() - 20 - imageIcon.getWidth(this)) / 2,
                      posY1 + (this.getHeight() - imageIcon.getHeight(this)) / 2, this);
        }

    }

    /**
     * Render selection marks if object is selected
     * @param g Graphics
     */
    protected void renderSelection(Graphics g)
    {
        // Handles are 6-by-6 squares centred on each corner, filled white and then outlined black;
        // the caller's color is restored afterwards.
        if (selected)
        {
            Color oldColor = g.getColor();
            g.setColor(Color.white);
            g.fillRect(posX1 - 3, posY1 - 3, 6, 6);
            g.fillRect(posX2 - 3, posY1 - 3, 6, 6);
            g.fillRect(posX1 - 3, posY2 - 3, 6, 6);
            g.fillRect(posX2 - 3, posY2 - 3, 6, 6);

            g.setColor(Color.black);
            g.drawRect(posX1 - 3, posY1 - 3, 6, 6);
            g.drawRect(posX2 - 3, posY1 - 3, 6, 6);
            g.drawRect(posX1 - 3, posY2 - 3, 6, 6);
            g.drawRect(posX2 - 3, posY2 - 3, 6, 6);
            g.setColor(oldColor);
        }
    }

    /**
     * seting top-left corner to (x,y) will affect size of the object
     * @param x X coord
     * @param y Y coord
     */
    public void setTopLeft(int x, int y)
    {
        // Each coordinate goes through its setter, so minimum-size checks and icon rescaling apply
        // and the bottom-right corner stays put.
        setX1(x);
        setY1(y);
    }

    /**
     * moves the whole block in the direction
     * and by the size defined by the parameters
     * @param dx x step 
     * @param dy y step
     */
    public void moveTopLeft(int dx, int dy)
    {
        // Shifts both corners by the same amount, so the size and scaled icon stay unchanged and
        // no minimum-size check is made.
        posX1 += dx;
        posY1 += dy;
        posX2 += dx;
        posY2 += dy;
    }

    /**
     * seting bottom-right corner to (x,y) will affect size of the object
     * @param x X coord
     * @param y Y coord
     */
    public void setRightBottom(int x, int y)
    {
        // Works like setTopLeft but for the bottom-right corner; the top-left corner stays put.
        setX2(x);
        setY2(y);
    }

    public boolean isSelected()
    {
        return this.selected;
    }

    public void setSelection(boolean par)
    {
        this.selected = par;
    }

    /**
     * Use this for the selection
     * @param pLT coord left-top
     * @param pRB coord right-bottom
     */
    public void selectRectangle(Point pLT, Point pRB)
    {
        // Selects the object only if it lies wholly inside the rubber band, and partial overlap
        // clears the flag: with a band of (0,0)-(300,300), an object at (50,50)-(350,100) ends
        // unselected.
        this.selected = (pLT.x <= posX1 && pLT.y <= posY1 && pRB.x >= posX2 && pRB.y >= posY2);
    }

    public void setID(int parID)
    {
        this.objID = parID;
    }

    public int getID()
    {
        return objID;
    }

    public int getX1()
    {
        return posX1;
    }

    public int getX2()
    {
        return posX2;
    }

    public int getY1()
    {
        return posY1;
    }

    public int getY2()
    {
        return posY2;
    }

    public abstract void renderSelf(Graphics g);

    public abstract int getState(MouseEvent mE);

    /**
     * Returns the state expressed by this object for the mouse position,
     * used to choose the mouse cursor: 6 resize top-left, 7 resize top-right,
     * 8 resize bottom-left, 9 resize bottom-right, 10 move, -1 idle.
     */
    public int getBaseState(MouseEvent mE)
    {
        // Unselected objects always report -1.
        if (selected)
        {
            // Corner hit boxes are 3 by 3 pixels, one pixel either side of each corner, checked
            // bottom-right, top-right, bottom-left, then top-left, so on a tiny object the earlier
            // corner wins. With posX2 100 and posY2 50, a pointer at (101, 49) yields 9.
            if (canResize())
            {
                if (mE.getX() >= posX2 - 1 && mE.getY() >= posY2 - 1 && mE.getX() <= posX2 + 1 &&
                          mE.getY() <= posY2 + 1)
                    return 9;
                if (mE.getX() >= posX2 - 1 && mE.getY() >= posY1 - 1 && mE.getX() <= posX2 + 1 &&
                          mE.getY() <= posY1 + 1)
                    return 7;
                if (mE.getX() >= posX1 - 1 && mE.getY() >= posY2 - 1 && mE.getX() <= posX1 + 1 &&
                          mE.getY() <= posY2 + 1)
                    return 8;
                if (mE.getX() >= posX1 - 1 && mE.getY() >= posY1 - 1 && mE.getX() <= posX1 + 1 &&
                          mE.getY() <= posY1 + 1)
                    return 6;
            }

            // Anywhere inside the rectangle, edges included, means move; non-resizable objects
            // reach this test directly.
            if (mE.getX() >= posX1 && mE.getY() >= posY1 && mE.getX() <= posX2 && mE.getY() <= posY2)
                return 10;

        }
        return -1;

    }

    /**
     * Changes only this object's selection flag; sel tells whether the click fell inside the
     * rectangle, edges included.
     */
    public void mouseClick(MouseEvent mE)
    {
        boolean sel = (mE.getX() >= posX1 && mE.getY() >= posY1 && mE.getX() <= posX2 && mE.getY() <= posY2);

        // A right-click inside selects the object and opens its popup at the click point; a
        // right-click outside falls through to the rules below.
        if ((mE.getModifiers() & MouseEvent.BUTTON3_MASK) > 0 && sel)
        {
            selected = sel;

            popupMenu.show(mE.getComponent(), mE.getX(), mE.getY());
            return;
        }

        // A Ctrl-click toggles: inside a selected object it deselects, inside an unselected one it
        // selects, and outside it leaves the flag as it was.
        if (mE.isControlDown())
        {
            if (selected && sel)
            {
                selected = false;
                return;
            }
            if (sel) selected = true;
            return;
        }
        // A plain click selects when inside and clears the selection when outside.
        selected = sel;
    }

    /**
     * Moves only the right edge and skips the minimum-width check done by setX2.
     */
    public void setWidth(int width)
    {
        posX2 = posX1 + width;
        resizeIcon();
    }

    /**
     * Scales to the area left after a 25-pixel horizontal and 10-pixel vertical margin, so a
     * 200-by-100 object gets a 175-by-90 target; does nothing when enlargeIcon is false.
     */
    protected void resizeIcon()
    {
        if (this.enlargeIcon)
            this.imageIconScaled = MediaUtils.resizeImage(this.imageIcon, this.getWidth() - 25, this.getHeight() - 10);
    }

    /**
     * Moves only the bottom edge, without the minimum-height check.
     */
    public void setHeight(int height)
    {
        posY2 = posY1 + height;
        resizeIcon();
    }

    public void setBaseColor(Color color)
    {
        this.baseColor = color;
    }

    public Color getBaseColor()
    {
        return this.baseColor;
    }

    /**
     * The value is not checked; see ON_TOP and the related constants.
     */
    public void setTitleOrientation(int position)
    {
        this.titleOrientation = position;
    }

    /**
     * Takes effect on the next renderBase call; no repaint is requested here.
     */
    public void setRoundCornerSize(int roundSize)
    {
        this.roundCornerSize = roundSize;
    }

    /**
     * Returns a new Rectangle on each call, so changing it does not move the object.
     */
    public java.awt.Rectangle getPosition()
    {
        return new java.awt.Rectangle(getX1(), getY1(), getWidth(), getHeight());
    }

    /**
     * Corners are set before the size, so width and height are measured from the new top-left;
     * setX1 and setY1 can still refuse a value while minimum sizes are enforced.
     */
    public void setPosition(java.awt.Rectangle position)
    {
        setX1(position.x);
        setY1(position.y);
        setWidth(position.width);
        setHeight(position.height);
    }

    /**
     * Builds the popup: Title, Border, Color and Order submenus, a separator, then the Copy and
     * Delete items, all sharing one listener.
     */
    private void initPopupMenu()
    {

        defaultMenuActionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Title text, position, visibility, round-corner size, copy, delete and ordering
                // are handed to the work panel rather than applied here; only the two color items
                // change this object's fields.
                if (event.getActionCommand() == POPUP_SET_TITLE)
                {
                    // The dialog is pre-filled with the current title; a cancelled dialog returns
                    // null and nothing changes.
                    String inputValue = (String) JOptionPane.showInputDialog(workPanel,
                              "Set new title", "Set new title", JOptionPane.QUESTION_MESSAGE, null,
                              null, getTitle());
                    if (inputValue != null) workPanel.setTitle(inputValue);
                    return;
                }
                if (event.getActionCommand() == POPUP_SET_TITLE_POSITION_LEFT)
                {
                    workPanel.setTitleOrientation(ON_LEFT);
                    return;
                }
                if (event.getActionCommand() == POPUP_SET_TITLE_POSITION_RIGHT)
                {
                    workPanel.setTitleOrientation(ON_RIGHT);
                    return;
                }
                if (event.getActionCommand() == POPUP_SET_TITLE_POSITION_TOP)
                {
                    workPanel.setTitleOrientation(ON_TOP);
                    return;
                }
                if (event.getActionCommand() == POPUP_SET_TITLE_POSITION_BOTTOM)
                {

                    workPanel.setTitleOrientation(ON_BOTTOM);
                    return;
                }
                if (event.getActionCommand() == POPUP_SHOW_TITLE)
                {
                    // The item flips its own selection and label first, and then the work panel
                    // receives the new visibility.
                    JMenuItem item = (JMenuItem) event.getSource();
                    item.setSelected(!item.isSelected());
                    if (item.isSelected())
                        item.setText(POPUP_HIDE_TITLE);
                    else
                        item.setText(POPUP_SHOW_TITLE);
                    workPanel.setTitleVisible(item.isSelected());
                    return;
                }
                if (event.getActionCommand() == POPUP_SET_ROUND_SIZE)
                {
                    // The dialog is pre-filled with the current size, and the entry is read with
                    // Integer.parseInt; a cancelled dialog leaves everything unchanged.
                    String inputValue = (String) JOptionPane.showInputDialog(workPanel,
                              "Set round corner size", "Set round corner size",
                              JOptionPane.QUESTION_MESSAGE, null, null,
                              String.valueOf(roundCornerSize));
                    if (inputValue != null)
                        workPanel.setRoundCornerSize(Integer.parseInt(inputValue));
                    return;
                }
                if (event.getActionCommand() == POPUP_SHOW_BORDER)
                {
                    JMenuItem item = (JMenuItem) event.getSource();
                    item.setSelected(!item.isSelected());
                    if (item.isSelected())
                        item.setText(POPUP_HIDE_BORDER);
                    else
                        item.setText(POPUP_SHOW_BORDER);
                    workPanel.setBorderVisible(item.isSelected());
                    return;
                }
                if (event.getActionCommand() == POPUP_COPY_MODULE)
                {
                    workPanel.initCopyFunction();
                    return;
                }
                if (event.getActionCommand() == POPUP_DELETE_MODULE)
                {
                    workPanel.deleteSelectedObjects();
                    return;
                }
                if (event.getActionCommand() == POPUP_SET_COLOR)
                {
                    Color newColor;
                    // showDialog is a static JColorChooser method that opens its own dialog; a
                    // null result means the dialog was cancelled, and color is kept.
                    JColorChooser colorChooser = new JColorChooser();

                    newColor = colorChooser.showDialog(workPanel.getFrame(),
                              POPUP_SET_COLOR, color);
                    if (newColor != null)
                    {
                        // Only this object's color changes; the panel is repainted to show it.
                        color = newColor;
                        workPanel.repaint();
                    }
                    return;
                }
                if (event.getActionCommand() == POPUP_SET_BACKGROUND_COLOR)
                {
                    Color newColor;
                    JColorChooser colorChooser = new JColorChooser();

                    // Same flow as Set color, applied to the fill that renderBase uses.
                    newColor = colorChooser.showDialog(workPanel.getFrame(),
                              POPUP_SET_BACKGROUND_COLOR, backgroundColor);
                    if (newColor != null)
                    {
                        backgroundColor = newColor;
                        workPanel.repaint();
                    }
                    return;
                }
                if (event.getActionCommand() == POPUP_SEND_TO_BACK)
                {
                    workPanel.sendToBack();
                    return;
                }
                if (event.getActionCommand() == POPUP_BRING_TO_FRONT)
                {
                    workPanel.bringToFront();
                    return;
                }
            }
        };

        // Title submenu: Set title, a Set title position submenu with Left, Right, Top and Bottom,
        // and the show/hide toggle.
        JMenu titleMenu = new javax.swing.JMenu(POPUP_TITLE);
        setTitleMenuItem = new JMenuItem();
        setTitleMenuItem.setText(POPUP_SET_TITLE);
        setTitleMenuItem.setActionCommand(POPUP_SET_TITLE);
        setTitleMenuItem.addActionListener(defaultMenuActionListener);
        titleMenu.add(setTitleMenuItem);
        JMenu setTitlePositionMenu = new JMenu();
        setTitlePositionMenu.setText(POPUP_SET_TITLE_POSITION);
        setTitlePositionLeftMenuItem = new JMenuItem();
        setTitlePositionLeftMenuItem.setText(POPUP_SET_TITLE_POSITION_LEFT);
        setTitlePositionLeftMenuItem.setActionCommand(POPUP_SET_TITLE_POSITION_LEFT);
        setTitlePositionLeftMenuItem.addActionListener(defaultMenuActionListener);
        setTitlePositionMenu.add(setTitlePositionLeftMenuItem);
        setTitlePositionRightMenuItem = new JMenuItem();
        setTitlePositionRightMenuItem.setText(POPUP_SET_TITLE_POSITION_RIGHT);
        setTitlePositionRightMenuItem.setActionCommand(POPUP_SET_TITLE_POSITION_RIGHT);
        setTitlePositionRightMenuItem.addActionListener(defaultMenuActionListener);
        setTitlePositionMenu.add(setTitlePositionRightMenuItem);
        setTitlePositionTopMenuItem = new JMenuItem();
        setTitlePositionTopMenuItem.setText(POPUP_SET_TITLE_POSITION_TOP);
        setTitlePositionTopMenuItem.setActionCommand(POPUP_SET_TITLE_POSITION_TOP);
        setTitlePositionTopMenuItem.addActionListener(defaultMenuActionListener);
        setTitlePositionMenu.add(setTitlePositionTopMenuItem);
        setTitlePositionBottomMenuItem = new JMenuItem();
        setTitlePositionBottomMenuItem.setText(POPUP_SET_TITLE_POSITION_BOTTOM);
        setTitlePositionBottomMenuItem.setActionCommand(POPUP_SET_TITLE_POSITION_BOTTOM);
        setTitlePositionBottomMenuItem.addActionListener(defaultMenuActionListener);
        setTitlePositionMenu.add(setTitlePositionBottomMenuItem);
        titleMenu.add(setTitlePositionMenu);
        showTitleMenuItem = new JMenuItem();
        // Starts as Hide title and selected, matching the initial true value of showTitle.
        showTitleMenuItem.setText(POPUP_HIDE_TITLE);
        showTitleMenuItem.setActionCommand(POPUP_SHOW_TITLE);
        showTitleMenuItem.addActionListener(defaultMenuActionListener);
        showTitleMenuItem.setSelected(true);
        titleMenu.add(showTitleMenuItem);
        popupMenu.add(titleMenu);
        JMenu borderMenu = new JMenu(POPUP_BORDER);
        setRoundCornerSize = new JMenuItem();
        setRoundCornerSize.setText(POPUP_SET_ROUND_SIZE);
        setRoundCornerSize.setActionCommand(POPUP_SET_ROUND_SIZE);
        setRoundCornerSize.addActionListener(defaultMenuActionListener);
        borderMenu.add(setRoundCornerSize);
        showBorderMenuItem = new JMenuItem();
        // Starts as Hide border and selected, matching the initial true value of borderVisible.
        showBorderMenuItem.setText(POPUP_HIDE_BORDER);
        showBorderMenuItem.setActionCommand(POPUP_SHOW_BORDER);
        showBorderMenuItem.addActionListener(defaultMenuActionListener);
        showBorderMenuItem.setSelected(true);
        borderMenu.add(showBorderMenuItem);
        popupMenu.add(borderMenu);
        JMenu colorMenu = new JMenu(POPUP_COLOR);
        setColorMenuItem = new JMenuItem();
        setColorMenuItem.setText(POPUP_SET_COLOR);
        setColorMenuItem.setActionCommand(POPUP_SET_COLOR);
        setColorMenuItem.addActionListener(defaultMenuActionListener);
        colorMenu.add(setColorMenuItem);
        setBackgroundColorMenuItem = new JMenuItem();
        setBackgroundColorMenuItem.setText(POPUP_SET_BACKGROUND_COLOR);
        setBackgroundColorMenuItem.setActionCommand(POPUP_SET_BACKGROUND_COLOR);
        setBackgroundColorMenuItem.addActionListener(defaultMenuActionListener);
        colorMenu.add(setBackgroundColorMenuItem);
        popupMenu.add(colorMenu);
        JMenu orderMenu = new JMenu(POPUP_ORDER);
        sendToBackMenuItem = new JMenuItem();
        sendToBackMenuItem.setText(POPUP_SEND_TO_BACK);
        sendToBackMenuItem.setActionCommand(POPUP_SEND_TO_BACK);
        sendToBackMenuItem.addActionListener(defaultMenuActionListener);
        orderMenu.add(sendToBackMenuItem);
        bringToFrontMenuItem = new JMenuItem();
        bringToFrontMenuItem.setText(POPUP_BRING_TO_FRONT);
        bringToFrontMenuItem.setActionCommand(POPUP_BRING_TO_FRONT);
        bringToFrontMenuItem.addActionListener(defaultMenuActionListener);
        orderMenu.add(bringToFrontMenuItem);
        popupMenu.add(orderMenu);

        // Separates the appearance submenus from Copy and Delete.
        JSeparator jSeparator = new JSeparator();
        popupMenu.add(jSeparator);

        copyMenuItem = new JMenuItem();
        copyMenuItem.setText(POPUP_COPY_MODULE);
        copyMenuItem.setActionCommand(POPUP_COPY_MODULE);
        copyMenuItem.addActionListener(defaultMenuActionListener);
        popupMenu.add(copyMenuItem);
        deleteMenuItem = new JMenuItem();
        deleteMenuItem.setText(POPUP_DELETE_MODULE);
        deleteMenuItem.setActionCommand(POPUP_DELETE_MODULE);
        deleteMenuItem.addActionListener(defaultMenuActionListener);
        popupMenu.add(deleteMenuItem);
    }

    /**
     * Builds a fresh vector on each call, separate from the paramVector field, holding the ID,
     * both corners, the title settings, the border flag, the round size and both colors under the
     * XML_PAR keys; baseColor, minimum sizes and icon settings are left out.
     */
    public ParamVector getGraphicsParamVector()
    {
        ParamVector paramVector = new ParamVector();
        paramVector.add(new Param(XML_PAR_OBJECT_ID, getID()));
        paramVector.add(new Param(XML_PAR_X1, posX1));
        paramVector.add(new Param(XML_PAR_Y1, posY1));
        paramVector.add(new Param(XML_PAR_X2, posX2));
        paramVector.add(new Param(XML_PAR_Y2, posY2));
        paramVector.add(new Param(XML_PAR_TITLE, title));
        paramVector.add(new Param(XML_PAR_TITLE_ORIENTATION, titleOrientation));
        paramVector.add(new Param(XML_PAR_SHOW_TITLE, showTitle));
        paramVector.add(new Param(XML_PAR_SHOW_BORDER, borderVisible));
        paramVector.add(new Param(XML_PAR_ROUND_CORNER_SIZE, roundCornerSize));
        paramVector.add(new Param(XML_PAR_COLOR, color));
        paramVector.add(new Param(XML_PAR_BACKGROUND_COLOR, backgroundColor));
        return paramVector;
    }

    /**
     * Reads the Name entry of the paramVector field, not of the vector from
     * getGraphicsParamVector.
     */
    public String getToolTipText()
    {
        return paramVector.getParamValue("Name");
    }

    public ParamVector getParamVector()
    {
        return paramVector;
    }

    /**
     * Replaces the vector used by getToolTipText and getParamVector.
     */
    public void setParamVector(ParamVector paramVector)
    {
        this.paramVector = paramVector;
    }

    public int getTitleOrientation()
    {
        return this.titleOrientation;
    }

    public void setBackgroundColor(Color bkColor)
    {
        this.backgroundColor = bkColor;
    }

    public Color getBackgroundColor()
    {
        return backgroundColor;
    }


    public void setColor(Color color)
    {
        this.color = color;
    }

    public Color getColor()
    {
        return color;
    }

    public WorkPanel getWorkPanel()
    {
        return workPanel;
    }

    public void setWorkPanel(WorkPanel workPanel)
    {
        this.workPanel = workPanel;
    }

    public boolean isTitleVisible()
    {
        return showTitle;
    }

    public void setX1(int posX1)
    {
        // With checks off, any value is taken and the icon is rescaled.
        if (ignoreMinSizeValues)
        {
            this.posX1 = posX1;
            this.resizeIcon();
            return;
        }
        // With checks on, a value that would leave less than the minimum width is dropped, not
        // clamped: with X2 at 200 and a minimum of 55, setX1(150) is ignored, while setX1(140)
        // gives width 60.
        if (getX2() - (getMinWidth()) >= posX1)
        {
            this.posX1 = posX1;
            this.resizeIcon();
        }
    }

    public void setX2(int posX2)
    {
        if (ignoreMinSizeValues)
        {
            this.posX2 = posX2;
            this.resizeIcon();
            return;
        }
        // Mirror of setX1: the right edge must stay at least the minimum width to the right of X1,
        // otherwise the call is ignored.
        if (getX1() + (getMinWidth()) <= posX2)
        {
            this.posX2 = posX2;
            this.resizeIcon();
        }
    }

    public void setY1(int posY1)
    {
        if (ignoreMinSizeValues)
        {
            this.posY1 = posY1;
            this.resizeIcon();
            return;
        }
        // The top edge must stay at least the minimum height above Y2, otherwise the call is
        // ignored.
        if (getY2() - (getMinHeight()) >= posY1)
        {
            this.posY1 = posY1;
            this.resizeIcon();
        }
    }

    public void setY2(int posY2)
    {
        if (ignoreMinSizeValues)
        {
            this.posY2 = posY2;
            this.resizeIcon();
            return;
        }
        // The bottom edge must stay at least the minimum height below Y1, otherwise the call is
        // ignored.
        if (getY1() + (getMinHeight()) <= posY2)
        {
            this.posY2 = posY2;
            this.resizeIcon();
        }
    }

    /**
     * Also keeps the border toggle's text and selection in step, as setTitleVisible does for the
     * title.
     */
    public void setBorderVisible(boolean visible)
    {
        this.borderVisible = visible;
        if (isBorderVisible())
        {
            showBorderMenuItem.setText(POPUP_HIDE_BORDER);
            showBorderMenuItem.setSelected(true);
        }
        else
        {
            showBorderMenuItem.setText(POPUP_SHOW_BORDER);
            showBorderMenuItem.setSelected(false);
        }
    }

    public boolean canIgnoreMinSize()
    {
        return ignoreMinSizeValues;
    }

    public void setIgnoreMinSize(boolean ignore)
    {
        ignoreMinSizeValues = ignore;
    }

    /**
     * If the object is now narrower than the new minimum, the right edge moves out to X1 plus the
     * minimum, which passes setX2's own check; lowering the minimum never shrinks the object.
     */
    public void setMinWidth(int width)
    {
        this.minimumWidth = width;
        if (getWidth() < minimumWidth)
            setX2(getX1() + minimumWidth);
    }

    /**
     * Same as setMinWidth, for height: the bottom edge moves down to Y1 plus the new minimum when
     * needed.
     */
    public void setMinHeight(int height)
    {
        this.minimumHeight = height;
        if (getHeight() < minimumHeight)
            setY2(getY1() + minimumHeight);
    }

    public int getMinWidth()
    {
        return minimumWidth;
    }

    public int getMinHeight()
    {
        return minimumHeight;
    }

    public boolean isBorderVisible()
    {
        return borderVisible;
    }

    public JPopupMenu getPopupMenu()
    {
        return popupMenu;
    }

    /**
     * The item fields still refer to the items built by initPopupMenu, so setTitleVisible and
     * setBorderVisible keep updating those items, not items in the new menu.
     */
    public void setPopupMenu(JPopupMenu popupMenu)
    {
        this.popupMenu = popupMenu;
    }

    /**
     * Returning true tells the image producer that this observer still wants updates; no repaint
     * is triggered from here.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
    {
        return true;
    }

    /**
     * Only hides or shows the icon in renderIcon; both images are kept.
     */
    public void setIconVisible(boolean renderIcon)
    {
        this.renderIcon = renderIcon;
    }

    public boolean isIconVisible()
    {
        return renderIcon;
    }
}
