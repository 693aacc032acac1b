package edu.ou.kmi.apollo.editor.filteredFramesList;

import edu.ou.kmi.apollo.editor.GUIView;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KObjectNameComparator;
import edu.ou.kmi.apollo.model.KOntology;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list of the frames of the current ontology that pass its filter: the frames the ontology
 * refers to but does not define (its unknown references), sorted by name.
 */
public class FilteredFramesList extends JList {

  /**
   * Creates an empty list; updateList fills it.
   */
  public FilteredFramesList() {
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting())
          frameSelectionChanged(e);
      }
    });
  }

  /**
   * Fills the list again from the current ontology.
   */
  public void updateList() {
    Vector frames = new Vector();
    KOntology ontology = GUIView.getCurrentOntology();
    if (ontology != null) {
      Iterator i = ontology.getUnknownReferences().getIterator();
      while (i.hasNext())
        frames.add(i.next());
      Collections.sort(frames, new KObjectNameComparator());
    }
    setListData(frames);
  }

  /**
   * Returns the selected frame.
   * @return the selected frame, null if none
   */
  public KFrame getSelectedFrame() {
    return (KFrame) getSelectedValue();
  }

  /**
   * Called once the selection has settled; subclasses act on the selected frame here.
   * @param e the selection event
   */
  protected void frameSelectionChanged(ListSelectionEvent e) {
  }
}
