/*
 * A modal SQL wizard. showDialog first runs the connection dialog and, only if it returns 1, takes
 * its Connection, lists the database tables and shows the wizard. Selecting a table fills a
 * preview of its columns with the SQL type and a mapped type. That mapped type comes from the JDBC
 * type code or, when the code cannot be read, from type pairs loaded from a config file at
 * construction. The Schema button draws the selected tables in a SchemaDialog. Cancel, closing the
 * window and Create sources each close the connection, set the value that showDialog returns once
 * the modal dialog closes, and dispose of the dialog.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.sqlWizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class WizardDialog extends JDialog implements ListSelectionListener
{
	// Attributes
	private Vector tables = new Vector();
	/**
	 * Three-column preview model: column name, SQL type name and mapped type. valueChanged empties
	 * and refills it.
	 */
	private DefaultTableModel attributes = new DefaultTableModel(new Object[][] {}, new String[] { "Name", "Type", "Sumatra" });
	// GUI elements
	private JPanel panelTop = new JPanel();
	private JPanel panelButtons = new JPanel();
	private JLabel labelAttributes = new JLabel();
	private JLabel labelTables = new JLabel();
	private JTable tableAttributes = new JTable(attributes);
	/**
	 * The list shows the tables Vector, and valueChanged reads that Vector by the list's selection
	 * index, so both must keep the same order.
	 */
	private JList listTables = new JList(tables);
	private JScrollPane scrollTables = new JScrollPane(listTables);
	private JScrollPane scrollAttributes = new JScrollPane(tableAttributes);
	private JSplitPane splitPane = new JSplitPane();
	private JButton buttonCancel = new JButton();
	private JButton buttonFinish = new JButton();
	private JButton buttonSchema = new JButton();
	// Other
	private Hashtable typePairs = new Hashtable();
	ConnectionDialog conDialog;
	private SchemaDialog schemaDialog;
	private DatabaseMetaData databaseData;
	private Connection connection;
	private ConnectionParameters connection_params;
	private ReferenceVector references;


    private static final String ERROR_SQL_TITLE = "SQL error";
	private static final String ERROR_IO_TITLE = "Writing error";
	private static final String ERROR_FILE_CREATE = "File cannot be created or overwritten.";
	private static final String ERROR_FILE_WRITE = "Cannot write to file.";
	private static final String INTEGER = "Integer";
	private static final String DATETIME = "DateTime";
	private static final String STRING = "String";
	private static final String NUMBER = "Number";
	private static final String EXT = "xml";
	private static final String DESCRIPTION = "DataSource files (*.xml)";


	public WizardDialog(Frame owner)
	{
		super(owner);
		conDialog = new ConnectionDialog(this);
		readPairs();
		jbInit();
		setSize(500,400);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the wizard on the screen using the 500 x 400 size set just before.
		setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
	}


	private void readPairs()
	{
		String prgHome = System.getProperty("program.home");
		if (prgHome == null)
		{
			// Without the program.home property, the path is relative to the working directory,
			// giving Config/sql2sum.
			prgHome = "";
		}
		else
		{
			prgHome = prgHome + java.io.File.separator;
		}
		String pairFile = prgHome + "Config" + File.separator + "sql2sum";
		try
		{
			// read some parameters
			BufferedReader input =  new BufferedReader(new FileReader (pairFile));
			String s = new String();
			while ((s = input.readLine()) != null)
			{
				// lastIndexOf splits at the last '=', so "A=B=C" gives key "A=B" and value "C".
				// The check i > 0 skips lines without '=' and lines that start with it.
				int i = s.lastIndexOf("=");
				if (i > 0)
				{
					String sql = s.substring(0,i);
					String sum = s.substring(i+1);
					typePairs.put(sql, sum);
				}
			}
			input.close();
		} // try
		catch (Exception e)
		{
			// Any failure, such as a missing file, is only printed. The pairs read before the
			// failure stay in the table.
			System.err.println (e.getMessage());
		}
	}


	public ConnectionDialog getConnectionDialog()
	{
		return conDialog;
	}


	private void jbInit()
	{
		setModal(true);
		setTitle("SQL Wizard");
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}
		});
		getContentPane().setLayout(new BorderLayout());
		panelTop.setMinimumSize(new Dimension(200, 20));
		panelTop.setPreferredSize(new Dimension(200, 20));
		// With a null layout, the two labels are placed by their absolute bounds.
		panelTop.setLayout(null);
		labelTables.setText("Available tables");
		labelTables.setBounds(new Rectangle(4, 2, 98, 17));
		scrollTables.setAutoscrolls(true);
		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonCancel_actionPerformed(e);
			}
		});
		buttonFinish.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonFinish_actionPerformed(e);
			}
		});
		buttonSchema.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonSchema_actionPerformed(e);
			}
		});

		panelTop.add(labelTables);
		labelAttributes.setText("Attributes preview");
		panelTop.add(labelAttributes);
		labelAttributes.setBounds(new Rectangle(108, 2, 115, 17));
		getContentPane().add(panelTop, BorderLayout.NORTH);
		listTables.addListSelectionListener(this);
		// listener to updating divider
		this.listTables.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				listTables_componentResized(e);
			}
		});
		scrollAttributes.setMinimumSize(new Dimension(110, 80));
		scrollAttributes.setPreferredSize(new Dimension(110, 80));
		scrollTables.setMinimumSize(new Dimension(100, 0));
		scrollTables.setPreferredSize(new Dimension(100, 0));
		splitPane.setDividerSize(4);
		splitPane.setDividerLocation(100);
		splitPane.add(scrollTables, JSplitPane.LEFT);
		splitPane.add(scrollAttributes, JSplitPane.RIGHT);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		panelButtons.setLayout(new FlowLayout());
		panelButtons.setMinimumSize(new Dimension(200, 35));
		panelButtons.setPreferredSize(new Dimension(200, 35));
		buttonCancel.setMinimumSize(new Dimension(81, 27));
		buttonCancel.setPreferredSize(new Dimension(81, 27));
		buttonCancel.setText("Cancel");
		buttonSchema.setMinimumSize(new Dimension(81, 27));
		buttonSchema.setPreferredSize(new Dimension(81, 27));
		buttonSchema.setText("Schema");
		buttonFinish.setMinimumSize(new Dimension(81, 27));
		buttonFinish.setPreferredSize(new Dimension(81, 27));
		buttonFinish.setText("Create sources");
		panelButtons.add(buttonCancel);
		panelButtons.add(buttonSchema);
		panelButtons.add(buttonFinish);
		getContentPane().add(panelButtons, BorderLayout.SOUTH);
		setSize(new Dimension(400, 300));
	}


	 private void listTables_componentResized(ComponentEvent e)
	 {
		 // Keeps the attributes label 8 px right of the divider: a divider at 100 gives x = 108,
		 // the same as its starting bounds.
		 labelAttributes.setBounds(splitPane.getDividerLocation()+8,2,115,17);
	 }


	/**
	 * Updates list of available tables.
	*/
	private void initTable()
	{
		try {
			// metadata
			databaseData = connection.getMetaData();
			// update list of tables
			ResultSet rs = databaseData.getTables(null, null, null, new String[] { "TABLE" });
			while (rs.next())
				tables.add(rs.getString("TABLE_NAME"));
			rs.close();
			listTables.setListData(tables);
			// Selecting the first entry fires valueChanged, so the preview shows that table's
			// columns at once.
			listTables.setSelectedIndex(0);
		} catch (SQLException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), ERROR_SQL_TITLE, JOptionPane.ERROR_MESSAGE);
		}
	}


	public int showDialog(Component parent)
	{
		// The connection dialog runs first. Its result becomes this method's return value unless
		// the wizard itself is shown.
		returnValue = conDialog.showDialog(this);
		// The wizard opens only when the connection dialog returns 1; Cancel or Create sources
		// then sets the value returned.
		if (returnValue == 1)
		{
			connection = conDialog.getConnection();
			initTable();
			// The wizard is modal, so this call returns only after Cancel, window close or Create
			// sources has set returnValue and disposed of it.
			setVisible(true);
		}
		return returnValue;
	}


	/**
	 * Converts SQL data type to local-recognizable string.
	*/
	private String convertShortType(short type)
	{
		// The JDBC type code is mapped to one of four names. BIT, TINYINT, SMALLINT, INTEGER,
		// BIGINT and the binary types give Integer. NUMERIC, DECIMAL, FLOAT, REAL and DOUBLE give
		// Number. DATE, TIME and TIMESTAMP give DateTime, and every other code, such as VARCHAR,
		// gives String.
		switch(type)
		{
			case Types.BIT:
				return INTEGER;
			case Types.TINYINT:
				return INTEGER;
			case Types.BIGINT:
				return INTEGER;
			case Types.LONGVARBINARY:
				return INTEGER;
			case Types.VARBINARY:
				return INTEGER;
			case Types.BINARY:
				return INTEGER;
			case Types.NUMERIC:
				return NUMBER;
			case Types.DECIMAL:
				return NUMBER;
			case Types.INTEGER:
				return INTEGER;
			case Types.SMALLINT:
				return INTEGER;
			case Types.FLOAT:
				return NUMBER;
			case Types.REAL:
				return NUMBER;
			case Types.DOUBLE:
				return NUMBER;
			case Types.DATE:
				return DATETIME;
			case Types.TIME:
				return DATETIME;
			case Types.TIMESTAMP:
				return DATETIME;
			default:
				return STRING;
		}
	}


	/**
	 *  Converts SQL data type to local-recognizable string.
	*/
	private String convertStringType(String type)
	{
		type = type.toUpperCase();
		// A type name missing from the pairs yields the fixed fallback string.
		return (typePairs.containsKey(type) ? (String)typePairs.get(type) : "Uknown");
	}


	/**
	 * On selecting table renews a list of its attributes with types.
	*/
	public void valueChanged (ListSelectionEvent e)
	{
		// Selection events that are still in progress, such as during a drag, are skipped. Only
		// the final selection reloads the preview.
		if (e.getValueIsAdjusting())
		{
			return;
		}
		JList theList = (JList) e.getSource();
		if (!theList.isSelectionEmpty())
		{
			// With several tables selected, getSelectedIndex gives the lowest index, so the
			// preview shows that table.
			String table = (String)tables.get(theList.getSelectedIndex());
			try
			{
				// clear old columns
				while (attributes.getRowCount() > 0)
				{
					attributes.removeRow(0);
				}
				// read new columns
				ResultSet rs = databaseData.getColumns(null, null, table, null);
				while (rs.next())
				{
					String name = rs.getString("COLUMN_NAME");
					String sql_type = rs.getString("TYPE_NAME");
					String sum_type = new String();
					try
					{
						// DATA_TYPE holds the java.sql.Types code, which convertShortType maps to
						// one of the four names.
						sum_type = convertShortType(rs.getShort("DATA_TYPE"));
					}
					// fall back to the type name when "DATA_TYPE" cannot be read
					catch (SQLException exc)
					{
						sum_type = convertStringType(sql_type);
					}
					attributes.addRow(new String [] { name, sql_type, sum_type });
				}
				rs.close();
			} catch (SQLException ex)
			{
				JOptionPane.showMessageDialog(this, ex.getMessage(), ERROR_SQL_TITLE, JOptionPane.ERROR_MESSAGE);
			}
		}
	}


	/**
	 * Closes current connection.
	*/
	private void closeConnection()
	{
		try {
			connection.close();
		} catch (SQLException ex) {
			System.out.println("Warning: " + ex.getMessage());
		}
	}


	private void buttonSchema_actionPerformed(ActionEvent e)
	{
		schemaDialog = new SchemaDialog(this);
		// All selected tables are passed, not only the one shown in the preview.
		schemaDialog.setMetadata(databaseData, listTables.getSelectedValues());
		schemaDialog.showDialog(this);
	}


	public String[] getSelectedTables()
	{
		Object[] values = listTables.getSelectedValues();
		String[] tableNames = new String[values.length];
		for (int i=0; i < values.length; i++)
		{
			// The cast holds because the list only contains the TABLE_NAME strings added in
			// initTable.
			tableNames[i] = (String)values[i];
		}
		return tableNames;
	}


	private void buttonCancel_actionPerformed(ActionEvent e)
	{
		// Cancel uses the same path as closing the window and passes no event, which that path
		// does not read.
		this_windowClosing(null);
	}


	void this_windowClosing(WindowEvent e)
	{
		closeConnection();
		returnValue = CANCELED;
		dispose();
	}


	private void buttonFinish_actionPerformed(ActionEvent e)
	{
		closeConnection();
		// CREATE_SOURCE tells the caller of showDialog to go on with the selected tables.
		returnValue = CREATE_SOURCE;
		dispose();
	}


	public String getFileName()
	{
		return fileName;
	}


	// 1) Properties
	// files
	private String fileName = "";
	public String lastDir;
	// return values
	public static final int CANCELED = 0;
	public static final int CREATE_SOURCE = 1;

	/**
	 * Starts as CANCELED, so closing without a button press still reports cancellation.
	 */
	private int returnValue = CANCELED;
}
