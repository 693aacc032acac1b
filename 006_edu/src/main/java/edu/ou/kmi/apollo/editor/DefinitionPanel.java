package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.OntologyEvent;
import edu.ou.kmi.apollo.model.exceptions.FacetValueException;
import edu.ou.kmi.util.ConfigurationPage;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The definition of the focused frame: a table with a row for each slot of the focused class or
 * instance and a column for each shown facet. Facet values are edited in place.
 */
public class DefinitionPanel extends GUIView {

  /** Preference key of the facets shown as columns. */
  static final String NAME_SHOWN_FACETS = "ShownFacets"; //$NON-NLS-1$

  /** The facets that can be shown as columns. */
  static final String[] FACETS = {":VALUE-TYPE", ":VALUE-CLASS", ":VALUE", ":DEFAULT-VALUE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    ":CARDINALITY", ":MINIMUM-CARDINALITY", ":MAXIMUM-CARDINALITY", ":DOCUMENTATION", ":ALIAS", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    ":INHERITANCE", ":IS-SHARED", ":IS-OWN", ":IS-READ-ONLY"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

  /** The facets shown as columns; set by loadSettings, before the field initialisers run. */
  String[] shownFacets;

  /** True if only the slots' values are shown, as in the dialog for anonymous values. */
  boolean bValuesOnly;

  JLabel lblFrame;
  FacetsTableModel tmFacets;
  JTable tblFacets;
  FacetCellRenderer renFacets;
  FacetCellEditor edtText;
  FacetCellEditor edtCombo;

  public DefinitionPanel(GUIView parentView) {
    this(parentView, false);
  }

  /**
   * @param parentView the view this panel belongs to, null in a dialog
   * @param bValuesOnly true to show only the :VALUE column
   */
  public DefinitionPanel(GUIView parentView, boolean bValuesOnly) {
    super(parentView, "DefinitionPanel", Editor.current_bundle.getString("definition")); //$NON-NLS-1$
    this.bValuesOnly = bValuesOnly;
    if (bValuesOnly)
      shownFacets = new String[] {":VALUE"}; //$NON-NLS-1$
    lblFrame = new JLabel(" ");
    lblFrame.setFont(fontBold);
    tmFacets = new FacetsTableModel();
    renFacets = new FacetCellRenderer();
    edtText = new FacetCellEditor(this, FacetCellEditor.TEXTFIELD);
    edtCombo = new FacetCellEditor(this, FacetCellEditor.COMBO);
    tblFacets = new JTable(tmFacets) {
      // Value types, value classes, inheritance and values taken from a class are picked from a
      // list; every other facet is typed.
      public TableCellEditor getCellEditor(int row, int col) {
        String facetName = tmFacets.getColumnName(col);
        String type = ((KSlot) tmFacets.slots.get(row)).getValueType().getName();
        if (facetName.equals(":VALUE-TYPE") || facetName.equals(":VALUE-CLASS") //$NON-NLS-1$ //$NON-NLS-2$
            || facetName.equals(":INHERITANCE") //$NON-NLS-1$
            || (facetName.equals(":VALUE") && (type.equals("instance") || type.equals("class")))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          return edtCombo;
        return edtText;
      }
      public TableCellRenderer getCellRenderer(int row, int col) {
        return renFacets;
      }
    };
    tblFacets.setRowHeight(tblFacets.getRowHeight() + 6);
    setLayout(new BorderLayout());
    add(lblFrame, BorderLayout.NORTH);
    add(new JScrollPane(tblFacets), BorderLayout.CENTER);
    setTexts();
    updateFocusedFrame();
  }

  /**
   * Writes a value as it is typed in the facets table: its objects separated by commas, instances
   * with their class ("Class:instance").
   * @param value the value, possibly null
   * @return the text, empty for null
   */
  static String value2string(KObjectList value) {
    if (value == null)
      return ""; //$NON-NLS-1$
    StringBuffer str = new StringBuffer();
    for (Iterator i = value.getIterator(); i.hasNext();) {
      KObject o = (KObject) i.next();
      str.append((o instanceof KFrame) ? ((KFrame) o).getFullName() : o.toString());
      if (i.hasNext())
        str.append(", "); //$NON-NLS-1$
    }
    return str.toString();
  }

  protected void updateFocusedFrame() {
    if (tblFacets.isEditing())
      tblFacets.getCellEditor().cancelCellEditing();
    tmFacets.slots.clear();
    lblFrame.setText(" ");
    if (focusedFrame != null) {
      lblFrame.setText(focusedFrame.getNameInNotation(iNotation));
      // Only classes and instances have slots; a slot's own map holds its facets.
      if ((focusedFrame.getType() == KFrame.CLASS) || (focusedFrame.getType() == KFrame.INSTANCE))
        for (Iterator i = focusedFrame.getSlots().getIterator(); i.hasNext();)
          tmFacets.slots.add((KSlot) i.next());
    }
    tmFacets.fireTableDataChanged();
  }

  protected void updateFocusedOntology() {
    updateFocusedFrame();
  }

  void setTexts() {
    tmFacets.fireTableStructureChanged();
    for (int i = 1; i < tblFacets.getColumnCount(); i++)
      tblFacets.getColumnModel().getColumn(i).setHeaderValue(
          KFacet.getShortNameFor(tmFacets.getColumnName(i)));
  }

  public EditorAction[] getMenuActions() {
    return null;
  }

  public EditorAction[] getToolBarActions() {
    return null;
  }

  public List getConfigurationPages() {
    List pages = new LinkedList();
    pages.add(new DefinitionPanelConfigurationPage());
    return pages;
  }

  protected void loadSettings() {
    Preferences prefs = Preferences.userNodeForPackage(DefinitionPanel.class);
    String facets = prefs.get(NAME_SHOWN_FACETS, String.join(" ", KFacet.getDefaultFacets())); //$NON-NLS-1$
    shownFacets = (facets.trim().length() == 0) ? new String[0] : facets.trim().split(" "); //$NON-NLS-1$
  }

  protected void saveSettings() {
    if (!bValuesOnly)
      Preferences.userNodeForPackage(DefinitionPanel.class).put(NAME_SHOWN_FACETS,
          String.join(" ", shownFacets)); //$NON-NLS-1$
  }

  /**
   * The slots of the focused frame by the shown facets. Column 0 holds the slot names; every
   * other column is named after its facet, which the cell renderer and editor look up by that
   * name.
   */
  class FacetsTableModel extends AbstractTableModel {

    /** The slots, one a row. */
    KObjectList slots = new KObjectList();

    public int getRowCount() {
      return slots.size();
    }

    public int getColumnCount() {
      return shownFacets.length + 1;
    }

    public String getColumnName(int col) {
      return (col == 0) ? Editor.current_bundle.getString("slot") : shownFacets[col - 1];
    }

    public Object getValueAt(int row, int col) {
      KSlot slot = (KSlot) slots.get(row);
      return (col == 0) ? slot.getName() : value2string(slot.getFacetValue(getColumnName(col)));
    }

    public boolean isCellEditable(int row, int col) {
      KSlot slot = (KSlot) slots.get(row);
      return (col > 0) && (slot.findFacet(getColumnName(col)) != null)
          && slot.getOntology().isEditable();
    }

    /**
     * Parses the typed value into the facet. A value the facet refuses is reported and leaves the
     * ontology unchanged.
     */
    public void setValueAt(Object value, int row, int col) {
      KSlot slot = (KSlot) slots.get(row);
      String strValue = (value == null) ? "" : value.toString(); //$NON-NLS-1$
      if (strValue.equals(getValueAt(row, col)))
        return;
      try {
        slot.findFacet(getColumnName(col)).setValue(strValue);
      } catch (FacetValueException ex) {
        JOptionPane.showMessageDialog(DefinitionPanel.this, ex.getMessage(),
            Editor.current_bundle.getString("errorDlg"), JOptionPane.ERROR_MESSAGE);
        return;
      }
      KOntology ontology = slot.getOntology();
      ontology.setDirty(true);
      ontology.notifyOntologyEventListeners(new OntologyEvent(ontology, OntologyEvent.VALUE_MODIFIED));
      fireTableRowsUpdated(row, row);
    }
  }

  /**
   * The page choosing the facets shown as columns.
   */
  class DefinitionPanelConfigurationPage extends ConfigurationPage {

    JCheckBox[] cbFacets = new JCheckBox[FACETS.length];

    public DefinitionPanelConfigurationPage() {
      for (int i = 0; i < FACETS.length; i++) {
        cbFacets[i] = new JCheckBox(KFacet.getShortNameFor(FACETS[i]));
        addItem(cbFacets[i]);
      }
      addSpacer();
    }

    public void showSettings() {
      select(shownFacets);
    }

    public void applySettings() {
      List facets = new LinkedList();
      for (int i = 0; i < FACETS.length; i++)
        if (cbFacets[i].isSelected())
          facets.add(FACETS[i]);
      shownFacets = (String[]) facets.toArray(new String[facets.size()]);
      setTexts();
    }

    public void applyDefaultSettings() {
      select(KFacet.getDefaultFacets());
    }

    void select(String[] facets) {
      for (int i = 0; i < FACETS.length; i++)
        cbFacets[i].setSelected(Arrays.asList(facets).contains(FACETS[i]));
    }

    public String getPageName() {
      return Editor.current_bundle.getString("definition");
    }
  }
}
