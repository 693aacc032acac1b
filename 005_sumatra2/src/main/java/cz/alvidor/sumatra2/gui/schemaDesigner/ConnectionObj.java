/*
 * Models one connection line of the schema designer as an ordered list of points, running from a
 * begin module gate to an end module gate, with optional rounded bends and an arrowhead at the
 * last point. Mouse handling goes through getState, which records the point under the cursor in
 * movePoint and hit-tests the segments; mouseClick then either opens the popup menu or inserts a
 * bend point. The drag helpers movePoint, setConnection, isLastPointMoving and checkPointDelete
 * all act on that recorded point, so getState must run first. renderSelf recomputes the status
 * from the begin and end Connection fields on every paint and colours the line to match, and a
 * record counter shows how many records have passed. getGraphicsParamVector and the static
 * parseConnectionObj write and read the points, radius and module references as named parameters.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner;

import cz.alvidor.sumatra2.ioUtils.Param;
import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.ValuesParser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Trida reprezentujici connection jako objekt.
 *
 */
public class ConnectionObj {

    // definice nazvu polozek popup menu
    private static final String POPUP_ADD_FRACTURE_POINT = "Add fracture point";
    private static final String POPUP_REMOVE_FRACTURE_POINT = "Remove fracture point";
    private static final String POPUP_SET_ROUND_CORNER_SIZE = "Set round corner size";
    private static final String POPUP_DISCONNECT = "Disconnect";
    private static final String POPUP_DISCONNECT_BEGING = "Begin";
    private static final String POPUP_DISCONNECT_ENDING = "End";
    private static final String POPUP_DELETE_CONNECTION = "Delete connection";
    private static final String POPUP_STATUS = "Status";
    private static final String CONNECTION_STATUS_MSG = "Connection status";

    private static final String STATUS_BEGINNING_NOT_CONNECTED = "Beginning not properly connected to module.";
    private static final String STATUS_ENDING_NOT_CONNECTED = "Ending not properly connected to module.";
    private static final String STATUS_BEGINNING_CONNECTION_TO_INPUT = "Beginning connected to input gate.";
    private static final String STATUS_ENDING_CONNECTION_TO_OUTPUT = "Ending connected to output gate.";
    private static final String STATUS_UNSPECIFIED_ERROR = "Unspecified error.";

    /**
     * Public so callers can pass these exact instances to setStatusMsg, which tells them apart by
     * reference identity and not by text.
     */
    public static final String STATUS_OK = "Connection done.";
    public static final String STATUS_RUNNING = "Running...";
    public static final String STATUS_SYSTEM_CONNECTION = "Connection to system gate";

    // definice barev vystupnich hran
    private static final Color COLOR_RUNNING = new Color(0, 200, 50);
    private static final Color COLOR_ERROR = Color.red;
    private static final Color COLOR_OK = Color.black;
    private static final Color COLOR_SYSTEM = Color.blue;
    /**
     * Colour used by renderSelf; checkStatus sets it from the connection state on each paint, or
     * setStatusMsg sets it while the status is running.
     */
    private Color statusColor = COLOR_ERROR;

    // defaultni hodnota notifikace o prijety zaznamu
    private int recordPassed = 0;
    /**
     * Repaint interval for incRecordCounter: the panel repaints once every this many records.
     */
    private int connectionNotification = 1;
    
    // polozky popup menu
    private JMenuItem addFracturePointMenuItem;
    private JMenuItem removeFracturePointMenuItem;
    private JMenuItem setRoundCornerSizeMenuItem;
    private JSeparator jSeparator;
    private JMenu disconnectMenu;
    private JMenuItem disconnectBeginningMenuItem;
    private JMenuItem disconnectEndingMenuItem;
    private JMenuItem deleteMenuItem;
    private JMenuItem statusMenuItem;

    private ActionListener defaultMenuActionListener;

    private JPopupMenu popupMenu;

    // odkaz na tridu pracovniho panelu
    WorkPanel workPanel;

    /**
     * Status text shown by the Status menu item; checkStatus derives it from the connections
     * unless it is the running message.
     */
    private String statusMsg = null;

    // identifikacni cislo objektu
    private int objID;
    /**
     * Reference to the very Point object inside brPointsVector that is under the cursor, or null.
     * It is compared with ==, so it must be an element of the vector, not a copy.
     */
    private Point movePoint;
    /**
     * Ordered points of the line: index 0 is the begin end, the last index is the arrow end, and
     * everything between is a bend point.
     */
    private Vector brPointsVector;

    // prvni a posledni prvek kazde spojnice
    private Connection beginConnection;
    private Connection endConnection;
    private boolean selected = false;

    /**
     * Length in pixels of the two arrowhead wings.
     */
    private int ArrowSize = 10;
    /**
     * Round-corner radius in pixels, used when drawing bends and saved as a parameter.
     */
    private int Radius = 20;

    /**
     * Set by setFinished and cleared by resetRecordCounter; while set, the record count is drawn
     * in black.
     */
    private boolean finished = false;
    
    /** konstanty pro ukladani obsahu objektu */
    private static final String XML_PAR_POINT = "Point";
    private static final String XML_PAR_ROUND_CORNER_RADIUS = "Round corner radius";
    private static final String XML_PAR_BEGIN_OBJ = "Begin object";
    private static final String XML_PAR_BEGIN_GATE = "Begin gate";
    private static final String XML_PAR_END_OBJ = "End object";
    private static final String XML_PAR_END_GATE = "End gate";
    private static final String XML_PAR_OBJECT_ID = "Object ID";

    /**
     * Vytvari novy objekt typu Connection.
     */
    public ConnectionObj(WorkPanel panel) {
        // A new line starts with no points and with the "ending not connected" error status until
        // its ends are attached.
        this.workPanel = panel;
        brPointsVector = new Vector();
        initPopupMenu();
        statusMsg = STATUS_ENDING_NOT_CONNECTED;
        statusColor = COLOR_ERROR;

        // The panel's default repaint interval is used as given, without the positive check that
        // setConnectionNotification applies.
        connectionNotification = panel.getDefaultConnectionNotification();
    }

