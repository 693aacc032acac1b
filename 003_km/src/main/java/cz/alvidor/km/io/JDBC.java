/*
 * Builds a knowledge base from a database's metadata over JDBC, and saving throws
 * NotImplementedException. loadKB loads the driver class and connects with the url, username and
 * password parameters. It then walks every table and view that DatabaseMetaData reports, making a
 * concept for each one and a concept for each of its columns, linked through an intermediate
 * has-field concept. When system-concepts is true it also adds a TABLE/FIELD/HAS-FIELD schema and
 * ties every generated concept to it with InstanceOf.
 */
package cz.alvidor.km.io;

import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.HasDomain;
import cz.alvidor.km.model.HasRange;
import cz.alvidor.km.model.HasValue;
import cz.alvidor.km.model.InstanceOf;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.PropertyOf;
import cz.alvidor.km.utils.KMException;
import cz.alvidor.km.utils.NotImplementedException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Load ontology through JDBC.
 * 
 * <p>
 * <b>Parameters:</b><br>
 * source type="String" description="JDBC Driver name" name="driver"
 * source type="String" description="JDBC url" name="url"
 * source type="String" description="username" name="username"
 * source type="String" description="password" name="password"
 * source type="String" description="system concepts" name="system-concepts"
 * default="false"
 *  
 */
public class JDBC implements IoInterface {

    /**
     * @see cz.alvidor.km.io.IoInterface#loadKB(java.util.Properties)
     */
    public KnowledgeBase loadKB(Properties parameters) throws IOException, KMException {
        try {
            // vytvor novy knowledge base
            KnowledgeBase kb = new KnowledgeBase();

            // nacti nastaveni
            String doSystemConceptsStr = (String) parameters.get("system-concepts");
            // Only the text true, in any letter case, turns system concepts on. A missing value or
            // any other text leaves them off.
            boolean doSystemConcepts = false;
            if (doSystemConceptsStr != null && doSystemConceptsStr.equalsIgnoreCase("true"))
                doSystemConcepts = true;

            // systemove koncepty
            Concept conceptTable = null;
            Concept conceptField = null;
            Concept conceptHasField = null;
            // The system concepts must exist before the table loop, because table, column and
            // assignment concepts are linked to them. HAS-FIELD gets TABLE as its domain and FIELD
            // as its range, which mirrors the table-to-column chain built below.
            if (doSystemConcepts) {
                conceptTable = new Concept("system:jdbc", "TABLE");
                kb.addConcept(conceptTable);
                conceptField = new Concept("system:jdbc", "FIELD");
                kb.addConcept(conceptField);
                conceptHasField = new Concept("system:jdbc", "HAS-FIELD");
                kb.addConcept(conceptHasField);

                kb.addRelation(new HasDomain(conceptHasField, conceptTable));
                kb.addRelation(new HasRange(conceptHasField, conceptField));
            }

            // spoj se s databazi
            Class.forName((String) parameters.get("driver"));
            // The Class.forName call above loads the driver class so DriverManager can find it for
            // this url. A missing class ends up as an IOException.
            Connection conn = DriverManager.getConnection((String) parameters
                    .get("url"), (String) parameters.get("username"),
                    (String) parameters.get("password"));
            // The finally block closes the connection even when reading metadata throws, and it
            // runs before any SQLException is converted below.
            try {
            DatabaseMetaData dbmd = conn.getMetaData();

            // projdi tabulky
            ResultSet rsmd = dbmd.getTables(null, null, null, new String[] {
                    "TABLE", "VIEW" });
            // A null catalog, schema and name pattern ask for all tables of the TABLE and VIEW
            // types, so views become concepts exactly as tables do.
            while (rsmd.next()) {
                // pridej koncept tabulky a vazbu na system:jdbc-table
                String tableName = rsmd.getString("TABLE_NAME");

                // Table concepts use a null namespace and the bare table name, unlike the system
                // concepts in system:jdbc.
                Concept conceptPTable = new Concept(null, tableName);
                kb.addConcept(conceptPTable);
                if (doSystemConcepts)
                    kb.addRelation(new InstanceOf(conceptPTable, conceptTable));

                // pridej koncept fields a vazby na system:jdbc-field
                ResultSet rscol = dbmd.getColumns(null, null,
                        escapePattern(tableName, dbmd.getSearchStringEscape()), null);
                // The table name is passed as a pattern, so "_" or "%" in it are escaped.
                while (rscol.next()) {
                    String columnName = rscol.getString("COLUMN_NAME");

                    // Column concepts are named table--column, so equal column names in different
                    // tables stay distinct, while the caption keeps only the column name. For
                    // table ORDERS and column ID, the name is ORDERS--ID and the caption is ID.
                    Concept conceptColumn = new Concept(null, tableName + "--"
                            + columnName);
                    conceptColumn.setCaption(columnName);
                    kb.addConcept(conceptColumn);
                    if (doSystemConcepts)
                        kb.addRelation(new InstanceOf(conceptColumn, conceptField));

                    // The assignment concept stands for one table-has-column link as a node of its
                    // own. In the same example it is named has-field-ORDERS-ID and has an empty
                    // caption.
                    Concept conceptAssignment = new Concept(null, "has-field-"
                            + tableName + "-" + columnName);
                    conceptAssignment.setCaption("");
                    kb.addConcept(conceptAssignment);
                    if (doSystemConcepts)
                        kb.addRelation(new InstanceOf(conceptAssignment,
                                conceptHasField));

                    // vytvor vazby <TABLE> -PropertyOf- <HAS-FIELD> -HasValue- <FIELD>
                    kb.addRelation(new PropertyOf(conceptPTable, conceptAssignment));
                    // Together with the line above, this gives ORDERS -PropertyOf-
                    // has-field-ORDERS-ID -HasValue- ORDERS--ID.
                    kb.addRelation(new HasValue(conceptAssignment, conceptColumn));
                }
                rscol.close();
            }
            rsmd.close();
            } finally {
                conn.close();
            }

            return kb;
        } catch (ClassNotFoundException e) {
            // Driver-loading failures and SQL failures are both rethrown as IOException, with the
            // original exception kept as the cause.
            IOException ex = new IOException(e.getMessage());
            ex.initCause(e);
            throw ex;
        } catch (SQLException e) {
            IOException ex = new IOException(e.getMessage());
            ex.initCause(e);
            throw ex;
        }
    }

    /**
     * @see cz.alvidor.km.io.IoInterface#saveKB(cz.alvidor.km.model.KnowledgeBase,
     *         java.util.Properties)
     */
    public void saveKB(KnowledgeBase kb, Properties parameters) throws IOException, KMException {
        throw new NotImplementedException();
    }

    /**
     * Returns name with each wildcard and each character of the escape string prefixed by escape,
     * so in getColumns the name matches only itself. With escape \ the name MY_TAB becomes
     * MY\_TAB. With a null or empty escape the name is returned unchanged, and any wildcards in it
     * stay active.
     */
    private static String escapePattern(String name, String escape) {
        if (escape == null || escape.length() == 0)
            return name;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Characters of the escape string are escaped too, so such a character in a table name
            // is not read as an escape prefix.
            if (c == '_' || c == '%' || escape.indexOf(c) >= 0)
                sb.append(escape);
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * @see cz.alvidor.km.io.IoInterface#supports(java.lang.String)
     */
    public boolean supports(String action) {
        // Only the load action is supported.
        if (action.equals(IoInterface.SUPPORTS_LOAD))
            return true;
        return false;
    }

}
