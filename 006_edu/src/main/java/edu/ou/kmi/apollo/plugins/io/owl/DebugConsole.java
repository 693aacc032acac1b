/*
 * Shows a dialog with a message log and controls that change the RDFFormat held statically by
 * OWLIOPlugin, so each change applies to every later write by any instance of that plugin. As an
 * OutputterReportReceiver it receives the outputter's reports, which OWLIOPlugin routes here, and
 * appends each one to the log. write and clear are the other ways the log changes. Each control's
 * handler updates one setting when the user acts: the base URI, the vocabulary, one bit of the
 * mode flags, or the semantics. The format keeps its own values until a control is used, because
 * the widgets' starting states are set only on the widgets.
 */
package edu.ou.kmi.apollo.plugins.io.owl;

import edu.ou.kmi.apollo.core.output.IllegalFormatParamException;
import edu.ou.kmi.apollo.core.output.OutputterException;
import edu.ou.kmi.apollo.core.output.OutputterReportReceiver;
import edu.ou.kmi.apollo.core.output.RDFFormat;
import edu.ou.kmi.apollo.core.output.RDFXMLOutputter;

/**
 * Utility class to show RDF production log info
 * 
 * Note: this code uses a layout from NetBeans IDE
 */
public class DebugConsole extends javax.swing.JDialog implements OutputterReportReceiver
{
    
    /** Creates new form DebugConsole */
    public DebugConsole(java.awt.Frame parent, boolean modal) {
        // OWLIOPlugin creates this with a null parent and as non-modal, so the dialog does not
        // block while output runs.
        super(parent, modal);
        initComponents();
    }
    
    /**
     * No newline is added, so callers end their messages with one.
     */
    public void write(String msg) {
	log.append(msg);
    }
    
    /**
     * OWLIOPlugin calls this before each run, so the log holds only that run's messages.
     */
    public void clear() {
	log.setText("");
    }
    