    public void setConnectionNotification(int notify) {
        // Values of zero or less are ignored, which keeps the modulo divisor in incRecordCounter
        // positive for values set through here.
        if (notify > 0) {
            connectionNotification = notify;
        }
    }

    /**
     * Metoda pridavajici do objektu novy bod na spojnice a definujici tak pomyslne zalomeni spojeni.
     * @param point Novy bod spojnice.
     */
    public void addPoint(Point point) {
        // Appends at the end, so while a line is being drawn each new point becomes the current
        // arrow end.
        brPointsVector.add(point);
    }

    public void setBreakPointsVector(Vector vector) {
        // Replaces the list itself, not its contents, so the caller's vector becomes this object's
        // live point list.
        brPointsVector = vector;
    }

    /**
     * Provadi aktualni vykresleni objektu.
     * @param g Parametr tridy Graphics.
     */
    public void renderSelf(Graphics g) {
        // At least two points are needed, because the arrowhead is built from the last two points.
        if (brPointsVector.size() < 2)
            return;

        // Refreshes statusMsg and statusColor from the connections on every paint, so any status
        // other than running set earlier is overwritten here.
        checkStatus();

        g.setColor(statusColor);
        Point lastPoint, bP, eP;

        // Kresli sipku
        bP = (Point)brPointsVector.get(brPointsVector.size() - 2);
        eP = (Point)brPointsVector.get(brPointsVector.size() - 1);
        double dx = eP.x - bP.x;
        double dy = -eP.y + bP.y;
        double angle = 0;
        if (dx == 0 && (dy >= 0)) {
            angle = Math.PI / 2;
        }
        if (dx == 0 && (dy < 0)) {
            angle = 3 * Math.PI / 2;
        }
        if (dx > 0) {
            angle = Math.atan(dy / dx);
        }
        if (dx < 0) {
            angle = Math.PI + Math.atan(dy / dx);
        }
        // The two wing points lie ArrowSize back from the tip, each rotated by a fixed offset to
        // one side of the segment direction. For a segment pointing right (angle 0), both wings
        // sit at x = eP.x minus about ArrowSize times the cosine of the offset, and mirrored above
        // and below eP.y.
        double angle1 = angle + 0.5235987755982988;
        int x1 = (int)(eP.x - Math.cos(angle1) * ArrowSize);
        int y1 = (int)(eP.y + Math.sin(angle1) * ArrowSize);
        double angle2 = angle - 0.5235987755982988;
        int x2 = (int)(eP.x - Math.cos(angle2) * ArrowSize);
        int y2 = (int)(eP.y + Math.sin(angle2) * ArrowSize);

        Polygon polygon = new Polygon();
        polygon.addPoint(eP.x, eP.y);
        polygon.addPoint(x1, y1); 	//Arrow Hi
        polygon.addPoint(x2, y2);	//Arrow Li
        g.fillPolygon(polygon);

        // Copy, not a reference, because lastPoint is later moved with setLocation and must not
        // alter the stored first point.
        lastPoint = new Point((Point)brPointsVector.get(0));

        for (int i = 0; i < brPointsVector.size(); i++) {
            bP = (Point)brPointsVector.get(i);
            // Selected lines show a small black square on every point, marking the handles that
            // getState can pick up.
            if (selected) {
                Color oldColor = g.getColor();
                g.setColor(Color.black);
                g.drawRect(bP.x - 3, bP.y - 3, 6, 6);
                g.setColor(oldColor);
            }
            // Each interior point B has neighbours A (before) and C (after). a = |BC|, c = |BA|
            // and b = |AC| feed the law of cosines for the corner angle at B.
            if (i > 0 && i < (brPointsVector.size() - 1)) {
                Point aP = (Point)brPointsVector.get(i - 1);
                Point cP = (Point)brPointsVector.get(i + 1); //body B, A, C
                double a, b, c;
                a = Math.sqrt((cP.x - bP.x) * (cP.x - bP.x) + (cP.y - bP.y) * (cP.y - bP.y));
                b = Math.sqrt((cP.x - aP.x) * (cP.x - aP.x) + (cP.y - aP.y) * (cP.y - aP.y));
                c = Math.sqrt((aP.x - bP.x) * (aP.x - bP.x) + (aP.y - bP.y) * (aP.y - bP.y));
                // If either leg is shorter than the radius there is no room for a curve, so the
                // corner is drawn sharp and the straight run ends at B.
                if (a < Radius || c < Radius)
                {
                    g.drawLine(lastPoint.x, lastPoint.y, bP.x, bP.y);
                    lastPoint.setLocation(bP);
                } else {
                    // gama is the corner angle at B. rb is the distance from B to each tangent
                    // point along the legs, and rs is the distance from B to the arc centre along
                    // the bisector. zm is the squared chord between the tangent points, and eps is
                    // the arc's central angle converted to degrees. Example: a right angle with
                    // Radius 20 gives rb = 20, rs ≈ 28.28, zm = 800 and eps = 90.
                    double gama = Math.acos((a * a + c * c - b * b) / (2 * a * c)); //uhel u bodu B
                    double rb = Radius / Math.tan(gama / 2);
                    double rs = Radius / Math.sin(gama / 2);
                    double zm = 2 * rb * rb * (1 - Math.cos(gama));
                    double eps = Math.acos((2 * Radius * Radius - zm) / (2 * Radius * Radius));
                    eps = (180 / Math.PI * eps);
                    // Xa and Xc are the tangent points, reached by going rb along the unit vectors
                    // from B towards A and towards C.
                    double Xadx = (aP.x - bP.x) / c * rb;
                    double Xady = (aP.y - bP.y) / c * rb;
                    double Xcdx = (cP.x - bP.x) / a * rb;
                    double Xcdy = (cP.y - bP.y) / a * rb;
                    Point Xa = new Point((int)(bP.x + Xadx), (int)(bP.y + Xady));
                    Point Xc = new Point((int)(bP.x + Xcdx), (int)(bP.y + Xcdy));
                    // The sharp corner is used again when the arc would eat more than half of
                    // either leg, or when the tangent point on BA lies within Radius of A on both
                    // axes.
                    if ((Math.abs(aP.x - Xa.x) < Radius && Math.abs(aP.y - Xa.y) < Radius)
                        || (rb > (a / 2)) || (rb > (c / 2))) {
                        g.drawLine(lastPoint.x, lastPoint.y, bP.x, bP.y);
                        lastPoint.setLocation(bP);

                    } else {
                        // The straight run stops at the tangent point on BA, and the next segment
                        // starts from the tangent point on BC.
                        g.drawLine(lastPoint.x, lastPoint.y, Xa.x, Xa.y);
                        lastPoint = Xc;

                        // Direction of B to C in [0, 2pi), with screen y flipped. A vertical leg
                        // divides by zero, which gives infinity and an atan of pi/2. Example:
                        // B=(100,0), C=(100,100) gives -pi/2, which is normalised to 3pi/2.
                        double alfa = Math.atan(Math.abs(cP.y - bP.y) / (double)Math.abs(cP.x - bP.x)); //uhel primky B,C
                        if (cP.x - bP.x < 0) {
                            alfa = Math.PI - alfa;
                        }
                        if (cP.y - bP.y > 0) {
                            alfa = -alfa;
                        }
                        // The same direction calculation for B to A. Example: B=(100,0), A=(0,0)
                        // gives pi.
                        double beta = Math.atan(Math.abs(aP.y - bP.y) / (double)Math.abs(aP.x - bP.x)); //uhel primky B,A
                        if (aP.x - bP.x < 0) {
                            beta = Math.PI - beta;
                        }
                        if (aP.y - bP.y > 0) {
                            beta = -beta;
                        }
                        if (alfa < 0) {
                            alfa = alfa + 2 * Math.PI;
                        }
                        if (beta < 0) {
                            beta = beta + 2 * Math.PI;
                        }
                        double sigma = 0; //uhel sigma mezi os x a polomerem
                        double theta = 0;
                        // If the two directions are more than pi apart, the corner spans the zero
                        // angle, so the bisector lies below the smaller direction and the arc
                        // starts from the smaller one. Example: 3pi/2 and pi are pi/2 apart, which
                        // gives sigma = 5pi/4 and theta = 360.
                        if ((Math.max(alfa, beta) - Math.min(alfa, beta)) > Math.PI) //V jakem kvadrantu je
                        {
                            sigma = Math.min(alfa, beta) - gama / 2;
                            theta = 180 / Math.PI * Math.min(alfa, beta) + 90;
                        } else {
                            sigma = Math.min(alfa, beta) + gama / 2;
                            theta = 180 / Math.PI * Math.max(alfa, beta) + 90;
                        }
                        // The arc centre is B moved rs along the bisector, with y inverted for
                        // screen coordinates; it is then shifted by Radius to give the top-left
                        // corner of the bounding square. In the example the centre is (80,20), so
                        // the arc runs from (100,20) to (80,0).
                        dx = rs * Math.cos(sigma);
                        dy = rs * Math.sin(sigma);
                        Point X = new Point((int)(bP.x + dx), (int)(bP.y - dy));
                        X.translate(-Radius, -Radius);
                        // Arcs under 3 degrees are drawn with zero extent, so nearly straight
                        // bends show only the straight parts.
                        if (eps < 3)
                            eps = 0;

                        g.drawArc(X.x, X.y, 2 * Radius, 2 * Radius, (int)theta, (int)eps);
                    }
                }
            }
            // The final straight piece runs from the last tangent or corner point to the arrow
            // tip.
            if (i == (brPointsVector.size() - 1)) {
                g.drawLine(lastPoint.x, lastPoint.y, bP.x, bP.y);
            }
        }

        // Identity check against the running colour, which only setStatusMsg assigns; the running
        // count is drawn in that colour at the first point.
        if (statusColor == COLOR_RUNNING) {
            Point numberPoint = (Point)brPointsVector.get(0);
            g.drawLine(numberPoint.x, numberPoint.y, numberPoint.x+10, numberPoint.y-5);

            // pocet prochazejicich data
            g.drawString(NumberFormat.getNumberInstance().format(recordPassed), numberPoint.x + 10, numberPoint.y - 5);

        }

        // After setFinished the count is drawn again in black, so it stays visible when the status
        // is no longer running.
        if (finished) {
            g.setColor(Color.black);

            Point numberPoint = (Point)brPointsVector.get(0);
            g.drawLine(numberPoint.x, numberPoint.y, numberPoint.x+10, numberPoint.y-5);

            // pocet prochazejicich data
            g.drawString(NumberFormat.getNumberInstance().format(recordPassed), numberPoint.x + 10, numberPoint.y - 5);

        }

    }

