/*
 * Builds a KnowledgeBase from a Mozilla bookmarks HTML export by streaming the file through the
 * Swing HTML parser. The parser callback shares a stack of folder concepts with the newFolder and
 * newBookmark helpers, and the stack starts with a root "Bookmark" concept. The text of an H3
 * heading becomes a folder under the stack top and is then pushed. The text of an anchor turns its
 * href into a bookmark under the stack top, and each closing DL pops one level. Both kb and the
 * stack are instance fields that loadKB resets before parsing, so each load starts empty.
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
 * Imports bookmarks from mozilla.  
 */


public class BookmarksMozilla implements IoInterface {

    Vector parents = new Vector();
    KnowledgeBase kb = new KnowledgeBase();

    /* (non-Javadoc)
     * @see cz.alvidor.km.io.IoInterface#loadKB()
     */
    public KnowledgeBase loadKB(final Properties parameters) throws KMException  {
		// Every failure, including a missing source file or a parse error, reaches the caller as a
		// KMException that wraps the cause.
		try {
			String source = parameters.getProperty("source");
			kb = new KnowledgeBase();
			parents = new Vector();
			// The root is pushed first, so entries that appear before any folder heading attach to
			// it.
			Concept root = new Concept("bookmarks", "Bookmark");
			kb.addConcept(root);
			parents.add(root);
	
	        ParserDelegator dp = new ParserDelegator();
	        HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback() {
	            public static final String STATE_BOOKMARK = "bookmark";
	            public static final String STATE_FOLDER = "folder";
	            String state = null;
	            URL url = null;
	
	            public void handleText(char[] data, int pos) {
	                String str = new String(data);
	                // Comparing by reference works here because state is only ever assigned one of
	                // the two constants or null.
	                if (state == STATE_BOOKMARK) {
	                    newBookmark(url, str);
	                } else if (state == STATE_FOLDER) {
	                    newFolder(str);
	                }
	                // The reset keeps later text, such as descriptions or separators, from being
	                // turned into extra folders or bookmarks.
	                state = null;
	            }
	
	            public void handleError(String errorMsg, int pos) {
	            }
	
	            public void handleStartTag(HTML.Tag t,
	                              MutableAttributeSet a,
	                              int pos) {
	                if (t == HTML.Tag.A) {
	                    state = STATE_BOOKMARK;
	                    // Process the URL
	                    try {
	                        // A rejected href is printed and leaves url null; the text that
	                        // follows still clears the state.
	                        url = new URL( (String) a.getAttribute(HTML.Attribute.HREF));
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
	                    // Pops the folder opened by the matching heading, so later entries attach
	                    // to its parent again.
	                    parents.removeElementAt(parents.size() - 1);
	
	                }
	            }
	
	            public void handleSimpleTag(HTML.Tag t,
	                             MutableAttributeSet a,
	                             int pos) {
	            }
	        };
	        Reader reader = new BufferedReader(new FileReader(source));
	        try {
	            // The third argument tells the parser to ignore any charset directive inside the
	            // document.
	            dp.parse(reader, callback, true);
	        } finally {
	            reader.close();
	        }
        
			return kb;
		} catch (Exception e) {
			throw new KMException("Unable to load Mozilla bookmarks.", e);  
		}
    }
    
    /**
     * Creates a bookmark entity within the current folder (last parent folder).  
     * Adds its URL as a new concept, an instance of the current folder.  
     * Bookmarks without a valid URL are skipped.  
     * @param url
     * @param desc
     */
    protected void newBookmark(URL url, String desc) {
        if (url == null) {
            return;
        }
        // The concept is named by the URL's external form, so two anchors with the same address
        // map to equal names in the bookmarks namespace.
        String name = url.toExternalForm();
        Concept bookm = new Concept("bookmarks", name);
        kb.addConcept(bookm);
        kb.addRelation(new InstanceOf(bookm, getLastParent()));        
    }

    /**
     * Creates a new folder (processed entity) within the current folder (last parent folder).  
     * Adds its name as a new concept, a subclass of the current folder,  
     * and makes it the current folder.  
     * @param name
     */
    protected void newFolder(String name){
        // Folders are named by their heading text, so headings with the same text give equal
        // names.
        Concept folder = new Concept("bookmarks", name);
        kb.addConcept(folder);
        kb.addRelation(new SubclassOf(folder, getLastParent()));        
        parents.add(folder);
    }    
    /**
     * Reads the stack top, the folder that new entries attach to, without removing it.
     */
    protected Concept getLastParent(){
        return (Concept)parents.get(parents.size()-1);
    }    
    
    /* (non-Javadoc)
     * @see cz.alvidor.km.io.IoInterface#saveKB()
     */
    public void saveKB(final KnowledgeBase kb, final Properties parameters) throws IOException, KMException {
        String filename = parameters.get("filename").toString();
    }
    
    /**
     * Only "load" is accepted; every other action returns false.
     */
    public boolean supports(final String action) {
    	if (action.equals("load")) {
    		return true;
    	} else {
    		return false;
    	}
    }    
}
