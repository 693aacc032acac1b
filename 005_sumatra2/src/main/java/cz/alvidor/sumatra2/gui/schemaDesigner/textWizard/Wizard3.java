/*
 * Runs the last step of a text import wizard and turns the earlier steps' choices into import
 * parameters. showDialog or goFinish first calls fillTable, which copies the preview rows from the
 * previous dialog into two linked tables: the upper one shows only a header of editable field
 * names, and the lower one holds the data under a header whose combo editor holds the field type
 * guessed by getType. Names and types can be saved to or loaded from text files holding
 * ';'-separated values. Finish writes the delimiter, decimal character, date mask, source path,
 * header count and one Column param per column into the ParamVector of the wizard's first dialog,
 * then disposes all three dialogs.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.textWizard;

import cz.alvidor.sumatra2.ioUtils.Param;
import cz.alvidor.sumatra2.ioUtils.ParamVector;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

/**
* Third dialog of the text wizard
* @see Wizard2
*/
public class Wizard3 extends javax.swing.JDialog {
		
    /**
     * Cancel, Previous and Finish get their listeners in initComponents; all three sit on one row
     * at y 260.
     */
    private JButton	ButtonNext	, ButtonPrev	,
			ButtonFinish	, ButtonCancel	;

    private JLabel		LabelTop	;

    private JPanel		PanelField	;

    private JCheckBox		CheckImport	;
    private JButton		ButtonLoadN	, ButtonSaveN	,
    			ButtonLoadT	, ButtonSaveT	;

    /**
     * The top pane shows only the names header and the bottom pane shows the data; both use the
     * same column widths, and the bottom scroll bar drives the top one.
     */
    private JScrollPane		jScrollTop	, jScrollDown	;
    private JTable		jTableTop	, jTableDown	;

    /**
     * One combo instance serves as the header editor of every lower column, and its items come
     * from fieldTypes, so a fieldTypes index is also a combo index.
     */
    private JComboBox 		combo; // type chooser
    
    private JPanel		jPanel		;
    private JLabel		LabelPreview	;


    /**
     * getType and ButtonLoadTActionPerformed find type names in this vector by indexOf, which
     * gives -1 for a name it lacks.
     */
    private Vector fieldTypes; // types vector    
    private Vector dataSourceTypes; // source types vector
    
    private DefaultTableModel	tableTop	, tableDown	;

    /**
     * Set by writeFile to the path chosen in its save dialog, even if the write then fails.
     */
    private String		fileName	; // file name

    /**
     * Wizard2; its getPrevDialog() reaches the first dialog, which holds the ParamVector, the
     * source file name, the rows to skip and the source name.
     */
    private Wizard2		prevDialog	;

    /**
     * readTFFile treats every character of this string as a separator, and the save handlers pass
     * it to writeFile, so saved files can be read back.
     */
    private static final String TFdelimiter	= ";";

    private static final String HEADERFNAME 	= "header";

    private static final String TXT_EXT		= "txt";
    private static final String TXT_DESCRIPTION	= "Text files (*.txt)";

    private static final String STTDS_EXT 		= "sttds";
    private static final String STTDS_DESCRIPTION 	= "DataSource files (*.sttds)";

    /**
     * Return codes of writeFile; no caller in this class reads them.
     */
    private static final int SAVED		= 0;
    private static final int ABORTED	= -1;



    /**
    * Constructor
    * @param parent parent frame
    * @param wizard2 previous dialog
    */
    public Wizard3(Frame parent, Wizard2 wizard2) {
	// Modal, so show() in showDialog blocks until the dialog is closed.
	super(parent, true);

	prevDialog = wizard2;
	// Must be loaded before the combo is built, because the combo takes this vector as its list of
	// items.
	fieldTypes = FieldTypesReader.getFieldTypesVector();
  		
	combo = new JComboBox(fieldTypes);
	
	// Creates the table models and scroll panes that fillTable and every handler use, so it must
	// run before either.
	initComponents();
    }

    /**
    * Auxiliary wrapper class
    */
    private class fieldNameStruct{
    	/**
    	 * canImport tells fillTable whether the import checkbox should be selected and enabled.
    	 */
    	private String [] data;
    	private boolean canImport;
    	
    	
    	fieldNameStruct(String [] ndata, boolean nimport){
    		data = ndata;
    		canImport = nimport;
    	}
    	
