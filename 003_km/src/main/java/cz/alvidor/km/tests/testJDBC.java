package cz.alvidor.km.tests;

import cz.alvidor.km.io.GraphViz;
import cz.alvidor.km.io.JDBC;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.utils.FileUtils;

import java.util.Properties;

/**
 * Loads a knowledge base from a local PostgreSQL database through JDBC and renders it with dot.
 */
public class testJDBC {
  public static void main(String[] args) {
    try {
      // information about knowledge base source is stored here
      Properties parametersFS = new Properties();
      // The PostgreSQL driver class must be on the classpath, or loading fails before any
      // connection is made.
      parametersFS.put("driver", "org.postgresql.Driver");
      parametersFS.put("url", "jdbc:postgresql://localhost/track");
      // The connection uses the account name the JVM runs under, so that name must be a database
      // login.
      parametersFS.put("username", System.getProperty("user.name"));
      // no password: Properties cannot hold a null value, so it is left unset
      parametersFS.put("system-concepts", "true");

      // file-system argument is give to the method for base loading
      KnowledgeBase kb = (new JDBC()).loadKB(parametersFS);


      System.out.println("Saving graphs to test.dot...");

      // create dot file
      Properties parameters=new Properties();

      // setup the file name for saving
      parameters.put("filename", "test.dot");

      // save to the file
      (new GraphViz()).saveKB(kb, parameters);


      // dot reads the test.dot file written just above, so this step must follow saveKB.
      System.out.println("Running dot to prepare test.ps...");

      // run dot command
      FileUtils.saveProcessOuputToFile("dot -Tps test.dot", "test.ps");


      System.out.println("Done.");

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
