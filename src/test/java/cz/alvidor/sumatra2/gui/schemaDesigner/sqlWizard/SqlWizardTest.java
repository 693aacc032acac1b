/*
 * Drives the SQL wizard's modal dialogs against a throwaway PostgreSQL cluster. The startServer
 * method creates the cluster once per class through shell scripts, with two tables joined by a
 * foreign key, and points RunSumatra.sumatraLoader at a class loader that holds only the driver
 * jar. Each test opens a dialog with later, because showDialog blocks until the dialog closes. It
 * then waits for windows with window, sets private fields on the event thread with edt and field,
 * and presses buttons with clickLater. The stopServer method stops the server, deletes its files
 * and restores the system class loader.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.sqlWizard;

import static cz.alvidor.sumatra2.gui.Dialogs.clickLater;
import static cz.alvidor.sumatra2.gui.Dialogs.edt;
import static cz.alvidor.sumatra2.gui.Dialogs.field;
import static cz.alvidor.sumatra2.gui.Dialogs.later;
import static cz.alvidor.sumatra2.gui.Dialogs.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import cz.alvidor.sumatra2.gui.dialogs.ErrorDialog;
import cz.alvidor.sumatra2.ioUtils.log.Log;
import cz.alvidor.sumatra2.loader.RunSumatra;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.logging.Level;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the SQL wizard's dialogs against a private PostgreSQL server (Debian's postgresql package),
 * started on a free loopback port; the driver comes through a Sumatra class loader of its own.
 */
public class SqlWizardTest {
    /**
     * Shell prefix shared by both scripts: B is the last PostgreSQL bin directory that ls lists,
     * and R runs the next command as the postgres user when the test runs as root, because initdb
     * refuses to run as root.
     */
    private static final String PG = "B=$(ls -d /usr/lib/postgresql/*/bin | tail -1); R=; "
            + "[ $(id -u) = 0 ] && R='runuser -u postgres --'; ";
    /**
     * Temporary directory that holds the cluster data, the password file, the Unix socket and the
     * server log; shell output goes to the sibling file dir.log.
     */
    private static File dir;
    private static String url;

    /**
     * Sends the script's combined output to dir.log and fails with the script text as the message
     * on any nonzero exit code.
     */
    private static void sh(String script) throws Exception {
        Process p = new ProcessBuilder("sh", "-c", script).redirectErrorStream(true)
                .redirectOutput(new File(dir + ".log")).start();
        assertEquals(script, 0, p.waitFor());
    }

    @BeforeClass
    public static void startServer() throws Exception {
        dir = Files.createTempDirectory("pg").toFile();
        // Initialises the application log into the temp directory only when no logger exists yet.
        if (Log.logger == null) {
            Log.init(Level.INFO, new File(System.getProperty("java.io.tmpdir"), "sumatraTT.log").getPath());
        }
        int port;
        // Binding to port 0 lets the OS pick a free port, and the socket is closed before the
        // server binds it, so the number is known ahead of time.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The chown lets the postgres user write into the directory when running as root. initdb
        // creates superuser sumatra with the password from the pw file and scram authentication,
        // and pg_ctl -w returns only once the server accepts connections on the chosen port,
        // loopback only, with its socket in dir.
        sh(PG + "[ -z \"$R\" ] || chown postgres " + dir + "; echo secret > " + dir + "/pw && $R $B/initdb -D "
                + dir + "/data -U sumatra --auth=scram-sha-256 --pwfile=" + dir + "/pw && $R $B/pg_ctl -D " + dir
                + "/data -o '-p " + port + " -k " + dir + " -c listen_addresses=127.0.0.1' -w -l " + dir + "/log start");
        url = "jdbc:postgresql://127.0.0.1:" + port + "/postgres";
        // Runs through the driver on the test's own classpath, before the wizard's loader is set
        // up.
        try (Connection c = DriverManager.getConnection(url, "sumatra", "secret"); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE dept (id integer PRIMARY KEY, name varchar(40))");
            // emp.dept references dept.id, the single foreign key that the schema graph test
            // expects as an edge.
            st.execute("CREATE TABLE emp (id integer PRIMARY KEY, name varchar(40), born date, "
                    + "dept integer REFERENCES dept(id))");
        }
        URL jar = org.postgresql.Driver.class.getProtectionDomain().getCodeSource().getLocation();
        // With the platform loader as parent, the driver class is found only in this loader, so
        // the wizard must load it through sumatraLoader; the check at 374 depends on this.
        RunSumatra.sumatraLoader = new URLClassLoader(new URL[] {jar}, ClassLoader.getPlatformClassLoader());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RunSumatra.sumatraLoader = ClassLoader.getSystemClassLoader();
        // An immediate shutdown skips the clean checkpoint, because the data directory is deleted
        // right after.
        sh(PG + "$R $B/pg_ctl -D " + dir + "/data -m immediate -w stop; rm -rf " + dir + " " + dir + ".log");
    }

