/*
 * Second step of a text import wizard: splits the raw lines held in the previous dialog's
 * one-column table by delimiter characters and shows the result in a read-only preview table with
 * a row-label column. showDialog first guesses the delimiters, either from a stored parameter or
 * by counting candidate characters in the first rows, and ticks the matching check boxes.
 * fillTable then turns the ticked boxes into the shared delimiters string and rebuilds the
 * preview. Every check-box change calls fillTable again, and later steps read the result through
 * the getters. Navigation moves the window position between dialogs; Cancel and window closing
 * dispose both this dialog and the previous one.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.textWizard;

import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.log.Log;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Every component is created in initComponents, which the constructor runs before anything else;
 * findDelimiter and fillTable rely on those fields existing.
 */
public class Wizard2 extends JDialog {
    private JButton ButtonNext;
    private JButton ButtonPrev;
    private JButton ButtonFinish;
    private JButton ButtonCancel;
    private JLabel LabelTop;
    private JPanel PanelDeliminer;
    private JCheckBox CheckSemi;
    private JCheckBox CheckComma;
    private JCheckBox CheckSpace;
    private JCheckBox CheckTab;
    private JCheckBox CheckOther;
    private JTextField TextOther;
    private JScrollPane jScrollPane; // Scroll pane containing table 
    private JTable jTable;   // Prieview table
    private JLabel LabelPreview;
    private JPanel PanelFormatting;
    private JLabel LabelDecimal;
    private JLabel LabelDateTime;
    private JComboBox ComboDate;
    private JComboBox ComboSign;
    private DefaultTableModel table; // Model for table (jTable)
    /**
     * Refilled by fillTable from the previous dialog's table header and shown as row labels beside
     * the preview through rowHeader.
     */
    private Vector rowNames;
    private JList rowHeader; // Header with rows' numbers

    /**
     * Accepts an insertion only while TextOther is empty, so typing stops after the first
     * character; a single paste into an empty field is still inserted whole.
     */
    protected class OneCharacterTextField extends PlainDocument {
        public void insertString(int offs, String text, AttributeSet attributes) throws BadLocationException {
            if (TextOther.getText().length() < 1)
                super.insertString(offs, text, attributes);
        }
    }

    /**
     * Field initializers, including creation of nextDialog, run before this body, so at that
     * moment prevDialog is still null and no component exists yet.
     */
    public Wizard2(Frame parent, Wizard1 wizard1) {
        super(parent, true);
        prevDialog = wizard1;
        initComponents();
    }

    /**
     * Only ever ticks check boxes and never clears them, so selections made by an earlier call or
     * by the user survive later calls.
     */
    private void findDelimiter() {
        // try to find delimiter by ParamVector
        ParamVector pv = prevDialog.getParamVector();
        // A non-empty stored Delimiter parameter takes priority; each of the four known characters
        // it contains is ticked, and any other character in it is ignored.
        String delimiters = pv.getAttributeValue("Delimiter", "value");
        if (delimiters == null)
            delimiters = "";
        if (delimiters.length() > 0) {
            // delimiter found
            if (delimiters.indexOf(';') >= 0) CheckSemi.setSelected(true);
            if (delimiters.indexOf(',') >= 0) CheckComma.setSelected(true);
            if (delimiters.indexOf(' ') >= 0) CheckSpace.setSelected(true);
            if (delimiters.indexOf('\t') >= 0) CheckTab.setSelected(true);
        } else {
            // Delimiter not found
            // Try to find the most common delimeter, working only with delimiters
            // (comma, semicolon, tab, space)
            int cm = 0, tb = 0, ws = 0, sc = 0;
            DefaultTableModel prevTable = prevDialog.getTable();
            // Looks at no more than getToTest rows and only at column 0, which holds each whole
            // raw line.
            for (int i = 0; i < Math.min(prevDialog.getToTest(), prevTable.getRowCount()); i++) {
                int ncm = 0, ntb = 0, nws = 0, nsc = 0;  // number of (comma, tab, whitespace, semicolon)
                for (int j = 0; j < prevTable.getValueAt(i, 0).toString().length(); j++) {  // get char, one by one
                    char s = prevTable.getValueAt(i, 0).toString().charAt(j);
                    switch (s) {
                        case ';':
                            nsc++;
                            break;
                        case ' ':
                            nws++;
                            break;
                        case '\t':
                            ntb++;
                            break;
                        case ',':
                            ncm++;
                            break;
                    }
                }
                if (i == 0) {
                    // first row
                    sc = nsc;
                    ws = nws;
                    tb = ntb;
                    cm = ncm;
                }
                else {
                    if (sc != nsc) sc = -1;
                    if (ws != nws) ws = -1;
                    if (cm != ncm) cm = -1;
                    if (tb != ntb) tb = -1;
                }
            }
            // Ties tick several boxes: rows "a;b,c" and "d;e,f" give sc=cm=1, so Semicolon and
            // Comma are both selected. With no rows or no stable character, m is not positive and
            // nothing is ticked.
            int m = Math.max(Math.max(sc, ws), Math.max(cm, tb));    // find number of the most common delim
            if (m > 0) {   // some delim found
                if (m == sc) CheckSemi.setSelected(true);
                if (m == cm) CheckComma.setSelected(true);
                if (m == ws) CheckSpace.setSelected(true);
                if (m == tb) CheckTab.setSelected(true);
            }
        }
    }

