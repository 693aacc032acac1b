package cz.alvidor.sumatra2.gui.schemaDesigner.additionalGraphics;

import cz.alvidor.sumatra2.gui.schemaDesigner.WorkPanel;
import cz.alvidor.sumatra2.ioUtils.ParamVector;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Additional graphics smile object
 */
public class SmileObj extends AdditionalGraphicsObj{
    
    /** Creates a new instance of SmileObj */
    public SmileObj(int pX1, int pY1, int pX2, int pY2, WorkPanel panel) {
        super(pX1, pY1, pX2, pY2, panel);
        setBorderVisible(false);
        setBackgroundColor(new Color(255,255,100));
        additionalGraphicsObjectType = 4;
    }
    
    /**
     * Rebuilds a smile from a parsed base object by copying every shared property.
     */
    public SmileObj(AdditionalGraphicsObj obj) {
        super(obj.getX1(), obj.getY1(), obj.getX2(), obj.getY2(), obj.getWorkPanel());
        setID(obj.getID());
        setTitle(obj.getTitle(), obj.getTitleOrientation());
        setTitleVisible(obj.isTitleVisible());
        setBorderVisible(obj.isBorderVisible());
        setRoundCornerSize(obj.getRoundCornerSize());
        setColor(obj.getColor());
        setBackgroundColor(obj.getBackgroundColor());
        additionalGraphicsObjectType = 4;
    }

    
    
    /**
     * Vykresleni smajliku
     * @param g graficky kontext objektu
     */    
    public void renderSelf(Graphics g){
        g.setColor(getBackgroundColor());
        g.fillOval(getX1(), getY1(), getWidth(), getHeight());
        
        g.setColor(getColor());
        // The outline is drawn whether or not the border is visible, doubled with a 1px inset.
        g.drawOval(getX1(), getY1(), getWidth(), getHeight());
        g.drawOval(getX1()+1, getY1()+1, getWidth()-2, getHeight()-2);
        
        // Eyes are w/8 by h/8 and sit a third of the way down, each a third of the width in from
        // its side. A 96x96 face gets 12px eyes at x1+32 and x2-44. Faces under 8px give
        // zero-sized eyes.
        g.fillOval(getX1() +getWidth()/3, getY1()+getHeight()/3, getWidth()/8, getHeight()/8);
        g.fillOval(getX2() -getWidth()/3 - getWidth()/8, getY1()+getHeight()/3, getWidth()/8, getHeight()/8);
        // The mouth is the lower half of an ellipse, starting at 180 degrees and sweeping 180. It
        // is half the face wide and begins two thirds of the way down, so 96x96 gives a 48x12 arc
        // at x1+24, y1+64.
        g.drawArc(getX1()+getWidth()/4, getY1()+getHeight()*2/3, getWidth()/2, getHeight()/8, 180, 180);
        
        renderTitle(g);
        
        renderSelection(g);
    }
    
    /**
     * Analyzuje vstupni data do zadaneho ParamVectoru a vytvori objektovou reprezentaci 
     * dat o objektu, ktera je vracena jako navratova hodnota metody.
     * @param paramVector ParamVector obsahujici parametry popisujici aditional graphics objekt
     * @return objektova reprezentace dat o additional graphics objektu
     * @param workPanel pracovni panel, na ktery se ma objekt zaradit
     */
    public static final SmileObj parse(ParamVector paramVector, WorkPanel workPanel){
    	AdditionalGraphicsObj newObj = AdditionalGraphicsObj.parseAdditionalGraphicsObj(paramVector, workPanel);
    	return new SmileObj(newObj);
    }
}
