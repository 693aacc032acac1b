/*
 * Lets a user edit the source-file settings of a module, held in a ParamVector, through a small
 * Swing window. The constructor reads "filename" and "system-concepts" from the vector into the
 * path field and the checkbox. Ok writes both back into that same vector and closes the window.
 * Cancel and the window's close box only close it, leaving the vector as it was. The "..." button
 * opens a file chooser filtered to XML-related extensions and copies the chosen path into the
 * field.
 */
package cz.alvidor.km.utils;

import cz.alvidor.sumatra2.gui.ExtensionsFileFilter;
import cz.alvidor.sumatra2.ioUtils.ParamVector;

import java.io.File;

import javax.swing.JFileChooser;

public class SumatraFromGUI extends javax.swing.JFrame {
    
    /**
     * The vector given to the constructor; read once there and written only by the Ok handler, so
     * edits reach it only when Ok is pressed.
     */
    private ParamVector paramVector;
    /** Creates new form SumatraFromGUI */
    public SumatraFromGUI(ParamVector paramVector) {
        this.paramVector = paramVector;
        // Must run before the next lines, because it creates textFieldFilePath and createGOcb;
        // touching them earlier would throw a NullPointerException.
        initComponents();
        String filePath = paramVector.getParamValue("filename");
        // Only the exact string "true" ticks the box; a missing value (null) or any other text
        // such as "yes" leaves it unticked.
        this.createGOcb.setSelected("true".equals(paramVector.getParamValue("system-concepts")));
        // A missing filename clears the field, replacing the "jTextField1" placeholder that
        // initComponents puts there.
        if (filePath == null) {
            this.textFieldFilePath.setText("");
        } else {
            this.textFieldFilePath.setText(filePath);
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // One GridBagConstraints is built afresh per component: row 0 holds the caption, row 1 the
        // path field across two columns with the "..." button in column 2, row 2 the checkbox and
        // row 4 the Ok/Cancel panel.
        java.awt.GridBagConstraints gridBagConstraints;

        labelCaption = new javax.swing.JLabel();
        textFieldFilePath = new javax.swing.JTextField();
        btnChooseFile = new javax.swing.JButton();
        panelActionButtons = new javax.swing.JPanel();
        btnOk = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();
        createGOcb = new javax.swing.JCheckBox();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        setTitle("Set module properties");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        labelCaption.setText("Source file");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        getContentPane().add(labelCaption, gridBagConstraints);

        // Placeholder only; the constructor always overwrites it right after this method returns.
        textFieldFilePath.setText("jTextField1");
        textFieldFilePath.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // The only column weight in row 1, so extra window width goes to the path field while the
        // "..." button keeps its size.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 5);
        getContentPane().add(textFieldFilePath, gridBagConstraints);

        btnChooseFile.setText("...");
        btnChooseFile.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnChooseFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnChooseFileActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        getContentPane().add(btnChooseFile, gridBagConstraints);

        panelActionButtons.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 10, 5));

        btnOk.setText("Ok");
        btnOk.setPreferredSize(new java.awt.Dimension(75, 26));
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        panelActionButtons.add(btnOk);

        btnCancel.setText("Cancel");
        btnCancel.setPreferredSize(new java.awt.Dimension(75, 26));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        panelActionButtons.add(btnCancel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        getContentPane().add(panelActionButtons, gridBagConstraints);

        createGOcb.setText("Create gate ontology");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        getContentPane().add(createGOcb, gridBagConstraints);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 400x199 window on the screen: on 1920x1080, x = (1920-400)/2 = 760 and y =
        // (1080-199)/2 = 440 after integer division.
        setBounds((screenSize.width-400)/2, (screenSize.height-199)/2, 400, 199);
    }//GEN-END:initComponents
    
    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        // The field text is stored as typed, so an empty field stores an empty string rather than
        // removing the entry.
        paramVector.setParamValue("filename", textFieldFilePath.getText());
        // Passed as a boolean, while the constructor reads the value back by comparing it with the
        // string "true".
        paramVector.setParamValue("system-concepts", createGOcb.isSelected());
        
        dispose();
    }//GEN-LAST:event_btnOkActionPerformed
    
    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        // Closes without writing anything, so the vector keeps the values it had when the window
        // opened.
        dispose();
    }//GEN-LAST:event_btnCancelActionPerformed
    
    private void btnChooseFileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnChooseFileActionPerformed
        JFileChooser fileChooser = new JFileChooser();
        // The typed path seeds the chooser only when it names something that exists; otherwise the
        // chooser opens at its default directory.
        File file = new File(textFieldFilePath.getText());
        if (file.exists()) fileChooser.setCurrentDirectory(file.getParentFile());
        // Five extensions are accepted by the filter: xml, xsl, dtd, xsum and form.
        String[] ext = new String("xml,xsl,dtd,xsum,form").split(",");
        ExtensionsFileFilter myFilter = new ExtensionsFileFilter("XML Files", ext);
        fileChooser.setFileFilter(myFilter);
        if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        // Choose file
        file = fileChooser.getSelectedFile();
        // The field changes only when the dialog is approved and the chooser reports a selected
        // file.
        if (file != null) {
            textFieldFilePath.setText(file.getPath());
        }
    }//GEN-LAST:event_btnChooseFileActionPerformed
            /** Dispose the form */
        final void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
            // Closing the window by its frame behaves like Cancel: the vector is not written.
            dispose();
        }//GEN-LAST:event_exitForm
        
        // Variables declaration//GEN-BEGIN:variables
        private javax.swing.JButton btnCancel;
        private javax.swing.JButton btnChooseFile;
        private javax.swing.JButton btnOk;
        private javax.swing.JCheckBox createGOcb;
        protected javax.swing.JLabel labelCaption;
        private javax.swing.JPanel panelActionButtons;
        private javax.swing.JTextField textFieldFilePath;
        // End of variables declaration//GEN-END:variables
    
}
