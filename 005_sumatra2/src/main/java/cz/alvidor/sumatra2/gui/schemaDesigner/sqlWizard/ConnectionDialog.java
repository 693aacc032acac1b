package cz.alvidor.sumatra2.gui.schemaDesigner.sqlWizard;

import cz.alvidor.sumatra2.gui.dialogs.ErrorDialog;
import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.XMLParamParser;
import cz.alvidor.sumatra2.ioUtils.log.Log;
import cz.alvidor.sumatra2.loader.RunSumatra;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class implementing a basic modal dialog for database connection parameters.
 * This class creates the GUI with Connect and Cancel buttons and opens the
 * JDBC connection.
 */
public class ConnectionDialog extends JDialog {

    /**
     * Class identification
     */
    private static final String classIdentification =
            "JDBCFetcherGUI";

    /**
     * Configutation file containing individual data srouce descriptions.
     */
    private static final String configFileName =
            System.getProperty("user.dir") + "/support/jdbc/jdbc_sources.xml";

    /**
     * Parameter name for server from config file
     */
    public static final String SERVER_PARAM = "Server";

    /**
     * Parameter name for port from config file
     */
    public static final String PORT_PARAM = "Port";

    /**
     * Parameter name for SID from config file
     */
    public static final String SID_PARAM = "SID";

    /**
     * Parameter name for UserName from config file
     */
    public static final String USERNAME_PARAM = "UserName";

    /**
     * Parameter name for Driver from config file
     */
    public static final String DRIVER_PARAM = "Driver";

    /**
     * Parameter name for Query from config file
     */
    public static final String QUERY_PARAM = "Query";

    /**
     * Parameter name for Password from config file
     */
    public static final String PASSWORD_PARAM = "Password";

    /**
     * Parameter name for ServerType from config file
     */
    public static final String SERVER_TYPE_PARAM = "ServerType";

    /**
     * Parameter name for Connection from config file
     */
    public static final String CONNECTION_PARAM = "Connection";

    /**
     * Parameter name for ODBCSource from config file
     */
    public static final String ODBC_SOURCE_PARAM = "OdbcSource";

    /**
     * Parameter name for processing mode determining what should be done with
     * query result
     */
    public static final String PROCESSING_MODE_PARAM = "ProcessingMode";

    /**
     * Constant specifying oracle driver
     */
    public static final String ORACLE_DRIVER = "oracle.jdbc.driver.OracleDriver";
    /**
     * Constant specifying mysql driver
     */
    public static final String MYSQL_DRIVER = "org.gjt.mm.mysql.Driver";

    /**
     * Constant specifying odbc driver to be used
     */
    public static final String ODBC_DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";

    /**
     * Index of the Oracle server type in the database type combo box
     */
    public static final int ORACLE_SERVER_TYPE = 0;

    /**
     * Index of the MySQL server type in the database type combo box
     */
    public static final int MYSQL_SERVER_TYPE = 1;

    /**
     * Index of the ODBC server type in the database type combo box
     */
    public static final int ODBC_SERVER_TYPE = 2;

    /**
     * Index of the Custom server type in the database type combo box
     */
    public static final int CUSTOM_SERVER_TYPE = 3;

    /**
     * Contant for naming processing mode for passing through query data
     */
    public static final int PROCESSING_MODE_DATA = 0;

    /**
     * Contant for naming processing mode for passing through query data
     * and connection
     */
    public static final int PROCESSING_MODE_DATA_AND_CONNECTION = 1;

    /**
     * Contant for naming processing mode where only conection will be passed
     */
    public static final int PROCESSING_MODE_CONNECTION = 2;

    /**
     * String representation of Oracle Database type
     */
    public static final String ORACLE_SERVER_TYPE_NAME = "Oracle";

    /**
     * String representation of MySQL Database type
     */
    public static final String MYSQL_SERVER_TYPE_NAME = "MySql";

    /**
     * String representation of Odbc type
     */
    public static final String ODBC_SERVER_TYPE_NAME = "Odbc";

    /**
     * String representation of Custom type
     */
    public static final String CUSTOM_SERVER_TYPE_NAME = "Custom";

    /**
     * Message to be displayed above connection parameters
     */
    private static final String INFO_STRING =
            "Fill up all requierd fields for connection to database." +
            " Write query directly or select query wizzard.";

    /**
     * Message to be displayed above connection parameters
     */
    private static final String ODBC_INFO_STRING = "Specify ODBC source";

