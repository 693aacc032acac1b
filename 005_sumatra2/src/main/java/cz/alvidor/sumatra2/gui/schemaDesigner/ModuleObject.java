/*
 * Represents one simulation module on the schema work panel as a box with input gates, output
 * gates and a system gate, and lets the user wire, reorient and configure it. Construction merges
 * the module's own parameter vector with the template defaults from the module browser, builds the
 * module-specific popup menu and resolves the icon. Gate positions come from a single geometry
 * routine shared by drawing, hit testing and connection lookup, so all three follow the same count
 * and orientation fields. Saved layouts round-trip through getGraphicsParamVector and the static
 * parse, while showGUI, getProcessingObject and getModuleAppearance instantiate configured classes
 * reflectively by name.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner;

import cz.alvidor.sumatra2.gui.schemaDesigner.settingDialogs.ProjectDescription;
import cz.alvidor.sumatra2.ioUtils.Param;
import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.ValuesParser;
import cz.alvidor.sumatra2.ioUtils.XMLParamParser;
import cz.alvidor.sumatra2.loader.RunSumatra;
import cz.alvidor.sumatra2.simulation.DataProcessingInterface;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

/**
 * ModuleObject is module as place in WorkPanel, with connectors, move, etc.. functionality
 *
 */
public class ModuleObject extends GraphicsObject {

    /**
     * Holds only the most recently created separator; the field is reassigned for each of the
     * three separators added to the popup menu.
     */
    private JSeparator jSeparator;
    private JMenu inputsMenu;
    private JMenuItem setNumberOfInputsMenuItem;
    private JMenu setInputsOrientationMenu;
    private JMenuItem inOnLeftMenuItem;
    private JMenuItem inOnRightMenuItem;
    private JMenuItem inOnTopMenuItem;
    private JMenuItem inOnBottomMenuItem;
    private JMenu outputsMenu;
    private JMenuItem setNumberOfOutputsMenuItem;
    private JMenu setOutputsOrientationMenu;
    private JMenuItem outOnLeftMenuItem;
    private JMenuItem outOnRightMenuItem;
    private JMenuItem outOnTopMenuItem;
    private JMenuItem outOnBottomMenuItem;
    private JMenuItem showDescriptionMenuItem;
    private JMenuItem showGUIMenuItem;
    private JMenuItem showAboutMenuItem;
    private JMenu moduleSetupMenu;
    /**
     * Single listener shared by every item of this module's popup menu; it picks the action by the
     * item's action command string.
     */
    private ActionListener popupMenuActionListener;
    /**
     * Property change sources that listener registration is forwarded to; both add and remove
     * return at once while this is null.
     */
    private PropertyChangeSupport[] receivers;

    /**
     * Side codes as used by getGatePoint: 0 top, 1 left, 2 bottom, 3 right, so outputs start on
     * the right and inputs on the left.
     */
    protected int outputsOrientation = 3;
    protected int inputsOrientation = 1;
    /**
     * Number of output and input gates; gates are numbered from 1, so valid gate numbers run from
     * 1 to the count.
     */
    protected int outCount;
    protected int inCount;
    private boolean showSystemGate = true;

    /**
     * Status code and message kept for the status accessors; the message is what the Module status
     * menu item displays.
     */
    private int moduleStatus = 0;
    private String moduleStatusMessage = "Status ok";
    private String moduleName;

    private static final String POPUP_INPUTS = "Inputs";
    private static final String POPUP_OUTPUTS = "Outputs";
    private static final String POPUP_SET_NUMBER_IN = "Set number of inputs";
    private static final String POPUP_SET_NUMBER_OUT = "Set number of outputs";
    private static final String POPUP_ORIENTATION = "Orientation";
    private static final String POPUP_SET_POSITION_LEFT_IN = "Inputs on left ";
    private static final String POPUP_SET_POSITION_RIGHT_IN = "Inputs on right";
    private static final String POPUP_SET_POSITION_TOP_IN = "Inputs on top";
    private static final String POPUP_SET_POSITION_BOTTOM_IN = "Inputs on bottom";
    private static final String POPUP_SET_POSITION_LEFT_OUT = "Outputs on left";
    private static final String POPUP_SET_POSITION_RIGHT_OUT = "Outputs on right";
    private static final String POPUP_SET_POSITION_TOP_OUT = "Outputs on top";
    private static final String POPUP_SET_POSITION_BOTTOM_OUT = "Outputs on bottom";
    private static final String POPUP_DESCRIPTION = "Description";
    private static final String POPUP_MODULE_GUI = "GUI setting";
    private static final String POPUP_ABOUT = "About module";
    private static final String SHOW_STATUS_SETUP_POPUP = "Module status";
    private static final String RUN_COMMAND_SETUP_POPUP = "Run";
    private static final String STOP_COMMAND_SETUP_POPUP = "Stop";
    private static final String INIT_COMMAND_SETUP_POPUP = "Init";

    /**
     * Keys under which gate counts and orientations are read from parameter vectors and written by
     * getGraphicsParamVector, so renaming one stops saved layouts from loading those values.
     */
    private static final String XML_PAR_NUMBER_OF_INPUTS = "Inputs number";
    private static final String XML_PAR_INPUTS_ORIENTATION = "Inputs orientation";
    private static final String XML_PAR_NUMBER_OF_OUTPUTS = "Outputs number";
    private static final String XML_PAR_OUTPUTS_ORIENTATION = "Outputs orientation";
    /**
     * Attribute name looked up on the input and output count parameters; when it is true the
     * matching Set number menu item is enabled, otherwise it stays disabled.
     */
    private static final String XML_PAR_IO_ENABLED = "changeCount";
    /**
     * Parameter key holding the template name; it is used to fetch template defaults and to locate
     * the template jar for the About page.
     */
    public static final String XML_PAR_XSUM = "xSum";
    private static final String XML_PAR_NAME = "Name";
    private static final String XML_PAR_ICON = "Icon";

