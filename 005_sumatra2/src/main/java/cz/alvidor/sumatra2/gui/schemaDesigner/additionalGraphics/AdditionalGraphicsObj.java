/*
 * Provides the generic box shape for the schema designer, which the arrow, diamond and image
 * shapes extend. The constructor sets a hidden title, a visible border and a 20x20 minimum size.
 * parseAdditionalGraphicsObj reads the common position, title, border and colour keys from a
 * ParamVector and builds a plain object. The subclasses' parse methods then copy that object into
 * their own type. getGraphicsParamVector writes the shape type code back out, so saved data
 * records which kind of shape it was.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.additionalGraphics;

import cz.alvidor.sumatra2.gui.schemaDesigner.GraphicsObject;
import cz.alvidor.sumatra2.gui.schemaDesigner.WorkPanel;
import cz.alvidor.sumatra2.ioUtils.Param;
import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.ValuesParser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

/**
 * generic text and simple shapes object
 */
public class AdditionalGraphicsObj extends GraphicsObject {

    private JMenuItem setNoteColorMenuItem;
    private JMenuItem setBackColorMenuItem;
    private ActionListener popupMenuActionListener;

    /**
     * Key under which the shape type code is written; the code comes from
     * additionalGraphicsObjectType, which is 0 here and is set by each subclass constructor (arrow
     * 2, diamond 3, image 6).
     */
    protected static final String XML_PAR_ADDITIONAL_OBJ_TYPE = "Shape";

    /** type of this object */
    protected int additionalGraphicsObjectType = 0;
    
    /**
     * constructor
     */
    public AdditionalGraphicsObj(int pX1, int pY1, int pX2, int pY2, WorkPanel panel) {
        super(pX1, pY1, pX2, pY2, panel);
        // The title is hidden and the minimum size enforced by default; ignoreMinSize false with
        // 20x20 limits keeps the shape from being dragged down to nothing.
        setTitleVisible(false);
        setBorderVisible(true);
        setIgnoreMinSize(false);
        setMinWidth(20);
        setMinHeight(20);
    }


    /**
     * No shape-specific hot areas, so the mouse state comes entirely from the base hit testing.
     */
    public int getState(MouseEvent mE) {
        return super.getBaseState(mE);
    }

    /**
     * Plain base drawing; each subclass overrides this to draw its own outline, then title and
     * selection.
     */
    public void renderSelf(Graphics g) {
        renderBase(g);
    }

    /**
     * parse common object params
     */
    final public static AdditionalGraphicsObj parseAdditionalGraphicsObj(
            ParamVector graphicsVector,
            WorkPanel workPanel) {

        // default values
        int xObjectID = 0;
        // These defaults are passed to each lookup below as the fallback value, so a vector
        // without a given key still yields a usable 50x50 box at the origin.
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

        // parse parameters and set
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

        // The constructor hides the title, so the parsed title visibility must be applied after
        // construction to override it.
        AdditionalGraphicsObj obj = new AdditionalGraphicsObj(xX1, xY1, xX2, xY2, workPanel);
        obj.setID(xObjectID);
        obj.setTitle(xTitle);
        obj.setTitleVisible(xShowTitle);
        obj.setTitleOrientation(xTitleOrientation);
        obj.setBorderVisible(xShowBorder);
        obj.setRoundCornerSize(xRoundCornerSize);
        obj.setColor(xColor);
        obj.setBackgroundColor(xBackgroundColor);
        // Keeps the whole source vector on the object, including keys the base parser does not
        // read.
        obj.setParamVector(graphicsVector);
        return obj;
    }

    public ParamVector getGraphicsParamVector() {
        // Extends the base entries with the type code so a later load can tell which subclass to
        // rebuild.
        ParamVector vector = super.getGraphicsParamVector();

        // shape type
        vector.add(new Param(XML_PAR_ADDITIONAL_OBJ_TYPE, additionalGraphicsObjectType));
        return vector;
    }
}