    /**
     * Splits with the current delimiters field, so that field must already be rebuilt; exceptions
     * are logged and not rethrown, and the caller carries on with list as it stands.
     */
    void cutString(String line, Vector list) {
        try {
            DelimitedParser.delimitedText(list, line, delimiters);
        } catch (Exception e) {
            Log.logger.throwing(getClass().getName(), "cutString", e);
        }

    }

    // Depend on delimeter cut words from prevDialog.Table into table (jTable)
    private void fillTable() {
        DefaultTableModel prevTable = prevDialog.getTable();
        java.util.Vector row = new java.util.Vector();
        // Rebuilt from scratch in a fixed order (semicolon, comma, space, tab, Other text); for
        // example, Semicolon and Tab ticked gives ";\t". Other adds nothing while its field is
        // empty.
        delimiters = "";
        if (CheckSemi.isSelected())  delimiters = delimiters.concat(";");  // Depend on deliminers, change table
        if (CheckComma.isSelected()) delimiters = delimiters.concat(",");
        if (CheckSpace.isSelected()) delimiters = delimiters.concat(" ");
        if (CheckTab.isSelected())   delimiters = delimiters.concat("\t");
        if (CheckOther.isSelected()) delimiters = delimiters.concat(TextOther.getText());
        
        while (table.getRowCount() > 0) table.removeRow(0);   // remove all existing rows
        rowNames.clear();
        rowNames.addAll(prevDialog.getTableHeader());
        for (int i = 0; i < prevTable.getRowCount(); i++) {    // walk thru prev table row by row
            cutString(prevTable.getValueAt(i, 0).toString(), row);
            // The column count comes from the first line's field count only; DefaultTableModel
            // pads shorter later rows with nulls and cuts longer ones to that count.
            if (i == 0) table.setColumnCount(row.size());  // set column count for first row
            table.addRow(row.toArray());                   // add row to new table
            // The bound uses the smaller of the two sizes, so a row with fewer or more fields than
            // there are columns never indexes past either one.
            for (int j = 0; j < Math.min(table.getColumnCount(), row.size()); j++) {  // adjust column size
                // Width is the text width in the 12-point Dialog font plus 6 pixels of padding.
                // The first row sets each width and later rows can only widen it: 40 then 55 gives
                // 55, while 55 then 40 stays 55.
                int newWidth = 6+getFontMetrics(new Font("Dialog", 0, 12)).stringWidth(row.get(j).toString());                
                int oldWidth = jTable.getColumnModel().getColumn(j).getPreferredWidth();
                if (i == 0)    // Set the first row's col width
                    jTable.getColumnModel().getColumn(j).setPreferredWidth(newWidth);
                else {         // And use the bigger one
                    jTable.getColumnModel().getColumn(j).setPreferredWidth(Math.max(newWidth, oldWidth));
                }
            }
        }
    }

