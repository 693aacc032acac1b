/*
 * Drives the three-page text import wizard end to end on a delimited temporary file, then checks
 * the line parser's quoting and escape rules on their own. Work on the pages runs on the event
 * thread through edt. Each Next click goes through clickLater, and window then waits for the
 * following page, so a page's fields are looked up only once it exists. The ParamVector handed to
 * the first page is what the wizard fills, and the assertions after Finish read it.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.textWizard;

import static cz.alvidor.sumatra2.gui.Dialogs.clickLater;
import static cz.alvidor.sumatra2.gui.Dialogs.edt;
import static cz.alvidor.sumatra2.gui.Dialogs.field;
import static cz.alvidor.sumatra2.gui.Dialogs.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cz.alvidor.sumatra2.ioUtils.Param;
import cz.alvidor.sumatra2.ioUtils.ParamVector;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextWizardTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Job: a delimited file through the three pages; a column type is changed in its header. */
    @Test
    public void wizardFillsParamVector() throws Exception {
        File data = tmp.newFile("people.txt");
        // A header row and two data rows: a quoted field holds a comma, the decimal comma appears
        // in "1,5", the booleans differ in case, and the dates are DD.MM.YYYY, one of them quoted.
        Files.writeString(data.toPath(), "name;age;score;ok;born\n\"Smith, J\";42;1,5;true;01.02.1960\nDoe;7;-2;FALSE;\"03.04.2000\"\n");
        ParamVector pv = new ParamVector();
        Wizard1 w1 = new Wizard1(new JFrame(), pv);
        edt(() -> {
            w1.setSourceFilePath(data.getPath());
            JTextField skip = field(w1, "TextFieldSkip");
            // One skipped line is the header; it comes back as Headers = "1" at the end, and
            // posting the action event makes the field's value take effect as if Enter had been
            // pressed.
            skip.setText("1");
            skip.postActionEvent();
        });
        clickLater(field(w1, "ButtonNext"));
        Wizard2 w2 = window(Wizard2.class);
        edt(() -> {
            // The semicolon delimiter must already be detected from the file contents, with no
            // input on this page.
            assertTrue(((JCheckBox) field(w2, "CheckSemi")).isSelected());
            ((JComboBox) field(w2, "ComboSign")).setSelectedItem(",");
            ((JComboBox) field(w2, "ComboDate")).setSelectedItem("DD.MM.YYYY");
        });
        clickLater(field(w2, "ButtonNext"));
        Wizard3 w3 = window(Wizard3.class);
        edt(() -> {
            JTableHeader header = ((JTable) field(w3, "jTableDown")).getTableHeader();
            // Column 1 is age, guessed as Integer from 42 and 7; after the header click, Double is
            // picked in the combo and the result lists age:Double.
            assertEquals("Integer", header.getColumnModel().getColumn(1).getHeaderValue());
            Rectangle r = header.getHeaderRect(1);
            // The click is placed 5 pixels inside column 1's header rectangle, with a click count
            // of 1.
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 1, false));
            ((JComboBox) field(w3, "combo")).setSelectedItem("Double");
        });
        clickLater(field(w3, "ButtonFinish"));
        // An empty task gives the event thread a turn after the Finish click before pv is read.
        edt(() -> { });
        assertEquals("DelimitedText", pv.getParamValue("Type"));
        assertEquals(";", pv.getAttributeValue("Delimiter", "value"));
        assertEquals(",", pv.getParamValue("DecimalPointChar"));
        assertEquals("DD.MM.YYYY", pv.getParamValue("DateTimeMask"));
        assertEquals(data.getPath(), pv.getParamValue("SourceFilePath"));
        assertEquals("1", pv.getParamValue("Headers"));
        String columns = "";
        // Each column adds value:type and a space, so the expected string ends with a trailing
        // space.
        for (Param c : pv.getParams("Column")) {
            columns += c.getValue() + ":" + c.getAttributeValue("columnType") + " ";
        }
        assertEquals("name:String age:Double score:Double ok:Boolean born:DateTime ", columns);
    }

    /**
     * Splits one line on commas into a Vector and returns its toString form, so "a,b" gives "[a,
     * b]".
     */
    private static String parse(String line) throws Exception {
        Vector out = new Vector();
        DelimitedParser.delimitedText(out, line, ",");
        return out.toString();
    }

    @Test
    public void parserRules() throws Exception {
        // Quotes are removed; an empty field between two commas is kept; a trailing comma adds no
        // field; in single quotes a doubled quote yields one and the space after the closing quote
        // is dropped; inside double quotes \" \t \n \r become a quote, tab, newline and carriage
        // return.
        assertEquals("[a, b]", parse("a,\"b\""));
        assertEquals("[a, , b]", parse("a,,b"));
        assertEquals("[a, b]", parse("a,b,"));
        assertEquals("[x'y, z]", parse("'x''y' ,z"));
        assertEquals("[a\"b\t]", parse("\"a\\\"b\\t\""));
        assertEquals("[a\nb\r]", parse("\"a\\nb\\r\""));
        // Each must throw: an unclosed quote, text after a closing quote, and the unknown escape
        // \q.
        for (String bad : new String[] {"\"open", "\"a\"b", "\"a\\q\""}) {
            try {
                parse(bad);
                fail(bad);
            } catch (Exception e) {
                // refused
            }
        }
    }
}