    	String[] getData(){return data;}
    	boolean canImport(){return canImport;}
    }

    /**
    * If column params already exist, their names are used and canImport = false,
    * else names are detected from the header (when detect is true) or predefined
    * @return fieldNameStruct
    */
    private fieldNameStruct getFieldNames(int colsCount, boolean detect) {
	String[] fieldNames = new String[colsCount];
	boolean canImport;

        // Column params in the first dialog's ParamVector mean a schema was already defined; their
        // values are used as names.
        ParamVector paramVector = prevDialog.getPrevDialog().getParamVector();
        Param[] columnParams = paramVector.getParams("Column");
	

        // Column params that already exist take priority over the header, and importing is then
        // disabled. Params beyond colsCount are ignored, and positions beyond the params become
        // "Field<i>".
        if(columnParams != null){         
            // ted je jedno jak vzniknul tak se s nim bude zacházet :-)            
            for(int i=0; i<colsCount; i++ ){
                // Example: with 2 Column params and colsCount 4 the names are the two param
                // values, then Field2 and Field3.
                String columnName = i < columnParams.length ? columnParams[i].getValue() : "Field" + i;
                fieldNames[i] = columnName;
            }
            
            return new fieldNameStruct(fieldNames, false);
        }
        else{
            // canImport becomes true only when detect is set and the header vector from Wizard2
            // has at least one entry. Example: 3 header names and colsCount 5 give the three
            // trimmed names, Field3, Field4 and true; with detect false every name is Field<i> and
            // the result is false.
            canImport = false;

            Vector readFieldNames = prevDialog.getFieldNames();
            int fields = readFieldNames.size();
            for (int i = 0; i < colsCount; i++) {
                if ( i < fields && detect ){
                    fieldNames[i] = readFieldNames.get(i).toString().trim();
                    canImport = true;
	        }
                else{
                    fieldNames[i] = new String("Field" + i);
	        }
            }
            
            return new fieldNameStruct(fieldNames, canImport);
        }
    }
	

    /**
    * Checks wether text is valid Date() value
    * #see java.text.SimpleDateFormat
    * @param text input field content
    * @return isDate()
    */
    private boolean isDate(String text) {
	// The wizard's mask is turned into a SimpleDateFormat pattern by lowering D, Y, H, N and S;
	// other characters pass unchanged, so "DD.MM.YYYY" becomes "dd.MM.yyyy" and "HH:NN" becomes
	// "hh:mm".
	String format = prevDialog.getDateFormat();
	SimpleDateFormat formatter;

	String newFormat = new String("");
	
	for( int i = 0; i < format.length(); i++){ // conversion YMDHNS -> ymdhms
		char ch;
		
		switch(format.charAt(i)){
			case 'D': ch = 'd';break;
			case 'Y': ch = 'y';break;
			case 'H': ch = 'h';break;
			case 'N': ch = 'm';break;
			case 'S': ch = 's';break;
			default: ch = format.charAt(i); break;
		}
		newFormat = newFormat + ch;
	}
	
 	formatter = new SimpleDateFormat(newFormat);
	// With a ParsePosition, parse returns null on failure instead of throwing. Success needs only
	// a leading part of the text to match, because the position reached is not compared with the
	// text length.
	ParsePosition pos = new ParsePosition(0);
	
	Object aux = formatter.parse(text, pos);
	
	if (aux == null)
	    return false;
	return true;
    }
    
    /**
    * Checks wether text is valid Double() value
    * @param text input field content
    * @return isDouble()
    */
    private boolean isDouble(String text) {
	// Accepts digits, at most one occurrence of the decimal character chosen in Wizard2, and a
	// minus only at index 0. Example with ',' as that character: "-3,5" passes, while "3,5,1"
	// fails at the second comma.
	char c;
	boolean sgn = false;

	// An empty cell is rejected, so a column with any empty cell cannot be typed Double.
	if (text.length() == 0)
	    return false;

	for (int i = 0; i < text.length(); i++) {
	    c = text.charAt(i);
	             
	    if (!Character.isDigit(c)) {
		
	        // dalsi cislici muze byt decimalni oddelovac
		if  ( c == prevDialog.getSign() && !sgn){
		    sgn = true;
		}
		else if (c == '-' && i == 0) {
		    ;
		}  
		else {  
		    return false;
		}
	    }
	}
	return true;
    }