    /** Fills the shown connection dialog as a Custom source and presses Connect. */
    private static void connect(ConnectionDialog d, String password) throws Exception {
        // Choosing the custom server type makes the dialog use the typed driver class and
        // connection string; fields are set on the event thread because they are Swing components.
        edt(() -> {
            ((JComboBox) field(d, "databaseTypeComboBox")).setSelectedIndex(ConnectionDialog.CUSTOM_SERVER_TYPE);
            ((JTextField) field(d, "driverTextField")).setText("org.postgresql.Driver");
            ((JTextField) field(d, "connectionStringTextField")).setText(url);
            ((JTextField) field(d, "userNameTextField")).setText("sumatra");
            ((JTextField) field(d, "userPasswordField")).setText(password);
        });
        // The click is queued without waiting, since a failed connect opens a modal ErrorDialog
        // that would block invokeAndWait.
        clickLater(field(d, "connectButton"));
    }

    /** Opens a dialog that asks for its connection first, and connects it. */
    private static Thread openConnected(Callable<Object> show, Class<? extends Window> dialog, Object[] result)
            throws Exception {
        // showDialog blocks in its own thread. This method connects through the ConnectionDialog
        // the target asks for first, then returns once the target dialog is showing.
        Thread t = later(show, result);
        connect(window(ConnectionDialog.class), "secret");
        window(dialog);
        return t;
    }

