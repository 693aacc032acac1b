package cz.alvidor.sumatra2.ioUtils.log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JTextArea;

/**
 * Extends the class <code>java.io.PrintStream</code> and overrides the
 * <code>write()</code> methods so that everything written to the stream is
 * appended to a <code>JTextArea</code>. The parameterless constructor calls
 * the parent's constructor with a <code>ByteArrayOutputStream</code>
 * parameter.
 */
public class WindowStream extends PrintStream {
    /**
     * Text reaches this area only through the overridden write methods; the byte array stream
     * given to the parent is not read here.
     */
    JTextArea textArea;

    /**
     * Creates the stream on top of a ByteArrayOutputStream and a new
     * text area.
     */
    public WindowStream() {
        // The parent needs some target stream even though output is sent to the text area.
        super(new ByteArrayOutputStream());
        textArea = new JTextArea();
    }
    
    /**
     * Text area setter instructor - sets data field
     */
    public void setTextArea(JTextArea newTextArea) {
        // Later output goes to the new area; text already written stays in the old one.
        textArea = newTextArea;
    }
    
    /**
     * Text area getter instructor - gets data field
     */
    public JTextArea getTextArea() {
        return textArea;
    }
    
    /**
     * Cleaner of the window displaying the information from
     * the output stream.
     */
    public void clear() {
    	// Setting null text empties the area.
    	textArea.setText( null);
    }
    
    /**
     * Takes one characters (stored in an integer, actually), transforms
     * it into an array of bytes and passes it to {@link #write(byte[])}.
     * @param b integer - transformed to 1-char array of bytes
     */
    public void write(int b) {
    	byte[] tinyBuffer = new byte[1];
    	// Only the low 8 bits of b are kept. A multi-byte character written one byte at a time is
    	// decoded byte by byte.
    	tinyBuffer[0] = (byte) b;
    	write(tinyBuffer);
    }
    
    /**
     * Writes buffer of bytest into the output (text area) - after the
     * current contens.
     * @param b	buffer of bytes - will be set to the output
     */
    public void write(byte[] b) {
    	// Decoded with the platform default charset.
    	String s = new String(b); 
        textArea.append(s); 
    }
    
    /**
     * Similar to the previous method - writes the given number of bytes
     * into the output.
     * See {@link #write(byte[])}
     */
    public void write(byte[] b, int off, int len) {
        String s = new String(b, off, len);
        textArea.append(s);
    }
}
