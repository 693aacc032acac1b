/*
 * Draws a filled rounded rectangle with an optional double-line border, then its title and
 * selection marks. All geometry and style come from the shared base class, and parse rebuilds a
 * rectangle from saved base parameters alone.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.additionalGraphics;

import cz.alvidor.sumatra2.gui.schemaDesigner.WorkPanel;
import cz.alvidor.sumatra2.ioUtils.ParamVector;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Additional graphics rectangle object
 */
public class RectangleObj extends AdditionalGraphicsObj{
    
    /** Creates a new instance of RectangleObj */
    public RectangleObj(int pX1, int pY1, int pX2, int pY2, WorkPanel panel) {
        super(pX1, pY1, pX2, pY2, panel);
        // New rectangles get a pale red fill; every other style setting comes from the base
        // constructor.
        setBackgroundColor(new Color(255,200,200));
        additionalGraphicsObjectType = 1;
    }

    /**
     * Copies the shared fields of a base object that has already been parsed; parse uses it to
     * turn generic saved parameters into a rectangle.
     */
    public RectangleObj(AdditionalGraphicsObj obj) {
        super(obj.getX1(), obj.getY1(), obj.getX2(), obj.getY2(), obj.getWorkPanel());
        setID(obj.getID());
        setTitle(obj.getTitle(), obj.getTitleOrientation());
        setTitleVisible(obj.isTitleVisible());
        setBorderVisible(obj.isBorderVisible());
        setRoundCornerSize(obj.getRoundCornerSize());
        setColor(obj.getColor());
        setBackgroundColor(obj.getBackgroundColor());
        additionalGraphicsObjectType = 1;
    }

    
    
    /**
     * Vykresleni obdelniku
     * @param g graficky kontext objektu
     */    
    public void renderSelf(Graphics g){
        g.setColor(getBackgroundColor());
        g.fillRoundRect(getX1(), getY1(), getWidth(), getHeight(), getRoundCornerSize(), getRoundCornerSize());
        if(isBorderVisible()){
            g.setColor(getColor());
            g.drawRoundRect(getX1(), getY1(), getWidth(), getHeight(), getRoundCornerSize(), getRoundCornerSize());
            // A second outline, inset by one pixel on each side, thickens the border to two
            // pixels.
            g.drawRoundRect(getX1()+1, getY1()+1, getWidth()-2, getHeight()-2, getRoundCornerSize(), getRoundCornerSize());
        }
        
        renderTitle(g);
        
        renderSelection(g);
    }
    
    public static final RectangleObj parse(ParamVector paramVector, WorkPanel workPanel){
    	AdditionalGraphicsObj newObj = AdditionalGraphicsObj.parseAdditionalGraphicsObj(paramVector, workPanel);
    	// A rectangle stores nothing beyond the base-class parameters, so wrapping the parsed base
    	// object is enough.
    	return new RectangleObj(newObj);
    }
}