    /** Job: connect, list tables and columns, show the foreign-key graph; Cancel returns CANCELED. */
    @Test
    public void wizardListsTablesColumnsAndKeys() throws Exception {
        WizardDialog wizard = new WizardDialog(null);
        Object[] result = {null};
        Thread t = openConnected(() -> wizard.showDialog(null), WizardDialog.class, result);
        edt(() -> {
            // The connection's class must come from sumatraLoader, which proves the driver was
            // loaded through the wizard's own loader.
            assertSame(RunSumatra.sumatraLoader, ((Connection) field(wizard, "connection")).getClass().getClassLoader());
            assertEquals("[dept, emp]", field(wizard, "tables").toString());
            ((JList) field(wizard, "listTables")).setSelectedIndex(1);
            String columns = "";
            for (Object row : ((DefaultTableModel) field(wizard, "attributes")).getDataVector()) {
                columns += row;
            }
            assertEquals("[id, int4, Integer][name, varchar, String][born, date, DateTime][dept, int4, Integer]", columns);
            ((JList) field(wizard, "listTables")).setSelectionInterval(0, 1);
        });
        // Both tables are selected at this point, so the schema dialog draws two nodes and the one
        // key between them.
        clickLater(field(wizard, "buttonSchema"));
        SchemaDialog schema = window(SchemaDialog.class);
        edt(() -> {
            DrawPanel graph = field(schema, "panelDraw");
            String names = "";
            for (Component c : graph.getComponents()) {
                names += c.getName() + " ";
            }
            assertEquals("dept emp ", names);
            Edge e = (Edge) ((Vector) field(graph, "edges")).get(0);
            // Edge endpoints are component indexes in the panel, so the referencing table emp
            // points to dept.
            assertEquals("emp -> dept", graph.getComponent(e.from).getName() + " -> " + graph.getComponent(e.to).getName());
        });
        clickLater(field(schema, "buttonClose"));
        // An empty task on the event thread waits until the queued Close click has run, before the
        // next click reopens the dialog.
        edt(() -> { });
        // closed from its title bar, the graph is disposed as well
        clickLater(field(wizard, "buttonSchema"));
        SchemaDialog again = window(SchemaDialog.class);
        // Sends the title-bar close event directly; the dialog counts as disposed once it is no
        // longer displayable.
        edt(() -> again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING)));
        edt(() -> assertFalse(again.isDisplayable()));
        clickLater(field(wizard, "buttonCancel"));
        t.join();
        // Cancel closes the wizard, the show thread finishes, and its result is CANCELED.
        assertEquals(WizardDialog.CANCELED, result[0]);
    }

    @Test
    public void wrongPasswordShowsErrorDialog() throws Exception {
        // Opened on its own, without a wizard, so the wrong password's ErrorDialog appears over
        // the connection dialog itself.
        ConnectionDialog d = new ConnectionDialog((Frame) null);
        Object[] result = {null};
        Thread t = later(() -> d.showDialog(null), result);
        window(ConnectionDialog.class);
        connect(d, "wrong");
        ErrorDialog error = window(ErrorDialog.class);
        edt(error::dispose);
        clickLater(field(d, "cancelButton"));
        t.join();
        // After the error is dismissed the dialog remains open, and Cancel makes showDialog return
        // CONNECTION_CANCELED.
        assertEquals(ConnectionDialog.CONNECTION_CANCELED, result[0]);
    }

    /** Job: a SELECT built from the trees, with an item removed again, runs on the server. */
    @Test
    public void builderMakesSelect() throws Exception {
        JFrame parent = new JFrame();
        SQLBuilderDialog builder = new SQLBuilderDialog(parent);
        Object[] result = {null};
        Thread t = openConnected(() -> builder.showDialog(parent), SQLBuilderDialog.class, result);
        edt(() -> {
            DefaultMutableTreeNode root = field(builder, "root_node");
            // Tree children follow the table order, dept then emp; emp's child at index 1 is its
            // second column.
            DefaultMutableTreeNode dept = (DefaultMutableTreeNode) root.getChildAt(0);
            DefaultMutableTreeNode emp = (DefaultMutableTreeNode) root.getChildAt(1);
            ((JTree) field(builder, "treeDatabase1")).setSelectionPaths(new TreePath[] {
                new TreePath(dept.getFirstLeaf().getPath()), new TreePath(((DefaultMutableTreeNode) emp.getChildAt(1)).getPath())});
            // Queued from inside the event thread, the Add click runs before the next edt block,
            // so the select list is already filled there.
            clickLater(field(builder, "buttonSelectAdd"));
        });
        edt(() -> {
            ((JList) field(builder, "listSelect")).setSelectedIndex(0);
            // The expected SQL keeps only emp.name, so the removed first entry is the dept column.
            clickLater(field(builder, "buttonSelectRemove"));
        });
        edt(() -> {
            DefaultTableModel where = field(builder, "wheres");
            where.setValueAt("emp.dept", 0, 1);
            where.setValueAt("dept.id", 0, 3);
            ((JTabbedPane) field(builder, "tabbedPane")).setSelectedIndex(4);
        });
        clickLater(field(builder, "buttonFinish"));
        t.join();
        assertEquals(SQLBuilderDialog.FINISHED, result[0]);
        // Only the join condition and the FROM list for both tables remain, with blank lines
        // between the clauses.
        assertEquals("SELECT emp.name\n\nFROM emp, dept\n\nWHERE  emp.dept = dept.id ", builder.getSQLString());
        try (Connection c = DriverManager.getConnection(url, "sumatra", "secret"); Statement st = c.createStatement()) {
            // Running the generated text on the server shows that it is valid SQL, not just the
            // expected string.
            st.executeQuery(builder.getSQLString()).close();
        }
    }
}
