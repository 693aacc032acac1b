package cz.alvidor.sumatra2.gui.schemaDesigner.sqlWizard;

/**
 * This class represents database connection parameters. Its instance is then used to connect to the database.
 */
public class ConnectionParameters {

    /**
     * jdbc driver (including db specifier)
     */
    public String Driver;
    /**
     * jdbc url
     */
    public String URL;
    /**
     * database user name
     */
    public String user;

    /**
     * Values are stored as given, with no checks; any of them may be null.
     */
    public ConnectionParameters(String Driver, String URL, String user) {
        this.Driver = Driver;
        this.URL = URL;
        this.user = user;
    }
}