    /**
     * Each value is resolved in three layers: the instance vector first, then the template default
     * vector, then a literal fallback, so an input count missing from both vectors becomes 0.
     */
    public ModuleObject(int pX1, int pY1, int pX2, int pY2, WorkPanel panel, ParamVector vector) {
        super(pX1, pY1, pX2, pY2, panel);

        String templateName = ValuesParser.getParamValueIfPosible(XML_PAR_XSUM,
            "No xSum file specified", vector);
        ParamVector defaultParamVector = getDefaultParamVector(templateName);


        setTitle("Module", 0);
        setParamVector(vector);
        // Counts are assigned before addToPopupMenu runs, because that method enables the Run item
        // from getInCount().
        inCount = ValuesParser.getParamValueIfPosible(XML_PAR_NUMBER_OF_INPUTS,
            ValuesParser.getParamValueIfPosible(XML_PAR_NUMBER_OF_INPUTS, 0, defaultParamVector), vector);

        outCount = ValuesParser.getParamValueIfPosible(XML_PAR_NUMBER_OF_OUTPUTS,
            ValuesParser.getParamValueIfPosible(XML_PAR_NUMBER_OF_OUTPUTS, 0, defaultParamVector), vector);


        // The menu items must exist before the enabled flags below are applied to them.
        addToPopupMenu();
        boolean isInEnabled = ValuesParser.getAttributeValueIfPosible(XML_PAR_NUMBER_OF_INPUTS, XML_PAR_IO_ENABLED, false, vector);
        setNumberOfInputsMenuItem.setEnabled(isInEnabled);


        boolean isOutEnabled = ValuesParser.getAttributeValueIfPosible(XML_PAR_NUMBER_OF_OUTPUTS, XML_PAR_IO_ENABLED, false, vector);
        setNumberOfOutputsMenuItem.setEnabled(isOutEnabled);

        moduleName = ValuesParser.getParamValueIfPosible(XML_PAR_NAME,
            ValuesParser.getParamValueIfPosible(XML_PAR_NAME, "No name", defaultParamVector), vector);
        setTitle(moduleName);


        String iconFileName = ValuesParser.getParamValueIfPosible(XML_PAR_ICON,
            ValuesParser.getParamValueIfPosible(XML_PAR_ICON, "No name", defaultParamVector), vector);
        // when it starts with '/', put the '/' away
        if (iconFileName.startsWith("/")) {
            // ClassLoader resource names are written without a leading slash, so a path given as
            // absolute is made relative before the lookup.
            iconFileName = iconFileName.substring(1, iconFileName.length());
        }

        // The lookup goes through the frame's loader; when it finds nothing, the panel's default
        // module icon is used instead.
        URL url = getWorkPanel().getFrame().getLoader().getResource(iconFileName);
        if (url == null) {
            setImage(getWorkPanel().getModuleDefaultIcon());
        } else {

            setImage(new ImageIcon(url).getImage());
        }
        setIgnoreMinSize(false);


    }

    /**
     * Convenience constructor placing a 55 by 40 module at the origin.
     */
    public ModuleObject(WorkPanel panel, ParamVector vector) {
        this(0, 0, 55, 40, panel, vector);
    }

