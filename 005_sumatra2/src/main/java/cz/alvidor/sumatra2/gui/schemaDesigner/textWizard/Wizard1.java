/*
 * First page of a modal text-import dialog: the user picks a text file, and readFile loads it into
 * a one-column preview table with a list of row numbers as its row header. The first toSkip lines
 * are not shown but are concatenated into fieldNames. The lines after them are shown, up to a
 * limit derived from toShow and toTest. Editing the skip field, pressing the up/down buttons or
 * changing the test combo each rerun readFile on the path in the file field. Next opens a Wizard2
 * that was given this dialog, and the getters expose the results.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.textWizard;

import cz.alvidor.sumatra2.ioUtils.ParamVector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class Wizard1 extends javax.swing.JDialog {
	public Wizard1(java.awt.Frame parent, ParamVector paramVector) {
		// The true argument makes the dialog modal.
		super(parent, true);
		// Set before initComponents.
		setParamVector(paramVector);
		// Builds every component; readFile and componentsEnabled use these fields, so nothing that
		// reads a file may run before this call.
		initComponents();
	}
	
	/**
	 * @return the paramVector
	 */
	public ParamVector getParamVector() {
		return paramVector;
	}

	/**
	 * @param paramVector the paramVector to set
	 */
	public void setParamVector(ParamVector paramVector) {
		this.paramVector = paramVector;
	}
	
	/**
	 * Rebuilds the whole preview from the start of the file on every call, using the current
	 * toSkip, toTest and the linesRead of the previous call.
	 */
	private void readFile(String fileName){ 
		boolean fixed = true;
		fieldNames="";
    
		// Clears the previous preview rows and row numbers so a reread does not append to them.
		while (table.getRowCount() > 0) {
			table.removeRow(0);
		}
		rowNames.removeAllElements();
    	
		// All controls are enabled first, then the skip buttons are limited. Down is disabled at
		// toSkip 0, and Up is disabled once toSkip reaches the previous linesRead.
		componentsEnabled(true);
		if (toSkip<1) 
			ButtonDown.setEnabled(false);
		if (toSkip>=linesRead) 
			ButtonUp.setEnabled(false);
    	
		try {
			// The row header is narrowed to 20 pixels to hold line numbers; the error paths widen
			// it back to 477 so the empty header fills the pane.
			rowHeader.setFixedCellWidth(20);
			BufferedReader input = new BufferedReader
			    ( new FileReader(fileName) );
			try {
				String line;
				int i = 0;
				// With toTest set to Integer.MAX_VALUE ("All") and toSkip 2, the sum wraps to a
				// negative number, so a negative result is treated as unlimited.
				int linesRead2join = toSkip + toTest;
				if (linesRead2join < 0)
					linesRead2join = Integer.MAX_VALUE; // inf
				int linesRead2show;
				// Example: toTest 10 gives toShow 100 > 10, so up to toSkip + 100 lines are read;
				// toTest 1000 gives toSkip + 1000.
				if (toShow > toTest)
					linesRead2show = toShow + toSkip;
				else
					linesRead2show = linesRead2join; 
				int old_length = 0;
					
				// readLine runs before the count test, so on hitting the limit one more line is
				// consumed and discarded, and i ends one past the limit.
				while ((line = input.readLine()) != null && ++i <= linesRead2show) {
					if (i > toSkip) {
						// index numbers the shown lines from 1, independent of how many were
						// skipped.
						int index = i - toSkip;
						if (index == 1) {
							old_length = line.length();
						}
						if (fixed == true) {
							int new_length = line.length();    
							if (old_length != new_length) {
								fixed = false;
							}
						}
				    	
						table.addRow(new String[] {line});
						rowNames.add(new Integer(index));

					} else {
						// Skipped lines are joined with no separator between them.
						fieldNames += line;
					}
				}
				input.close();
				// With a limit of 102, the loop ends with i at 103, giving linesRead 102.
				linesRead = i - 1;
			} catch (IOException e) {
				componentsEnabled(false);
				rowHeader.setFixedCellWidth(477);
				JOptionPane.showMessageDialog(this, "Cannot read file.", "Reading error", JOptionPane.ERROR_MESSAGE);
			}
		} catch (FileNotFoundException e) {
			componentsEnabled(false);
			rowHeader.setFixedCellWidth(477);
			JOptionPane.showMessageDialog(this, "File has not been found.", "Reading error", JOptionPane.ERROR_MESSAGE);
		}
    	
		TextFieldFile.setText(fileName);
		TextFieldSkip.setText(new Integer (toSkip).toString());
		
		// Must follow componentsEnabled(true), which enabled RadioFixed again.
		RadioDelim.setSelected(true);
		// fixed length type stays disabled
		RadioFixed.setEnabled(false);
	}


	    
	private void initComponents() {
		buttonGroup = new javax.swing.ButtonGroup();
		ButtonCancel = new javax.swing.JButton();
		ButtonPrev = new javax.swing.JButton();
		ButtonNext = new javax.swing.JButton();
		ButtonFinish = new javax.swing.JButton();
		LabelSource = new javax.swing.JLabel();
		TextFieldFile = new javax.swing.JTextField();
		ButtonFile = new javax.swing.JButton();
		jPanel = new javax.swing.JPanel();
		RadioFixed = new javax.swing.JRadioButton();
		RadioDelim = new javax.swing.JRadioButton();
		LabelPreview = new javax.swing.JLabel();
		TextFieldSkip = new javax.swing.JTextField();
		LabelSkip = new javax.swing.JLabel();
		ButtonUp = new javax.swing.JButton();
		ButtonDown = new javax.swing.JButton();
		LabelTest = new javax.swing.JLabel();
		LabelSourceName = new javax.swing.JLabel();
		TextSourceName = new javax.swing.JTextField();

		// With a null layout, each component is placed only by its setBounds call.
		getContentPane().setLayout(null);

		setTitle("Text Wizard (1/3)");
		setName("wizard1");
		setModal(true);
		setResizable(false);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		});

		ButtonCancel.setText("Cancel");
		getContentPane().add(ButtonCancel);
		ButtonCancel.setBounds(55, 260, 105, 27);
		ButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				ButtonCancelActionPerformed(evt);
			}
		});

		ButtonPrev.setText("<< Previous");
		// Previous and Finish are not enabled anywhere in this class, including componentsEnabled.
		ButtonPrev.setEnabled(false);
		getContentPane().add(ButtonPrev);
		ButtonPrev.setBounds(165, 260, 105, 27);
		
		ButtonNext.setText("Next >>");
		getContentPane().add(ButtonNext);
		ButtonNext.setBounds(275, 260, 105, 27);
		ButtonNext.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				ButtonNextActionPerformed(evt);
			}
		});
		
		ButtonFinish.setText("Finish");
		ButtonFinish.setEnabled(false);
		getContentPane().add(ButtonFinish);
		ButtonFinish.setBounds(385, 260, 105, 27);
		
		LabelSource.setText("Source file");
		getContentPane().add(LabelSource);
		LabelSource.setBounds(10, 10, 70, 21);
		getContentPane().add(TextFieldFile);
		TextFieldFile.setBounds(76, 10, 390, 21);
		TextFieldFile.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				TextFieldFileActionPerformed(evt);
			}
		});
		
		ButtonFile.setText("...");
		ButtonFile.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				ButtonFileActionPerformed(evt);
			}
		});
		
		getContentPane().add(ButtonFile);
		ButtonFile.setBounds(467, 10, 23, 21);
		
		jPanel.setLayout(null);
		
		jPanel.setBorder(new javax.swing.border.TitledBorder(null, " Source data type ", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, 0, new java.awt.Font("Dialog", 0, 12)));
		
		RadioFixed.setFont(new java.awt.Font("Dialog", 0, 12));
		RadioFixed.setText("Fixed length - Fields are aranged and separated by blank spaces");
		jPanel.add(RadioFixed);
		RadioFixed.setBounds(10, 40, 460, 21);
		
		RadioDelim.setFont(new java.awt.Font("Dialog", 0, 12));
		RadioDelim.setText("Delimited - Fields are separated by special characters (comma, semicolon, etc.)");
		RadioDelim.setSelected(true);
		jPanel.add(RadioDelim);
		RadioDelim.setBounds(10, 20, 460, 21);
		
		buttonGroup.add(RadioFixed);
		buttonGroup.add(RadioDelim);
		
		getContentPane().add(jPanel);
		jPanel.setBounds(7, 40, 485, 70);
		// create JTable (right side) and its header (left side)
		table = new DefaultTableModel(0, 1);
		jTable = new JTable(table);
		rowNames = new Vector();
		rowHeader = new JList(rowNames);
		// Wide until a file is read, so the empty header covers the preview area.
		rowHeader.setFixedCellWidth(477);
		// Matching the table's row height keeps each number beside its line.
		rowHeader.setFixedCellHeight(jTable.getRowHeight());
		rowHeader.setCellRenderer(new RowHeaderRenderer(jTable));
		rowHeader.setBackground(jTable.getBackground());
		// No column header, and the disabled table makes the preview read-only.
		jTable.setTableHeader(null);
		jTable.setEnabled(false);
		jScrollPane = new JScrollPane(jTable);
		rowHeader.setBackground(jScrollPane.getBackground());
		jScrollPane.setRowHeaderView(rowHeader);
		
		getContentPane().add(jScrollPane);
		jScrollPane.setBounds(10, 170, 480, 80);
		LabelPreview.setText("Preview");
		LabelPreview.setFont(new java.awt.Font("Dialog", 0, 12));
		getContentPane().add(LabelPreview);
		LabelPreview.setBounds(10, 150, 100, 21);
		
		LabelSkip.setText("Lines to skip");
		LabelSkip.setFont(new java.awt.Font("Dialog", 0, 12));
		getContentPane().add(LabelSkip);
		LabelSkip.setBounds(10, 120, 100, 21);
		
		TextFieldSkip.setText("0");
		TextFieldSkip.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		getContentPane().add(TextFieldSkip);
		TextFieldSkip.setBounds(82, 120, 30, 21);
		TextFieldSkip.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				TextFieldSkipActionPerformed(evt);
			}
		});
		
		ButtonUp.setFont(new java.awt.Font("Dialog", 0, 2));
		try {
			// If the resource is missing, the exception is printed and the button is still added
			// without an icon.
			ButtonUp.setIcon(new javax.swing.ImageIcon( getClass().getResource("/up.gif")));
		}catch(Exception e){
			System.out.println("Loading /up.gif: " + e);
		}
		getContentPane().add(ButtonUp);
		ButtonUp.setBounds(113, 121, 20, 10);
		ButtonUp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				ButtonUpActionPerformed(evt);
			}
		});
		
		ButtonDown.setFont(new java.awt.Font("Dialog", 0, 2));
		try{
			ButtonDown.setIcon(new javax.swing.ImageIcon( getClass().getResource("/down.gif")));
		}catch(Exception e){
			System.out.println("Loading /down.gif: " + e);
		}
		getContentPane().add(ButtonDown);
		ButtonDown.setBounds(113, 131, 20, 10);
		ButtonDown.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				ButtonDownActionPerformed(evt);
			}
		});
		
		LabelTest.setText("Lines to test");
		LabelTest.setFont(new java.awt.Font("Dialog", 0, 12));
		getContentPane().add(LabelTest);
		LabelTest.setBounds(145, 120, 120, 21);
		
		ComboTest = new javax.swing.JComboBox(testItems);
		// Selected before the listener is added, so no action fires here; toTest is taken from
		// the selected entry directly.
		ComboTest.setSelectedIndex(1);
		// Index 1 is "100", so toTest becomes 100, replacing the field default of 5.
		toTest = new Integer(testItems[ComboTest.getSelectedIndex()]);
		ComboTest.setFont(new java.awt.Font("Dialog", 0, 12));
		ComboTest.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				ComboTestActionPerformed(evt);
			}
		});
		
		getContentPane().add(ComboTest);
		ComboTest.setBounds(215, 120, 42, 21);
		
		LabelSourceName.setText("Source name");
		LabelSourceName.setFont(new java.awt.Font("Dialog", 0, 12));
		getContentPane().add(LabelSourceName);
		LabelSourceName.setBounds(269, 120, 100, 21);
		
		TextSourceName.setText("DataSource");
		getContentPane().add(TextSourceName);
		TextSourceName.setBounds(346, 120, 145, 21);
		
		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		setSize(new java.awt.Dimension(505, 320));
		// Horizontally centred; vertically 400 is used instead of the height 320, which puts the
		// dialog 40 pixels above centre.
		setLocation((screenSize.width-505)/2,(screenSize.height-400)/2);
		// Controls stay disabled until a file has been read successfully.
		componentsEnabled(false);

	}
	
	/** Closes the dialog */
	private void closeDialog(java.awt.event.WindowEvent evt) {
		setVisible(false);
		dispose();
	}
	
	private void ButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
		setVisible(false);
		dispose();
	}
	private void ButtonNextActionPerformed(java.awt.event.ActionEvent evt) {
		nextDialog.showDialog();
	}
	public void goNext(){
		this.nextDialog.goNext();
	}
	
	/**
	 * Example with separator "/": "/data/sales.txt" gives i 5 and j 11, then i 6, so the name is
	 * "sales". "/data.d/sales" gives j 5 ≤ i 7, so j becomes the length and the name is "sales".
	 */
	private void findSourceName(String name){
		int i, j;
		i = name.lastIndexOf(File.separator);
		j = name.lastIndexOf('.');
		// the extension is cut off only if the dot follows the last separator
		if (j <= i) j = name.length();
		if (i >= 0) i = i + 1; else i = 0;
		TextSourceName.setText(name.substring(i,j));
	}
	
	private void ButtonFileActionPerformed(java.awt.event.ActionEvent evt) {
		JFileChooser chooser = new JFileChooser();
		CustomFileFilter filter = new CustomFileFilter( EXT, DESCRIPTION);
		chooser.setFileFilter(filter);
		int returnVal = chooser.showOpenDialog(this);
	 	if (returnVal == JFileChooser.APPROVE_OPTION) {
			// A newly chosen file starts with no skipped lines, unlike rereads from the path
			// field.
			toSkip = 0;
			String filePath = chooser.getSelectedFile().getAbsolutePath();
			findSourceName(filePath);
			readFile(filePath);
		}
	}
	
	/**
	 * Pressing Enter in the path field rereads the file and keeps the current toSkip.
	 */
	private void TextFieldFileActionPerformed(java.awt.event.ActionEvent evt) {
		findSourceName(TextFieldFile.getText());
		readFile(TextFieldFile.getText());
	}
	
	private void TextFieldSkipActionPerformed(java.awt.event.ActionEvent evt) {
	
		try {
			// Text that is not an integer throws NumberFormatException and leaves toSkip
			// unchanged.
			Integer i =  new Integer (TextFieldSkip.getText());
			// Negative values and values above the last read count are refused with a message.
			// The file is reread either way with the toSkip then in effect.
			if (i.intValue() < 0)
			    JOptionPane.showMessageDialog(this, "Negative number.", "Converting error", JOptionPane.ERROR_MESSAGE);
			else if (i.intValue() > linesRead) 
			    JOptionPane.showMessageDialog(this, "Number excides a " +
			    		"number of read lines.", "Converting error", JOptionPane.ERROR_MESSAGE);
			else
			    toSkip = i;
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Not a number.", "Converting error", JOptionPane.ERROR_MESSAGE);
		}
		
		// The file is reread even after an error message.
		readFile(TextFieldFile.getText());
	}
	
	/**
	 * There is no bounds check here; the limit relies on readFile disabling Up once toSkip reaches
	 * linesRead.
	 */
	private void ButtonUpActionPerformed(java.awt.event.ActionEvent evt) {
		toSkip++;
		readFile(TextFieldFile.getText());
	}
	
	private void ButtonDownActionPerformed(java.awt.event.ActionEvent evt) {
		// The lower bound relies on readFile disabling Down at toSkip 0.
		toSkip--;
		readFile(TextFieldFile.getText());
	}
	
	private void ComboTestActionPerformed(java.awt.event.ActionEvent evt) {
		int i = ComboTest.getSelectedIndex();
		// The last entry, "All", cannot be parsed, so it maps to Integer.MAX_VALUE; readFile
		// handles the overflow this causes when added to toSkip.
		if (i == testItems.length - 1) {
			toTest = Integer.MAX_VALUE; // "All"
		} 
		else {
			Integer tt = new Integer(testItems[i]);
			toTest = tt;
		}
    	
		i = ComboTest.getSelectedIndex();
		
		readFile(TextFieldFile.getText());
	}
	
	private void componentsEnabled(boolean enabled) {
		// Previous, Finish, the file field and its chooser button are not affected.
		ButtonNext.setEnabled(enabled);
		RadioDelim.setEnabled(enabled);
		RadioFixed.setEnabled(enabled);
		ComboTest.setEnabled(enabled);
		TextFieldSkip.setEnabled(enabled);
		ButtonUp.setEnabled(enabled);
		ButtonDown.setEnabled(enabled);
		TextSourceName.setEnabled(enabled);
	}
	
	/**
	 * A number of lines to skip before table data will be used.
	 */
	public int getToSkip(){
		return toSkip;
	}
	
	/**
	 * A number of lines to test a data type in each column.
	 */
	public int getToTest(){
		return toTest;
	}
	/**
	 * The table model holding the previewed lines.
	 */
	public DefaultTableModel getTable(){
		// Returns the live model, which the next readFile clears and refills.
		return table;
	}
	/**
	 * A vector of row numbers.
	 */
	public Vector getTableHeader(){
		// The same Vector that feeds the row header list, so it changes on each reread.
		return rowNames;
	}
	
	/**
	 * String made of the skipped lines, used as fields names.
	 */
	public String getFieldNames(){
		// The skipped lines joined without separators; empty when toSkip is 0.
		return fieldNames;
	}
	
	/**
	 * A source name
	 */
	public String getSourceName(){
		// Returns the field's current text, which starts from the file name but may have been
		// edited.
		return TextSourceName.getText();
	}
	/**
	 * A source file name
	 */
	public String getFileName(){
		return TextFieldFile.getText();
	}
	
	public static void main(String[] args) {
		// Opens the dialog alone with an empty ParamVector; because it is modal, show blocks until
		// the dialog is closed.
		new Wizard1(new javax.swing.JFrame(), new ParamVector()).show();
	}
	private javax.swing.ButtonGroup buttonGroup;
	private javax.swing.JButton ButtonCancel;
	private javax.swing.JButton ButtonPrev;
	private javax.swing.JButton ButtonNext;
	private javax.swing.JButton ButtonFinish;
	private javax.swing.JLabel LabelSource;
	private javax.swing.JTextField TextFieldFile;
	private javax.swing.JButton ButtonFile;
	private javax.swing.JPanel jPanel;
	private javax.swing.JRadioButton RadioFixed;
	private javax.swing.JRadioButton RadioDelim;
	private javax.swing.JScrollPane jScrollPane;
	private javax.swing.JTable jTable;
	private javax.swing.JLabel LabelPreview;
	private javax.swing.JTextField TextFieldSkip;
	private javax.swing.JComboBox ComboTest;
	private javax.swing.JTextField TextSourceName;
	private javax.swing.JLabel LabelSkip;
	private javax.swing.JLabel LabelTest;
	private javax.swing.JLabel LabelSourceName;
	private javax.swing.JButton ButtonDown;
	private javax.swing.JButton ButtonUp;
	
	private Vector rowNames;
	private JList rowHeader;
	private DefaultTableModel table;
	/**
	 * Field initializers run before the constructor body, so Wizard2 receives this dialog before
	 * paramVector is set and before initComponents has created any component.
	 */
	private Wizard2 nextDialog = new Wizard2(new JFrame(), this);
	
	private ParamVector paramVector;

	private String fieldNames = new String();
	
	/**
	 * Lines hidden from the preview and joined into fieldNames.
	 */
	private int toSkip = 0;
	/**
	 * Replaced in initComponents by the combo's initial entry.
	 */
	private int toTest = 5;
	/**
	 * Minimum number of preview lines after the skipped ones when toTest is smaller.
	 */
	private static int toShow = 100;

	/**
	 * Count from the previous read, used for the Up button limit and to validate a typed skip
	 * value. Starting at 1 leaves Up enabled on the first read.
	 */
	private int linesRead = 1;
	
	private final String[] testItems = {"10", "100", "1000", "10000", "All"};
	private static final String DESCRIPTION = "Text files (*.txt)";
    private static final String EXT = "txt";
    
    /**
     * Does the same as pressing Enter in the path field: sets the path and the source name, then
     * rereads with the current toSkip.
     */
    public void setSourceFilePath(String filePath) {
    	TextFieldFile.setText(filePath);
    	findSourceName(filePath);
    	readFile(filePath);
    }
    public String getSourceFilePath() {
    	return TextFieldFile.getText();
    }

}
