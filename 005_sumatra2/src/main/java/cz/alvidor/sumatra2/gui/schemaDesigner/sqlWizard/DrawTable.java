/*
 * Shows one database table as a bordered box with its name on top and its attributes in a
 * scrollable list, and carries the position state that DrawPanel's relaxation works on. The public
 * x and y are model coordinates, separate from the component's real bounds, and they reach the
 * screen only through setXY. DrawPanel writes oldx, oldy, dx and dy on each pass to move boxes and
 * to detect when the layout has settled.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.sqlWizard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class DrawTable extends JPanel{
    public int x, y;                  // x, y coordinates
    public int oldx = 0, oldy = 0;    // Previous x, y coordinates
    public int dx = 0, dy = 0;        // Changes in x, y coordinates
    public boolean picked;            // True if the mouse is dragging this box.
    private String name;        // The label of this box.
    private Vector attributes;
    private JLabel caption;
    /**
     * Shared box size, read by DrawPanel to centre edge lines and to clamp positions.
     */
    public static int WIDTH=90, HEIGHT=100;




    public DrawTable(String name, Vector attributes){
        super(new BorderLayout());
        // Starts at a random spot in 0..399 on each axis.
        this.name = name; x = (int)(Math.random() * 400); y = (int)(Math.random() * 400);
        this.attributes = attributes;
        jbInit();
    }

    public void setXY(int x, int y) {
        Dimension size = getPreferredSize();
        setBounds(x, y, size.width, size.height);
        // Assumes the parent is a JPanel; the cast fails otherwise.
        JPanel parent = (JPanel)getParent();
        parent.updateUI();
    }

    private void jbInit() {
        setPreferredSize(new Dimension(WIDTH, HEIGHT));
        setBorder(BorderFactory.createEtchedBorder());
        caption = new JLabel(name);
        caption.setHorizontalAlignment(SwingConstants.CENTER);
        add(caption, BorderLayout.NORTH);
        add(new JScrollPane(new JList(attributes)), BorderLayout.CENTER);
    }

    /**
     * Overrides Component.getName, so DrawPanel.findNode matches on the table label.
     */
    public String getName(){
        return this.name;
    }
}