    /**
     * Each report goes on its own line.
     */
    public void reportReceiver(OutputterException report) {
	log.append(report.getReport() + "\n");
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Every widget is created before any is configured or placed, because the listeners and
        // panels below refer to them.
        semantics = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        difference = new javax.swing.JCheckBox();
        base_uri = new javax.swing.JTextField();
        vocabulary = new javax.swing.JComboBox<>();
        force = new javax.swing.JCheckBox();
        jPanel2 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        deflt = new javax.swing.JRadioButton();
        r1 = new javax.swing.JRadioButton();
        universe = new javax.swing.JCheckBox();
        meta = new javax.swing.JCheckBox();
        omit = new javax.swing.JCheckBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        log = new javax.swing.JTextArea();

        // With AbsoluteLayout each component sits at the x, y, width and height given in its
        // AbsoluteConstraints, and -1 leaves that size at the component's preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        setTitle("Debug Console");
        // The size is fixed because the absolute positions would not adapt to resizing.
        setResizable(false);
        // Closing the window hides and disposes the dialog through closeDialog.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel1.setBorder(new javax.swing.border.TitledBorder("RDF/XML Document"));
        jLabel1.setText("Base URI:");
        jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        jLabel2.setText("Vocabulary:");
        jPanel1.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, -1));

        difference.setText("Individual difference assertions");
        difference.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                diff_changed(evt);
            }
        });

        jPanel1.add(difference, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 80, -1, -1));

        base_uri.setText("http://test");
        // A JTextField fires its action when the user presses Enter, so the base URI is applied
        // only then.
        base_uri.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                base_uriActionPerformed(evt);
            }
        });

        jPanel1.add(base_uri, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 20, 120, -1));

        // The order of these entries must match the index cases in vocabularyActionPerformed;
        // reordering one without the other maps entries to the wrong vocabulary.
        vocabulary.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "OWL (auto)", "OWL/Lite", "OWL/DL", "OWL/Full", "DAML+OIL", "RDFS" }));
        vocabulary.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                vocabularyActionPerformed(evt);
            }
        });

        jPanel1.add(vocabulary, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 50, 120, -1));

        force.setText("Force inferential values");
        force.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                force_changed(evt);
            }
        });

        jPanel1.add(force, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 100, -1, -1));

        getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 350, 130));

        jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel2.setBorder(new javax.swing.border.TitledBorder("Semantics properties"));
        jLabel3.setText("Apollo semantics:");
        jPanel2.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        // The Default button starts selected, and the ButtonGroup makes the two semantics buttons
        // exclusive.
        deflt.setSelected(true);
        deflt.setText("Default");
        semantics.add(deflt);
        deflt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                default_selected(evt);
            }
        });

        jPanel2.add(deflt, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 20, -1, -1));

        r1.setText("R.1 (extended)");
        semantics.add(r1);
        r1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                R1_selected(evt);
            }
        });

        jPanel2.add(r1, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 20, -1, -1));

        // Apollo universe starts checked on the widget only; its bit changes once the user toggles
        // the box.
        universe.setSelected(true);
        universe.setText("Apollo universe");
        universe.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                universe_changed(evt);
            }
        });

        jPanel2.add(universe, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 50, 150, 20));

        meta.setText("Metaclass concept");
        meta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                meta_changed(evt);
            }
        });

        jPanel2.add(meta, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 70, 170, 20));

        omit.setText("Omit constraints");
        omit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                omit_changed(evt);
            }
        });

        jPanel2.add(omit, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 90, -1, 20));

        getContentPane().add(jPanel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, 350, 120));

        jScrollPane1.setBorder(new javax.swing.border.TitledBorder("Message Log"));
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        log.setBackground(java.awt.Color.lightGray);
        // The log is read-only for the user and changes only through write, reportReceiver and
        // clear.
        log.setEditable(false);
        log.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jScrollPane1.setViewportView(log);

        getContentPane().add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 260, 350, 220));

        // The dialog is centred on the screen. On a 1024 by 768 screen it is placed at x =
        // (1024-370)/2 = 327 and y = (768-521)/2 = 123, at 370 by 521, which fits the last panel
        // ending at y = 260+220 = 480.
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-370)/2, (screenSize.height-521)/2, 370, 521);
    }//GEN-END:initComponents

    private void force_changed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_force_changed
	// This flag is the inverse of the checkbox: checking it clears bit 1 and unchecking sets it.
	// For example, flags 3 become 3 & ~1 = 2 when the box is checked.
	if (force.isSelected()) {
	    // false
	    OWLIOPlugin.format.setModeFlags(OWLIOPlugin.format.getModeFlags() & (~ 1));
	}
	else {
	    // true
	    OWLIOPlugin.format.setModeFlags(OWLIOPlugin.format.getModeFlags() | 1);
	}
    }//GEN-LAST:event_force_changed

    private void diff_changed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_diff_changed
	// Setting or clearing only bit 0x10 keeps the other flags, so 0x03 becomes 0x13 when the box
	// is checked.
	if (difference.isSelected()) {
	    // true
	    OWLIOPlugin.format.setModeFlags(OWLIOPlugin.format.getModeFlags() | 0x10);
	}
	else {
	    // false
	    OWLIOPlugin.format.setModeFlags(OWLIOPlugin.format.getModeFlags() & (~ 0x10));
	}
    }//GEN-LAST:event_diff_changed

    private void omit_changed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_omit_changed
	// Bit 8 follows the checkbox directly, and the other bits are preserved.
	if (omit.isSelected()) {
	    // true
	    OWLIOPlugin.format.setModeFlags(OWLIOPlugin.format.getModeFlags() | 8);
	}
	else {
	    // false
	    OWLIOPlugin.format.setModeFlags(OWLIOPlugin.format.getModeFlags() & (~ 8));
	}
    }//GEN-LAST:event_omit_changed

    private void meta_changed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_meta_changed
	// Bit 4 follows the checkbox directly, and the other bits are preserved.
	if (meta.isSelected()) {
	    // true
	    OWLIOPlugin.format.setModeFlags(OWLIOPlugin.format.getModeFlags() | 4);
	}
	else {
	    // false
	    OWLIOPlugin.format.setModeFlags(OWLIOPlugin.format.getModeFlags() & (~ 4));
	}
    }//GEN-LAST:event_meta_changed

    private void universe_changed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_universe_changed
	// Bit 2 follows the checkbox directly, and the other bits are preserved.
	if (universe.isSelected()) {
	    // true
	    OWLIOPlugin.format.setModeFlags(OWLIOPlugin.format.getModeFlags() | 2);
	}
	else {
	    // false
	    OWLIOPlugin.format.setModeFlags(OWLIOPlugin.format.getModeFlags() & (~ 2));
	}
    }//GEN-LAST:event_universe_changed

    private void R1_selected(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_R1_selected
	// The selection check makes the semantics change only when this button ends up selected.
	if (r1.isSelected()) {
	    OWLIOPlugin.format.setSemantics(RDFXMLOutputter.Semantics.R1);
	}
    }//GEN-LAST:event_R1_selected

    /**
     * This mirrors R1_selected and sets the default semantics when its button is selected.
     */
    private void default_selected(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_default_selected
	if (deflt.isSelected()) {
	    OWLIOPlugin.format.setSemantics(RDFXMLOutputter.Semantics.DEFAULT);
	}
    }//GEN-LAST:event_default_selected

    private void vocabularyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_vocabularyActionPerformed
	// The cases follow the order of the combo box entries, and any other index, such as -1 for no
	// selection, leaves the vocabulary unchanged.
	switch (vocabulary.getSelectedIndex()) {
	    case 0:
		OWLIOPlugin.format.setVocabulary(RDFFormat.Language.OWL);
		break;
	    case 1:
		OWLIOPlugin.format.setVocabulary(RDFFormat.Language.OWL_LITE);
		break;
	    case 2:
		OWLIOPlugin.format.setVocabulary(RDFFormat.Language.OWL_DL);
		break;
	    case 3:
		OWLIOPlugin.format.setVocabulary(RDFFormat.Language.OWL_FULL);
		break;
	    case 4:
		OWLIOPlugin.format.setVocabulary(RDFFormat.Language.DAML);
		break;  
	    case 5:
		OWLIOPlugin.format.setVocabulary(RDFFormat.Language.RDFS);
		break;
	    default:
		break;
	}
	// The log shows the vocabulary actually held by the format, which stays the previous one when
	// the switch set nothing.
	write(OWLIOPlugin.format.getVocabulary().getName() + " selected\n");
    }//GEN-LAST:event_vocabularyActionPerformed

    private void base_uriActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_base_uriActionPerformed
	// If the format rejects the text, the field goes back to the format's current base URI, so the
	// field and the format agree.
	try {
	    OWLIOPlugin.format.setBaseURI(base_uri.getText());
	}
	catch(IllegalFormatParamException e) {
	    base_uri.setText(OWLIOPlugin.format.getBaseURI());
	}
    }//GEN-LAST:event_base_uriActionPerformed

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        // The dialog is hidden before it is disposed, which releases its window resources.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField base_uri;
    private javax.swing.JRadioButton deflt;
    private javax.swing.JCheckBox difference;
    private javax.swing.JCheckBox force;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * The shared message log that write, clear and reportReceiver change.
     */
    private javax.swing.JTextArea log;
    private javax.swing.JCheckBox meta;
    private javax.swing.JCheckBox omit;
    private javax.swing.JRadioButton r1;
    private javax.swing.ButtonGroup semantics;
    private javax.swing.JCheckBox universe;
    /**
     * Holds the vocabulary choices whose indexes vocabularyActionPerformed maps to RDFFormat
     * languages.
     */
    private javax.swing.JComboBox<String> vocabulary;
    // End of variables declaration//GEN-END:variables
    
}