    /**
     * Vraci, zda je objekt vybran.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Provede testovani, zda kurzor mysi lezi na nektere casti spojnice. Pokud ano, objekt je oznacen
     * jako vybrany.
     * @param mP Aktualn pozice kurzoru mysi.
     * @return Index usecky pod kurzorem (index jejiho koncoveho bodu), jinak -1.
     */
    public int getLineMouseOverIndex(Point mP) {
        // Side effect: selected is set to true only when the point hits a segment, so every call
        // also updates the selection.
        int lineIndex = -1;

        selected = false;
        if (brPointsVector.size() > 1) {
            // Each segment is sampled every 5 pixels from its start, up to but not including its
            // length, and each sample is tested against a 7x7 box around it. Example: a 12-pixel
            // segment is sampled at 0, 5 and 10.
            for (int i = 0; i < brPointsVector.size() - 1; i++) {
                Point bP = (Point)brPointsVector.get(i);
                Point eP = (Point)brPointsVector.get(i + 1);
                double dx = eP.x - bP.x;
                double dy = -eP.y + bP.y;
                double angle = 0;
                if (dx == 0 && (dy >= 0)) {
                    angle = Math.PI / 2;
                }
                if (dx == 0 && (dy < 0)) {
                    angle = 3 * Math.PI / 2;
                }
                if (dx > 0) {
                    angle = Math.atan(dy / dx);
                }
                if (dx < 0) {
                    angle = Math.PI + Math.atan(dy / dx);
                }
                int lenght = (int)Math.sqrt(dx * dx + dy * dy);
                Point tP = new Point(bP);
                for (int j = 0; j < lenght; j += 5) {
                    tP.setLocation(bP.x + Math.cos(angle) * j, bP.y - Math.sin(angle) * j);
                    if (tP.x - 3 <= mP.x && tP.x + 3 >= mP.x &&
                        tP.y - 3 <= mP.y && tP.y + 3 >= mP.y) {
                        selected = true;
                        // Returns the index of the segment's end point, so inserting at that index
                        // puts a new point between the segment's two ends.
                        lineIndex = i + 1;
                        return lineIndex;
                    }
                }

            }
        }
        return -1;
    }

