package cz.alvidor.sumatra2.gui.schemaDesigner.textWizard;

import java.util.Vector;

/**
 *
 * A parser of delimited text (fields separated by delimiters), 
 * possibly quoted (fields inside quotes).
 *
 */
public class DelimitedParser {
	/**
	 * This is just utility class, nothing to be instantiated.
	 */
	private DelimitedParser(){}

	/**
	 * Field in progress.
	 */
	private static StringBuffer currField = new StringBuffer(20);

	/**
	 * Parses a String line and fills a Vector of fields.
	 * @param out The output vector that holds parsed fields.
	 * @param dataDelimiters A String containing field delimiters.
	 * @throws Exception non-combatible format
	 */
	public static void delimitedText(Vector out, String line, String dataDelimiters) throws Exception {
		// Any previous contents of out are discarded, and line must not be null. A null delimiter
		// set means comma only; any single character of dataDelimiters ends a field.
		out.removeAllElements();
		if (dataDelimiters==null)
			 dataDelimiters=",";

		final int START=0, INQUOTES=1, INFIELD=2, AFTERQUOTE=3, INESCAPE=4;
		int state=START;
		char quotes=0;
		int len= line.length();
		char curr;
		for (int i=0; i<len; i++) {
			curr= line.charAt(i);
			switch (state) {
			case START:
				// Example: 'x''y',z gives the fields x'y and z. Spaces before a value are kept;
				// only spaces after a closing quote are skipped.
				currField.setLength(0);
				if (curr=='\'' || curr=='"') {
					quotes= curr;
					state= INQUOTES;
				} else if (dataDelimiters.lastIndexOf(curr)>=0) {
					// an empty field
					out.add(new String());
				} else {
					currField.append(curr);
					state= INFIELD;
				}
			break; case INFIELD:
				if (dataDelimiters.lastIndexOf(curr)>=0) {
					out.add(currField.toString());
					state= START;
				} else {
					currField.append(curr);
				}
			break; case INQUOTES:
				if (curr=='\\') {
					state= INESCAPE;
				} else if (curr==quotes) {
					state= AFTERQUOTE;
				} else {
					currField.append(curr);
				}
			break; case INESCAPE:
				if (curr=='"' || curr =='\'' ) {
					currField.append(curr);
					state= INQUOTES;
				} else if (curr=='t') {
					currField.append('\t');
					state= INQUOTES;
				} else if (curr=='\\') {
					currField.append('\\');
					state= INQUOTES;
				} else if (curr=='n') {
					currField.append('\n');
					state= INQUOTES;
				} else if (curr=='r') {
					currField.append('\r');
					state= INQUOTES;
				} else {
					throw new Exception("Unknown escape character: " + curr);
				}
			break; case AFTERQUOTE:
				if (curr==' ') {
					// ignore
				} else if (dataDelimiters.lastIndexOf(curr)>=0) {
					out.add(currField.toString());
					state= START;
				} else if (curr==quotes) {
					// a doubled quote stands for one quote character
					currField.append(quotes);
					state=INQUOTES;
				} else {
					throw new Exception("Characters after quotes ("+quotes+ ")"+
						"are not valid!");
				}
			}//switch
		}//for each char

		// A trailing delimiter adds no empty last field, so "a,b," gives two fields, and an empty
		// line gives none.
		if (state==INQUOTES || state==INESCAPE) {
			throw new Exception("Unfinished quoted string!");
		} else if (state==INFIELD || state==AFTERQUOTE) {
			out.add(currField.toString());
		}

	}//delimited

}
