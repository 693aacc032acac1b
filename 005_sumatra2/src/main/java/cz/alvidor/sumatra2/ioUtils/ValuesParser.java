/*
 * Reads typed settings from a ParamVector, either by parameter name or by parameter and attribute.
 * Each reader falls back to the caller's default when the vector is null, the value is absent or
 * the value cannot be parsed. The class also holds two string splitters, one on an arbitrary
 * delimiter and one on newlines.
 */
package cz.alvidor.sumatra2.ioUtils;

import java.awt.Color;
import java.util.Vector;

public class ValuesParser {

	/**
	 * Expects "r,g,b", for example "255,128,0". Only NumberFormatException falls back to the
	 * default, as with "255, 128, 0", where the spaces make parseInt fail. A value with fewer than
	 * two commas throws StringIndexOutOfBoundsException from substring, and a component outside 0
	 * to 255 throws IllegalArgumentException from Color.
	 */
	public final static Color getParamValueIfPosible(String paramName, Color defaultValue, ParamVector vector) {
		if (vector == null) return defaultValue;
		Color result;
		String value = vector.getParamValue(paramName);
		if (value != null) {
			try {
				String[] colors = new String[3]; 
				int index1 = value.indexOf(",");
				int index2 = value.indexOf(",", index1+1);
				colors[0] = value.substring(0, index1);
				colors[1] = value.substring(index1+1, index2);
				colors[2] = value.substring(index2+1, value.length());
				int r = Integer.parseInt(colors[0]);
				int g = Integer.parseInt(colors[1]);
				int b = Integer.parseInt(colors[2]);
				result = new Color(r, g, b);
				return result;
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		} else return defaultValue;
	}

	public final static int getParamValueIfPosible(String paramName, int defaultValue, ParamVector vector) {
		if (vector == null) return defaultValue;
		int result = defaultValue;
		String value = vector.getParamValue(paramName);
		if (value != null) {
			try {
				result = Integer.parseInt(value);
				return result;
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		} else return defaultValue;
	}

	/**
	 * Any non-null lookup result is returned as it is, including an empty string; only null falls
	 * back to the default.
	 */
	public final static String getParamValueIfPosible(String paramName, String defaultValue, ParamVector vector) {
		if (vector == null) return defaultValue;
		String value = vector.getParamValue(paramName);
		if (value != null) return value;
		else return defaultValue;
	}

	/**
	 * Only "true" or "false", in any letter case, change the result; other text such as "yes" or
	 * "1" leaves the default.
	 */
	public final static boolean getParamValueIfPosible(String paramName, boolean defaultValue, ParamVector vector) {
		if (vector == null) return defaultValue;
		boolean result = defaultValue;
		String value = vector.getParamValue(paramName);
		if (value != null) {
			if (value.equalsIgnoreCase("false")) result = false;
			else if (value.equalsIgnoreCase("true")) result = true;
		}
		return result;
	}

	public final static String getAttributeValueIfPosible(String paramName, String attributeName, String defaultValue, ParamVector vector) {
		if (vector == null) return defaultValue;
		String value = vector.getAttributeValue(paramName, attributeName);
		if (value != null) return value;
		else return defaultValue;
	}

	/**
	 * Works like the int parameter reader, but looks the value up through getAttributeValue; " 5"
	 * with a leading space does not parse and yields the default.
	 */
	public final static int getAttributeValueIfPosible(String paramName, String attributeName, int defaultValue, ParamVector vector) {
		if (vector == null) return defaultValue;
		int result = defaultValue;
		String value = vector.getAttributeValue(paramName, attributeName);
		if (value != null) {
			try {
				result = Integer.parseInt(value);
				return result;
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		} else return defaultValue;
	}

	public final static boolean getAttributeValueIfPosible(String paramName, String attributeName, boolean defaultValue, ParamVector vector) {
		if (vector == null) return defaultValue;
		boolean result = defaultValue;
		String value = vector.getAttributeValue(paramName, attributeName);
		if (value != null) {
			if (value.equalsIgnoreCase("false")) result = false;
			else if (value.equalsIgnoreCase("true")) result = true;
		}
		return result;
	}

	/**
	 * Pieces are cut at each match of the delimiter, and the next search starts one character past
	 * the start of that match. A delimiter longer than one character therefore leaves its
	 * remaining characters at the front of the next piece: "a::b" with "::" gives "a" and ":b".
	 * Adjacent single-character delimiters give empty pieces, and a null or empty delimiter
	 * returns the whole text as one piece.
	 */
	public final static String[] delimiteText(String text, String delimiter) {
		if (delimiter == null) return new String[] {text};
		else if (delimiter.equals("")) return new String[] {text};
		Vector partsVector = new Vector();
		int index1 = 0;
		boolean go = true;
		while (go) {
			int index2 = text.indexOf(delimiter, index1);
			if (index2 == -1) {
				index2 = text.length();
				go = false;
			}
			partsVector.add(text.substring(index1, index2));
			index1 = index2+1;
		}
		String[] parts = new String[partsVector.size()];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = (String) partsVector.get(i);
		}
		return parts;		
	}

	/**
	 * Counts the newlines first to size the array, then cuts the text between them, so n newlines
	 * give n+1 rows. For example, "a\nb\n" yields "a", "b" and a trailing empty row. A "\r" before
	 * a "\n" stays at the end of its row.
	 */
	public final static String[] parseRows(String text) {
		if (text == null) return null;
		String[] rows;
		int endLineIndex = text.indexOf("\n");
		if (endLineIndex == -1) {
			rows = new String[1];
			rows[0] = text;
		} else {
			int pocetRadek = 1;
			do {
				endLineIndex = text.indexOf("\n", endLineIndex+1);
				pocetRadek++;
			} while (endLineIndex != -1);
			rows = new String[pocetRadek];
			int beginIndex = 0;
			int endIndex = text.indexOf("\n");
			for (int i = 0; i < pocetRadek; i++) {
				rows[i] = text.substring(beginIndex, endIndex);
				beginIndex = endIndex+1; 
				endIndex = text.indexOf("\n", beginIndex);
				if (endIndex == -1) endIndex = text.length();
			}
		}
		return rows;
	}
}
