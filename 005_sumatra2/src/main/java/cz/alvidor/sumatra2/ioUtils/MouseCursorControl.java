/*
 * Maps twelve integer cursor codes, 0 to 11, to AWT Cursor objects for drag-and-drop and drawing
 * modes. The constructor builds seven custom cursors from GIF images on the classpath, each with
 * its hotspot at (5,0). The other five codes use predefined system cursors: resize, move, and
 * crosshair. setCursor replaces the cursor for a code with a caller-supplied image, and getCursor
 * returns the current cursor for a code. Each instance keeps its own set of cursors.
 */
package cz.alvidor.sumatra2.ioUtils;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

/**
 * Class provides kinds of mouse cursors
 * for graphical drag-and-drop support
 */
public class MouseCursorControl
{
    /**
     * The leading slash makes Class.getResource resolve these paths from the classpath root, not
     * from this class's package.
     */
    private static final String RESOURCE_DEFAULT = "/support/icons/mouse_cursors/mouse.gif";
    private static final String RESOURCE_DEFAULT_YES = "/support/icons/mouse_cursors/mouse_yes.gif";
    private static final String RESOURCE_DEFAULT_NO = "/support/icons/mouse_cursors/mouse_no.gif";
    private static final String RESOURCE_CONNECT = "/support/icons/mouse_cursors/make_connection.gif";
    private static final String RESOURCE_CONNECT_ACCEPT = "/support/icons/mouse_cursors/make_connection_yes.gif";
    private static final String RESOURCE_CONNECT_REFUSE = "/support/icons/mouse_cursors/make_connection_no.gif";
    private static final String RESOURCE_INSERT_MODULE = "/support/icons/mouse_cursors/insert_module.gif";

    /**
     * These codes are the keys for both setCursor and getCursor, so adding a code means adding a
     * case to both switches.
     */
    public static final int CURSOR_DEFAULT = 0;
    public static final int CURSOR_DEFAULT_YES = 1;
    public static final int CURSOR_DEFAULT_NO = 2;
    public static final int CURSOR_CONNECT = 3;
    public static final int CURSOR_CONNECT_ACCEPT = 4;
    public static final int CURSOR_CONNECT_REFUSE = 5;
    public static final int CURSOR_RESIZE_TOP_LEFT = 6;
    public static final int CURSOR_RESIZE_TOP_RIGHT = 7;
    public static final int CURSOR_MOVE = 8;
    public static final int CURSOR_DRAW_SELECT_RECT = 9;
    public static final int CURSOR_DRAW_CONNECTION = 10;
    public static final int CURSOR_INSERT = 11;

    private Cursor cursorDefault = null;
    private Cursor cursorDefaultYes = null;
    private Cursor cursorDefaultNo = null;
    private Cursor cursorConnect = null;
    private Cursor cursorConnectAccept = null;
    private Cursor cursorConnectRefuse = null;
    private Cursor cursorResizeTL = null;
    private Cursor cursorResizeTR = null;
    private Cursor cursorMove = null;
    private Cursor cursorDrawSelectRect = null;
    private Cursor cursorDrawConnection = null;
    private Cursor cursorInsertModule = null;

    /**
     * Field initializers run before the constructor body, so the toolkit is ready when
     * initResourceCursors calls initCursor.
     */
    private Toolkit toolkit = Toolkit.getDefaultToolkit();

    public MouseCursorControl()
    {
        initResourceCursors();
    }

    private void initResourceCursors()
    {
        // A hotspot of (5,0) puts the click point 5 pixels right of the image's top-left corner,
        // in its top row.
        cursorDefault = initCursor(RESOURCE_DEFAULT, new Point(5, 0));
        cursorDefaultYes = initCursor(RESOURCE_DEFAULT_YES, new Point(5, 0));
        cursorDefaultNo = initCursor(RESOURCE_DEFAULT_NO, new Point(5, 0));
        cursorConnect = initCursor(RESOURCE_CONNECT, new Point(5, 0));
        cursorConnectAccept = initCursor(RESOURCE_CONNECT_ACCEPT, new Point(5, 0));
        cursorConnectRefuse = initCursor(RESOURCE_CONNECT_REFUSE, new Point(5, 0));

        // The resize cursors take no image; they come straight from the platform's predefined set.
        cursorResizeTL = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
        cursorResizeTR = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);