    /**
     * Asks the module browser for the template's default parameters; any exception is printed and
     * null is returned instead of being propagated to the constructor.
     */
    private ParamVector getDefaultParamVector(String templateName) {
        try {
            return getWorkPanel().getFrame().getModuleBrowser().getDefaultParamVector(templateName);
        } catch (Exception e) {
            System.out.println("Could not get default ParamVector for templateName: " + templateName);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws the base shape, the optional rounded border, square input gates, triangular output
     * arrows, the system gate and the state icon, in that order, so later items paint over earlier
     * ones.
     */
    public void renderSelf(Graphics g) {
        super.renderBase(g);
        if (isBorderVisible()) {
            g.drawRoundRect(getX1(), getY1(), getWidth(), getHeight(), getRoundCornerSize(), getRoundCornerSize());
        }
        int[] xPoints;
        int[] yPoints;

        //receiver gates
        Point p;
        // Each input gate is a 6 by 6 square centred on its gate point, e.g. a point at (97, 110)
        // fills from (94, 107) to (100, 116).
        for (int i = 0; i < inCount; i++) {
            p = getInGatePoint(i + 1);
            g.fillRect(p.x - 3, p.y - 3, 6, 6);
        }
        // renderSelection runs between the two gate loops, so output arrows are painted over the
        // selection marks while input squares lie beneath them.
        renderSelection(g);
        //sender gates
        for (int i = 0; i < outCount; i++) {
            // Gate points sit 3 pixels outside the box edge, so comparing the point with the box
            // bounds reveals the side, and each triangle is drawn pointing away from the box.
            p = getOutGatePoint(i + 1);
            if (p.x > getX2()) { //to right
                xPoints = new int[] {p.x - 3, p.x - 3, p.x + 4};
                yPoints = new int[] {p.y - 4, p.y + 4, p.y};
                g.fillPolygon(xPoints, yPoints, 3);
            } else if (p.x < getX1()) { //to left
                xPoints = new int[] {p.x + 3, p.x + 3, p.x - 4};
                yPoints = new int[] {p.y - 4, p.y + 4, p.y};
                g.fillPolygon(xPoints, yPoints, 3);
            } else if (p.y > getY2()) { //to bottom
                xPoints = new int[] {p.x - 4, p.x + 4, p.x};
                yPoints = new int[] {p.y - 3, p.y - 3, p.y + 4};
                g.fillPolygon(xPoints, yPoints, 3);
            } else if (p.y < getY1()) { //to top
                xPoints = new int[] {p.x - 4, p.x + 4, p.x};
                yPoints = new int[] {p.y + 3, p.y + 3, p.y - 4};
                g.fillPolygon(xPoints, yPoints, 3);
            }

        }
        //system gate
        if (showSystemGate) {
            g.setColor(Color.white);
            g.fillOval(getX1() + 2, getY2() - 11, 9, 9);
            g.setColor(Color.blue);
            g.drawOval(getX1() + 3, getY2() - 10, 7, 7);
        }


        // render module state icon in the upper left corner
        g.drawImage(getWorkPanel().getModuleStateIcon(), getX1() + 2, getY1() + 2, this);
    }

    /**
     * A double click opens the module GUI only when the object is selected after the base class
     * has handled the click; any failure is reported in an error dialog instead of propagating.
     */
    public void mouseClick(MouseEvent mE) {
        super.mouseClick(mE);
        if (mE.getClickCount() == 2) {
            if (isSelected()) {

                try {
                    showGUI();
                } catch (Exception e) {
                    System.out.println("Error creating a GUI module: " + e.getMessage());
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(getWorkPanel(), "Could not open module GUI,\nGUI might not be specified or other error ocured.", "Error opening module GUI", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Gates are tested only when the base class returns -1 for the pointer, inputs first, then
     * outputs, then the system gate; the first hit decides, giving 5 for an input or the system
     * gate and 2 for an output. Any other base state is returned unchanged.
     */
    public int getState(MouseEvent mE) {
        int state = super.getBaseState(mE);
        Point pGate;
        if (state == -1) {

            for (int i = 0; i < inCount; i++) {
                pGate = getGatePoint(i + 1, inCount, inputsOrientation);
                // The hit area is the 7 by 7 pixel square from 3 pixels before to 3 pixels after
                // the gate point, inclusive on both ends.
                if (mE.getX() >= pGate.x - 3 && mE.getX() <= pGate.x + 3
                    && mE.getY() >= pGate.y - 3 && mE.getY() <= pGate.y + 3) {
                    return 5;
                }
            }

            for (int i = 0; i < outCount; i++) {
                pGate = getGatePoint(i + 1, outCount, outputsOrientation);
                if (mE.getX() >= pGate.x - 3 && mE.getX() <= pGate.x + 3
                    && mE.getY() >= pGate.y - 3 && mE.getY() <= pGate.y + 3) {
                    return 2;
                }
            }
            if (showSystemGate && mE.getX() >= getX1() + 2 && mE.getX() <= getX1() + 11 &&
                mE.getY() >= getY2() - 11 && mE.getY() <= getY2() - 2) {

                return 5;
            }
        }

        return state;
    }

    /**
     * Spreads gateCount gates along one side by splitting it into gateCount + 1 integer steps; on
     * the left side with height 40 and 3 gates the step is 40 / 4 = 10, giving y1 + 10, y1 + 20
     * and y1 + 30. Top and right sides count back from x2 and y2, so gate 1 sits at the right or
     * bottom end. Any orientation outside 0 to 3 yields null.
     */
    private Point getGatePoint(int gateNo, int gateCount, int orientation) {
        Point point = new Point();
        switch (orientation) {
            case 0:
                // Integer division truncates, so with width 55 and 3 gates the step is 13 and the
                // gates land at x2 - 13, x2 - 26 and x2 - 39, leaving the leftover pixels at the
                // far end.
                point.x = getX2() - (getWidth() / (gateCount + 1)) * gateNo;
                point.y = getY1() - 3;
                break;
            case 1:
                point.x = getX1() - 3;
                point.y = getY1() + (getHeight() / (gateCount + 1)) * gateNo;
                break;
            case 2:
                point.x = getX1() + (getWidth() / (gateCount + 1)) * gateNo;
                point.y = getY2() + 3;
                break;
            case 3:
                point.x = getX2() + 3;
                point.y = getY2() - (getHeight() / (gateCount + 1)) * gateNo;
                break;
            default:
                return null;
        }
        return point;

    }

    /**
     * gateNo is 1-based, matching the gate numbers stored in Connection objects.
     */
    public Point getInGatePoint(int gateNo) {
        return getGatePoint(gateNo, inCount, inputsOrientation);
    }

    public Point getOutGatePoint(int gateNo) {
        return getGatePoint(gateNo, outCount, outputsOrientation);
    }

    public int getInCount() {
        return inCount;
    }

    public int getOutCount() {
        return outCount;
    }

    /**
     * Only the field changes; gate positions shift on the next call, so callers re-snap
     * connections and repaint themselves, as the popup handlers do.
     */
    public void setInCount(int par) {
        inCount = par;
    }

    public void setOutCount(int par) {
        outCount = par;
    }

    /**
     * Uses the same hit areas as getState but returns a Connection naming the gate: 1-based
     * numbers for inputs and outputs, 0 for the system gate, or null when no gate is hit. Inputs
     * are checked before outputs, so overlapping gates resolve to the input.
     */
    public Connection getConnection(MouseEvent mE) {
        for (int i = 0; i < inCount; i++) {
            Point pGate = getGatePoint(i + 1, inCount, inputsOrientation);
            if (mE.getX() >= pGate.x - 3 && mE.getX() <= pGate.x + 3
                && mE.getY() >= pGate.y - 3 && mE.getY() <= pGate.y + 3) {
                return new Connection(this, i + 1, Connection.TO_INPUT_GATE);
            }

        }
        for (int i = 0; i < outCount; i++) {
            Point pGate = getGatePoint(i + 1, outCount, outputsOrientation);
            if (mE.getX() >= pGate.x - 3 && mE.getX() <= pGate.x + 3
                && mE.getY() >= pGate.y - 3 && mE.getY() <= pGate.y + 3) {
                return new Connection(this, i + 1, Connection.TO_OUTPUT_GATE);
            }
        }
        if (showSystemGate && mE.getX() >= getX1() + 2 && mE.getX() <= getX1() + 11 &&
            mE.getY() >= getY2() - 11 && mE.getY() <= getY2() - 2) {

            return new Connection(this, 0, Connection.TO_SYSTEM_GATE);
        }

        return null;
    }

    /**
     * Advances both side codes one step through 0, 1, 2, 3 and wraps 3 back to 0, e.g. left inputs
     * (1) move to the bottom (2) and right outputs (3) move to the top (0).
     */
    public void rotateLeft() {
        inputsOrientation++;
        if (inputsOrientation > 3) {
            inputsOrientation = 0;
        }
        outputsOrientation++;
        if (outputsOrientation > 3) {
            outputsOrientation = 0;
        }
    }

    /**
     * Reverse of rotateLeft: steps both codes down and wraps 0 to 3, so right outputs (3) move to
     * the bottom (2) and left inputs (1) to the top (0).
     */
    public void rotateRight() {
        inputsOrientation--;
        if (inputsOrientation < 0) {
            inputsOrientation = 3;
        }
        outputsOrientation--;
        if (outputsOrientation < 0) {
            outputsOrientation = 3;
        }
    }

    /**
     * Swaps left (1) and right (3) for each gate group; groups on the top or bottom keep their
     * code.
     */
    public void flipHorizontal() {
        if (inputsOrientation == 3) {
            inputsOrientation = 1;
        } else if (inputsOrientation == 1) {
            inputsOrientation = 3;
        }

        if (outputsOrientation == 3) {
            outputsOrientation = 1;
        } else if (outputsOrientation == 1) {
            outputsOrientation = 3;
        }
    }

    /**
     * Swaps top (0) and bottom (2); groups on the left or right keep their code.
     */
    public void flipVertical() {

        if (inputsOrientation == 0) {
            inputsOrientation = 2;
        } else if (inputsOrientation == 2) {
            inputsOrientation = 0;
        }

        if (outputsOrientation == 0) {
            outputsOrientation = 2;
        } else if (outputsOrientation == 2) {
            outputsOrientation = 0;
        }
    }

    /**
     * Stores the code as given; only values 0 to 3 give gate points in getGatePoint.
     */
    public void setInputsOrientation(int orientation) {
        inputsOrientation = orientation;
    }

    public void setOutputsOrientation(int orientation) {
        outputsOrientation = orientation;
    }

    public void setStatusMessage(String moduleStatusMessage) {
        this.moduleStatusMessage = moduleStatusMessage;
    }

    public String getStatusMessage() {
        return moduleStatusMessage;
    }

    public void setStatus(int moduleStatus) {
        this.moduleStatus = moduleStatus;
    }

    public int getStatus() {
        return moduleStatus;
    }

    /**
     * Creates the listener and builds the module's part of the popup menu around the items the
     * base class already added. Items inserted at index 0 end up in reverse order of insertion, so
     * the finished menu reads: GUI setting, Description, Setup..., separator, base items,
     * separator, Inputs, Outputs, separator, About module.
     */
    private void addToPopupMenu() {
        popupMenuActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (event.getActionCommand() == POPUP_SET_NUMBER_IN) {
                    // The dialog is prefilled with the current count; a cancelled dialog returns
                    // null and leaves the count unchanged.
                    String inputValue = (String) JOptionPane.showInputDialog(getWorkPanel(), POPUP_SET_NUMBER_IN, POPUP_SET_NUMBER_IN,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        null,
                        String.valueOf(inCount));
                    if (inputValue != null) {
                        try {
                            // On text that is not a number the count keeps its old value and an
                            // error is shown; connections are re-snapped and the panel repainted
                            // in every case.
                            inCount = Integer.parseInt(inputValue);
                        } catch (NumberFormatException e) {
                            JOptionPane.showMessageDialog(getWorkPanel(), "Not a number: " + inputValue, POPUP_SET_NUMBER_IN, JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    // Gate positions depend on the count, so connections are re-snapped to the
                    // recalculated points before repainting.
                    getWorkPanel().snapAllConnections();
                    getWorkPanel().repaint();
                    return;
                }
                // Each orientation item sets its side code (left 1, right 3, top 0, bottom 2) and
                // then re-snaps and repaints like the count items.
                if (event.getActionCommand() == POPUP_SET_POSITION_LEFT_IN) {
                    setInputsOrientation(1);
                    getWorkPanel().snapAllConnections();
                    getWorkPanel().repaint();
                    return;
                }

                if (event.getActionCommand() == POPUP_SET_POSITION_RIGHT_IN) {
                    setInputsOrientation(3);
                    getWorkPanel().snapAllConnections();
                    getWorkPanel().repaint();
                    return;
                }

                if (event.getActionCommand() == POPUP_SET_POSITION_TOP_IN) {
                    setInputsOrientation(0);
                    getWorkPanel().snapAllConnections();
                    getWorkPanel().repaint();
                    return;
                }

                if (event.getActionCommand() == POPUP_SET_POSITION_BOTTOM_IN) {
                    setInputsOrientation(2);
                    getWorkPanel().snapAllConnections();
                    getWorkPanel().repaint();
                    return;
                }

                if (event.getActionCommand() == POPUP_SET_NUMBER_OUT) {
                    String inputValue = (String) JOptionPane.showInputDialog(getWorkPanel(), POPUP_SET_NUMBER_OUT, POPUP_SET_NUMBER_OUT,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        null,
                        String.valueOf(outCount));
                    if (inputValue != null) {
                        try {
                            outCount = Integer.parseInt(inputValue);
                        } catch (NumberFormatException e) {
                            JOptionPane.showMessageDialog(getWorkPanel(), "Not a number: " + inputValue, POPUP_SET_NUMBER_OUT, JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    getWorkPanel().snapAllConnections();
                    getWorkPanel().repaint();
                    return;
                }

                if (event.getActionCommand() == POPUP_SET_POSITION_LEFT_OUT) {
                    setOutputsOrientation(1);
                    getWorkPanel().snapAllConnections();
                    getWorkPanel().repaint();
                    return;
                }

                if (event.getActionCommand() == POPUP_SET_POSITION_RIGHT_OUT) {
                    setOutputsOrientation(3);
                    getWorkPanel().snapAllConnections();
                    getWorkPanel().repaint();
                    return;
                }

                if (event.getActionCommand() == POPUP_SET_POSITION_TOP_OUT) {
                    setOutputsOrientation(0);
                    getWorkPanel().snapAllConnections();
                    getWorkPanel().repaint();
                    return;
                }

                if (event.getActionCommand() == POPUP_SET_POSITION_BOTTOM_OUT) {
                    setOutputsOrientation(2);
                    getWorkPanel().snapAllConnections();
                    getWorkPanel().repaint();
                    return;
                }

                // Edits the free-text Description parameter; a missing value opens as an empty
                // field, and whatever the dialog holds after show() returns is written back to the
                // parameter vector.
                if (event.getActionCommand() == POPUP_DESCRIPTION) {
                    ProjectDescription dialog = new ProjectDescription();
                    dialog.setProjectPanelVisible(false);
                    String description = getParamVector().getParamValue("Description");
                    if (description == null) dialog.setDescription("");
                    else dialog.setDescription(description);
                    dialog.show();
                    getParamVector().setParamValue("Description", dialog.getDescription());
                    return;
                }
                // Failures from showGUI are only printed to the console here, whereas a double
                // click shows an error dialog.
                if (event.getActionCommand() == POPUP_MODULE_GUI) {
                    try {
                        showGUI();
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                    return;
                }
                // Shows an HTML page stored beside the template inside the template jar; any
                // exception on the way, such as a missing jar or entry or a template name without
                // a dot, swaps in a small built-in error page so the about box still opens.
                if (event.getActionCommand() == POPUP_ABOUT) {
                    BufferedReader reader = null;
                    try {
                        //first get the template file
                        String templateName = ValuesParser.getParamValueIfPosible(
                            XML_PAR_XSUM,
                            "No xSum file specified",
                            getParamVector());

                        JarFile jarTemplateFile = getWorkPanel().getFrame().getModuleBrowser().getJarFile(templateName);
                        //now compose the .html file name from the template name
                        int index1 = templateName.lastIndexOf(File.separator);
                        int index2 = templateName.lastIndexOf(".");
                        String htmlFileName = templateName.substring(0, index1 + 1) +
                            templateName.substring(index1 + 1, index2) + ".html";
                        JarEntry jarEntry = jarTemplateFile.getJarEntry(htmlFileName);
                        InputStream inputStream = jarTemplateFile.getInputStream(jarEntry);
                        reader = new BufferedReader(new InputStreamReader(inputStream));

                    } catch (Exception e) { //some of errors occured when trying to open moduleTemplate
                        reader = new BufferedReader(new StringReader(
                            "<HTML><TITLE>About ...</TITLE><BODY>Error occured:<P><I>Could not get HTML about file</I></BODY></HTML>"));
                    }
                    // The reader, taken from the jar or from the fallback string, is handed to the
                    // about box together with the module icon and name.
                    ModuleAboutBox aboutBox =
                        new ModuleAboutBox(getWorkPanel().getFrame(), false, reader);
                    aboutBox.setModuleIcon(getImage());
                    aboutBox.setModuleName(getModuleName());
                    aboutBox.setVisible(true);
                }
                // Shows the current status message in an information dialog.
                if (event.getActionCommand() == SHOW_STATUS_SETUP_POPUP) {
                    JOptionPane.showMessageDialog(getWorkPanel(), moduleStatusMessage, SHOW_STATUS_SETUP_POPUP, JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                if (event.getActionCommand() == RUN_COMMAND_SETUP_POPUP) {
                    // Passes command code 1 to the work panel for this module; the item is enabled
                    // only for modules that had no inputs when the menu was built.
                    getWorkPanel().performModuleCommand(ModuleObject.this, 1);
                    return;
                }
            }
        };

        // This separator is appended after the items the base class already placed in the menu.
        jSeparator = new JSeparator();
        getPopupMenu().add(jSeparator);

        inputsMenu = new JMenu();
        inputsMenu.setText(POPUP_INPUTS);

        setNumberOfInputsMenuItem = new JMenuItem();
        setNumberOfInputsMenuItem.setText(POPUP_SET_NUMBER_IN);
        setNumberOfInputsMenuItem.setActionCommand(POPUP_SET_NUMBER_IN);
        setNumberOfInputsMenuItem.addActionListener(popupMenuActionListener);
        inputsMenu.add(setNumberOfInputsMenuItem);

        setInputsOrientationMenu = new JMenu();
        setInputsOrientationMenu.setText(POPUP_ORIENTATION);
        inOnLeftMenuItem = new JMenuItem();
        inOnLeftMenuItem.setText(POPUP_SET_POSITION_LEFT_IN);
        inOnLeftMenuItem.setActionCommand(POPUP_SET_POSITION_LEFT_IN);
        inOnLeftMenuItem.addActionListener(popupMenuActionListener);
        setInputsOrientationMenu.add(inOnLeftMenuItem);
        inOnRightMenuItem = new JMenuItem();
        inOnRightMenuItem.setText(POPUP_SET_POSITION_RIGHT_IN);
        inOnRightMenuItem.setActionCommand(POPUP_SET_POSITION_RIGHT_IN);
        inOnRightMenuItem.addActionListener(popupMenuActionListener);
        setInputsOrientationMenu.add(inOnRightMenuItem);

        inOnTopMenuItem = new JMenuItem();
        inOnTopMenuItem.setText(POPUP_SET_POSITION_TOP_IN);
        inOnTopMenuItem.setActionCommand(POPUP_SET_POSITION_TOP_IN);
        inOnTopMenuItem.addActionListener(popupMenuActionListener);
        setInputsOrientationMenu.add(inOnTopMenuItem);

        inOnBottomMenuItem = new JMenuItem();
        inOnBottomMenuItem.setText(POPUP_SET_POSITION_BOTTOM_IN);
        inOnBottomMenuItem.setActionCommand(POPUP_SET_POSITION_BOTTOM_IN);
        inOnBottomMenuItem.addActionListener(popupMenuActionListener);
        setInputsOrientationMenu.add(inOnBottomMenuItem);

        inputsMenu.add(setInputsOrientationMenu);

        getPopupMenu().add(inputsMenu);


        outputsMenu = new JMenu();
        outputsMenu.setText(POPUP_OUTPUTS);

        setNumberOfOutputsMenuItem = new JMenuItem();
        setNumberOfOutputsMenuItem.setText(POPUP_SET_NUMBER_OUT);
        setNumberOfOutputsMenuItem.setActionCommand(POPUP_SET_NUMBER_OUT);
        setNumberOfOutputsMenuItem.addActionListener(popupMenuActionListener);
        outputsMenu.add(setNumberOfOutputsMenuItem);

        setOutputsOrientationMenu = new JMenu();
        setOutputsOrientationMenu.setText(POPUP_ORIENTATION);
        outOnLeftMenuItem = new JMenuItem();
        outOnLeftMenuItem.setText(POPUP_SET_POSITION_LEFT_OUT);
        outOnLeftMenuItem.setActionCommand(POPUP_SET_POSITION_LEFT_OUT);
        outOnLeftMenuItem.addActionListener(popupMenuActionListener);
        setOutputsOrientationMenu.add(outOnLeftMenuItem);
        outOnRightMenuItem = new JMenuItem();
        outOnRightMenuItem.setText(POPUP_SET_POSITION_RIGHT_OUT);
        outOnRightMenuItem.setActionCommand(POPUP_SET_POSITION_RIGHT_OUT);
        outOnRightMenuItem.addActionListener(popupMenuActionListener);
        setOutputsOrientationMenu.add(outOnRightMenuItem);

        outOnTopMenuItem = new JMenuItem();
        outOnTopMenuItem.setText(POPUP_SET_POSITION_TOP_OUT);
        outOnTopMenuItem.setActionCommand(POPUP_SET_POSITION_TOP_OUT);
        outOnTopMenuItem.addActionListener(popupMenuActionListener);
        setOutputsOrientationMenu.add(outOnTopMenuItem);

        outOnBottomMenuItem = new JMenuItem();
        outOnBottomMenuItem.setText(POPUP_SET_POSITION_BOTTOM_OUT);
        outOnBottomMenuItem.setActionCommand(POPUP_SET_POSITION_BOTTOM_OUT);
        outOnBottomMenuItem.addActionListener(popupMenuActionListener);
        setOutputsOrientationMenu.add(outOnBottomMenuItem);


        outputsMenu.add(setOutputsOrientationMenu);

        getPopupMenu().add(outputsMenu);

        // Inserted at index 0 and then pushed down by the two items inserted above it.
        jSeparator = new JSeparator();
        getPopupMenu().add(jSeparator, 0);

        showDescriptionMenuItem = new JMenuItem();
        showDescriptionMenuItem.setText(POPUP_DESCRIPTION);
        showDescriptionMenuItem.setActionCommand(POPUP_DESCRIPTION);
        showDescriptionMenuItem.addActionListener(popupMenuActionListener);
        getPopupMenu().add(showDescriptionMenuItem, 0);
        showGUIMenuItem = new JMenuItem();
        showGUIMenuItem.setText(POPUP_MODULE_GUI);
        showGUIMenuItem.setActionCommand(POPUP_MODULE_GUI);
        showGUIMenuItem.addActionListener(popupMenuActionListener);
        // Enlarges the GUI setting item by 2 points and makes it bold italic.
        showGUIMenuItem.setFont(showGUIMenuItem.getFont().deriveFont(Font.BOLD | Font.ITALIC, showGUIMenuItem.getFont().getSize() + 2));
        getPopupMenu().add(showGUIMenuItem, 0);

        jSeparator = new JSeparator();
        getPopupMenu().add(jSeparator);

        showAboutMenuItem = new JMenuItem();
        showAboutMenuItem.setText(POPUP_ABOUT);
        showAboutMenuItem.setActionCommand(POPUP_ABOUT);
        showAboutMenuItem.addActionListener(popupMenuActionListener);
        getPopupMenu().add(showAboutMenuItem);


        // Submenu holding the status viewer and the Run command; it is inserted at index 2, just
        // below GUI setting and Description.
        moduleSetupMenu = new JMenu("Setup...");

        JMenuItem setupItem = new JMenuItem();
        setupItem.setText(SHOW_STATUS_SETUP_POPUP);
        setupItem.setActionCommand(SHOW_STATUS_SETUP_POPUP);
        setupItem.addActionListener(popupMenuActionListener);
        moduleSetupMenu.add(setupItem);
        moduleSetupMenu.add(new JSeparator());


        //run command, disable only if this module has input connectors
        boolean runable = (getInCount() == 0);


        setupItem = new JMenuItem();
        // The input count is read once here, so later changes to it do not re-enable or disable
        // Run.
        setupItem.setEnabled(runable);
        setupItem.setText(RUN_COMMAND_SETUP_POPUP);
        setupItem.setActionCommand(RUN_COMMAND_SETUP_POPUP);
        setupItem.addActionListener(popupMenuActionListener);
        moduleSetupMenu.add(setupItem);
        getPopupMenu().add(moduleSetupMenu, 2);


    }

    public String getModuleName() {
        return moduleName;
    }


    /**
     * Opens the configuration window named by the JavaGUIClass parameter and returns silently when
     * the name is null or empty. The class is loaded through the loader held by RunSumatra, needs
     * a public constructor taking exactly the runtime class of this module's parameter vector, and
     * must be a JFrame. The project is marked modified whenever the window opens.
     */
    public void showGUI() throws ClassNotFoundException, NoSuchMethodException,
        InstantiationException, IllegalAccessException, InvocationTargetException {
        String frameClassName = getParamVector().getParamValue("JavaGUIClass");
        if (frameClassName == null || frameClassName.equals(""))
            return;

        ClassLoader loader = RunSumatra.sumatraLoader;
        Class classGUI =
            loader.loadClass(frameClassName);

        // getConstructor matches parameter types exactly, so a constructor declared with a
        // supertype of the vector's class is not found and NoSuchMethodException reaches the
        // caller.
        Constructor constructor = classGUI.getConstructor(getParamVector().getClass());
        // The window receives this module's own parameter vector instance.
        Object frame = constructor.newInstance(getParamVector());
        ((JFrame) frame).setVisible(true);
        getWorkPanel().getFrame().setProjectModified();
    }

    /**
     * Extends the base layout parameters with the gate counts and orientations, under the same
     * keys that parse reads back.
     */
    public ParamVector getGraphicsParamVector() {
        ParamVector vector = super.getGraphicsParamVector();
        vector.add(new Param(XML_PAR_NUMBER_OF_INPUTS, inCount));
        vector.add(new Param(XML_PAR_INPUTS_ORIENTATION, inputsOrientation));
        vector.add(new Param(XML_PAR_NUMBER_OF_OUTPUTS, outCount));
        vector.add(new Param(XML_PAR_OUTPUTS_ORIENTATION, outputsOrientation));
        return vector;
    }

    /**
     * Builds the on-panel object from the class named by ModuleAppearanceClass, loaded through the
     * frame's loader and constructed with the work panel and parameter vector. Any exception,
     * including a missing class name or no matching constructor, yields a plain ModuleObject of 55
     * by 40 at the origin instead.
     */
    public static ModuleObject getModuleAppearance(WorkPanel workPanel,
                                                   ParamVector moduleParams) {
        try {
            String appearanceClassName = moduleParams.getParamValue("ModuleAppearanceClass");
            ClassLoader loader = workPanel.getFrame().getLoader();
            Class appearanceClass =
                loader.loadClass(appearanceClassName);
            // The constructor lookup uses the exact runtime classes of both arguments, so the
            // appearance class must declare a public constructor with precisely those parameter
            // types.
            Class[] constructorDescription = { workPanel.getClass(), moduleParams.getClass() };
            Constructor constructor =
                appearanceClass.getConstructor(constructorDescription);
            ModuleObject newModule = (ModuleObject) constructor.newInstance(workPanel, moduleParams);
            return newModule;
        } catch (Exception e) {
            ModuleObject newModule = new ModuleObject(0, 0, 55, 40, workPanel, moduleParams);
            return newModule;
        }

    }

    /**
     * Rebuilds a module from its parameter vector and a saved layout vector: each layout value
     * falls back to its literal default when absent, the appearance object is created, and every
     * layout value is then applied over whatever the constructor set. Gate counts therefore
     * default to 1 input and 1 output here, not to the template's counts.
     */
    public static ModuleObject parse(ParamVector paramVector,
                                     ParamVector graphicsVector,
                                     WorkPanel panel) {

        int xObjectID = 0;
        int xX1 = 0;
        int xY1 = 0;
        int xX2 = 50;
        int xY2 = 50;
        String xTitle = "Title";
        int xTitleOrientation = 0;
        boolean xShowTitle = true;
        int xRoundCornerSize = 0;
        boolean xShowBorder = true;
        Color xColor = Color.black;
        Color xBackgroundColor = Color.white;
        int xInCount = 1;
        int xInOrientation = 1;
        int xOutCount = 1;
        int xOutOrientation = 3;

        xObjectID = ValuesParser.getParamValueIfPosible("Object ID", xObjectID, graphicsVector);
        xX1 = ValuesParser.getParamValueIfPosible("PosX1", xX1, graphicsVector);
        xY1 = ValuesParser.getParamValueIfPosible("PosY1", xY1, graphicsVector);
        xX2 = ValuesParser.getParamValueIfPosible("PosX2", xX2, graphicsVector);
        xY2 = ValuesParser.getParamValueIfPosible("PosY2", xY2, graphicsVector);
        xTitle = ValuesParser.getParamValueIfPosible("Title", xTitle, graphicsVector);
        xTitleOrientation = ValuesParser.getParamValueIfPosible("Title orientation", xTitleOrientation, graphicsVector);
        xShowTitle = ValuesParser.getParamValueIfPosible("Show title", xShowTitle, graphicsVector);
        xRoundCornerSize = ValuesParser.getParamValueIfPosible("Round corner size", xRoundCornerSize, graphicsVector);
        xShowBorder = ValuesParser.getParamValueIfPosible("Show border", xShowBorder, graphicsVector);
        xColor = ValuesParser.getParamValueIfPosible("Color", xColor, graphicsVector);
        xBackgroundColor = ValuesParser.getParamValueIfPosible("Background color", xBackgroundColor, graphicsVector);
        xInCount = ValuesParser.getParamValueIfPosible(XML_PAR_NUMBER_OF_INPUTS, xInCount, graphicsVector);
        xInOrientation = ValuesParser.getParamValueIfPosible(XML_PAR_INPUTS_ORIENTATION, xInOrientation, graphicsVector);
        xOutCount = ValuesParser.getParamValueIfPosible(XML_PAR_NUMBER_OF_OUTPUTS, xOutCount, graphicsVector);
        xOutOrientation = ValuesParser.getParamValueIfPosible(XML_PAR_OUTPUTS_ORIENTATION, xOutOrientation, graphicsVector);

        ModuleObject obj = getModuleAppearance(panel, paramVector);
        obj.setX2(xX2);
        obj.setY2(xY2);
        obj.setX1(xX1);
        obj.setY1(xY1);
        obj.setID(xObjectID);
        obj.setTitle(xTitle);
        obj.setTitleVisible(xShowTitle);
        obj.setTitleOrientation(xTitleOrientation);
        obj.setBorderVisible(xShowBorder);
        obj.setRoundCornerSize(xRoundCornerSize);
        obj.setColor(xColor);
        obj.setBackgroundColor(xBackgroundColor);
        obj.setInCount(xInCount);
        obj.setInputsOrientation(xInOrientation);
        obj.setOutCount(xOutCount);
        obj.setOutputsOrientation(xOutOrientation);
        // The parameter vector is set again last, after all layout setters have run.
        obj.setParamVector(paramVector);
        return obj;


    }

    public int getInputsOrientation() {
        return inputsOrientation;
    }

    public int getOutputsOrientation() {
        return outputsOrientation;
    }

    /**
     * Replaces this module's parameters with those read from the template jar and refreshes the
     * icon. The .xsum entry is looked up at the jar root under the jar's base name, e.g. a jar at
     * "lib/filter.jar" gives "filter.xsum". An IOException is printed and the previous parameter
     * vector is kept.
     */
    public void loadParamsFromTemplate(JarFile jarTemplateFile) {
        //now compose the xsum file name from the template name
        String name = jarTemplateFile.getName();
        int index1 = name.lastIndexOf(File.separator);
        int index2 = name.lastIndexOf(".");
        String templateName = name.substring(index1 + 1, index2) + ".xsum";
        JarEntry jarEntry = jarTemplateFile.getJarEntry(templateName);
        //get parameters
        try {
            XMLParamParser parser = new XMLParamParser(jarTemplateFile.getInputStream(jarEntry));
            setParamVector(parser.getTemplateParamVector());
        } catch (IOException e) {
            System.out.println("Unable to load xsum parameters: " + e.getMessage());
        }
        //get icon image
        String iconFileName = getParamVector().getParamValue("Icon");
        // As in the constructor, the name is resolved through the frame's ClassLoader without a
        // leading slash, and a miss falls back to the panel's default icon.
        URL url = null;
        // With no Icon parameter url stays null and the default icon is used.
        if (iconFileName != null) {
            url = getWorkPanel().getFrame().getLoader().getResource(
                iconFileName.startsWith("/") ? iconFileName.substring(1) : iconFileName);
        }
        if (url == null) {
            setImage(getWorkPanel().getModuleDefaultIcon());
        } else {
            setImage(new ImageIcon(url).getImage());
        }
    }

    /**
     * Registers the listener on each receiver's PropertyChangeSupport; the call does nothing while
     * receivers is null.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        if(receivers == null) return;
        for (int i = 0; i < receivers.length; i++) {
            receivers[i].addPropertyChangeListener(l);
        }
    }

    /**
     * Unregisters from each receiver in the same way; a null receivers array makes it a no-op.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        if(receivers == null) return;
        for (int i = 0; i < receivers.length; i++) {
            receivers[i].removePropertyChangeListener(l);
        }
    }

    /**
     * Creates a new processing object on each call from the JavaProcessingClass parameter via the
     * frame's loader. A missing name raises an Exception carrying the module's Name parameter; the
     * class needs an accessible no-argument constructor, and an instance that does not implement
     * DataProcessingInterface fails the cast with ClassCastException.
     */
    public DataProcessingInterface getProcessingObject() throws Exception {
        String processClassName = getParamVector().getParamValue("JavaProcessingClass");
        // Logged before the null check, so a missing name prints "loading null..." before the
        // exception is thrown.
        System.out.println("loading " + processClassName + "...");
        if (processClassName == null) {
            throw new Exception("Unable to find class name for processing for " + getParamVector().getParamValue("Name"));
        }
        ClassLoader loader = getWorkPanel().getFrame().getLoader();
        Class processingClass =
            loader.loadClass(processClassName);
        if (processingClass == null) {
            processingClass = Class.forName(processClassName);
        }
        return (DataProcessingInterface) processingClass.newInstance();

    }

    public String toString() {
        return "ModuleObject...\n  Procesing class " + getParamVector().getParamValue("JavaProcessingClass");
    }

}