    /**
     * Message to be displayed above connection parameters
     */
    private static final String CUSTOM_INFO_STRING =
            "Specify whole database connection string and driver\n\n" +
            "Warning - Module will try to use driver to connect to database. " +
            "Driver class has to be reachable from classpath";

    /**
     * Message to be displayed above connection parameters
     */
    private static final String CONFIG_INFO_STRING =
            "User defined source from configuration file.";

    /**
     * Parameter containing all passed parameters
     */
    private ParamVector paramVector;

    /**
     * Constant for string needed in connectionString for connection to Oracle
     * database {@link #updateConnectionString}
     */
    public static final String ORACLE_CONNECTION_STRING = "jdbc:oracle:thin:@";

    /**
     * Constant for string needed in connectionString for connection to MySQL
     * database {@link #updateConnectionString}
     */
    public static final String MYSQL_CONNECTION_STRING = "jdbc:mysql://";

    /**
     * Constant for string needed in connectionString for connection to ODBC
     * database {@link #updateConnectionString}
     */
    public static final String ODBC_CONNECTION_STRING = "jdbc:odbc";

    /**
     * Constant for return value from {@link #showDialog}
     * Connection canceled
     */
    public static final int CONNECTION_CANCELED = 0x000;

    /**
     * Constant for return value from {@link #showDialog}
     * Connection established
     */
    public static final int CONNECTION_ESTABLISHED = 0x001;

    /**
     * Return value from method {@link #showDialog}
     */
    private int returnValue = CONNECTION_CANCELED;

    /**
     * Opened connection or null if connection could not be established
     */
    private Connection connection; 

    /**
     * Table of sources from config file with name of source as key and vector
     * of parameters as value
     */
    private Hashtable tableOfSources;
    
    
    
    /**
     * Panel to contain connection control buttons
     */
    private JPanel controlPanel;
    /**
     * Button to connect to database
     */
    private JButton connectButton;
    /**
     * Button to cancel connection
     */
    private JButton cancelButton;
    /**
     * Empty panel to fill free space
     */
    private JPanel emptyPanel2;
    /**
     * Panel containing wizzard steps
     */
    private JPanel stepPanel;
    /**
     * Panel containing connection settings
     */
    private JPanel connectionPanel;
    /**
     * Panel containing connection settings
     */
    private JPanel connectPanel;
    /**
     * Label containing info message about connection parameters
     */
    private JLabel connectionLabel;
    /**
     * Label for database type {@link #databaseTypeComboBox}
     */
    private JLabel databaseTypeLabel;
    /**
     * Specitfies used database server format
     */
    private JComboBox databaseTypeComboBox;
    /**
     * Empty panel to hold free space
     */
    private JPanel emptyPanel1;
    /**
     * Label for driver used for connection
     * {@link #driverTextField}
     */
    private JLabel driverLabel;
    /**
     * Fill up driver to be used for sactual connection
     */
    private JTextField driverTextField;
    /**
     * Label for connection string {@link #connectionStringTextField}
     */
    private JLabel connectionStringLabel;
    /**
     * Fills up connection string to be used for actual connection
     */
    private JTextField connectionStringTextField;
    /**
     * Card panel switching between server settings panels
     */
    private JPanel serverTypePanel;
    /**
     * Panel containing standard server settings
     */
    private JPanel standardServerPanel;
    /**
     * Lebel for Server defining wich database server to use
     * {@link #serverTextField}
     */
    private JLabel serverLabel;
    /**
     * Fills up server to use
     */
    private JTextField serverTextField;
    /**
     * Label for Port port used by server {@link #portTextField}
     */
    private JLabel portLabel;
    /**
     * Fille up port
     */
    private JTextField portTextField;
    /**
     * Label for SID for database SID {@link #SIDTextField}
     */
    private JLabel SIDLabel;
    /**
     * Filles up SID
     */
    private JTextField SIDTextField;
    /**
     * Panel containing option for specifying odbcSource
     */
    private JPanel odbcServerPanel;
    /**
     * Label for ODBC source {@link #odbcSourceTextField}
     */
    private JLabel odbcSourceLabel;
    /**
     * Fills up ODBC source to use
     */
    private JTextField odbcSourceTextField;
    /**
     * Empty panel to ocupy free space
     */
    private JPanel jPanel7;
    /**
     * Empty panel to ocupy free space
     */
    private JPanel emptyServerPanel;
    /**
     * Label for user name {@link #userNameTextField}
     */
    private JLabel userNameLabel;
    /**
     * Fills up user name
     */
    private JTextField userNameTextField;
    /**
     * Label for user password {@link #userPasswordField}
     */
    private JLabel userPasswordLabel;
    /**
     * Fills up user password
     */
    private JPasswordField userPasswordField;