    /**
     * Metoda vyvolana pri jakoukoliv reakci uzivatele, ktera zpusobi kliknuti na objekt.
     * @param mE Akce citlace udalosti.
     */
    public void mouseClick(MouseEvent mE) {
        // Also sets selected, so the checks below reflect whether this click landed on the line.
        int lineIndex = getLineMouseOverIndex(mE.getPoint());

        // A pure right-click on the line clears every other selection, re-selects this line, and
        // shows the popup. Remove is offered only when movePoint, picked earlier by getState, is
        // an interior bend and not an end point.
        if (mE.getModifiers() == MouseEvent.BUTTON3_MASK && selected) {
            ((WorkPanel)mE.getComponent()).deselectAll();
            selected = true;

            if (movePoint == null) {
                removeFracturePointMenuItem.setEnabled(false);
            } else
            //pokud s kurzorem najedu na krajni bod, nemam moznost ho odebrat
            {
                if (isLastPointMoving()) {
                    removeFracturePointMenuItem.setEnabled(false);
                } else {
                    removeFracturePointMenuItem.setEnabled(true);
                }
            }

            popupMenu.show(mE.getComponent(), mE.getX(), mE.getY());
            return;
        }

        // A double-click on a segment inserts a new bend at the cursor, before that segment's end
        // point.
        if (mE.getClickCount() == 2 && selected) {
            brPointsVector.insertElementAt(new Point(mE.getPoint()), lineIndex);
        }
    }

    /**
     * Nastavi, zda je objekt vybran.
     * @param par Hodnota logicke promene, zda vybrat ci nevybrat objekt.
     */
    public void setSelection(boolean par) {
        selected = par;
    }

    /**
     * Metoda vracejici aktualni stav objek.
     * @return 7 pokud je kurzor nad bodem spojnice, 10 pokud je nad spojnici, jinak -1
     */
    public int getState(MouseEvent mE) {
        // Hover tests run only on a selected line; otherwise the move target is cleared and -1 is
        // returned.
        if (!selected) {
            movePoint = null;
            return -1;
        }
        boolean testCur = false;
        Point point;
        // Finds the first point within a strict 5x5 box around the cursor. The loop stops at that
        // hit, so movePoint keeps it; a point that does not match clears movePoint.
        for (int i = 0; i < brPointsVector.size() && !testCur; i++) {
            point = (Point)brPointsVector.get(i);
            if (mE.getX() > point.x - 3 && mE.getX() < point.x + 3 &&
                mE.getY() > point.y - 3 && mE.getY() < point.y + 3) {
                movePoint = point;
                testCur = true;
            } else {
                movePoint = null;
            }
        }

        if (testCur) {
            return 7;
        }

        // Segment hit test with a wider 11x11 tolerance than getLineMouseOverIndex. Setting i to
        // the size ends the outer loop after a hit.
        if (brPointsVector.size() > 1) {
            for (int i = 0; i < brPointsVector.size() - 1; i++) {
                Point bP = (Point)brPointsVector.get(i);
                Point eP = (Point)brPointsVector.get(i + 1);
                double dx = eP.x - bP.x;
                double dy = -eP.y + bP.y;
                double angle = 0;
                if (dx == 0 && (dy >= 0)) {
                    angle = Math.PI / 2;
                }
                if (dx == 0 && (dy < 0)) {
                    angle = 3 * Math.PI / 2;
                }
                if (dx > 0) {
                    angle = Math.atan(dy / dx);
                }
                if (dx < 0) {
                    angle = Math.PI + Math.atan(dy / dx);
                }
                int lenght = (int)Math.sqrt(dx * dx + dy * dy);
                Point tP = new Point(bP);
                for (int j = 0; j < lenght; j += 5) {
                    tP.setLocation(bP.x + Math.cos(angle) * j, bP.y - Math.sin(angle) * j);
                    if (tP.x - 5 <= mE.getX() && tP.x + 5 >= mE.getX() &&
                        tP.y - 5 <= mE.getY() && tP.y + 5 >= mE.getY()) {
                        testCur = true;
                        i = brPointsVector.size();
                    }
                }
            }
        }

        if (testCur) {
            return 10;
        }
        return -1;
    }

    /**
     * Provede testovani, zda vsechny body spojnice lezi ve vybranem obdelniku, a podle toho
     * nastavi vyber objektu.
     * @param pLT Levy horni roh obdelniku
     * @param pRB Pravy dolni roh obdelniku
     */
    public void selectRectangle(Point pLT, Point pRB) {
        // Starts as selected and clears the flag if any point falls outside the inclusive
        // rectangle, so a line with no points ends up selected.
        selected = true;
        for (int i = 0; i < brPointsVector.size(); i++) {
            Point p = (Point)brPointsVector.get(i);
            if (p.x < pLT.x || p.x > pRB.x || p.y < pLT.y || p.y > pRB.y) {
                selected = false;
            }
        }
    }

