/*
 * Lays out database tables as draggable boxes on a free-form panel and links related ones with
 * lines, using a randomized force-style relaxation that runs on a background thread. Callers add
 * tables with addTable, then edges by table name with addEdge, then call start. The thread repeats
 * relax() until one pass moves no table, then hands move() to the event thread, which shifts every
 * box toward the top-left corner and applies the positions to the Swing components. The tables and
 * edges vectors are shared state, and edges refer to tables by index. A mouse press halts the
 * relaxation and lets the user drag the box nearest the pointer.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.sqlWizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DrawPanel extends JPanel implements Runnable, MouseListener, MouseMotionListener {
    /**
     * Insertion order matters: Edge.from and Edge.to are indices into this vector.
     */
    private Vector tables;             // Vector of DrawTables
    private Vector edges;              // Vector of Edges
    /**
     * run() keeps looping only while this still points to its own thread, so setting it to null
     * ends the loop after the current pass.
     */
    private Thread relaxer;            // The animation thread
    private DrawTable pick;            // The picked node.
    /**
     * False while relaxation runs; paintComponent draws lines and the drag outline only when it is
     * true.
     */
    private boolean  stop = true;      // Start with a clean plate.
    /**
     * Offsets from a box's top-left corner to its centre (45 and 50 with the current sizes), so
     * edge lines join box centres.
     */
    private static int MIDDLEX = DrawTable.WIDTH/2;
    private static int MIDDLEY = DrawTable.HEIGHT/2;
    private JDialog parent;

    public DrawPanel(JDialog parent) {
        // Null layout: boxes are placed only by explicit setBounds calls in DrawTable.setXY.
        super(null);
        this.parent = parent;
        tables = new Vector();
        edges = new Vector();
        addMouseListener(this);
        addMouseMotionListener(this);
    }


    //----------------------------- GUI methods ------------------------------------------

    public synchronized void paintComponent(Graphics graphics) {
       super.paintComponent(graphics);
       if (stop) {
           Graphics2D g = (Graphics2D)graphics;
           g.setColor(Color.lightGray);  // draw the edges
           for (int i = 0; i < edges.size(); i++) {
               Edge e = (Edge)edges.get(i);
               DrawTable from = (DrawTable)tables.get(e.from);
               DrawTable to = (DrawTable)tables.get(e.to);
               g.drawLine(from.x+MIDDLEX, from.y+MIDDLEY, to.x+MIDDLEX, to.y+MIDDLEY);
           }
           for (int i = 0; i < tables.size(); i++) {
               DrawTable t = (DrawTable)tables.get(i);
               // A picked box is hidden while it is dragged, so a white outline at its current
               // coordinates stands in for it.
               if(t.picked) {
                   g.setColor(Color.white);
                   g.fillRect(t.x, t.y, DrawTable.WIDTH, DrawTable.HEIGHT);
                   g.setColor(Color.darkGray);
                   g.drawRect (t.x, t.y, DrawTable.WIDTH, DrawTable.HEIGHT);
               }
           }
       }
    }

    public void addTable(String name, Vector attributes) {
        DrawTable t = new DrawTable(name, attributes);
        add(t);
        tables.add(t);
    }

    /**
     * Returns the index of the first table whose name matches, or -1; with duplicate names, later
     * tables are never found.
     */
    private int findNode(String name) {
        DrawTable t;
        for(int i=0;i<tables.size();i++) {
            t = (DrawTable)tables.get(i);
            if (name.equals(t.getName())) {
                return i;
            }
        }
        return -1;
    }

    public void addEdge(String from, String to) {
        Edge e = new Edge();
        e.from = findNode(from);
        e.to = findNode(to);
        // Edges with an endpoint name that is not found are silently dropped, so tables must be
        // added before the edges that refer to them.
        if (e.from >= 0 && e.to >= 0)
        edges.add(e);
    }

    //----------------------------- Thread Methods -------------------------------------

    public void run() {
        DrawTable t;
        Thread me = Thread.currentThread();
        while (relaxer == me) {
            relax();
            stop = true;
            for (int i = 0; i < tables.size(); i++) {
                t = (DrawTable)tables.get(i);
                // The loop stops only when no table moved in the last pass.
                if (t.oldx != t.x || t.oldy != t.y) { stop = false; break; }
            }
            // move() then runs on the event dispatch thread.
            if (stop) {
                relaxer = null;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        move();
                    }
                });
            }
        }
    }

    /**
     * Treats edges as undirected: a pair counts as connected in either direction.
     */
    boolean notEdge(int i, int j) {
        for (int k = 0; k < edges.size(); k++) {
            Edge e = (Edge)edges.get(k);
            if (e.from == i &&  e.to == j ||
                e.from == j &&  e.to == i)
                return false;
        }
        return true;
    }

    synchronized void relax() {
        // Edges longer than this are pulled in; with 3 edges the threshold is 54 pixels, so
        // schemas with more edges tolerate longer ones.
        int magic_number = 18*edges.size();
        for (int i = 0; i < tables.size(); i++) {
            DrawTable t1 = (DrawTable)tables.get(i);
            int dx = 0, dy = 0;
            for (int j = 0; j < tables.size(); j++) {
                if (i == j) continue;
                DrawTable t2 = (DrawTable)tables.get(j);
                int vx = t1.x - t2.x;
                int vy = t1.y - t2.y;
                long len = Math.round(Math.sqrt(vx * vx + vy * vy));
                // Unconnected boxes closer than 150 pixels get a random kick of up to 200 pixels
                // on each axis per neighbour; connected ones get one only within 100 pixels, and
                // only by up to 50.
                if (notEdge(i, j) && len < 150) {
                    dx += 200 - Math.round(400 * Math.random());
                    dy += 200 - Math.round(400 * Math.random());
                } else
                if (len < 100) {
                    dx += 50 - Math.round(100 * Math.random());
                    dy += 50 - Math.round(100 * Math.random());
                }
            }
            t1.dx = dx;
            t1.dy = dy;
        }
        for (int i = 0; i < edges.size(); i++) {
            Edge e = (Edge)edges.get(i);
            DrawTable from = (DrawTable)tables.get(e.from);
            DrawTable to = (DrawTable)tables.get(e.to);
            int vx = to.x - from.x;
            int vy = to.y - from.y;
            // Pulls the two ends 2.5% of the gap toward each other: vx=80, vy=60 gives length 100
            // > 54 and moves from by (2, 2) and to by (-2, -2). This assigns rather than adds, so
            // it replaces the jitter computed above for both ends.
            if (Math.round(Math.sqrt(vx * vx + vy * vy)) > magic_number) {
                int dx = (int)Math.round(0.025*vx);
                int dy = (int)Math.round(0.025*vy);
                to.dx = -dx;
                to.dy = -dy;
                from.dx = dx;
                from.dy = dy;
            }
        }
        Dimension d = getSize();
        for (int i = 0; i < tables.size(); i++) {
            DrawTable t = (DrawTable)tables.get(i);
            t.oldx = t.x;
            t.oldy = t.y;
            if (!t.picked) {
                // Each step is capped at 300 pixels per axis, then the box is clamped inside the
                // panel's current size; picked boxes stay where the mouse put them.
                t.x += Math.max(-300, Math.min(300, t.dx));
                t.y += Math.max(-300, Math.min(300, t.dy));
                if (t.x < 0) t.x = 0; else
                if (t.x > d.width-DrawTable.WIDTH) t.x = d.width-DrawTable.WIDTH;
                if (t.y < 0) t.y = 0; else
                if (t.y > d.height-DrawTable.HEIGHT) t.y = d.height-DrawTable.HEIGHT;
            }
        }
    }

    public void start() {
        parent.setTitle("Loading ...");
        stop = false;
        relaxer = new Thread(this);
        relaxer.start();
    }

    private void move() {
        // Shifts all boxes so the smallest x and y become 5; a leftmost x of 37 gives left = 32
        // and moves that box to 5. Only here are coordinates pushed into the components.
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        DrawTable t;

        for (int i = 0; i < tables.size(); i++) {
            t = (DrawTable)tables.get(i);
            if (t.x < left) left = t.x;
            if (t.y < top) top = t.y;
        }
        left -= 5;
        top -= 5;
        for (int i = 0; i < tables.size(); i++) {
            t = (DrawTable)tables.get(i);
            t.x -= left;
            t.y -= top;
            t.setXY(t.x,t.y);
        }
        parent.setTitle("ER Schema");
        repaint();
    }

    public void stop() {
        stop = true;
        // Clearing relaxer ends the run loop after its current pass.
        relaxer  = null;
        move();
    }

    //------------------------------------ Mouse events ------------------------------------------------

    public void mousePressed(MouseEvent e) {
        DrawTable t;
        stop = true;
        relaxer = null;
        // Picks by squared distance from the pointer to each box's top-left corner; with no
        // tables, pick stays null.
        double bestdist = java.lang.Double.MAX_VALUE; double dist;
        int x = e.getX();
        int y = e.getY();
        for(int i = 0; i < tables.size(); i++) {
            t = (DrawTable)tables.get(i);
            dist = (t.x - x)*(t.x - x) + (t.y - y)*(t.y - y);
            if (dist < bestdist) {
                pick = t; bestdist = dist;
            }
        }
        if (pick != null) {
            pick.picked = true;
            pick.x = x; pick.y = y;
            pick.setVisible(false);
        }
        repaint();
        e.consume();
    }

    public void mouseReleased(MouseEvent e) {
        // move() runs first and normalises every box; the picked one is then placed at the release
        // point, overwriting its shifted coordinates.
        move();
        if (pick != null) {
            pick.x = e.getX();
            pick.y = e.getY();
            pick.picked = false;
            pick.setXY(pick.x,pick.y);
            pick.setVisible(true);
            pick = null;
        repaint();
        }
        e.consume();
    }

    public void mouseDragged(MouseEvent e) {
        if (pick != null) {
            // Only the model coordinates change while dragging; the repaint moves the outline
            // drawn in paintComponent.
            pick.x = e.getX();
            pick.y = e.getY();
        }
        repaint();
        e.consume();
    }

    public void mouseClicked(MouseEvent e) { }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
    public void mouseMoved(MouseEvent e) { }
}
