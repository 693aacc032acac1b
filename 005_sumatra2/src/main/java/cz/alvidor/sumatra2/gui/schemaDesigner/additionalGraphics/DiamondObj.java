/*
 * Draws a diamond whose four corners touch the midpoints of the object's box, with a light blue
 * background for new objects. The second constructor copies the common properties from a base
 * object parsed by AdditionalGraphicsObj, and type code 3 identifies diamonds in saved data.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.additionalGraphics;

import cz.alvidor.sumatra2.gui.schemaDesigner.WorkPanel;
import cz.alvidor.sumatra2.ioUtils.ParamVector;

import java.awt.Color;
import java.awt.Graphics;

/**
 * diamond object
 */
public class DiamondObj extends AdditionalGraphicsObj {

    /**
     * constructor
     */
    public DiamondObj(int pX1, int pY1, int pX2, int pY2, WorkPanel panel) {
        super(pX1, pY1, pX2, pY2, panel);
        setBackgroundColor(new Color(200, 200, 255));
        additionalGraphicsObjectType = 3;
    }

    /**
     * constructor - instantiates object from another
     */
    public DiamondObj(AdditionalGraphicsObj obj) {
        // Copies each common property from the parsed object; diamonds have no extra keys to read.
        super(obj.getX1(), obj.getY1(), obj.getX2(), obj.getY2(), obj.getWorkPanel());
        setID(obj.getID());
        setTitle(obj.getTitle(), obj.getTitleOrientation());
        setTitleVisible(obj.isTitleVisible());
        setBorderVisible(obj.isBorderVisible());
        setRoundCornerSize(obj.getRoundCornerSize());
        setColor(obj.getColor());
        setBackgroundColor(obj.getBackgroundColor());
        additionalGraphicsObjectType = 3;
    }

    /**
     * renders self
     */
    public void renderSelf(Graphics g) {
        // Vertices are left, top, right and bottom midpoints; for width 80 and height 40 they are
        // (X1,Y1+20), (X1+40,Y1), (X2,Y1+20) and (X1+40,Y2).
        int[] xP = {getX1(), getX1() + getWidth() / 2, getX2(), getX1() + getWidth() / 2};
        int[] yP = {getY1() + getHeight() / 2, getY1(), getY1() + getHeight() / 2, getY2()};
        g.setColor(getBackgroundColor());
        g.fillPolygon(xP, yP, 4);

        if (isBorderVisible()) {
            g.setColor(getColor());
            g.drawPolygon(xP, yP, 4);
            // draw 3D effect
            xP[0] += 1;
            xP[2] -= 1;
            yP[1] += 1;
            yP[3] -= 1;
            g.drawPolygon(xP, yP, 4);
        }
        // repaint Title
        renderTitle(g);
        // draw selection
        renderSelection(g);
    }

    /**
     * parse diamond params - instantiates diamond object
     */
    final public static DiamondObj parse(ParamVector paramVector, WorkPanel workPanel) {
        // parse common params
        AdditionalGraphicsObj newObj = AdditionalGraphicsObj.parseAdditionalGraphicsObj(paramVector, workPanel);
        // ...and create correct object
        return new DiamondObj(newObj);
    }
}