    /**
     * Provede posunuti bodu objektu. Krajni body spojene s modulem, ktery neni vybran, se neposouvaji.
     * @param dx Posun po X.
     * @param dy Posun po Y.
     */
    public void moveTopLeft(int dx, int dy) {
        // k and j bound the points to move. Each end point is skipped when its attached module is
        // not selected, so that end stays on its gate. Example: with 4 points and both modules
        // unselected, only indices 1 and 2 move.
        int k = 0;
        int j = brPointsVector.size();
        if (beginConnection != null) {
            if (beginConnection.getModuleObj().isSelected() == false) {
                k++; //pokud nebyl modul vybran, tak nebudu hybat s tim krajnim bodem spojnice
            }
        }
        if (endConnection != null) {
            if (endConnection.getModuleObj().isSelected() == false) {
                j--; //pokud nebyl modul vybran, tak nebudu hybat s tim druhym krajnim bodem spojnice
            }
        }

        for (int i = k; i < j; i++) {
            Point p = (Point)brPointsVector.get(i);
            p.translate(dx, dy);
        }
    }

    /**
     * Presune prave posouvany bod spojnice na novou pozici.
     * @param point Nova pozice bodu.
     */
    public void movePoint(Point point) {
        // Moves the Point object that lives in brPointsVector, so getState must have set movePoint
        // first.
        movePoint.setLocation(point);
    }

    /**
     * Testovani zda posouvany bod spojnice je krajnim bodem.
     * @return true pokud je krajnim bodem, jinak false.
     */
    public boolean isLastPointMoving() {
        // Uses reference identity, so it is true only when movePoint is the exact first or last
        // element.
        if ((Point)brPointsVector.get(0) == movePoint) {
            return true;
        }
        if ((Point)brPointsVector.get(brPointsVector.size() - 1) == movePoint) {
            return true;
        }

        return false;
    }

    /**
     * Nastavi spojeni tomu krajnimu bodu, ktery je prave posouvan.
     */
    public void setConnection(Connection par) {
        // Both checks run, so with a single point in the list that point becomes both the begin
        // and the end connection.
        if ((Point)brPointsVector.get(0) == movePoint) {
            beginConnection = par;
        }
        if ((Point)brPointsVector.get(brPointsVector.size() - 1) == movePoint) {
            endConnection = par;
        }
    }

    /** nastav pocatecni spojeni */
    public void setBeginConnection(Connection par) {
        beginConnection = par;
    }

    /** nastav koncove spojeni */
    public void setEndConnection(Connection par) {
        endConnection = par;
    }