    /**
    * Checks wether text is valid Integer() value
    * @param text input field content
    * @return isInteger()
    */
    private boolean isInteger(String text) {
	// Any value outside the int range throws and gives false. So "3000000000" is not an Integer,
	// but it passes isDouble, and its column becomes Double.
	try {
	    new Integer(text);
	    return true;
	} 
	catch (NumberFormatException ex) {
	    return false;
	}
    }

    /**
    * Checks wethet text is valid String() value
    * @param text input field content
    * @return isString()
    */
    private boolean isString(String text) {
	// simple test
    
	if (text.length() > 0)
	    return true;
	// Only the empty string fails here; that is also the case where every other test fails, and
	// getType then still falls through to String.
	return false;
    }

    /**
    * Checks wether text is valid Boolean() value
    * @param text input field content
    * @return isBoolean()
    */
    private boolean isBoolean(String text) {
	return (text.equalsIgnoreCase("true") ||
	     text.equalsIgnoreCase("false"));
    }


    /**
    * @return type enum
    */
    private int getType(int col) {
	// Each flag starts true and is cleared by the first cell that fails its test; the first flag
	// still set, in the order Boolean, DateTime, Integer, Double, decides. Example with mask
	// DD.MM.YYYY: the cells 1, 2, 3 fail the boolean and date tests and pass the integer test, so
	// Integer wins even though they also pass isDouble. With no rows every flag stays true and
	// Boolean is chosen.
	boolean bool = true;
        boolean date = true;
	boolean number = true;
	boolean integer = true;
	boolean string = true;

	int numlines = tableDown.getRowCount();

	for (int i = 0; i < numlines; i++) {
            Object cellO = tableDown.getValueAt(i, col);
            // Null cells count as empty text, which fails every test, so a column with a null cell
            // gets String.
            if (cellO == null) cellO = "";
	    String cell = cellO.toString();
	    if (bool && !isBoolean(cell))
		bool = false;
	    if (date && !isDate(cell))
		date = false;
	    if (integer && !isInteger(cell))
		integer = false;
	    if (number && !isDouble(cell))
		number = false;
	    if (string && !isString(cell))
		string = false;
	}

	// The returned value is used as a combo index in fillTable, which works because the combo was
	// built from fieldTypes.
	if (bool)
	    return fieldTypes.indexOf("Boolean");
	if (date)
	    return fieldTypes.indexOf("DateTime");
	if (integer)
	    return fieldTypes.indexOf("Integer");
	if (number)
	    return fieldTypes.indexOf("Double");

	return fieldTypes.indexOf("String");
    }

