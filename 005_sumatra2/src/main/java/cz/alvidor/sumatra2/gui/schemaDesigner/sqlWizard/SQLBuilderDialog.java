/*
 * A modal Swing wizard that builds a SELECT statement from a live database's metadata. showDialog
 * first runs a ConnectionDialog; only when that returns 1 does it load each table and its columns
 * under one shared root node, which all three trees display, and then show the dialog. The Select,
 * Where and Order by tabs collect "table.column" strings into the selects vector, the wheres table
 * and the orders table. The shared add/remove listeners and the tree double-click route by the
 * selected tab index. generateSQL joins these into SELECT, FROM, WHERE and ORDER BY clauses,
 * deriving FROM from the table prefixes; Finish stores the result, closes the connection and sets
 * returnValue.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.sqlWizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SQLBuilderDialog extends JDialog {

    /**
     * Each array feeds a combo box below, and element 0 doubles as the default value placed in new
     * table rows.
     */
    private String[] conjuctions = {"and", "or"};
    private String[] ordering = {"asc", "desc"};
    private String[] operators = {"=", "<", ">"};

    /**
     * These combos act only as cell editors: conjunctions for Where column 0, operators for Where
     * column 2, ordering for Order column 1.
     */
    private JComboBox comboConjuctions = new JComboBox(conjuctions);
    private JComboBox comboOrdering = new JComboBox(ordering);
    private JComboBox comboOperators = new JComboBox(operators);

    /**
     * Where rows hold conjunction, left operand, operator and right operand in columns 0 to 3;
     * cell (0,0) is locked because the first condition has no conjunction before it.
     */
    public class WhereTableModel extends DefaultTableModel {

        public WhereTableModel(Object[][] data, Object[] columnNames) {
            super(data, columnNames);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return !((row == 0) && (column == 0));
        }
    }

    /**
     * Column 0 holds a "table.column" set only from the tree, so only the asc/desc column 1 can be
     * edited.
     */
    public class OrderTableModel extends DefaultTableModel {

        public OrderTableModel(Object[][] data, Object[] columnNames) {
            super(data, columnNames);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column != 0;
        }
    }
    /**
     * Holds distinct "table.column" or "table.*" strings in insertion order; listSelect shows it,
     * and whether it is empty decides which tabs are enabled.
     */
    private Vector selects = new Vector();
    private Vector groups = new Vector();
    /**
     * Starts with one condition row whose conjunction is empty and whose operator is the first
     * entry, "=".
     */
    private WhereTableModel wheres = new WhereTableModel(new Object[][]{{"", "", operators[0], ""}}, new String[]{"", "", "", ""});
    private OrderTableModel orders = new OrderTableModel(new Object[0][], new String[]{"", ""});
    /**
     * The single root that all three trees share; initTree fills it after the connection is
     * opened, and it is hidden from view.
     */
    private DefaultMutableTreeNode root_node = new DefaultMutableTreeNode("Tables");
    private JPanel panelButtons = new JPanel();
    private JButton buttonCancel = new JButton();
    private JButton buttonFinish = new JButton();
    private JTabbedPane tabbedPane = new JTabbedPane();
    private JSplitPane splitSelect = new JSplitPane();
    private JTree treeDatabase1 = new JTree(root_node);
    /**
     * The list is built over the selects vector, but the code calls setListData after each change
     * so the view reflects it.
     */
    private JList listSelect = new JList(selects);
    private JScrollPane scrollSelect1 = new JScrollPane(treeDatabase1);
    private JScrollPane scrollSelect2 = new JScrollPane(listSelect);
    private JPanel panelSelect1 = new JPanel();
    private JPanel panelSelect2 = new JPanel();
    private JButton buttonSelectAdd = new JButton();
    private JButton buttonSelectRemove = new JButton();
    private JSplitPane splitWhere = new JSplitPane();
    private JTree treeDatabase2 = new JTree(root_node);
    private JTable tableWhere = new JTable(wheres);
    private JScrollPane scrollWhere1 = new JScrollPane(treeDatabase2);
    private JScrollPane scrollWhere2 = new JScrollPane(tableWhere);
    private JPanel panelWhere1 = new JPanel();
    private JPanel panelWhere2 = new JPanel();
    private JButton buttonWhereAdd = new JButton();
    private JButton buttonWherePlus = new JButton();
    private JButton buttonWhereMinus = new JButton();
    private JSplitPane splitOrder = new JSplitPane();
    private JTree treeDatabase3 = new JTree(root_node);
    private JTable tableOrder = new JTable(orders);
    private JScrollPane scrollOrder1 = new JScrollPane(treeDatabase3);
    private JScrollPane scrollOrder2 = new JScrollPane(tableOrder);
    private JPanel panelOrder1 = new JPanel();
    private JPanel panelOrder2 = new JPanel();
    private JButton buttonOrderAdd = new JButton();
    private JButton buttonOrderRemove = new JButton();
    private JTextArea textSQL = new JTextArea();
    private JScrollPane scrollSQL = new JScrollPane(textSQL);
    //Listener for jTrees
    private MouseListener treeListener =
            new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        buttonAdd_actionPerformed();
                    }
                }
            };
    //Listener for removing items
    private ActionListener removeListener =
            new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    buttonRemove_actionPerformed();
                }
            };
    //Listener for adding items
    private ActionListener addListener =
            new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    buttonAdd_actionPerformed();
                }
            };
    private DatabaseMetaData databaseData;
    /**
     * Set from the ConnectionDialog in showDialog and closed by Finish, Cancel and the window
     * close alike.
     */
    private Connection connection;
    private static final String ERROR_SQL_TITLE = "SQL error";

    //Constructor
    public SQLBuilderDialog(Frame owner) {
        // Passing true makes the dialog modal, so setVisible in showDialog blocks until the dialog
        // is disposed.
        super(owner, true);
        try {
            // Any failure while building the layout is only printed; the dialog is still
            // constructed.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception {
        //Listener to catch events of closing dialog.
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        //buttons
        panelButtons.setLayout(new FlowLayout());
        panelButtons.setMinimumSize(new Dimension(200, 35));
        panelButtons.setPreferredSize(new Dimension(200, 35));
        buttonCancel.setText("Cancel");
        buttonCancel.setMinimumSize(new Dimension(81, 27));
        buttonCancel.setPreferredSize(new Dimension(81, 27));
        buttonCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                buttonCancel_actionPerformed(e);
            }
        });
        buttonFinish.setText("Finish");
        buttonFinish.setMinimumSize(new Dimension(81, 27));
        buttonFinish.setPreferredSize(new Dimension(81, 27));
        buttonFinish.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                buttonFinish_actionPerformed(e);
            }
        });
        //dialog

        this.setModal(true);
        this.setTitle("SQL Builder");
        scrollWhere2.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                scrollWhere2_componentResized(e);
            }
        });
        tabbedPane.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                tabbedPane_stateChanged(e);
            }
        });
        // adding to container
        this.getContentPane().add(panelButtons, BorderLayout.SOUTH);
        panelButtons.add(buttonCancel);
        panelButtons.add(buttonFinish);
        getContentPane().add(tabbedPane, BorderLayout.CENTER);
        //select
        tabbedPane.add(splitSelect, "Select");
        listSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        splitSelect.add(scrollSelect1, JSplitPane.LEFT);
        splitSelect.add(panelSelect1, JSplitPane.RIGHT);
        panelSelect1.setLayout(new BorderLayout());
        panelSelect1.setMinimumSize(new Dimension(125, 60));
        panelSelect1.add(scrollSelect2, BorderLayout.CENTER);
        panelSelect2.setPreferredSize(new Dimension(25, 60));
        buttonSelectAdd.setText(">>");
        buttonSelectAdd.addActionListener(addListener);
        buttonSelectAdd.setMargin(new Insets(0, 2, 0, 1));
        buttonSelectRemove.setText("<<");
        buttonSelectRemove.addActionListener(removeListener);
        buttonSelectRemove.setMargin(new Insets(0, 1, 0, 2));
        panelSelect2.add(buttonSelectAdd);
        panelSelect2.add(buttonSelectRemove);
        panelSelect1.add(panelSelect2, BorderLayout.WEST);
        treeDatabase1.putClientProperty("JTree.lineStyle", "Angled");
        treeDatabase1.addMouseListener(treeListener);
        scrollSelect1.setMinimumSize(new Dimension(120, 50));
        splitSelect.setDividerLocation(160);
        splitSelect.setDividerSize(2);
        //where
        tabbedPane.add(splitWhere, "Where");
        splitWhere.add(scrollWhere1, JSplitPane.LEFT);
        splitWhere.add(panelWhere1, JSplitPane.RIGHT);
        tableWhere.getTableHeader().setReorderingAllowed(false);
        panelWhere1.setLayout(new BorderLayout());
        panelWhere1.setMinimumSize(new Dimension(125, 60));
        panelWhere1.add(scrollWhere2, BorderLayout.CENTER);
        panelWhere2.setPreferredSize(new Dimension(25, 60));
        buttonWhereAdd.setText(">>");
        buttonWhereAdd.addActionListener(addListener);
        buttonWhereAdd.setMargin(new Insets(0, 2, 0, 1));
        buttonWherePlus.setFont(new java.awt.Font("Dialog", 1, 14));
        buttonWherePlus.setText("+");
        buttonWherePlus.setToolTipText("Add row");
        buttonWherePlus.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // New rows default to "and" and "="; clearing (0,0) matters when the table was
                // empty, since the added row then becomes the first and must have no conjunction.
                wheres.addRow(new String[]{conjuctions[0], "", operators[0], ""});
                wheres.setValueAt("", 0, 0);
            }
        });
        buttonWherePlus.setPreferredSize(new Dimension(23, 23));
        buttonWherePlus.setMargin(new Insets(0, 0, 0, 0));
        buttonWhereMinus.setFont(new java.awt.Font("Dialog", 1, 22));
        buttonWhereMinus.setText("-");
        buttonWhereMinus.setToolTipText("Remove row");
        buttonWhereMinus.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Only the single selected row is removed; with no selection just the first-row
                // cleanup below runs.
                if (!tableWhere.getSelectionModel().isSelectionEmpty()) {
                    wheres.removeRow(tableWhere.getSelectedRow());
                }
                // Removing the first row promotes a row that carries a conjunction, so cell (0,0)
                // is cleared whenever a row remains.
                if (wheres.getRowCount() > 0) {
                    wheres.setValueAt("", 0, 0);
                }
            }
        });
        buttonWhereMinus.setPreferredSize(new Dimension(23, 23));
        buttonWhereMinus.setMargin(new Insets(0, 0, 6, 2));
        panelWhere2.add(buttonWhereAdd);
        panelWhere2.add(buttonWherePlus);
        panelWhere2.add(buttonWhereMinus);
        panelWhere1.add(panelWhere2, BorderLayout.WEST);
        treeDatabase2.putClientProperty("JTree.lineStyle", "Angled");
        treeDatabase2.addMouseListener(treeListener);
        // Auto-resize is off, so the extra width is handed out by scrollWhere2_componentResized
        // instead.
        tableWhere.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // A header height of 5 makes the blank column titles nearly invisible.
        tableWhere.getTableHeader().setPreferredSize(new Dimension(200, 5));
        tableWhere.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(comboConjuctions));
        tableWhere.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(comboOperators));
        scrollWhere1.setMinimumSize(new Dimension(120, 50));
        splitWhere.setDividerLocation(160);
        splitWhere.setDividerSize(2);
        //order by
        tabbedPane.add(splitOrder, "Order by");
        splitOrder.add(scrollOrder1, JSplitPane.LEFT);
        splitOrder.add(panelOrder1, JSplitPane.RIGHT);
        panelOrder1.setLayout(new BorderLayout());
        panelOrder1.setMinimumSize(new Dimension(125, 60));
        panelOrder1.add(scrollOrder2, BorderLayout.CENTER);
        panelOrder2.setPreferredSize(new Dimension(25, 60));
        buttonOrderAdd.setText(">>");
        buttonOrderAdd.addActionListener(addListener);
        buttonOrderAdd.setMargin(new Insets(0, 2, 0, 1));
        buttonOrderRemove.setText("<<");
        buttonOrderRemove.addActionListener(removeListener);
        buttonOrderRemove.setMargin(new Insets(0, 1, 0, 2));
        panelOrder2.add(buttonOrderAdd);
        panelOrder2.add(buttonOrderRemove);
        panelOrder1.add(panelOrder2, BorderLayout.WEST);
        treeDatabase3.putClientProperty("JTree.lineStyle", "Angled");
        treeDatabase3.addMouseListener(treeListener);
        tableOrder.getTableHeader().setPreferredSize(new Dimension(200, 5));
        tableOrder.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(comboOrdering));
        scrollOrder1.setMinimumSize(new Dimension(120, 50));
        splitOrder.setDividerLocation(160);
        splitOrder.setDividerSize(2);
        //group by
        tabbedPane.add(new JPanel(), "Group by");
        //SQL script
        tabbedPane.add(scrollSQL, "SQL");
        textSQL.setEditable(false);
        //Finalization
        tabbedPane.setEnabledAt(1, false);
        tabbedPane.setEnabledAt(2, false);
        tabbedPane.setEnabledAt(3, false);
        tabbedPane.setEnabledAt(4, false);
        treeDatabase1.setRootVisible(false);
        treeDatabase2.setRootVisible(false);
        treeDatabase3.setRootVisible(false);

        setSize(new Dimension(500, 400));
    }
    //jTree is initialized here

    private void initTree() {
        try {
            String table;
            Vector tableNames = new Vector();
            databaseData = connection.getMetaData();
            // Only objects of type "TABLE" are listed, across all catalogs and schemas.
            ResultSet rs = databaseData.getTables(null, null, null, new String[]{"TABLE"});
            while (rs.next()) {
                tableNames.addElement(rs.getString("TABLE_NAME"));
            }
            rs.close();
            for (int i = 0; i < tableNames.size(); i++) {
                table = tableNames.elementAt(i).toString();
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(table);
                root_node.add(node);
                rs = databaseData.getColumns(null, null, table, null);
                while (rs.next()) {
                    node.add(new DefaultMutableTreeNode(rs.getString("COLUMN_NAME")));
                }
                rs.close();
            }

        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), ERROR_SQL_TITLE, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Grows the two operand columns to fill any spare width, giving column 1 the rounded-up half.
     * Example: a scroll pane 404 wide and a table 300 wide give widthS 401 and width 101, so
     * column 1 gains 51 and column 3 gains 50. Columns are never shrunk when the pane gets
     * narrower.
     */
    void scrollWhere2_componentResized(ComponentEvent e) {
        int widthS = (scrollWhere2.getWidth() - 3);
        int widthT = tableWhere.getWidth();
        if (widthT < widthS) {
            int width = widthS - widthT;
            TableColumn col = tableWhere.getColumnModel().getColumn(1);
            col.setPreferredWidth(col.getWidth() + (int) Math.ceil(width / 2.));
            col = tableWhere.getColumnModel().getColumn(3);
            col.setPreferredWidth(col.getWidth() + (int) Math.floor(width / 2.));
        }
    }

    /**
     * Installs fresh models so the trees show the nodes initTree added after the trees were built;
     * root handles are turned on because the root itself is hidden.
     */
    private void expandTrees() {
        treeDatabase1.setShowsRootHandles(true);
        treeDatabase1.setModel(new DefaultTreeModel(root_node));
        treeDatabase2.setShowsRootHandles(true);
        treeDatabase2.setModel(new DefaultTreeModel(root_node));
        treeDatabase3.setShowsRootHandles(true);
        treeDatabase3.setModel(new DefaultTreeModel(root_node));
    }

    /**
     * Centers on the parent, then asks for a connection; only when the ConnectionDialog returns 1
     * is the tree loaded and the modal dialog shown. Because setVisible blocks, the value returned
     * afterwards is the FINISHED or CANCELED set by the closing handlers; any other
     * ConnectionDialog result is returned unchanged.
     */
    public int showDialog(Component parent) {
        Dimension parentSize = parent.getSize();
        Dimension thisSize = this.getSize();

        // Example: a parent at x 100 with width 800 and this dialog of width 500 give x = 100 +
        // 300 / 2 = 250.
        this.setLocation(parent.getX() + (parentSize.width - thisSize.width) / 2, parent.getY() + (parentSize.height - thisSize.height) / 2);
        ConnectionDialog conDialog = new ConnectionDialog(this);
        returnValue = conDialog.showDialog(this);

        if (returnValue == 1) {
            connection = conDialog.getConnection();
            initTree();
            expandTrees();
            setVisible(true);
        }

        return returnValue;
    }

    /**
     * A failure to close is only printed as a warning, so closing the dialog always continues.
     */
    private void closeConnection() {
        try {
            connection.close();
        } catch (SQLException ex) {
            System.out.println("Warning: " + ex.getMessage());
        }
    }

    private void buttonSchema_actionPerformed(ActionEvent e) {
    }

    //Finish has been pressed
    private void buttonFinish_actionPerformed(ActionEvent e) {
        if (tabbedPane.getSelectedIndex() == 4) // SQL script tab selected
        {
            SQLString = textSQL.getText();
        } else {
            SQLString = generateSQL();
        }
        closeConnection();
        returnValue = FINISHED;
        dispose();
    }

    /**
     * Cancel leaves SQLString as it was, which is "" unless Finish ran before.
     */
    private void buttonCancel_actionPerformed(ActionEvent e) {
        closeConnection();
        returnValue = CANCELED;
        dispose();
    }

    /** Dialog is closed by user */
    private void this_windowClosing(WindowEvent e) {
        closeConnection();
        returnValue = CANCELED;
        dispose();
    }

    //Add paths from tree to vector
    private void addVector(JTree tree, JList list, Vector vector, boolean all) {
        String item;

        if (tree.isSelectionEmpty()) {
            return;
        }
        TreePath[] paths = tree.getSelectionPaths();

        for (int i = 0; i < paths.length; i++) {
            Object[] path = paths[i].getPath();
            item = new String("");
            switch (path.length) {
                case 2: // table (+ *)
                    if (all) {
                        item = path[1].toString() + ".*";
                    }
                    break;
                case 3: // table . attribute
                    item = path[1].toString() + "." + path[2].toString();
                    break;
                default:
                    break;
            }
            if ((!item.equals("")) && (!vector.contains(item))) {
                vector.addElement(item);
                list.setListData(vector);
            }
        }
    }

    //Adding selected path from tree to selected item from table
    private void addAtPossition() {
        if (treeDatabase2.isSelectionEmpty()) {
            return;
        }
        Object[] path = treeDatabase2.getSelectionPath().getPath();

        if (path.length == 3) {
            int col = tableWhere.getSelectedColumn();
            if ((col == 1) || (col == 3)) {
                String item = path[1].toString() + "." + path[2].toString();
                wheres.setValueAt(item, tableWhere.getSelectedRow(), col);
            }
        }
    }

    //Adds selected path from tree to the end of table
    private void addOrder() {
        if (treeDatabase3.isSelectionEmpty()) {
            return;
        }
        Object[] path = treeDatabase3.getSelectionPath().getPath();

        if (path.length == 3) {
            String item = path[1].toString() + "." + path[2].toString();
            orders.addRow(new String[]{item, ordering[0]});
        }
    }

    /**
     * Enablement hangs only on the selects vector, so emptying it disables Where, Order by and SQL
     * again even if those tabs hold data.
     */
    private void setEnabledTabs() {
        boolean enabled = !selects.isEmpty();
        tabbedPane.setEnabledAt(1, enabled);
        tabbedPane.setEnabledAt(2, enabled);
        tabbedPane.setEnabledAt(4, enabled);
    }

    /**
     * On the Group by and SQL tabs nothing is added, though tab enablement is still refreshed.
     */
    private void buttonAdd_actionPerformed() {
        switch (tabbedPane.getSelectedIndex()) {
            case 0: // Select tab selected
                addVector(treeDatabase1, listSelect, selects, true);
                break;
            case 1: // Where tab
                addAtPossition();
                break;
            case 2: // Order by
                addOrder();
                break;
        }
        setEnabledTabs();
    }

    // Remove selected items from list
    private void removeVector(JList list, Vector vector) {
        int[] index = list.getSelectedIndices();
        // From the highest index down, so each removal leaves the lower indices in place.
        for (int i = index.length - 1; i >= 0; i--) {
            vector.removeElementAt(index[i]);
        }
        list.setListData(vector);
    }

    /**
     * Where rows are removed by the "-" button instead, so that tab falls to the default branch
     * here.
     */
    private void buttonRemove_actionPerformed() {
        switch (tabbedPane.getSelectedIndex()) {
            case 0: // Select tab selected
                removeVector(listSelect, selects);
                break;
            case 2: // Order by
                if (!tableOrder.getSelectionModel().isSelectionEmpty()) {
                    orders.removeRow(tableOrder.getSelectedRow());
                }
                break;
            default:
                break;
        }
        setEnabledTabs();
    }

    //Extract name of table from column name
    private String getTableName(String columnName) {
        int index = columnName.lastIndexOf('.');
        if (index == -1) {
            return "";
        } else {
            return columnName.substring(0, index);
        }
    }

    //Connect data from vector to string
    private void fillString(StringBuffer toFill, Vector data) {
        if (data.isEmpty()) {
            toFill.delete(0, toFill.length());
        } else {
            for (int i = 0; i < data.size() - 1; i++) {
                toFill.append(data.get(i)).append(", ");
            }
            toFill.append(data.lastElement());
        }
    }

    //Updates table names from data
    private void updateTables(Vector tables, Vector data) {
        for (int i = 0; i < data.size(); i++) {
            String tableName = getTableName(data.get(i).toString());
            if (!tableName.equals("") && (!tables.contains(tableName))) {
                tables.add(tableName);
            }
        }
    }

    //Determines if string contains table.attribute
    private boolean isAttribute(String s) {
        String table, attribute;
        int i = s.lastIndexOf(".");
        if (i == -1) {
            return false;
        }
        table = s.substring(0, i);
        attribute = s.substring(i + 1);

        for (i = 0; i
                < root_node.getChildCount(); i++) {
            TreeNode tree = root_node.getChildAt(i);
            if (table.equals(tree.toString())) {
                for (int j = 0; j < tree.getChildCount(); j++) {
                    if (attribute.equals(tree.getChildAt(j).toString())) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    //Generates SQL string
    private String generateSQL() {
        Vector tables = new Vector();
        StringBuffer select = new StringBuffer("SELECT ");
        StringBuffer where = new StringBuffer("\n\nWHERE ");
        StringBuffer order = new StringBuffer("\n\nORDER BY ");
        StringBuffer from = new StringBuffer("\n\nFROM ");

        //SELECT
        fillString(select, selects);
        updateTables(tables, selects);

        //WHERE
        Vector linearTable = new Vector();
        Vector v = wheres.getDataVector();
        boolean first = true;
        // A row counts only when both operands are filled; each cell is followed by a space, and
        // the first counted row prints "" for its conjunction. Example: ("", "EMP.ID", "=", "5")
        // gives "WHERE  EMP.ID = 5 ".
        for (int i = 0; i < v.size(); i++) {
            Vector line = (Vector) v.get(i);
            if (!line.get(1).equals("") && !line.get(3).equals("")) {
                for (int j = 0; j < line.size(); j++) {
                    where.append(j == 0 && first ? "" : line.get(j).toString()).append(" ");
                }
                first = false;
                if (isAttribute((String) line.get(1))) {
                    linearTable.add(line.get(1));
                }
                if (isAttribute((String) line.get(3))) {
                    linearTable.add(line.get(3));
                }
            }
        }
        // The clause is dropped when no operand is a known column, so rows comparing only literals
        // produce no WHERE at all.
        if (linearTable.isEmpty()) {
            where = new StringBuffer("");
        } else {
            updateTables(tables, linearTable);
        }
        //ORDER BY
        linearTable = new Vector();
        v = orders.getDataVector();
        // Rows are written as "column direction" separated by ", ", e.g. "ORDER BY EMP.NAME asc,
        // EMP.ID desc".
        for (int i = 0; i < v.size(); i++) {
            Vector line = (Vector) v.get(i);
            linearTable.add(line.get(0));
            order.append(line.get(0)).append(" ").append(line.get(1));
            if (i + 1 < v.size()) {
                order.append(", ");
            }
        }
        if (linearTable.isEmpty()) {
            order = new StringBuffer("");
        } else {
            updateTables(tables, linearTable);
        }
        // With no tables found, fillString empties FROM entirely.
        fillString(from, tables);
        // Each clause buffer begins with its own blank lines, or is empty, so plain concatenation
        // gives the final layout.
        return select.append(from).append(where).append(order).toString();
    }

    //State of pane is changed - the SQL tab is selected
    private void tabbedPane_stateChanged(ChangeEvent e) {
        if (tabbedPane.getSelectedIndex() == 4) // SQL script tab selected
        {
            textSQL.setText(generateSQL());
        }
    }

    /**
     * Returns "" until Finish has stored a statement.
     */
    public String getSQLString() {
        return SQLString;
    }
    
    //Here will be stored generated SQL script
    private String SQLString = new String("");
    /**
     * Both values are what showDialog returns after the modal dialog closes.
     */
    public static final int CANCELED = 0;
    public static final int FINISHED = 1;
    //Result of showDialog
    private int returnValue = CANCELED;
}