    /**
     * Opens up dialog (this - Wizard2)
     */
    public void showDialog() {
        // Delimiters are guessed before fillTable because fillTable reads the check boxes; the
        // position is copied from the previous dialog before it is hidden.
        findDelimiter();
        fillTable();
        setLocation(prevDialog.getLocation());  // Set original position to temporary dialog from dialog1        
        prevDialog.setVisible(false);           // Make dialog1 invisible, but still in memory
        // find DateTimeMask in vector and set it
        ParamVector pv = prevDialog.getParamVector();
        String dtm = pv.getParamValue("DateTimeMask");
        // Only a non-empty mask is applied. ComboDate is editable, so a mask missing from the list
        // is still selected, and the selection change fires ComboDateActionPerformed, which stores
        // it in dateFormat.
        if ((dtm != null) && (dtm.length() > 0)) {
            ComboDate.setSelectedItem(dtm);
        }
        // find DecimalSign
        String dpc = pv.getParamValue("DecimalPointChar");
        if ((dpc != null) && (dpc.length() > 0)) {
            // ComboSign is not editable, so a stored value other than "." or "," leaves the
            // current selection unchanged.
            ComboSign.setSelectedItem(dpc);
        }
        // The dialog is modal, so this call blocks until the dialog is hidden or disposed.
        show();
    }


    private void initComponents() {        //GEN-BEGIN:initComponents
        ButtonNext = new JButton();
        ButtonPrev = new JButton();
        ButtonFinish = new JButton();
        ButtonCancel = new JButton();
        LabelTop = new JLabel();
        PanelDeliminer = new JPanel();
        CheckSemi = new JCheckBox();
        CheckComma = new JCheckBox();
        CheckSpace = new JCheckBox();
        CheckTab = new JCheckBox();
        CheckOther = new JCheckBox();
        LabelPreview = new JLabel();
        PanelFormatting = new JPanel();
        LabelDecimal = new JLabel();
        LabelDateTime = new JLabel();
        // A null layout means every component below is placed by explicit pixel bounds inside a
        // fixed 505x320 dialog.
        getContentPane().setLayout(null);

        setTitle("Text Wizard (2/3)");
        setName("wizard2");
        setModal(true);
        setResizable(false);
        // Closing the window goes through closeDialog, which disposes the previous dialog as well
        // as this one.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        ButtonCancel.setText("Cancel");
        ButtonCancel.setPreferredSize(new Dimension(105, 27));

        getContentPane().add(ButtonCancel);
        ButtonCancel.setBounds(55, 260, 105, 27);

        ButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonCancelActionPerformed(evt);
            }
        });


        ButtonPrev.setText("<< Previous");
        ButtonPrev.setPreferredSize(new Dimension(105, 27));

        getContentPane().add(ButtonPrev);
        ButtonPrev.setBounds(165, 260, 105, 27);

        ButtonPrev.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonPrevActionPerformed(evt);
            }
        });


        ButtonNext.setText("Next >>");
        ButtonNext.setPreferredSize(new Dimension(105, 27));

        getContentPane().add(ButtonNext);
        ButtonNext.setBounds(275, 260, 105, 27);

        ButtonNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonNextActionPerformed(evt);
            }
        });


        ButtonFinish.setText("Finish");
        ButtonFinish.setPreferredSize(new Dimension(105, 27));

        getContentPane().add(ButtonFinish);
        ButtonFinish.setBounds(385, 260, 105, 27);

        // Finish is disabled and gets no listener in this step.
        ButtonFinish.setEnabled(false);
        LabelTop.setText("Choose delimener and data formatting");

        getContentPane().add(LabelTop);
        LabelTop.setBounds(10, 10, 217, 17);

        PanelDeliminer.setLayout(null);

        PanelDeliminer.setBorder(new TitledBorder(null, " Deliminer ", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 12)));
        CheckSemi.setFont(new Font("Dialog", 0, 12));
        CheckSemi.setText("Semicolon");

        PanelDeliminer.add(CheckSemi);
        CheckSemi.setBounds(10, 20, 84, 25);

        CheckSemi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CheckClickActionPerformed(evt);
            }
        });


        CheckComma.setFont(new Font("Dialog", 0, 12));
        CheckComma.setText("Comma");

        PanelDeliminer.add(CheckComma);
        CheckComma.setBounds(10, 40, 70, 25);

        CheckComma.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CheckClickActionPerformed(evt);
            }
        });


        CheckSpace.setFont(new Font("Dialog", 0, 12));
        CheckSpace.setText("White space");

        PanelDeliminer.add(CheckSpace);
        CheckSpace.setBounds(150, 20, 93, 25);

        CheckSpace.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CheckClickActionPerformed(evt);
            }
        });


        CheckTab.setFont(new Font("Dialog", 0, 12));
        CheckTab.setText("Tabulator");

        PanelDeliminer.add(CheckTab);
        CheckTab.setBounds(150, 40, 77, 25);

        CheckTab.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CheckClickActionPerformed(evt);
            }
        });


        CheckOther.setFont(new Font("Dialog", 0, 12));
        CheckOther.setText("Other");

        PanelDeliminer.add(CheckOther);
        CheckOther.setBounds(10, 60, 50, 25);

        // Ticking or unticking Other rebuilds the preview with whatever character TextOther holds
        // at that moment.
        CheckOther.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CheckClickActionPerformed(evt);
            }
        });

        TextOther = new JTextField(1);
        TextOther.setDocument(new OneCharacterTextField());
        TextOther.setAlignmentY(0.0F);

        PanelDeliminer.add(TextOther);
        TextOther.setFont(new Font("Dialog", 1, 12));
        TextOther.setBounds(62, 65, 20, 16);
        // Pressing Enter in the Other field rebuilds the preview only while Other is ticked, so
        // the new character is applied immediately.
        TextOther.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              if (CheckOther.isSelected()) CheckClickActionPerformed(evt);
            }
        });

        getContentPane().add(PanelDeliminer);
        PanelDeliminer.setBounds(10, 30, 260, 90);

