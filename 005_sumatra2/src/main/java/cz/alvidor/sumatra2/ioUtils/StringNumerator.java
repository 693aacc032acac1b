/*
 * Holds a list of integers, either parsed from comma-separated text or taken directly as an array,
 * and hands them back whole or one at a time by index.
 */
package cz.alvidor.sumatra2.ioUtils;

import java.util.Vector;

public class StringNumerator {

	private int[] numbers = null;
	private String text;

	public StringNumerator(String text) {
		this.text = text;
		numbers = parseString(text);
	}

	/**
	 * Splits at every comma and parses each piece with Integer.parseInt, so "3,14,7" gives
	 * {3,14,7}. An empty piece, as in "3,,7" or "", or a piece with spaces, such as "3, 7", throws
	 * NumberFormatException.
	 */
	public final static int[] parseString(String text) {
		Vector numbersVector = new Vector();
		int index1 = 0;
		boolean go = true;
		while (go) {
			int index2 = text.indexOf(",", index1);
			if (index2 == -1) {
				index2 = text.length();
				go = false;
			}
			numbersVector.add(text.substring(index1, index2));
			index1 = index2+1;
		}
		int[] newNumbers = new int[numbersVector.size()];
		for (int i = 0; i < newNumbers.length; i++) {
			newNumbers[i] = Integer.parseInt((String) numbersVector.get(i));
		}
		return newNumbers;		
	}
	
	/**
	 * The text field stays null here, so getText returns null for objects built from an array.
	 */
	public StringNumerator(int[] numbers) {
		this.numbers = numbers;
	}

	public int[] getNumbers() {
		return numbers;
	}

	/**
	 * Returns null instead of throwing when no array is held or the index is out of range.
	 */
	public Integer getNumber(int index) {
		if (numbers == null) return null;
		if (index >= 0 && index < numbers.length) return new Integer(numbers[index]);
		else return null;
	}

	public String getText() {
		return text;
	}
}