    /**
    * Fills the preview table from the previous dialog,
    * sets field names and detects field types
    */
    private void fillTable() {
	DefaultTableModel prevTable = prevDialog.getTable();
	// widths holds Wizard2's column widths and is read for every column index below colsCount.
	int[] widths = prevDialog.getColsWidth();
	
	int colsCount = prevTable.getColumnCount();
	int rowsCount = prevTable.getRowCount();
	
	
	fieldNameStruct fieldNameStruct1 = getFieldNames(colsCount, true);
	String [] fieldNames = fieldNameStruct1.getData();
	boolean canImport = fieldNameStruct1.canImport();

	// Old rows are removed before the counts change, so no data from an earlier call remains.
	while (tableDown.getRowCount() > 0)
	    tableDown.removeRow(0);

	tableTop.setColumnCount(colsCount);
	tableDown.setColumnCount(colsCount);
	tableDown.setRowCount(rowsCount);

	jTableDown.setModel(tableDown);

	// Both headers are rebuilt after the column counts change, so they match the current column
	// models. The cast in the loop below expects the lower table's columns to be
	// EditableHeaderTableColumn.
	jTableTop.setTableHeader(new EditableHeader(jTableTop.getColumnModel()));
	jTableDown.setTableHeader(new EditableHeader(jTableDown.getColumnModel()));
	
	for (int j = 0; j < colsCount; j++) {
	    for (int i = 0; i < rowsCount; i++) {
		tableDown.setValueAt(prevTable.getValueAt(i, j), i, j);
	    }		
	    jTableTop.getColumnModel().getColumn(j).setHeaderValue(fieldNames[j]);

	    /* resizing columns, minimum width 75 */	    
	    int width = Math.max(75, widths[j]);
	    
	    // Example: a Wizard2 width of 40 becomes 75 here, and 120 stays 120; both tables get the
	    // same width, so names stay above their data.
	    jTableTop.getColumnModel().getColumn(j)	 .setPreferredWidth(width);
	    jTableDown.getColumnModel().getColumn(j).setPreferredWidth(width);

	    EditableHeaderTableColumn col =
		(EditableHeaderTableColumn)jTableDown.getColumnModel().getColumn(j);
	    // Shows the guessed type in the lower header, with the shared combo as its editor.
	    col.setHeaderValue(combo.getItemAt(getType(j)));
	    col.setHeaderEditor(new DefaultCellEditor(combo));
	}

	
	// The top strip is 463 wide when the lower pane's horizontal scroll bar is visible, and
	// otherwise 478, the width set in initComponents.
	if (jScrollDown.getHorizontalScrollBar().isVisible()) {
	    jScrollTop.setSize(463, 17);
	} else {
	    jScrollTop.setSize(478, 17);
	}

	// With Column params already present, canImport is false, so the checkbox is both cleared and
	// disabled.
	CheckImport.setSelected(canImport);
	CheckImport.setEnabled(canImport);

    }


