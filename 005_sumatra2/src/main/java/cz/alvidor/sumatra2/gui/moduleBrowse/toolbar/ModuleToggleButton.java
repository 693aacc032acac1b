/*
 * Stands for one module on the toolbar. It keeps the module's ParamVector for click handling and
 * its template name, which it offers as plain text when dragged. The constructor wires the default
 * DragSource with a copy-only gesture recognizer. A recognized drag starts with the no-drop copy
 * cursor, and the source listener switches to the drop cursor only while the reported drop action
 * is a copy.
 */
package cz.alvidor.sumatra2.gui.moduleBrowse.toolbar;

import cz.alvidor.sumatra2.ioUtils.ParamVector;

import java.awt.Insets;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public class ModuleToggleButton extends JToggleButton {

	private ParamVector paramVector = null;
    private String templateName;
    private DragSource dragSource;
    private DragGestureListener dgListener;
    private DragSourceListener dsListener;
    private int dragAction = DnDConstants.ACTION_COPY;

    public ModuleToggleButton(ParamVector paramVector, Icon icon, String templateName){
    	this.paramVector = paramVector;
        this.templateName = templateName;
        // paramVector must be non-null, because the tooltip is read from its Name parameter.
        setToolTipText(paramVector.getParamValue("Name"));
        setIcon(icon);
        setMargin(new Insets(0,0,0,0));

        dragSource = DragSource.getDefaultDragSource();

        dsListener = new DragSourceListener() {

        	public void dragDropEnd(DragSourceDropEvent dsde) {
            }

            public void dragEnter(DragSourceDragEvent dsde) {
                 int dropAction = dsde.getDropAction();

                 // A copy drop is shown as allowed; any other drop action is shown as not allowed.
                 if (dropAction == DnDConstants.ACTION_COPY){
                     dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
                 }else {
                    dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
                 }
            }
            public void dragExit(DragSourceEvent dse) {
                dse.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
            }
            public void dragOver(DragSourceDragEvent dsde) {
            }
            public void dropActionChanged(DragSourceDragEvent dsde){ }
       };

      dgListener = new DragGestureListener() {
 	   		public void dragGestureRecognized(DragGestureEvent dge) {
 	   			// The receiver of a drop gets only the template name string, not the ParamVector.
 	   			StringSelection transferNodeName = new StringSelection(getTemplateName());
 	   			dge.startDrag(DragSource.DefaultCopyNoDrop, transferNodeName, dsListener);
 	   		}
       };

       // Only copy gestures started on this button begin a drag.
       dragSource.createDefaultDragGestureRecognizer(this, dragAction, dgListener);
    }

    public String getTemplateName() {
    	return templateName;
    }
    
    public ParamVector getParamVector() {
    	return paramVector;
    }
}
