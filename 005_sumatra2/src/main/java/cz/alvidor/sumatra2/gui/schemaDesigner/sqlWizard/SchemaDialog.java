/*
 * Shows a modal, scrollable drawing of database tables and the foreign-key links between them,
 * built from JDBC DatabaseMetaData. Callers construct the dialog, call setMetadata with the table
 * names and then showDialog. setMetadata adds every table with its column names to the drawing
 * panel, then adds the edges in a second pass, and finally starts the panel. The Close button and
 * closing the window both stop the panel.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.sqlWizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SchemaDialog extends JDialog 
{
	JPanel panelButton = new JPanel();
	JButton buttonClose = new JButton();
	/**
	 * The drawing panel gets this dialog as its owner reference when the dialog is created.
	 */
	DrawPanel panelDraw = new DrawPanel(this);
	JScrollPane scrollPane = new JScrollPane(panelDraw);

	private static final String ERROR_SQL_TITLE = "SQL error";

	public SchemaDialog(Frame owner) 
	{
		super(owner, true);
		jbInit();
	}

	public SchemaDialog(Dialog owner) 
	{
		super(owner, true);
		jbInit();
	}

	private void jbInit()
	{
		setModal(true);
		// Any close of the window stops the panel: the title bar's close disposes the dialog too.
		// The Close button also calls stop(), so stop() can run twice.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				stop();
			}
		});

		buttonClose.setText("Close");
		buttonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonClose_actionPerformed(e);
			}
		});
		panelDraw.setBackground(Color.white);
		// A 5000 x 5000 preferred size inside the 700 x 500 dialog makes the scroll pane show
		// scrollbars.
		panelDraw.setPreferredSize(new Dimension(5000, 5000));
		panelButton.add(buttonClose);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(panelButton, BorderLayout.SOUTH);
		setSize(new Dimension(700,500));
	}

	public void setMetadata(DatabaseMetaData databaseMetadata, Object[] tables)
	{
		try {
			for (int i=0; i < tables.length; i++) {
				String table = tables[i].toString();
				Vector attributes = new Vector();
				// read attributes
				ResultSet rs = databaseMetadata.getColumns(null, null, table, null);
				while (rs.next())
				{
					attributes.add(new String(rs.getString("COLUMN_NAME")));
				}
				rs.close();
				// add table with attributes
				panelDraw.addTable(table, attributes);
			}// tables
			// A separate second pass means every table is already on the panel before any edge
			// that refers to it is added.
			for (int i=0; i < tables.length; i++) {
				String table = tables[i].toString();
				// directed edges
				ResultSet rs = databaseMetadata.getImportedKeys(null,null,table);
				while (rs.next())
				{
					// PKTABLE_NAME is the table whose primary key is referenced, so each edge runs
					// from the referencing table to the referenced one.
					String primaryTable = rs.getString("PKTABLE_NAME");
					panelDraw.addEdge(table, primaryTable);
				}
				rs.close();
			}// edges
	} catch (SQLException ex) {
			// An SQLException ends both loops at once: the tables and edges already added stay,
			// the message is shown, and start() still runs after it.
			JOptionPane.showMessageDialog(this, ex.getMessage(), ERROR_SQL_TITLE, JOptionPane.ERROR_MESSAGE);
		}
		start();
	}

	public void showDialog(Component parent)
	{
		// centralize
		Dimension parentSize = parent.getSize();
		Dimension thisSize = getSize();
		// Centres the dialog on the parent: a parent at x=100 with width 900 and a dialog width of
		// 700 gives x = 100 + (900-700)/2 = 200. A dialog larger than its parent gets a negative
		// offset.
		setLocation(parent.getX() + (parentSize.width - thisSize.width)/2, parent.getY()+ (parentSize.height - thisSize.height)/2);
		// show dialog
		setVisible(true);
	}

	public void start()
	{
		panelDraw.start();
	}

	public void stop()
	{
		panelDraw.stop();
	}

	void buttonClose_actionPerformed(ActionEvent e) 
	{
		stop();
		// dispose() also fires windowClosed, which calls stop() again.
		setVisible(false);
		dispose();
	}
}
