/*
 * Loads one image per attribute type (Boolean, DateTime, Double, Integer, String), taking each
 * image's location from the ParamVector entry keyed by that type's name constant. A location
 * starting with "/" is resolved as a class-path resource and any other as a file path. A missing
 * entry, or an exception while loading, leaves that image null. The static getFieldTypesVector
 * returns the five type names and needs no instance.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.textWizard;

import cz.alvidor.sumatra2.ioUtils.ParamVector;

import java.awt.Image;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Class reading icons etc. into buffer
 */
public class FieldTypesReader {
	/** Types of attributes */ 
	public static final String STRING_TYPE = "String";
	public static final String INTEGER_TYPE = "Integer";
	public static final String DOUBLE_TYPE = "Double";
	public static final String DATE_TIME_TYPE = "DateTime";
	public static final String BOOLEAN_TYPE = "Boolean";
	/** Images */
	private Image booleanImage;
	private Image dateTimeImage;
	private Image doubleImage;
	private Image integerImage;
	private Image stringImage;
	/**
	 * Returns vector of types as default Strings.
	 */
	public final static Vector getFieldTypesVector(){
		// The order is Boolean, DateTime, Double, Integer, String, which is not the order in which
		// the constants are declared.
		Vector v = new Vector();
		v.add(BOOLEAN_TYPE);
		v.add(DATE_TIME_TYPE);
		v.add(DOUBLE_TYPE);
		v.add(INTEGER_TYPE);
		v.add(STRING_TYPE);
		return v;
	}
	
	/**
	 * Constructor loading all pictures from parameter vector.
	 */
	public FieldTypesReader(ParamVector paramVector){
		String pic = paramVector.getParamValue(BOOLEAN_TYPE);
		booleanImage = loadIcon(pic);
		pic = paramVector.getParamValue(DATE_TIME_TYPE);
		dateTimeImage = loadIcon(pic);
		pic = paramVector.getParamValue(DOUBLE_TYPE);
		doubleImage = loadIcon(pic);
		pic = paramVector.getParamValue(INTEGER_TYPE);
		integerImage = loadIcon(pic);
		pic = paramVector.getParamValue(STRING_TYPE);
		stringImage = loadIcon(pic);
	}
	/**
	 * Help function to load Image.
	 */
	private Image loadIcon(String pic){
		// A type with no parameter gets a null image without any load attempt.
		if (pic==null) return null;
		ImageIcon i = null;
		try{
			if (pic.startsWith("/"))
				i = new ImageIcon(this.getClass().getResource(pic));
			else
				i = new ImageIcon(pic);
		} catch (Exception e) {
			return null;
		}
		return i.getImage();

	}

}