    /**
    * Initializes components
    */
    private void initComponents() {//GEN-BEGIN:initComponents
	ButtonNext = new javax.swing.JButton();
	ButtonPrev = new javax.swing.JButton();
	ButtonFinish = new javax.swing.JButton();
	ButtonCancel = new javax.swing.JButton();
	LabelTop = new javax.swing.JLabel();
	PanelField = new javax.swing.JPanel();
	CheckImport = new javax.swing.JCheckBox();
	ButtonLoadN = new javax.swing.JButton();
	ButtonSaveN = new javax.swing.JButton();
	ButtonLoadT = new javax.swing.JButton();
	ButtonSaveT = new javax.swing.JButton();
	LabelPreview = new javax.swing.JLabel();
	
	
	// Null layout: every component is placed by its setBounds call, and the sizes below are
	// absolute pixels.
	getContentPane().setLayout(null);

	setTitle("Text Wizard (3/3)");
	setName("wizard1");
	setModal(true);
	setResizable(false);
	
	// Closing the window by its title bar goes through closeAll, the same as Cancel.
	addWindowListener(new java.awt.event.WindowAdapter() {
	    public void windowClosing(java.awt.event.WindowEvent evt) {
		closeDialog(evt);
	    }
	});

	ButtonCancel.setText("Cancel");
	ButtonCancel.setPreferredSize(new java.awt.Dimension(105, 27));
	getContentPane().add(ButtonCancel);
	ButtonCancel.setBounds(55, 260, 105, 27);
	ButtonCancel.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		ButtonCancelActionPerformed(evt);
	    }
	});

	ButtonPrev.setText("<< Previous");
	ButtonPrev.setPreferredSize(new java.awt.Dimension(105, 27));
	getContentPane().add(ButtonPrev);
	ButtonPrev.setBounds(165, 260, 105, 27);
	ButtonPrev.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		ButtonPrevActionPerformed(evt);
	    }
	});

	ButtonNext.setText("Test");
	ButtonNext.setPreferredSize(new java.awt.Dimension(105, 27));
	getContentPane().add(ButtonNext);
	ButtonNext.setBounds(275, 260, 105, 27);
	ButtonNext.setEnabled(false);	
	
	ButtonFinish.setText("Finish");
	ButtonFinish.setPreferredSize(new java.awt.Dimension(105, 27));
	getContentPane().add(ButtonFinish);
	ButtonFinish.setBounds(385, 260, 105, 27);
	ButtonFinish.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		ButtonFinishActionPerformed(evt);
	    }
	});

	LabelTop.setText("Enter the field names and the field types");
	getContentPane().add(LabelTop);
	LabelTop.setBounds(10, 10, 226, 17);

	PanelField.setLayout(null);

	PanelField.setBorder(new javax.swing.border.TitledBorder(null, " Field Names and Types ", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 12)));
	CheckImport.setFont(new java.awt.Font("Dialog", 0, 12));
	CheckImport.setText("Import field names from the header of the source file");
	PanelField.add(CheckImport);
	CheckImport.setBounds(10, 20, 311, 25);
	CheckImport.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		CheckImportActionPerformed(evt);
	    }
	});

	ButtonLoadN.setFont(new java.awt.Font("Dialog", 0, 12));
	ButtonLoadN.setText("Load names");
	PanelField.add(ButtonLoadN);
	ButtonLoadN.setBounds(23, 50, 105, 27);
	ButtonLoadN.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		ButtonLoadNActionPerformed(evt);
	    }
	});

	ButtonSaveN.setFont(new java.awt.Font("Dialog", 0, 12));
	ButtonSaveN.setText("Save names");
	PanelField.add(ButtonSaveN);
	ButtonSaveN.setBounds(133, 50, 105, 27);
	ButtonSaveN.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		ButtonSaveNActionPerformed(evt);
	    }
	});

	ButtonLoadT.setFont(new java.awt.Font("Dialog", 0, 12));
	ButtonLoadT.setText("Load types");
	PanelField.add(ButtonLoadT);
	ButtonLoadT.setBounds(243, 50, 105, 27);
	ButtonLoadT.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		ButtonLoadTActionPerformed(evt);
	    }
	});

	ButtonSaveT.setFont(new java.awt.Font("Dialog", 0, 12));
	ButtonSaveT.setText("Save types");
	PanelField.add(ButtonSaveT);
	ButtonSaveT.setBounds(353, 50, 105, 27);
	ButtonSaveT.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		ButtonSaveTActionPerformed(evt);
	    }
	});

	getContentPane().add(PanelField);
	PanelField.setBounds(10, 30, 480, 90);

	JPanel jPanel = new JPanel();
	jPanel.setLayout(null);	
	tableTop = new DefaultTableModel(0, 0);
	tableDown = new DefaultTableModel(0, 0);

	jTableTop = new JTable(tableTop);
	jTableDown = new JTable(tableDown);

	/* setting behaviour of the tables */
	jTableTop.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	jTableDown.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

	// The data cells cannot be edited; a type is chosen through the lower header's combo instead.
	jTableDown.setEnabled(false);
	
	


	jScrollTop = new JScrollPane(jTableTop);
	// The top pane never shows its own horizontal scroll bar; its position comes from the listener
	// on the lower bar below.
	jScrollTop.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

	jScrollDown = new JScrollPane(jTableDown);

	jScrollTop.setBorder(new LineBorder(Color.lightGray, 0));
	jScrollDown.setBorder(new LineBorder(Color.lightGray, 0));

	jPanel.add(jScrollTop);
	jScrollTop.setBounds(1, 1, 478, 17);
	jPanel.add(jScrollDown);
	jScrollDown.setBounds(1, 18, 478, 81);
	jPanel.setBorder(new LineBorder(Color.gray));
	getContentPane().add(jPanel);
	jPanel.setBounds(10, 150, 480, 100);

	// synchronizace scrollbaru v obou tabulkach
	final JScrollBar barDown = jScrollDown.getHorizontalScrollBar();
	final JScrollBar barTop = jScrollTop.getHorizontalScrollBar();

	// Syncing runs one way only, so scrolling the data also scrolls the names header.
	barDown.addAdjustmentListener(new AdjustmentListener() {
	      
	    public void adjustmentValueChanged(AdjustmentEvent e) {
		barTop.setValue(e.getValue());
	    }
	});


	LabelPreview.setText("Preview");
	LabelPreview.setFont(new java.awt.Font("Dialog", 0, 12));
	getContentPane().add(LabelPreview);
	LabelPreview.setBounds(10, 130, 43, 17);


	java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
	toolkit.getScreenSize();
	setSize(new java.awt.Dimension(505, 320));
    }