        cursorMove = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
        cursorDrawSelectRect = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
        // Select-rectangle and draw-connection both start as crosshairs, but they are separate
        // fields so setCursor can replace either one alone.
        cursorDrawConnection = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

        cursorInsertModule = initCursor(RESOURCE_INSERT_MODULE, new Point(5, 0));
    }

    private Cursor initCursor(String resource, Point point)
    {
        ImageIcon img;
        try
        {
            // If building the icon throws, for example because the GIF is missing, the method
            // returns the system default cursor instead. A missing image therefore does not stop
            // construction.
            img = new ImageIcon(getClass().getResource(resource));
        } catch (Exception e)
        {
            System.out.println("Could not load cursor... " + resource + " ... " + "sets to default cursor");
            return Cursor.getDefaultCursor();
        }
        return toolkit.createCustomCursor(img.getImage(), point, "Custom cursor");
    }

    /**
     * Set new mouse cursor to an image
     *
     * @param cursorType pointer number of cursor
     * @param img        Image to be set as a cursor
     * @param point      Where on the image the cursor "hot point" will be
     */
    public void setCursor(int cursorType, Image img, Point point)
    {
        // Unknown codes match no case and are ignored silently. The new image replaces whatever
        // was loaded or set before, and the caller's point becomes the hotspot.
        switch (cursorType)
        {
            case CURSOR_DEFAULT:
                cursorDefault = toolkit.createCustomCursor(img, point, "Custom cursor");
                break;
            case CURSOR_DEFAULT_YES:
                cursorDefaultYes = toolkit.createCustomCursor(img, point, "Cursor");
                break;
            case CURSOR_DEFAULT_NO:
                cursorDefaultNo = toolkit.createCustomCursor(img, point, "Cursor");
                break;
            case CURSOR_CONNECT:
                cursorConnect = toolkit.createCustomCursor(img, point, "Cursor");
                break;
            case CURSOR_CONNECT_ACCEPT:
                cursorConnectAccept = toolkit.createCustomCursor(img, point, "Cursor");
                break;
            case CURSOR_CONNECT_REFUSE:
                cursorConnectRefuse = toolkit.createCustomCursor(img, point, "Cursor");
                break;
            case CURSOR_RESIZE_TOP_LEFT:
                cursorResizeTL = toolkit.createCustomCursor(img, point, "Cursor");
                break;
            case CURSOR_RESIZE_TOP_RIGHT:
                cursorResizeTR = toolkit.createCustomCursor(img, point, "Cursor");
                break;
            case CURSOR_MOVE:
                cursorMove = toolkit.createCustomCursor(img, point, "Cursor");
                break;
            case CURSOR_DRAW_SELECT_RECT:
                cursorDrawSelectRect = toolkit.createCustomCursor(img, point, "Cursor");
                break;
            case CURSOR_DRAW_CONNECTION:
                cursorDrawConnection = toolkit.createCustomCursor(img, point, "Cursor");
                break;
            case CURSOR_INSERT:
                cursorInsertModule = toolkit.createCustomCursor(img, point, "Cursor");
                break;
        }
    }

    /**
     * Get back previously set cursor.
     *
     * @param cursorType Cursor number
     * @return cursor
     */
    public Cursor getCursor(int cursorType)
    {
        // After construction every field holds a cursor, and setCursor only assigns created
        // cursors, so any code from 0 to 11 returns a non-null value.
        switch (cursorType)
        {
            case CURSOR_DEFAULT:
                return cursorDefault;
            case CURSOR_DEFAULT_YES:
                return cursorDefaultYes;
            case CURSOR_DEFAULT_NO:
                return cursorDefaultNo;
            case CURSOR_CONNECT:
                return cursorConnect;
            case CURSOR_CONNECT_ACCEPT:
                return cursorConnectAccept;
            case CURSOR_CONNECT_REFUSE:
                return cursorConnectRefuse;
            case CURSOR_RESIZE_TOP_LEFT:
                return cursorResizeTL;
            case CURSOR_RESIZE_TOP_RIGHT:
                return cursorResizeTR;
            case CURSOR_MOVE:
                return cursorMove;
            case CURSOR_DRAW_SELECT_RECT:
                return cursorDrawSelectRect;
            case CURSOR_DRAW_CONNECTION:
                return cursorDrawConnection;
            case CURSOR_INSERT:
                return cursorInsertModule;
        }
        // Codes outside 0 to 11, such as -1 or 12, fall through to here and get the system default
        // cursor.
        return Cursor.getDefaultCursor();
    }

}
