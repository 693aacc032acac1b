/*
 * Builds a KnowledgeBase from a bookmarks HTML file by streaming it through the Swing HTML parser
 * with a callback. Each H3 heading becomes a folder concept, linked by SubclassOf to the folder on
 * top of the parents stack and then pushed onto it. Each A link becomes a bookmark concept named
 * by its URL and linked by InstanceOf to that same top folder, and each closing DL pops one
 * folder. The kb and parents fields are shared by loadKB, the callback and the helper methods, and
 * they are reset at the start of every load, so concurrent loads on one instance would share them.
 */
package cz.alvidor.km.io;

import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.InstanceOf;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.SubclassOf;
import cz.alvidor.km.utils.KMException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * class to load KnowledgeBase from old Mozilla/Netscape bookmarks file
 *
 */
public class BookmarksMozilla implements IoInterface {

    /**
     * Stack of enclosing folder concepts; the root concept sits at the bottom so that top-level
     * items have a parent.
     */
    Vector parents = new Vector();
    KnowledgeBase kb = new KnowledgeBase();

    /**
     * Load KnowledgeBase from the source (typically filename)
     */
    public KnowledgeBase loadKB(Properties parameters) throws KMException {
        try {
            String source = parameters.getProperty("source");

            kb = new KnowledgeBase();
            parents = new Vector();
            // Fixed root concept in namespace "bookmarks" that every top-level folder and bookmark
            // is linked to.
            Concept root = new Concept("bookmarks", "Bookmark");
            kb.addConcept(root);
            parents.add(root);

            ParserDelegator dp = new ParserDelegator();
            HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback() {

                public final static String STATE_BOOKMARK = "bookmark";
                public final static String STATE_FOLDER = "folder";
                String state = null;
                URL url = null;

                // Text is routed by the most recent A or H3 start tag, and only the first text
                // after it is used. Other text is ignored.
                public void handleText(char[] data, int pos) {
                    String str = new String(data);
                    // Comparing with == is enough because state is only ever assigned one of the
                    // two constants or null.
                    if (state == STATE_BOOKMARK) {
                        newBookmark(url, str);
                    } else if (state == STATE_FOLDER) {
                        newFolder(str);
                    }
                    // Resetting the state means any further text after that, such as a
                    // description, is not taken as another bookmark or folder.
                    state = null;
                }

                public void handleError(java.lang.String errorMsg, int pos) {
                }

                public void handleStartTag(HTML.Tag t, MutableAttributeSet attrSet, int pos) {
                    if (t == HTML.Tag.A) {
                        state = STATE_BOOKMARK;
                        try {
                            // An href that cannot be parsed leaves url null, so the link text that
                            // follows creates nothing.
                            url = new URL( ((String)attrSet.getAttribute(HTML.Attribute.HREF)) );
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            url = null;
                        }
                    } else if (t == HTML.Tag.H3) {
                        state = STATE_FOLDER;
                    }
                }

                public void handleEndTag(HTML.Tag t, int pos) {
                    if (t == HTML.Tag.DL) {
                        // Each closing DL ends one folder level and pops it, which keeps the top
                        // of the stack equal to the folder that encloses the current item.
                        parents.removeElementAt(parents.size()-1);
                    }
                }

                public void handleSimpleTag(HTML.Tag t,
                    MutableAttributeSet attrSet, int pos) {
                }
            };
            // FileReader decodes with the platform default charset.
            Reader reader = new BufferedReader(new FileReader(source));
            try {
                // The final true tells the parser to ignore charset declarations inside the file.
                dp.parse(reader, callback, true);
            } finally {
                reader.close();
            }
            return kb;
        } catch (Exception e) {
            throw new KMException("Unable to load Mozilla bookmarks.", e);
        }
    }

    protected void newBookmark(URL url, String desc) {
        // skip bookmarks whose address could not be parsed
        if (url == null) {
            return;
        }
        String name = url.toExternalForm();
        // The concept is named by the full URL text, so two links with the same address map to the
        // same name.
        Concept bookm = new Concept("bookmarks", name);
        kb.addConcept(bookm);
        kb.addRelation(new InstanceOf(bookm, getLastParent()));
    }

    protected void newFolder(String name) {
        // The folder's heading text becomes its concept name.
        Concept folder = new Concept("bookmarks", name);
        kb.addConcept(folder);
        kb.addRelation(new SubclassOf(folder, getLastParent()));
        // The folder is pushed onto the stack so that items up to its closing DL attach to it.
        parents.add(folder);
    }

    /**
     * Returns the top of the stack and throws if the stack is empty.
     */
    protected Concept getLastParent() {
        return (Concept)parents.get(parents.size()-1);
    }

    /**
     * save KnowledgeBase to the target (typically filename)
     */
    public void saveKB(KnowledgeBase kb, Properties parameters)
        throws IOException, KMException {
        parameters.get("filename").toString();
    }

    /**
     *
     * @return true iff the specified action is supported
     */
    public boolean supports(String action) {
        return (action.equals("load"));
    }

}