//GEN-END:initComponents




    /**
    * Showing third dialog
    */
    public void showDialog() {	
	// The tables must be filled before show(), because the modal show() does not return until the
	// dialog closes.
	fillTable();

    	/* Wizard is always on screen position determined by its predecessor */
 	this.setLocation(prevDialog.getLocation());
 	// The wizard steps replace each other on screen, so Wizard2 is hidden while this dialog shows.
 	prevDialog.setVisible(false);
	show();
    }



    /**
    * Parses parameters to XML structure
    * @return report XML vector
    */
    private Vector generateXML(){
	// Builds the module description line by line: the type and delimiter params, the source path
	// and the header count, then one Column line per lower column. Each Column line takes its
	// columnType from the lower header and its text from the upper header. Example: two columns
	// give two Column lines before the closing Module line.
	int i;

	Vector report = new Vector();;

	report.addElement("<?xml version=\"1.0\"?>");
        report.addElement("<Module>");
        report.addElement("  <Param name=\"Type\">DelimitedText</Param>");
        report.addElement("  <Param name=\"Delimiter\" value=\"" + 
	  prevDialog.getDelimiters() + "\"></Param>");

	report.addElement("  <Param name=\"SourceFilePath\">" + 
	  prevDialog.getPrevDialog().getFileName() + "</Param>");

	report.addElement("  <Param name=\"Headers\">" + 
	  prevDialog.getPrevDialog().getToSkip() + "</Param>");


	for(i = 0; i < jTableDown.getColumnCount(); i++){
	    
	    report.addElement("  <Param name=\"Column\" columnID=\"" + i + "\"" +
	    		" columnType=\"" + jTableDown.getColumnModel().getColumn(i).getHeaderValue() + "\">" +
	    		
	    		jTableTop.getColumnModel().getColumn(i).getHeaderValue() +
	    		"</Param>");
	}

	report.addElement("</Module>");

	return report;
    }

    /**
    * Imports field names, when checkbox selected
    */
    private void CheckImportActionPerformed(java.awt.event.ActionEvent evt) {
	// Reads the header names from Wizard2 again on every toggle; unlike getFieldNames, it does not
	// trim them, and clearing the box resets every name to Field<i>.
	Vector fieldNames = prevDialog.getFieldNames();

	int colsCount = tableTop.getColumnCount();

	jTableTop.setTableHeader(new EditableHeader(jTableTop.getColumnModel()));

	// Columns without a name in the header vector get "Field<i>".
	if (CheckImport.isSelected()) {
	    for (int i = 0; i < colsCount; i++) {
		jTableTop.getColumnModel().getColumn(i).setHeaderValue(
		    i < fieldNames.size() ? fieldNames.elementAt(i) : new String("Field" + i));
	    }
	} else {
	    for (int i = 0; i < colsCount; i++) {
		jTableTop.getColumnModel().getColumn(i).setHeaderValue(new String("Field" + i));
	    }
	}
    }

    /**
    * Asks for TXT file and parses its structure
    * @return Vector structure
    */
    private Vector readTFFile() {
	// Returns an empty vector when the chooser is cancelled or the file cannot be found or read;
	// otherwise the vector holds at least one element, even for an empty file.
	int r;
	JFileChooser chooser = new JFileChooser();
	CustomFileFilter filter = new CustomFileFilter(TXT_EXT, TXT_DESCRIPTION);
	BufferedReader input;
	String filePath, line;
	String text = new String("");
	Vector list = new Vector();

	chooser.setFileFilter(filter);
	r = chooser.showOpenDialog(this);
	
	if (r == JFileChooser.APPROVE_OPTION) {
	    try {
		filePath = chooser.getSelectedFile().getAbsolutePath();
	    	input = new BufferedReader(new FileReader(filePath));
		try {
		    while ((line = input.readLine()) != null)
			text += line;
		    input.close();
		} catch (IOException e) {
		    JOptionPane.showMessageDialog(this, "Cannot read file.", "Reading error", JOptionPane.OK_OPTION);
		    try {
			input.close();
		    } catch (IOException ex) {
		    }
		    return list;
		}
	    } catch (FileNotFoundException e) {
		JOptionPane.showMessageDialog(this, "File has not been found.", "Reading error", JOptionPane.OK_OPTION);
		return list;
	    }
	    char s = ' ';
	    int start = 0;
	    int i;
		// parse line by delimiters
	    for (i = 0; i < text.length(); i++) {
		s = text.charAt(i);
		// column separated by ";"
		if (TFdelimiter.lastIndexOf(s) != -1) {
		    list.add(text.substring(start, i));
		    start = i + 1;
		}
	    }		
	    // The text after the last separator is always added, even when it is empty.
	    list.add(text.substring(start, i));
	}
	return list; 
    }


    /**
    * Loads field names from specified file
    */
    private void ButtonLoadNActionPerformed(java.awt.event.ActionEvent evt) {
	// An empty vector means cancel or error, and the headers are then left alone. Extra names are
	// ignored, and columns beyond the file's names keep their current names.
	Vector fieldNames = readTFFile();
	int index = 0;

	if (!fieldNames.isEmpty()) {
	    jTableTop.setTableHeader(new EditableHeader(jTableTop.getColumnModel()));

	    for (int i = 0; i < Math.min(fieldNames.size(), jTableTop.getColumnCount()); i++){
		jTableTop.getColumnModel().getColumn(i).setHeaderValue(fieldNames.elementAt(i));
	    }
	}

    }

    /**
    * Loads types from given file
    */
    private void ButtonLoadTActionPerformed(java.awt.event.ActionEvent evt) {
	// A type name must equal an entry of fieldTypes exactly, case included, or that column keeps
	// its current type. Example: "Integer;Foo" sets column 0 to Integer and leaves column 1
	// unchanged.
	Vector readTypes = readTFFile();

	if (!fieldTypes.isEmpty()){
	    for (int i = 0; i < Math.min(readTypes.size(), jTableDown.getColumnCount()); i++) {
		EditableHeaderTableColumn col =
		    (EditableHeaderTableColumn)jTableDown.getColumnModel().getColumn(i);
		int typeIndex = fieldTypes.indexOf(readTypes.elementAt(i));
		if (typeIndex != -1)
		    col.setHeaderValue(combo.getItemAt(typeIndex));
	    }
	}
    }




    /**
    * Writes Vector to a file
    * @return SAVED or ABORTED
    */
    private int writeFile(Vector list, int filterID, String delimiter) {
	int r;
	JFileChooser chooser = new JFileChooser();
	CustomFileFilter filter = new CustomFileFilter();
	BufferedWriter input;
	String EXT = null;
	String DESCRIPTION = null;
	String name = null;

	// filterID 0 selects the text file filter, and 1 selects the data source filter.
	switch (filterID) {
	    case 0:
		EXT = TXT_EXT;
		DESCRIPTION = TXT_DESCRIPTION;
		name = HEADERFNAME;
		break;
	    case 1:
		EXT = STTDS_EXT;
		DESCRIPTION = STTDS_DESCRIPTION;

		/* when saving data source... name of data 
		 source as proposed filename */
		name = prevDialog.getPrevDialog().getSourceName();
		break;
	}

	filter.setDescription(EXT, DESCRIPTION);
	chooser.setFileFilter(filter);
	r = chooser.showSaveDialog(this);

	if (r == JFileChooser.APPROVE_OPTION) {
	    try {
		fileName = chooser.getSelectedFile().getAbsolutePath();
	    	input = new BufferedWriter(new FileWriter(fileName));
		try {
		    // Elements are joined by the delimiter with none after the last, so ["a","b","c"] is
		    // written as "a;b;c", the form readTFFile splits back.
		    for (int i = 0; i < list.size() - 1; i++) {
			input.write(list.elementAt(i).toString());
			input.write(delimiter);
		    }
		    input.write(list.lastElement().toString());
		    input.close();
		    return SAVED;
		} catch (IOException e) {
		    JOptionPane.showMessageDialog(this, "Cannot write to file.", "Writing error", JOptionPane.OK_OPTION);
		    try {
			input.close();
		    } catch (IOException ex) {
		    }
		    return ABORTED;
		}
	    } catch (IOException e) {
		JOptionPane.showMessageDialog(this, "File cannot be created or overwritten.", "Writing error", JOptionPane.OK_OPTION);
		return ABORTED;
	    }
	}
	return ABORTED; 
    }

    /**
    * Saves field names to specified file
    */
    private void ButtonSaveNActionPerformed(java.awt.event.ActionEvent evt) {
	// Collects the upper header values in column order, the same order that
	// ButtonLoadNActionPerformed applies them in.
	Vector fieldNames = new Vector();

	for (int i = 0; i < jTableTop.getColumnCount(); i++) {
	    fieldNames.addElement(jTableTop.getColumnModel().getColumn(i).getHeaderValue());
	}

	writeFile(fieldNames, 0, TFdelimiter);
    }

    /**
    * Saves field types to specified file
    */
    private void ButtonSaveTActionPerformed(java.awt.event.ActionEvent evt) {
	// This local vector hides the field of the same name; it collects the type names shown in the
	// lower header.
	Vector fieldTypes = new Vector();
	for (int i = 0; i < jTableDown.getColumnCount(); i++) {
	    fieldTypes.addElement(jTableDown.getColumnModel().getColumn(i).getHeaderValue());
	}

	writeFile(fieldTypes, 0, TFdelimiter);
    }

    /**
    * ButtonCancel click action - closes all windows 
    */
    private void ButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        closeAll();
    }

    /**
    * ButtonPrev click action - opens previous dialog
    */
    private void ButtonPrevActionPerformed(java.awt.event.ActionEvent evt) {
     	setVisible(false);
    	// Hands the current screen position back, so the previous step shows where this one was,
    	// then releases this dialog.
    	prevDialog.setLocation(getLocation());
   	prevDialog.setVisible(true);
    	dispose();
    }

    /**
    * ButtonFinish click action - generates params to ParamVector
    */
    private void ButtonFinishActionPerformed(java.awt.event.ActionEvent evt) {
        
        
        ParamVector paramVector = prevDialog.getPrevDialog().getParamVector();

        // Old Column params are removed first, so finishing again does not add duplicate columns.
        paramVector.removeAllParams("Column");

        paramVector.setParamValue("Type", "DelimitedText");
        paramVector.setAttributeValue("Delimiter", "value", prevDialog.getDelimiters());
        // The decimal character and date mask are stored as text, since the type guesses in
        // getType depended on them.
        paramVector.setParamValue("DecimalPointChar", String.valueOf(prevDialog.getSign()) );        
        paramVector.setParamValue("DateTimeMask", prevDialog.getDateFormat());
        

        paramVector.setParamValue("SourceFilePath", prevDialog.getPrevDialog().getFileName());

        paramVector.setParamValue("Headers", prevDialog.getPrevDialog().getToSkip());

        
        /* columns */
	for(int i = 0; i < jTableDown.getColumnCount(); i++){

            // Each column records its index and the type name from the lower header; the upper
            // header supplies the Column value. Example: Name as String and Age as Integer give
            // Column "Name" with id 0 and type String, then Column "Age" with id 1 and type
            // Integer.
            Param [] attributes = {
                new Param("columnID", i), 
                new Param("columnType", jTableDown.getColumnModel().getColumn(i).getHeaderValue().toString())
            };
            paramVector.add(new Param("Column", 
	    		    jTableTop.getColumnModel().getColumn(i).getHeaderValue().toString(),
                            attributes));
	}        
        
        closeAll();
    }
    
    /**
     * Finishes this dialog without need to call 
     * showDialog()
     */
    public void goFinish(){
    	// fillTable must run first: without it the tables keep the zero columns from
    	// initComponents, and no Column params would be written. The null event is never read by
    	// the handler.
    	fillTable();
    	ButtonFinishActionPerformed(null);
    }


    /**
    * Closes this window when title bar X clicked
    */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        closeAll();
    }
    
    /**
    * Closes all windows
    */
    private void closeAll(){
        // Disposes the first dialog, reached through Wizard2, then Wizard2 itself, then this
        // dialog, which ends the whole wizard.
        setVisible(false);
        prevDialog.getPrevDialog().dispose();
        prevDialog.dispose();
        dispose();
    }
}