    /**
     * Empty jmenubar - do not remove
     */
    private JMenuBar jMenuBar1;

    /**
     * Button group for selection between radio buttons
     */
    private ButtonGroup toolSelectionGroup;

    /**
     * Creates new form ConnectionDialog
     */
    public ConnectionDialog(Frame owner) {
        // The dialog is modal, so setVisible in showDialog blocks until the dialog is disposed.
        // Only then is returnValue read.
        super(owner, true);

        paramVector = new ParamVector();

        // initComponents must run first, because loadSourceConfiguration adds names to the model
        // of databaseTypeComboBox.
        initComponents();
        loadSourceConfiguration(configFileName);
    }

    public ConnectionDialog(Dialog owner) {
        super(owner, true);

        paramVector = new ParamVector();

        initComponents();
        loadSourceConfiguration(configFileName);
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Returns name of the selected server type, e.g. one of the
     * *_SERVER_TYPE_NAME values or a user defined source name
     */
    public String getServerType() {
        // The cast holds because the model only ever receives Strings: the built-in names and the
        // source names from the configuration file.
        return (String) databaseTypeComboBox.getSelectedItem();
    }

    public String getUsername() {
        return userNameTextField.getText();
    }

    public String getPassword() {
        return new String(userPasswordField.getPassword());
    }

    public String getConnectionString() {
        return connectionStringTextField.getText();
    }

    public String getDriverName() {
        return driverTextField.getText();
    }

    public String getPort() {
        return portTextField.getText();
    }

    public String getSID() {
        return SIDTextField.getText();
    }

    /**
     * Updates connection string dependingon curently selected database and
     * and server and user information
     */
    private void updateConnectionString() {

        String portValue = "";

        // The case labels are the combo box indices, so the order of the four built-in names in
        // initComponents must match the *_SERVER_TYPE constants.
        switch (databaseTypeComboBox.getSelectedIndex()) {

            case ORACLE_SERVER_TYPE:
                // An empty port adds no colon. Example: server "localhost", port "1521" and SID
                // "db" give "jdbc:oracle:thin:@localhost:1521:db". With the port left empty the
                // same fields give "jdbc:oracle:thin:@localhost:db".
                if (!portTextField.getText().equals("")) {
                    portValue = ":" + portTextField.getText();
                }

                connectionStringTextField.setText(
                        ORACLE_CONNECTION_STRING + // jdbc:oracle:thin:@
                        serverTextField.getText() +
                        portValue + ":" +
                        SIDTextField.getText());

                break;

            case MYSQL_SERVER_TYPE:
                if (!portTextField.getText().equals("")) {
                    portValue = ":" + portTextField.getText();
                }

                connectionStringTextField.setText(MYSQL_CONNECTION_STRING + // "jdbc:mysql://" +
                        serverTextField.getText() +
                        portValue + "/" +
                        SIDTextField.getText());

                break;

            case ODBC_SERVER_TYPE:
                // Example: the ODBC source "src" gives "jdbc:odbc:src".
                connectionStringTextField.setText(ODBC_CONNECTION_STRING + // "jdbc:odbc" +
                        ":" +
                        odbcSourceTextField.getText());

                break;

            // The connection string field is editable in this mode, so whatever the user typed is
            // left untouched.
            case CUSTOM_SERVER_TYPE:
                break;

            //let see if some user def. was not selected
            default:
                // Entries beyond index 3 are sources from the configuration file. If the selected
                // name has no entry, Hashtable.get returns null and the call below throws. Any
                // exception is logged and leaves the connection string field unchanged.
                try {
                    String sourceName = (String) databaseTypeComboBox.getSelectedItem();
                    ParamVector sourceVector = (ParamVector) tableOfSources.get(sourceName);

                    String connectionString = sourceVector.getParamValue(CONNECTION_PARAM);
                    connectionString = connectionString.replaceAll("SERVER", serverTextField.getText());
                    connectionString = connectionString.replaceAll("PORT", portTextField.getText());
                    connectionString = connectionString.replaceAll("SID", SIDTextField.getText());

                    connectionStringTextField.setText(connectionString);
                } catch (Exception e) {
                    Log.logger.warning("Could not fill connection string");
                    Log.logger.log(Level.FINEST, "Could not fill connection string", e);
                }
                break;
        }
    }

    /**
     * Registers driver in drivermanager; used by connectToServer method
     */
    public static void registerDriver(Driver driver) throws SQLException {
        // A null driver is skipped without error.
        if (driver == null) {
            //no driver to be loaded
            return;
        }

        // A registration failure is only logged. The caller goes on and connects through the
        // driver itself.
        try {
            DriverManager.registerDriver(driver);
            Log.logger.fine(
                    "Driver registration success: " +
                    driver.toString());
        } catch (SQLException e) {
            Log.logger.warning("Could not register driver");
            Log.logger.log(Level.FINE, "Could not register driver", e);
        }
    }

    /**
     * Closes current connection
     */
    private void closeConnection() {
        // A close failure is only logged, and the field keeps its reference either way.
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                Log.logger.warning("Error closing connection");
                Log.logger.log(Level.FINE, "Error closing connection", e);
            }
        }
    }

    /**
     * Loads and registers the driver, closes the previous connection and
     * connects to the requested server
     */
    private void connectToServer()
        throws SQLException, ClassNotFoundException, InstantiationException,
            IllegalAccessException {

        // The driver class is loaded through RunSumatra.sumatraLoader rather than this class's own
        // loader, so the name typed in the driver field only has to be reachable from that loader.
        // The class needs a public no-argument constructor, and a class that is not a
        // java.sql.Driver fails the cast with ClassCastException. Every failure propagates to
        // connectButtonActionPerformed.
        ClassLoader loader = RunSumatra.sumatraLoader;
        Class driverClass = loader.loadClass(driverTextField.getText());
        Object driver = driverClass.newInstance();
        registerDriver((Driver) driver);

        //try to close last opened connection
        if (connection != null) {
            try {
                Log.logger.fine("Closing last session...");
                connection.close();
                Log.logger.fine("Session closed");
            } catch (SQLException e) {
                // A failure while closing the old session is only reported. The method still goes
                // on to open the new connection.
                ErrorDialog dialog =
                        new ErrorDialog(this, "Closing the last opened session.", e);
                Log.logger.log(Level.FINE, "Closing the last opened session.", e);
                dialog.show();
            }
        }

        // The driver itself connects: DriverManager refuses a driver that the caller's class
        // loader cannot see. If this throws, the connection field still refers to the previous
        // connection, which was closed above.
        Properties info = new Properties();
        info.setProperty("user", userNameTextField.getText());
        info.setProperty("password", new String(userPasswordField.getPassword()));
        connection = ((Driver) driver).connect(connectionStringTextField.getText(), info);
        if (connection == null) {
            throw new SQLException("No suitable driver for " + connectionStringTextField.getText());
        }
    }

    /**
     * Shows modal dialog until connection is established or canceled
     * @param parent Parant component
     * @return int Returns erhather CONNECTION_CANCELED or CONNECTION_ESTABLISHED
     */
    public int showDialog(Component parent) {
        // Blocks until a button handler or the window listener disposes the dialog. returnValue
        // stays CONNECTION_CANCELED unless a connect succeeded.
        setVisible(true);
        return returnValue;
    }

    /**
     * Loads source configuration for user defined sources and adds names of
     * the sources to combo box databaseTypeComboBox
     * @param configFileName Config file where to lokk for configuration
     */
    private void loadSourceConfiguration(String configFileName) {
        tableOfSources = new Hashtable();

        // Any error, including a missing configuration file, is logged. The combo box then
        // offers only the four built-in types, and sources read before the error stay listed.
        try {

            File file = new File(configFileName);
            XMLParamParser parser = new XMLParamParser(file);
            Node jdbcNode = XMLParamParser.selectSingleNode(
                    parser.getDoc().getDocumentElement(),
                    "/Jdbc");
            NodeList sources = XMLParamParser.selectNodeList(jdbcNode, "Source");

            for (int i = 0; i < sources.getLength(); i++) {
                Node source = sources.item(i);

                //name of the source
                ParamVector paramVector = parser.getParamVector(source);
                String sourceName = paramVector.getParamValue("Name");

                // A later source with the same name replaces the earlier entry in the table, but
                // the combo box still gets both names. A null name makes Hashtable.put throw,
                // which drops this source and all later ones after logging the error.
                tableOfSources.put(sourceName, paramVector);

                //add to store name in combo box
                ((DefaultComboBoxModel) databaseTypeComboBox.getModel()).addElement(sourceName);
            }
        } catch (Exception e) {
            Log.logger.warning("Could not load source configuration");
            Log.logger.log(Level.FINE, "Could not load source configuration", e);
        }
    }

    /**
     * Creates and lays out the dialog components
     */
    private void initComponents() {
        toolSelectionGroup = new ButtonGroup();
        controlPanel = new JPanel();
        connectButton = new JButton();
        cancelButton = new JButton();
        emptyPanel2 = new JPanel();
        stepPanel = new JPanel();
        connectionPanel = new JPanel();
        connectPanel = new JPanel();
        connectionLabel = new JLabel();
        databaseTypeLabel = new JLabel();
        databaseTypeComboBox = new JComboBox();
        emptyPanel1 = new JPanel();
        driverLabel = new JLabel();
        driverTextField = new JTextField();
        connectionStringLabel = new JLabel();
        connectionStringTextField = new JTextField();
        serverTypePanel = new JPanel();
        standardServerPanel = new JPanel();
        serverLabel = new JLabel();
        serverTextField = new JTextField();
        portLabel = new JLabel();
        portTextField = new JTextField();
        SIDLabel = new JLabel();
        SIDTextField = new JTextField();
        odbcServerPanel = new JPanel();
        odbcSourceLabel = new JLabel();
        odbcSourceTextField = new JTextField();
        jPanel7 = new JPanel();
        emptyServerPanel = new JPanel();
        userNameLabel = new JLabel();
        userNameTextField = new JTextField();
        userPasswordLabel = new JLabel();
        userPasswordField = new JPasswordField();
        jMenuBar1 = new JMenuBar();

        setTitle("Connection parameters");
        // Closing the window goes through exitForm, which also closes any open connection and
        // disposes the dialog.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        controlPanel.setLayout(new GridBagLayout());

        controlPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
        connectButton.setText("Connect");
        connectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                connectButtonActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        controlPanel.add(connectButton, gridBagConstraints);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        controlPanel.add(cancelButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = gridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        controlPanel.add(emptyPanel2, gridBagConstraints);

        getContentPane().add(controlPanel, BorderLayout.SOUTH);

        stepPanel.setLayout(new CardLayout());

        connectionPanel.setLayout(new BorderLayout());

        connectionPanel.setName("");
        connectPanel.setLayout(new GridBagLayout());

        connectPanel.setBorder(new EtchedBorder());
        // Style 1 is Font.BOLD.
        connectionLabel.setFont(new Font("Dialog", 1, 14));
        connectionLabel.setText("Connection to database");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = gridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        connectPanel.add(connectionLabel, gridBagConstraints);

        databaseTypeLabel.setText("Database type");
        databaseTypeLabel.setToolTipText("Select type of database to make a connection");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = gridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        connectPanel.add(databaseTypeLabel, gridBagConstraints);

        databaseTypeComboBox.setModel(new DefaultComboBoxModel(new String[] {
                                "Oracle", "MySQL", "Odbc", "Custom" }));
        databaseTypeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                databaseTypeComboBoxItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        connectPanel.add(databaseTypeComboBox, gridBagConstraints);

        // Row 17 is the only row with vertical weight, so this filler takes all the extra height
        // and keeps the fields packed at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = gridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        connectPanel.add(emptyPanel1, gridBagConstraints);

        driverLabel.setText("Driver");
        driverLabel.setToolTipText("Driver used for connection");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = gridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        connectPanel.add(driverLabel, gridBagConstraints);

        driverTextField.setEditable(false);
        driverTextField.setText("org.gjt.mm.mysql.Driver");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = gridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        connectPanel.add(driverTextField, gridBagConstraints);

        connectionStringLabel.setText("Connect string");
        connectionStringLabel.setToolTipText("Connection string for database connection");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = gridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        connectPanel.add(connectionStringLabel, gridBagConstraints);

        connectionStringTextField.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = gridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        connectPanel.add(connectionStringTextField, gridBagConstraints);

        serverTypePanel.setLayout(new CardLayout());

        serverTypePanel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        standardServerPanel.setLayout(new GridBagLayout());

        serverLabel.setText("Server");
        serverLabel.setToolTipText("Type server address");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = gridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 10);
        standardServerPanel.add(serverLabel, gridBagConstraints);

        serverTextField.setText("localhost");
        serverTextField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                serverTextFieldKeyReleased(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = gridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        standardServerPanel.add(serverTextField, gridBagConstraints);

        portLabel.setText("Port");
        portLabel.setToolTipText("Type server port");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = gridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 10);
        standardServerPanel.add(portLabel, gridBagConstraints);

        portTextField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                portTextFieldKeyReleased(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = gridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        standardServerPanel.add(portTextField, gridBagConstraints);

        SIDLabel.setText("SID");
        SIDLabel.setToolTipText("Type database system identifier");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = gridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 5, 10);
        standardServerPanel.add(SIDLabel, gridBagConstraints);

        SIDTextField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                SIDTextFieldKeyReleased(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = gridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 5, 5);
        standardServerPanel.add(SIDTextField, gridBagConstraints);

        // These card names must match the names passed to CardLayout.show in
        // databaseTypeComboBoxItemStateChanged. A mismatched name makes show do nothing.
        serverTypePanel.add(standardServerPanel, "standardCard");

        odbcServerPanel.setLayout(new GridBagLayout());

        odbcSourceLabel.setText("Odbc source");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = gridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 10);
        odbcServerPanel.add(odbcSourceLabel, gridBagConstraints);

        odbcSourceTextField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                odbcSourceTextFieldKeyReleased(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        odbcServerPanel.add(odbcSourceTextField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = gridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        odbcServerPanel.add(jPanel7, gridBagConstraints);

        serverTypePanel.add(odbcServerPanel, "odbcCard");

        emptyServerPanel.setLayout(new BorderLayout());

        serverTypePanel.add(emptyServerPanel, "emptyCard");
        // The card panel spans rows 4 to 6 of connectPanel. The driver and connect string rows
        // follow at 7 and 8.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = gridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        connectPanel.add(serverTypePanel, gridBagConstraints);

        userNameLabel.setText("User name");
        userNameLabel.setToolTipText("Type user name to log into database");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = gridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 10);
        connectPanel.add(userNameLabel, gridBagConstraints);

        userNameTextField.setPreferredSize(new Dimension(150, 20));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = gridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 8);
        connectPanel.add(userNameTextField, gridBagConstraints);

        userPasswordLabel.setText("User password");
        userPasswordLabel.setToolTipText("Type password to log into database");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = gridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 10);
        connectPanel.add(userPasswordLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = gridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        connectPanel.add(userPasswordField, gridBagConstraints);

        connectionPanel.add(connectPanel, BorderLayout.CENTER);

        stepPanel.add(connectionPanel, "card1");

        getContentPane().add(stepPanel, BorderLayout.CENTER);

        setJMenuBar(jMenuBar1);

        // Centres the fixed 367 by 390 dialog. Example: on a 1024 by 768 screen it is placed at x
        // = (1024 - 367) / 2 = 328 and y = (768 - 390) / 2 = 189.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-367)/2, (screenSize.height-390)/2, 367, 390);
    }

    /**
     * Updates connection string
     */
    private void odbcSourceTextFieldKeyReleased(KeyEvent evt) {
        // Only key releases trigger an update. Text that changes without a key release shows in
        // the connection string only after the next key release or type change.
        updateConnectionString();
    }

    /**
     * Updates connection string
     */
    private void SIDTextFieldKeyReleased(KeyEvent evt) {
        updateConnectionString();
    }

    /**
     * Updates connection string
     */
    private void portTextFieldKeyReleased(KeyEvent evt) {
        updateConnectionString();
    }

    /**
     * Updates connection string
     */
    private void serverTextFieldKeyReleased(KeyEvent evt) {
        updateConnectionString();
    }

    /**
     * Switches panel depending on selected database server type in case oracle
     * and mysql update also connection string and driver type
     */
    private void databaseTypeComboBoxItemStateChanged(ItemEvent evt) {
        // JComboBox fires this handler twice per change, once to deselect the old item and once to
        // select the new one. The event type is not checked, and every branch acts on the current
        // selection, so the second run repeats the first.
        switch (databaseTypeComboBox.getSelectedIndex()) {

            case ORACLE_SERVER_TYPE:
                ((CardLayout) serverTypePanel.getLayout()).show(serverTypePanel, "standardCard");
                // For built-in types the string is derived from the card fields, so both fields
                // are read-only and rebuilt on each key release.
                driverTextField.setEditable(false);
                connectionStringTextField.setEditable(false);
                driverTextField.setText(ORACLE_DRIVER);
                updateConnectionString();
                break;

            case MYSQL_SERVER_TYPE:
                ((CardLayout) serverTypePanel.getLayout()).show(serverTypePanel, "standardCard");
                driverTextField.setEditable(false);
                connectionStringTextField.setEditable(false);
                driverTextField.setText(MYSQL_DRIVER);
                updateConnectionString();
                break;

            case ODBC_SERVER_TYPE:
                ((CardLayout) serverTypePanel.getLayout()).show(serverTypePanel, "odbcCard");
                driverTextField.setEditable(false);
                connectionStringTextField.setEditable(false);
                driverTextField.setText(ODBC_DRIVER);
                updateConnectionString();
                break;

            // updateConnectionString is not called here, so the previous string stays in the now
            // editable field as a starting point.
            case CUSTOM_SERVER_TYPE:
                //epmpty panel  for custom input
                ((CardLayout) serverTypePanel.getLayout()).show(serverTypePanel, "emptyCard");
                driverTextField.setEditable(true);
                connectionStringTextField.setEditable(true);
                break;

            //let see if some user def. was not selected
            default:
                // Only parameters present in the source overwrite fields. A field the source omits
                // keeps the value left from the previous selection.
                try {
                    //User. def. source selected
                    String sourceName = (String) databaseTypeComboBox.getSelectedItem();
                    ParamVector sourceVector = (ParamVector) tableOfSources.get(sourceName);

                    //fill up parameters
                    String userName = sourceVector.getParamValue(USERNAME_PARAM);
                    if (userName != null) {
                        userNameTextField.setText(userName);
                    }

                    String password = sourceVector.getParamValue(PASSWORD_PARAM);
                    if (password != null) {
                        userPasswordField.setText(password);
                    }

                    String server = sourceVector.getParamValue(SERVER_PARAM);
                    if (server != null) {
                        serverTextField.setText(server);
                    }

                    String port = sourceVector.getParamValue(PORT_PARAM);
                    if (port != null) {
                        portTextField.setText(port);
                    }

                    String sid = sourceVector.getParamValue(SID_PARAM);
                    if (sid != null) {
                        SIDTextField.setText(sid);
                    }

                    String driver = sourceVector.getParamValue(DRIVER_PARAM);
                    if (driver != null) {
                        driverTextField.setText(driver);
                    }

                    ((CardLayout) serverTypePanel.getLayout()).show(serverTypePanel, "standardCard");
                    // Both fields stay editable so a configured driver or string can be adjusted
                    // by hand. Any later keystroke in the server, port or SID fields regenerates
                    // the string and overwrites hand edits.
                    driverTextField.setEditable(true);
                    connectionStringTextField.setEditable(true);
                    updateConnectionString();
                } catch (Exception e) {
                    Log.logger.warning("Source parameters error");
                    Log.logger.log(Level.FINEST, "Source parameters error", e);
                }
                break;
        }

    }

    /**
     * Tries to connect to server and if successful, sets returnValue of method
     * showDialog to CONNECTION_ESTABLISHED and diposes this dilaog
     */
    private void connectButtonActionPerformed(ActionEvent evt) {

        // The dialog is disposed only on success. After an error it stays open so the user can
        // correct the fields and retry, and returnValue is not changed.
        try {
            connectToServer();
            returnValue = CONNECTION_ESTABLISHED;
            dispose();
        } catch (Exception e) {
            ErrorDialog dialog = new ErrorDialog(this, "Could not connect to server", e);
            dialog.show();
        }
    }

    /**
     * Returns value CONNECTION_CANCELED and closes dialog
     * {@link #showDialog showDialog}
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Closes a connection opened by an earlier successful connect of this same dialog before
        // reporting cancellation.
        closeConnection();
        returnValue = CONNECTION_CANCELED;
        dispose();
    }

    /**
     * Closes dialog like cancel button
     * {@link #cancelButtonActionPerformed cancelButtonActionPerformed}
     */
    private void exitForm(WindowEvent evt) {
        // Like cancel, this reports cancellation after closing the connection.
        closeConnection();
        returnValue = CONNECTION_CANCELED;
        setVisible(false);
        dispose();
    }
}
