package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
* The <CODE>FacetCellRenderer</CODE> renders the value of a slot facet in the
* facets table of the definition panel.
*/

public class FacetCellRenderer
    extends JComponent
    implements TableCellRenderer {

  protected Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

  JLabel lblValue = null;
  JPanel pnlAux2 = null;
  JButton btnAnonymous = null;
  JButton btnResult = null;
  JButton btnEllipsis = null;

  /**
   * Creates a <CODE>FacetCellRenderer</CODE> object and initializes its GUI
   * components.
   */

  FacetCellRenderer() {
    // The component is laid out as the value label in the center with a strip of small buttons to
    // its right.
    setLayout(new BorderLayout());

    lblValue = new JLabel();
    lblValue.setForeground(Color.black);
    lblValue.setFont(GUIView.fontPlain);

    add(lblValue, BorderLayout.CENTER);

    pnlAux2 = new JPanel(new BorderLayout());

    btnAnonymous = new JButton(Messages.getString("FacetCellRenderer.A_1")); //$NON-NLS-1$
    btnAnonymous.setMargin(new Insets(0, 0, 0, 0));
    // Each button is made as narrow as its text: width is font size plus 4, so a 12-point font
    // gives 16 pixels.
    btnAnonymous.setPreferredSize(
        new Dimension(btnAnonymous.getFont().getSize() + 4,
                      btnAnonymous.getHeight()));
    pnlAux2.add(btnAnonymous, BorderLayout.WEST);

    btnResult = new JButton(Messages.getString("FacetCellRenderer.R_2")); //$NON-NLS-1$
    btnResult.setMargin(new Insets(0, 0, 0, 0));
    btnResult.setPreferredSize(
        new Dimension(btnResult.getFont().getSize() + 4, btnResult.getHeight()));
    pnlAux2.add(btnResult, BorderLayout.EAST);

    btnEllipsis = new JButton("..."); //$NON-NLS-1$
    btnEllipsis.setMargin(new Insets(0, 0, 0, 0));
    btnEllipsis.setPreferredSize(
        new Dimension(btnEllipsis.getFont().getSize() + 4, btnEllipsis.getHeight()));
    pnlAux2.add(btnEllipsis, BorderLayout.CENTER);

    add(pnlAux2, BorderLayout.EAST);
  }

  // TableCellRenderer ///////////////////////////////////////////////////

  /**
   * Returns this <CODE>FacetCellRenderer</CODE> object that is used to render
   * the current facet.
   *
   * @param table the <CODE>JTable</CODE> that is asking the CellRenderer
   *		to render a value
   * @param obj the value to assign to the cell at
   *			  <CODE>[row, column]</CODE>
   * @param sel true if the cell is Selected
   * @param hasFocus true if cell has focus
   * @param row the row of the cell to render
   * @param col the column of the cell to render
   * @return the <CODE>Component</CODE> used to render the
   *			  cell, which is this <CODE>FacetCellRenderer</CODE> object. 
   */

  public Component getTableCellRendererComponent(JTable table,
                                                 Object obj,
                                                 boolean sel,
                                                 boolean hasFocus,
                                                 int row, int col) {

    // The table must use a DefinitionPanel.FacetsTableModel, and row i shows the slot at index i
    // of its slots list.
    KSlot slot = (KSlot) ( (DefinitionPanel.FacetsTableModel) table.getModel()).slots.get(
        row);
    // Columns are named after facets; findFacet can return null when the slot has no facet with
    // this column's name.
    KFacet facet = slot.findFacet(table.getModel().getColumnName(col));

    boolean bEditingValue = false;

    if (facet != null) {
      bEditingValue = facet.getName().equals(":VALUE") || //$NON-NLS-1$
          facet.getName().equals(":DEFAULT-VALUE") || //$NON-NLS-1$
          facet.getName().equals(":VALUE-CLASS"); //$NON-NLS-1$
    }

    // This one component is reused for every cell, so every button, colour and font is set again
    // on each call; otherwise a previous cell's state would carry over.
    btnResult.setVisible(false);
    // Both operands of & are evaluated, so getValueType() is called for every cell, not only for
    // value facets.
    btnAnonymous.setVisible(bEditingValue &
                            ( (slot.getValueType().getOntology() ==
                               KOntology.defaultOntology) ? false : true));
    btnEllipsis.setVisible(false);

    lblValue.setForeground(Color.black);
    if (bEditingValue) {
      // bEditingValue is only true when facet is non-null, so facet.getName() is reached only for
      // an existing facet.
      if (slot.isValueAnonymous( (facet.getName().equals(":DEFAULT-VALUE")))) { //$NON-NLS-1$
        lblValue.setForeground(Color.gray);
      }
    }
    // The cell value must be a String.
    lblValue.setText( (String) obj);

    // Facets that are not inferred are shown in bold; cells without a facet stay plain.
    if (facet != null && !facet.isInferial()) {
      lblValue.setFont(GUIView.fontBold);
    }
    else {
      lblValue.setFont(GUIView.fontPlain);
    }

    return this;
  }
}