// Create the new JTable
        table = new DefaultTableModel(0, 0);  // Create table with 0 rows
        jTable = new JTable(table);   // and put together with jTable
        // Auto-resize is off so the preferred widths set in fillTable are kept and the scroll pane
        // scrolls horizontally instead of squeezing columns.
        jTable.setAutoResizeMode(jTable.AUTO_RESIZE_OFF);
        rowNames = new Vector();
        rowHeader = new JList(rowNames);
        // The row header uses the table's row height so each label lines up with its preview row.
        rowHeader.setFixedCellHeight(jTable.getRowHeight());
        rowHeader.setCellRenderer(new RowHeaderRenderer(jTable));
        rowHeader.setFixedCellWidth(20);

        // No column header is shown, and disabling the table keeps the preview read-only.
        jTable.setTableHeader(null);
        jTable.setEnabled(false);
        jScrollPane = new JScrollPane(jTable);
        rowHeader.setBackground(jScrollPane.getBackground());
        jScrollPane.setRowHeaderView(rowHeader);
        getContentPane().add(jScrollPane);
        jScrollPane.setBounds(10, 150, 480, 100);

        LabelPreview.setText("Preview");
        LabelPreview.setFont(new Font("Dialog", 0, 12));

        getContentPane().add(LabelPreview);
        LabelPreview.setBounds(10, 130, 43, 17);

        PanelFormatting.setLayout(null);

        PanelFormatting.setBorder(new TitledBorder(null, " Formatting ", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 12)));
        LabelDecimal.setText("Decimal sign");
        LabelDecimal.setForeground(Color.black);
        LabelDecimal.setFont(new Font("Dialog", 0, 12));

        PanelFormatting.add(LabelDecimal);
        LabelDecimal.setBounds(10, 20, 73, 17);

        LabelDateTime.setText("DateTime");
        LabelDateTime.setForeground(Color.black);
        LabelDateTime.setFont(new Font("Dialog", 0, 12));

        PanelFormatting.add(LabelDateTime);
        LabelDateTime.setBounds(10, 50, 54, 17);

        ComboDate = new JComboBox(dateFormats);
        ComboDate.setFont(new Font("Dialog", 0, 12));
        ComboDate.setEditable(true);

        PanelFormatting.add(ComboDate);
        ComboDate.setBounds(90, 50, 120, 20);

        ComboDate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ComboDateActionPerformed(evt);
            }
        });


        ComboSign = new JComboBox(signFormats);
        ComboSign.setAlignmentY(0.0F);

        PanelFormatting.add(ComboSign);
        ComboSign.setBounds(90, 20, 32, 20);

        ComboSign.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ComboSignActionPerformed(evt);
            }
        });


        getContentPane().add(PanelFormatting);
        PanelFormatting.setBounds(270, 30, 220, 90);

        Toolkit.getDefaultToolkit().getScreenSize();
        setSize(new Dimension(505, 320));
    }       //GEN-END:initComponents

    /**
     * Closes the dialog
     */
    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        // Disposes the previous dialog too, which ends the whole wizard instead of going back a
        // step.
        prevDialog.dispose();
        dispose();
    }

    private void ButtonCancelActionPerformed(ActionEvent evt) {
        setVisible(false);
        prevDialog.dispose();
        dispose();
    }

    private void ButtonNextActionPerformed(ActionEvent evt) {
        // Hands control to the dialog created when this one was built; this dialog is not hidden
        // here.
        nextDialog.showDialog();
    }
    
    /**
     * Runs delimiter detection and the preview rebuild without showing this dialog, so delimiters
     * and the table are current before the next dialog finishes.
     */
    public void goNext() {
        findDelimiter();
        fillTable();
        nextDialog.goFinish();
    }

    private void ButtonPrevActionPerformed(ActionEvent evt) {  // Return back
        setVisible(false);
        // Copying the location back makes the earlier dialog reappear exactly where this one
        // stood.
        prevDialog.setLocation(this.getLocation());
        prevDialog.setVisible(true);
        dispose();
    }

    private void CheckClickActionPerformed(ActionEvent evt) {
        fillTable();
    }

    private void ComboSignActionPerformed(ActionEvent evt) {
        // Stores the first character of the chosen item, which is "." or ",".
        decimalSign = ((ComboSign.getSelectedItem().toString()).charAt(0));
    }

    private void ComboDateActionPerformed(ActionEvent evt) {
        dateFormat = ComboDate.getSelectedItem().toString();
    }

    public DefaultTableModel getTable() {
        return table;
    }

    // Current widths of the preview table's columns
    public int[] getColsWidth() {
        // Reads the rendered widths from getWidth, not the preferred ones; the array has one entry
        // per column and is empty when there are no columns.
        int colsCount = jTable.getColumnCount();
        int[] widths = new int[colsCount];
        for (int i = 0; i < colsCount; i++) {
            widths[i] = jTable.getColumnModel().getColumn(i).getWidth();
        }
        return widths;
    }
    
    public Vector getFieldNames() {        
        // Splits the previous dialog's field-name line with the current delimiters into the one
        // fieldNames vector, so every call returns that same object.
        cutString(prevDialog.getFieldNames(), fieldNames);
        return fieldNames;
    }
    
    public String getDateFormat() {
        return ComboDate.getSelectedItem().toString();
    }
    
    public int getToTest() {
        // Applies the same row cap that findDelimiter uses when it counts characters.
        return Math.min(prevDialog.getToTest(), prevDialog.getTable().getRowCount());
    }
    public char getSign() {
        // Reads the combo box directly, so the result does not depend on decimalSign having been
        // set by a listener.
        return (ComboSign.getSelectedItem().toString().charAt(0));
    }

    public Wizard1 getPrevDialog() {
        return prevDialog;
    }

    public String getDelimiters() {
        return delimiters;
    }

    // Class variables declaration
    private Wizard3 nextDialog = new Wizard3(new JFrame(), this);
    private final String signFormats[] = {".", ","};
    private final String dateFormats[] = {"DD.MM.YYYY HH:NN:SS", "MM.DD.YYYY HH:NN:SS", "HH:NN:SS", "DD.MM.YYYY", "MM/DD/YY", "MM/DD/YYYY"};
    /**
     * Updated only by the combo box listeners; getDateFormat and getSign read the combo boxes
     * instead.
     */
    private String dateFormat;
    private char decimalSign;
    /**
     * Empty until the first fillTable; cutString, getFieldNames and getDelimiters all use the
     * value set by the most recent rebuild.
     */
    private String delimiters = new String();
    private Wizard1 prevDialog;
    private Vector fieldNames = new Vector();  // Field names cut from the header line
}
