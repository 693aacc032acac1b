package cz.alvidor.km.tests;

import cz.alvidor.km.io.BookmarksMozilla;

import java.util.Properties;

/**
 * Main class to test Mozilla Bookmarks.
 *
 */
public class testBookmarksMozilla {

    /**
     * The main method which starts the testing.
     * @param args command-line arguments
     */
    public static void main(String[] args) {
        try {
            Properties parametersFS = new Properties();
            // The path points into a profile directory under user.home. The returned KB is
            // discarded, so only a load without exception is checked.
            parametersFS.put("source", System.getProperty("user.home")+"/.mozilla/default/gv4b0zhh.slt/bookmarks.html");
            (new BookmarksMozilla()).loadKB(parametersFS);

            System.out.println("Done.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