    /**
     * Prichyti krajni body spojnice k branam modulu, ke kterym jsou pripojeny.
     * Nepripojene krajni body zustavaji na sve aktualni pozici.
     */
    public void snapEndsToObject() {
        // typ spojeni: 1 = vstupni brana, 2 = vystupni brana, 3 = systemova brana
        if (beginConnection != null) {
            // The begin end follows its module's input or output gate point. A begin connection to
            // a system gate is not repositioned here.
            switch (beginConnection.getType()) {
                case Connection.TO_INPUT_GATE:
                    ((Point)brPointsVector.get(0)).setLocation(beginConnection.getModuleObj().getInGatePoint(beginConnection.getGate()));
                    break;
                case Connection.TO_OUTPUT_GATE:
                    ((Point)brPointsVector.get(0)).setLocation(beginConnection.getModuleObj().getOutGatePoint(beginConnection.getGate()));
                    break;
                default:
                    break;
            }
        }
        if (endConnection != null) {
            switch (endConnection.getType()) {
                case Connection.TO_INPUT_GATE:
                    ((Point)brPointsVector.get(brPointsVector.size() - 1)).setLocation(endConnection.getModuleObj().getInGatePoint(endConnection.getGate()));
                    break;
                case Connection.TO_OUTPUT_GATE:
                    ((Point)brPointsVector.get(brPointsVector.size() - 1)).setLocation(endConnection.getModuleObj().getOutGatePoint(endConnection.getGate()));
                    break;
                // A system-gate end is pinned 6 pixels inside the module's left edge (X1) and 6
                // pixels above its bottom edge (Y2).
                case Connection.TO_SYSTEM_GATE:
                    ((Point)brPointsVector.get(brPointsVector.size() - 1)).setLocation(endConnection.getModuleObj().getX1() + 6, endConnection.getModuleObj().getY2() - 6);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Odpoji konce spojnice od modulu, ktere jsou vybrany.
     */
    public void checkDelete() {
        // Drops the link from any end whose module is currently selected, leaving that end point
        // where it is.
        if (beginConnection != null) {
            if (beginConnection.getModuleObj().isSelected()) //pokud byl vybran, informuju o tom spojnici
            {
                beginConnection = null;
            }
        }

        if (endConnection != null) {
            if (endConnection.getModuleObj().isSelected()) //pokud byl vybran, informuju o tom spojnici
            {
                endConnection = null;
            }
        }
    }

    public void setLastPoint(Point point) {
        // Moves the existing last Point in place; an empty line is left unchanged.
        if (brPointsVector.size() > 0) {
            Point p = (Point)brPointsVector.get(brPointsVector.size() - 1);
            p.setLocation(point);
        }
    }

    /**
     * Odstrani bod spojnice, ktery se prekryva s prave posouvanym bodem.
     */
    public void checkPointDelete() {
        // Lines with fewer than 3 points are left alone, so a line keeps its two end points.
        if (brPointsVector.size() < 3)
            return;
        Point pRemove = null;
        // Looks for another point within 3 pixels on both axes of the dragged point; if several
        // match, the last one wins. Removing it merges the two overlapping points into one.
        for (int i = 0; i < brPointsVector.size(); i++) {
            Point p = (Point)brPointsVector.get(i);
            if (p != movePoint) {
                if (p.x - 3 <= movePoint.x && p.x + 3 >= movePoint.x &&
                    p.y - 3 <= movePoint.y && p.y + 3 >= movePoint.y) {
                    pRemove = p;
                }
            }
        }
        brPointsVector.remove(pRemove);
    }

    /**
     * Metoda nastavuje identifikacni cislo objektu.
     * @param idValue Identifikacni cislo objektu.
     */
    public void setID(int idValue) {
        objID = idValue;
    }

    /**
     * Metoda vraci jednoznacne identifikacni cislo objektu.
     * @return Identifikacni cislo objektu.
     */
    public int getID() {
        return objID;
    }

    /**
     * Vraci pocatecni spojeni
     */
    public Connection getBeginConnection() {
        return this.beginConnection;
    }

    /**
     * Vraci referenci na pocatecni modul
     */
    public ModuleObject getBeginModule() {
        if (this.beginConnection == null)
            return null;
        return this.beginConnection.getModuleObj();
    }

    /**
     * Vraci referenci na koncovy modul
     */
    public ModuleObject getEndModule() {
        if (this.endConnection == null)
            return null;
        return this.endConnection.getModuleObj();
    }

    public Connection getEndConnection() {
        return this.endConnection;
    }

    // metoda pro volani akce odstraneni vybraneho bodu na spojnici
    private void removePoint() {
        // Removes the point picked by getState, using the Vector's element matching.
        if (movePoint == null)
            return;
        brPointsVector.remove(movePoint);
    }

    private void initPopupMenu() {
        // vytvor novy popup menu
        popupMenu = new JPopupMenu();

        // vytvor popup action listener
        defaultMenuActionListener = new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // Each menu item sets its action command to one of these constants, and the
                // listener compares against the same constant objects.
                if (event.getActionCommand() == POPUP_ADD_FRACTURE_POINT) {
                    JOptionPane.showMessageDialog(workPanel, "To add fracture point double click on connection line.", "Information", JOptionPane.INFORMATION_MESSAGE);
                    workPanel.repaint();
                    return;
                }

                if (event.getActionCommand() == POPUP_REMOVE_FRACTURE_POINT) {
                    removePoint();
                    workPanel.repaint();
                    return;
                }

                if (event.getActionCommand() == POPUP_SET_ROUND_CORNER_SIZE) {
                    // A cancelled dialog returns null and leaves the radius unchanged; non-numeric
                    // text shows an error and also leaves it unchanged.
                    String inputValue = JOptionPane.showInputDialog(POPUP_SET_ROUND_CORNER_SIZE);
                    if (inputValue != null) {
                        try {
                            Radius = Integer.parseInt(inputValue);
                        } catch (NumberFormatException e) {
                            JOptionPane.showMessageDialog(workPanel, "Number input required", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    workPanel.repaint();
                    return;
                }

                if (event.getActionCommand() == POPUP_DISCONNECT_BEGING) {
                    beginConnection = null;
                    workPanel.repaint();
                    return;
                }

                if (event.getActionCommand() == POPUP_DISCONNECT_ENDING) {
                    endConnection = null;
                    workPanel.repaint();
                    return;
                }

                if (event.getActionCommand() == POPUP_DELETE_CONNECTION) {
                    // Deletion is handed to the panel, which acts on all selected objects; the
                    // right-click handler has just made this line the only selection.
                    workPanel.deleteSelectedObjects();
                    return;
                }

                if (event.getActionCommand() == POPUP_STATUS) {
                    // Unconnected or wrongly connected lines show their status as an error dialog;
                    // every other status shows as information.
                    if (statusColor.equals(COLOR_ERROR))
                        JOptionPane.showMessageDialog(workPanel, getStatusMsg(), CONNECTION_STATUS_MSG, JOptionPane.ERROR_MESSAGE);
                    else
                        JOptionPane.showMessageDialog(workPanel, getStatusMsg(), CONNECTION_STATUS_MSG, JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            }
        };

        addFracturePointMenuItem = new JMenuItem();
        addFracturePointMenuItem.setText(POPUP_ADD_FRACTURE_POINT);
        addFracturePointMenuItem.setActionCommand(POPUP_ADD_FRACTURE_POINT);
        addFracturePointMenuItem.addActionListener(defaultMenuActionListener);
        popupMenu.add(addFracturePointMenuItem);

        removeFracturePointMenuItem = new JMenuItem();
        removeFracturePointMenuItem.setText(POPUP_REMOVE_FRACTURE_POINT);
        removeFracturePointMenuItem.setActionCommand(POPUP_REMOVE_FRACTURE_POINT);
        removeFracturePointMenuItem.addActionListener(defaultMenuActionListener);
        popupMenu.add(removeFracturePointMenuItem);

        setRoundCornerSizeMenuItem = new JMenuItem();
        setRoundCornerSizeMenuItem.setText(POPUP_SET_ROUND_CORNER_SIZE);
        setRoundCornerSizeMenuItem.setActionCommand(POPUP_SET_ROUND_CORNER_SIZE);
        setRoundCornerSizeMenuItem.addActionListener(defaultMenuActionListener);
        popupMenu.add(setRoundCornerSizeMenuItem);

        jSeparator = new javax.swing.JSeparator();
        popupMenu.add(jSeparator);

        disconnectMenu = new javax.swing.JMenu();
        disconnectMenu.setText(POPUP_DISCONNECT);

        disconnectBeginningMenuItem = new JMenuItem();
        disconnectBeginningMenuItem.setText(POPUP_DISCONNECT_BEGING);
        disconnectBeginningMenuItem.setActionCommand(POPUP_DISCONNECT_BEGING);
        disconnectBeginningMenuItem.addActionListener(defaultMenuActionListener);
        disconnectMenu.add(disconnectBeginningMenuItem);

        disconnectEndingMenuItem = new JMenuItem();
        disconnectEndingMenuItem.setText(POPUP_DISCONNECT_ENDING);
        disconnectEndingMenuItem.setActionCommand(POPUP_DISCONNECT_ENDING);
        disconnectEndingMenuItem.addActionListener(defaultMenuActionListener);
        disconnectMenu.add(disconnectEndingMenuItem);

        popupMenu.add(disconnectMenu);

        deleteMenuItem = new JMenuItem();
        deleteMenuItem.setText(POPUP_DELETE_CONNECTION);
        deleteMenuItem.setActionCommand(POPUP_DELETE_CONNECTION);
        deleteMenuItem.addActionListener(defaultMenuActionListener);
        popupMenu.add(deleteMenuItem);

        jSeparator = new javax.swing.JSeparator();
        popupMenu.add(jSeparator);

        statusMenuItem = new JMenuItem();
        statusMenuItem.setText(POPUP_STATUS);
        statusMenuItem.setActionCommand(POPUP_STATUS);
        statusMenuItem.addActionListener(defaultMenuActionListener);
        popupMenu.add(statusMenuItem);
    }

    /**
     * Metoda normalizuje atributy objektu do jednoduche parametrizovane podoby, pro pouziti ve svych
     * ruznych vystupnich formach.
     * @return Vystupni vektor parametru objektu.
     */
    public ParamVector getParamVector() {
        // Returns an empty vector; all saved state of a connection goes through
        // getGraphicsParamVector.
        ParamVector vector = new ParamVector();
        return vector;
    }

    public ParamVector getGraphicsParamVector() {
        ParamVector vector = new ParamVector();

        // Unconnected ends are saved as module 0, gate 0, and parseConnectionObj reads 0 back as a
        // module ID to search for. Points are saved in list order as "x,y" text under one repeated
        // key.
        vector.add(new Param(XML_PAR_OBJECT_ID, getID()));
        vector.add(new Param(XML_PAR_BEGIN_OBJ, beginConnection != null ? beginConnection.getModuleObj().getID() : 0));
        vector.add(new Param(XML_PAR_BEGIN_GATE, beginConnection != null ? beginConnection.getGate() : 0));
        vector.add(new Param(XML_PAR_END_OBJ, endConnection != null ? endConnection.getModuleObj().getID() : 0));
        vector.add(new Param(XML_PAR_END_GATE, endConnection != null ? endConnection.getGate() : 0));

        Point point;
        for (int i = 0; i < brPointsVector.size(); i++) {
            point = (Point)brPointsVector.get(i);
            vector.add(new Param(XML_PAR_POINT, point.x + "," + point.y));
        }
        vector.add(new Param(XML_PAR_ROUND_CORNER_RADIUS, Radius));

        return vector;
    }

    private static int getParamValueIfPosible(String paramName, int defaultValue, ParamVector vector) {
        // Returns the parsed integer, or the default when the parameter is missing or not a
        // number, printing the reason to stdout in both cases.
        String value = vector.getParamValue(paramName);
        if (value != null) {
            try {
                defaultValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                System.out.println(paramName + ": " + e.getMessage());
            }
        } else {
            System.out.println("Parametr " + paramName + " nenalezen, nastavena hodnota: " + defaultValue);
        }

        return defaultValue;
    }

    private static Vector getPointsIfPosible(String paramName, ParamVector vector) {
        String[] values = vector.getParamValues(paramName);
        Vector retVector = new Vector();

        // Each value is split at its first comma. A value that fails number parsing becomes (0,0),
        // and the finally block still adds a point for every value.
        for (int i = 0; i < values.length; i++) {
            int x = 50;
            int y = 50;
            try {
                int index = values[i].indexOf(",");
                x = Integer.parseInt(values[i].substring(0, index));
                y = Integer.parseInt(values[i].substring(index + 1, values[i].length()));
            } catch (NumberFormatException e) {
                System.out.println("Chyba pri nacitani bodu spojnice");
                x = 0;
                y = 0;
            } finally {
                retVector.add(new Point(x, y));
            }
        }

        // spojnice musi mit alespon dva body, jinak se nevykresli
        while (retVector.size() < 2) {
            retVector.add(new Point(50, 50));
        }

        return retVector;
    }


    /**
     * Slouzi pro nacteni objektu connection z grafickeho popisu schematu
     * @param vector
     */
    public static ConnectionObj parseConnectionObj(ParamVector vector, WorkPanel panel, Vector objVector) {
        int xRadius = 20;
        int xBeginObjectID = 0;
        int xBeginGate = 0;
        int xEndObjectID = 0;
        int xEndGate = 0;
        Connection xBeginConection = null;
        Connection xEndConection = null;
        ConnectionObj obj;

        // Missing or invalid values fall back to the defaults set above, among them radius 20.
        int xObjectID = ValuesParser.getParamValueIfPosible(XML_PAR_OBJECT_ID, 0, vector);
        xBeginObjectID = getParamValueIfPosible(XML_PAR_BEGIN_OBJ, xBeginObjectID, vector);
        xBeginGate = getParamValueIfPosible(XML_PAR_BEGIN_GATE, xBeginGate, vector);
        xEndObjectID = getParamValueIfPosible(XML_PAR_END_OBJ, xEndObjectID, vector);
        xEndGate = getParamValueIfPosible(XML_PAR_END_GATE, xEndGate, vector);
        xRadius = getParamValueIfPosible(XML_PAR_ROUND_CORNER_RADIUS, xRadius, vector);

        GraphicsObject beginObj = null;
        int i = 0;
        // Linear search for the first object with the saved begin ID; if none matches, the begin
        // stays unconnected.
        while ((i < objVector.size()) && (beginObj == null)) {
            GraphicsObject obj1 = (GraphicsObject)objVector.get(i);
            if (obj1.getID() == xBeginObjectID)
                beginObj = obj1;
            i++;
        }

        // pocatek je vzdy pripojen na vystupni branu (typ 2)
        if (beginObj != null)
            xBeginConection = new Connection((ModuleObject)beginObj, xBeginGate, Connection.TO_OUTPUT_GATE);

        GraphicsObject endObj = null;
        i = 0;
        while ((i < objVector.size()) && (endObj == null)) {
            GraphicsObject obj1 = (GraphicsObject)objVector.get(i);
            if (obj1.getID() == xEndObjectID)
                endObj = obj1;
            i++;
        }

        // brana 0 znamena systemovou branu (typ 3), jinak vstupni branu (typ 1)
        if (endObj != null) {
            // A saved end gate of 0 is read back as a system-gate connection; any other gate
            // number becomes an input-gate connection.
            if (xEndGate == 0)
                xEndConection = new Connection((ModuleObject)endObj, xEndGate, Connection.TO_SYSTEM_GATE);
            else
                xEndConection = new Connection((ModuleObject)endObj, xEndGate, Connection.TO_INPUT_GATE);
        }

        obj = new ConnectionObj(panel);
        obj.setID(xObjectID);
        // nastav body spojnice
        obj.setBreakPointsVector(getPointsIfPosible(XML_PAR_POINT, vector));
        obj.setBeginConnection(xBeginConection);
        obj.setEndConnection(xEndConection);
        obj.setRoundCornerRadius(xRadius);

        return obj;
    }

    public void setRoundCornerRadius(int radius) {
        this.Radius = radius;
    }

    public int getRoundCornerRadius() {
        return this.Radius;
    }

    /**
     * Metoda vracejici bod s maximalnimi souradnicemi bodu spojnice (nejmene 0).
     * @return Bod s maximalnimi souradnicemi.
     */
    public Point getMaxPoint() {
        // Starts at 0, so the result is never negative even if every point has negative
        // coordinates.
        int maxX = 0;
        int maxY = 0;

        Point point;
        for (int i = 0; i < brPointsVector.size(); i++) {
            point = (Point)brPointsVector.get(i);
            if (maxX < point.x)
                maxX = point.x;
            if (maxY < point.y)
                maxY = point.y;
        }

        return new Point(maxX, maxY);
    }

    /**
     * Metoda vracejici bod s minimalnimi souradnicemi bodu spojnice (nejvice 0).
     * @return Bod s minimalnimi souradnicemi.
     */
    public Point getMinPoint() {
        // Starts at 0, so the result is never positive even if every point lies at positive
        // coordinates.
        int minX = 0;
        int minY = 0;

        Point point;
        for (int i = 0; i < brPointsVector.size(); i++) {
            point = (Point)brPointsVector.get(i);
            if (minX > point.x)
                minX = point.x;
            if (minY > point.y)
                minY = point.y;
        }

        return new Point(minX, minY);
    }

    public String getStatusMsg() {
        return this.statusMsg;
    }

    /**
     * Repaints so the black record count appears straight away.
     */
    public void setFinished() {
        finished = true;
        workPanel.repaint();
    }

    public void setStatusMsg(String msg) {
        this.statusMsg = msg;

        // Compares by reference with the public constants: only STATUS_RUNNING gives the running
        // colour and only STATUS_OK gives the ok colour; any other text, including equal text in a
        // different String object, gives the error colour.
        if (msg == STATUS_RUNNING)
            statusColor = COLOR_RUNNING;
        else {
            if (msg == STATUS_OK)
                statusColor = COLOR_OK;
            else
                statusColor = COLOR_ERROR;
        }
    }

    public void checkStatus() {
        // While running, the status is kept as set, so the running colour and count stay visible.
        if (statusMsg == STATUS_RUNNING)
            return;

        // Checks run in priority order and the first problem found wins: missing begin, missing
        // end, begin on an input gate, end on an output gate. An end on a system gate gives the
        // blue system status; anything else is ok.
        if (beginConnection == null) {
            statusMsg = STATUS_BEGINNING_NOT_CONNECTED;
            statusColor = COLOR_ERROR;
            return;
        }

        if (endConnection == null) {
            statusMsg = STATUS_ENDING_NOT_CONNECTED;
            statusColor = COLOR_ERROR;
            return;
        }

        if (beginConnection.getType() == Connection.TO_INPUT_GATE) {
            statusMsg = STATUS_BEGINNING_CONNECTION_TO_INPUT;
            statusColor = COLOR_ERROR;
            return;
        }

        if (endConnection.getType() == Connection.TO_OUTPUT_GATE) {
            statusMsg = STATUS_ENDING_CONNECTION_TO_OUTPUT;
            statusColor = COLOR_ERROR;
            return;
        }

        if (endConnection.getType() == Connection.TO_SYSTEM_GATE) {
            statusMsg = STATUS_SYSTEM_CONNECTION;
            statusColor = COLOR_SYSTEM;
            return;
        }

        statusMsg = STATUS_OK;
        statusColor = COLOR_OK;
    }

    // pocitam data protekajuce cez spojnicu
    public void incRecordCounter() {
        // Repaints only on exact multiples of the interval. Example: with an interval of 100,
        // repaints happen at 100, 200 and so on, so the drawn count can lag by up to 99 records.
        recordPassed++;
        if (recordPassed % connectionNotification == 0) {
            workPanel.repaint();
        }
    }

    public void resetRecordCounter() {
        // Clears both the count and the finished flag and repaints, which removes the black count
        // label.
        recordPassed = 0;
        finished = false;
        workPanel.repaint();
    }

    public Point getBeginPoint() {
        return (Point)brPointsVector.get(0);
    }

    public Point getEndPoint() {
        // Unlike getBeginPoint, this returns null on an empty line instead of reading the vector.
        if (brPointsVector.size() > 0)
            return (Point)brPointsVector.get(brPointsVector.size() - 1);
        return null;
    }

    public boolean isBeginPointMoving() {
        // Reference comparison, true only when movePoint is the exact first Point object of the
        // line.
        return movePoint == (Point)brPointsVector.get(0);
    }

    public boolean isEndPointMoving() {
        return movePoint == (Point)brPointsVector.get(brPointsVector.size() - 1);
    }
}
