package cz.alvidor.sumatra2.simulation;

import java.awt.Image;

/**
 * The Class SumFieldImage implements the SumField for image type
 * 
 */
public class SumFieldImage extends SumField {

	/** The value. */
	Image value;

	/**
	 * Instantiates a new sum Field image.
	 */
	public SumFieldImage() {
		clearValue();
	}

	/**
	 * Instantiates a new sum field from image.
	 * 
	 * @param name name of field
	 */
	public SumFieldImage(String name) {
		clearValue();
		setName(name);
	}

	public String getType() {
		return "Image";
	}
	public void clearValue() {
		// Cleared value is null; toString reports an empty image.
		value = null;
	}

	/**
	 * Sets the value.
	 * 
	 * @param v image to set value to
	 */
	public void setValue(Image v) {
		value = v;
	}

	/**
	 * Sets the value.
	 * 
	 * @param val field to set value to
	 * @see cz.alvidor.sumatra2.simulation.SumField#setValue(cz.alvidor.sumatra2.simulation.SumField)
	 */
	public void setValue(SumField val) {
		// Fields of any other type are ignored.
		if (val instanceof SumFieldImage)
			setValue(((SumFieldImage) val).getValue());
	}

	/**
	 * Gets the value of field.
	 * 
	 * @return the value image
	 */
	public Image getValue() {
		return value;
	}

	/**
	 * To string.
	 * 
	 * @return the string
	 * @see cz.alvidor.sumatra2.simulation.SumField#toString()
	 */
	public String toString() {
		if (value == null)
			return "Image: empty";
		else
			return "Image " + value.getWidth(null) + "x" + value.getHeight(null);
	}

}
