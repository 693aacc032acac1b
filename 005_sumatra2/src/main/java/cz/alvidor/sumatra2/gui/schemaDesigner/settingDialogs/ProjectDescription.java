/*
 * A modal dialog for editing a project's name, author and description, where the description is
 * free text that side buttons can wrap in HTML-style tags. Callers load values through the
 * setters, which fill both the stored fields and the widgets, then show the dialog and read the
 * getters once it is hidden again. Only the Ok handler copies widget text back into the stored
 * fields; Cancel and closing the window just hide the dialog. Because the dialog is modal, showing
 * it blocks the caller until one of those three handlers hides it. The six tag buttons each cut
 * the current selection, insert it wrapped in their tag pair, and leave the caret just before the
 * closing tag.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.settingDialogs;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public class ProjectDescription extends JDialog {


    /**
     * All widgets, layout and listeners are built here, so the setters and getters can be used as
     * soon as construction returns.
     */
    public ProjectDescription() {
        initComponents();
    }

    /**
     * Hides or shows the name and author section. The Ok handler still reads the hidden text
     * fields, so their values are committed whether or not the panel is visible.
     */
    public void setProjectPanelVisible(boolean visible){
        projectPanel.setVisible(visible);
    }

    /**
     * Returns the last committed text: the value from the setter, or what the text area held when
     * Ok was pressed. It is null if neither has happened.
     */
    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public String getProjectName() {
        return projectName;
    }

    /**
     * Each setter writes both the stored field and its widget. After a Cancel the getters keep
     * returning the previously set value, but the widget still holds whatever was typed, so the
     * setters must be called again to reset the shown text before reuse.
     */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
        nameTextField.setText(projectName);
    }

    public void setAuthor(String author) {
        this.author = author;
        authorTextField.setText(author);
    }

    public void setDescription(String description) {
        this.description = description;
        descriptionTextArea.setText(description);
    }

    /**
     * Builds three stacked panels in the content pane: the project name/author panel, the
     * description editor and the Ok/Cancel row. Only the description panel has non-zero weights,
     * so it alone grows when the dialog is resized.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        commandPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        descriptionPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        descriptionTextArea = new JTextArea();
        descriptionLabel = new JLabel();
        boldButton = new JButton();
        italicButton = new JButton();
        tableButton = new JButton();
        tableRowButton = new JButton();
        tableDataButton = new JButton();
        paragraphButton = new JButton();
        linebreakButton = new JButton();
        tagLabel = new JLabel();
        projectPanel = new JPanel();
        nameTextField = new JTextField();
        nameLabel = new JLabel();
        authorLabel = new JLabel();
        authorTextField = new JTextField();
        projectLabel = new JLabel();

        getContentPane().setLayout(new GridBagLayout());

        setTitle("Project description");
        // Modal, so setVisible(true) does not return to the caller until a handler below calls
        // setVisible(false).
        setModal(true);
        // Closing from the title bar goes through exitForm, which hides the dialog without
        // committing any edits, the same as Cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        commandPanel.setLayout(new GridBagLayout());

        okButton.setText("Ok");
        okButton.setPreferredSize(new Dimension(80, 26));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        commandPanel.add(okButton, gridBagConstraints);

        cancelButton.setText("Cancel");
        cancelButton.setPreferredSize(new Dimension(80, 26));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        commandPanel.add(cancelButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        getContentPane().add(commandPanel, gridBagConstraints);

        descriptionPanel.setLayout(new GridBagLayout());

        // Inside this panel the text area sits in columns 0–1 and the tag buttons in column 2, one
        // per row from 1 to 7, with their captions in row 0.
        descriptionPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
        descriptionTextArea.setLineWrap(true);
        jScrollPane1.setViewportView(descriptionTextArea);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Spanning 8 rows (1 to 8) covers every tag button row, so the text area stands as tall as
        // the button column. Its weights of 1.0 make it take all spare space in the panel.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 8;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        descriptionPanel.add(jScrollPane1, gridBagConstraints);

        descriptionLabel.setText("Description");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 5);
        descriptionPanel.add(descriptionLabel, gridBagConstraints);

        boldButton.setText("<B>");
        // Zero margins let tag captions such as "<TABLE>" fit on narrow buttons.
        boldButton.setMargin(new Insets(0, 0, 0, 0));
        boldButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                boldButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        descriptionPanel.add(boldButton, gridBagConstraints);

        italicButton.setText("<I>");
        italicButton.setMargin(new Insets(0, 0, 0, 0));
        italicButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                italicButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        descriptionPanel.add(italicButton, gridBagConstraints);

        tableButton.setText("<TABLE>");
        tableButton.setMargin(new Insets(0, 0, 0, 0));
        tableButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tableButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        descriptionPanel.add(tableButton, gridBagConstraints);

        tableRowButton.setText("<TR>");
        tableRowButton.setMargin(new Insets(0, 0, 0, 0));
        tableRowButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tableRowButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        descriptionPanel.add(tableRowButton, gridBagConstraints);

        tableDataButton.setText("<TD>");
        tableDataButton.setMargin(new Insets(0, 0, 0, 0));
        tableDataButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tableDataButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        descriptionPanel.add(tableDataButton, gridBagConstraints);

        paragraphButton.setText("<P>");
        paragraphButton.setMargin(new Insets(0, 0, 0, 0));
        paragraphButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                paragraphButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        descriptionPanel.add(paragraphButton, gridBagConstraints);

        linebreakButton.setText("<BR>");
        linebreakButton.setMargin(new Insets(0, 0, 0, 0));
        linebreakButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                linebreakButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        descriptionPanel.add(linebreakButton, gridBagConstraints);

        tagLabel.setText("Tags");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        descriptionPanel.add(tagLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(descriptionPanel, gridBagConstraints);

        projectPanel.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 10);
        gridBagConstraints.weightx = 1.0;
        projectPanel.add(nameTextField, gridBagConstraints);

        nameLabel.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 10, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        projectPanel.add(nameLabel, gridBagConstraints);

        authorLabel.setText("Author");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(5, 10, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        projectPanel.add(authorLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        gridBagConstraints.weightx = 1.0;
        projectPanel.add(authorTextField, gridBagConstraints);

        // Style 3 is Font.BOLD | Font.ITALIC, so the heading is bold italic at 14 points.
        projectLabel.setFont(new Font("Dialog", 3, 14));
        projectLabel.setText("Project");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(10, 11, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        projectPanel.add(projectLabel, gridBagConstraints);

        // Default constraints leave gridx and gridy RELATIVE; only the command and description
        // panels have explicit rows (2 and 1).
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(projectPanel, gridBagConstraints);

        // pack() computes the preferred layout, but the fixed setSize right after overrides its
        // size. The centring below uses the same 432 x 386 constants, so both must change
        // together. For example, on a 1920 x 1080 screen the dialog lands at (744, 347).
        pack();
        java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(new Dimension(432, 386));
        setLocation((screenSize.width - 432) / 2, (screenSize.height - 386) / 2);
    }//GEN-END:initComponents

    /**
     * Unlike the other tag buttons, this one does not reinsert the selection: cut() moves any
     * selected text to the clipboard, and only "<BR>" takes its place. The caret is not moved back
     * afterwards, so it stays after the inserted tag.
     */
    private void linebreakButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_linebreakButtonActionPerformed
           descriptionTextArea.cut();
           descriptionTextArea.insert("<BR>",descriptionTextArea.getCaretPosition());
           descriptionTextArea.requestFocus();
    }//GEN-LAST:event_linebreakButtonActionPerformed

    /**
     * The selection is read before cut() because cut removes it from the area. A null selection
     * becomes "" so that an empty "<P></P>" pair is inserted at the caret.
     */
    private void paragraphButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_paragraphButtonActionPerformed
           String selection = descriptionTextArea.getSelectedText();
           if(selection == null) selection = "";
           // cut() deletes the selection (placing it on the system clipboard) and leaves the caret
           // where the selection started, which is where the wrapped text is then inserted.
           descriptionTextArea.cut();
           descriptionTextArea.insert("<P>"+selection+"</P>",descriptionTextArea.getCaretPosition());
           // After the insert, the caret sits at the end of the inserted text, and stepping back 4
           // characters, the length of "</P>", puts it just inside the closing tag. For example,
           // with "hello world" and "world" selected, the caret goes to 6, the 12-character
           // wrapped text is inserted there, and the caret ends at 18 - 4 = 14, just after
           // "world".
           descriptionTextArea.setCaretPosition(descriptionTextArea.getCaretPosition()-4);
           // Clicking the button took keyboard focus. This returns it to the text area so typing
           // continues at the new caret position.
           descriptionTextArea.requestFocus();
    }//GEN-LAST:event_paragraphButtonActionPerformed

    private void tableDataButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tableDataButtonActionPerformed
           String selection = descriptionTextArea.getSelectedText();
           if(selection == null) selection = "";
           descriptionTextArea.cut();
           descriptionTextArea.insert("<TD>"+selection+"</TD>",descriptionTextArea.getCaretPosition());
           // The step back of 5 matches the length of "</TD>". Each tag handler's offset must
           // equal its closing tag's length, or the caret lands inside the tag.
           descriptionTextArea.setCaretPosition(descriptionTextArea.getCaretPosition()-5);
           descriptionTextArea.requestFocus();
    }//GEN-LAST:event_tableDataButtonActionPerformed

    private void tableRowButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tableRowButtonActionPerformed
           String selection = descriptionTextArea.getSelectedText();
           if(selection == null) selection = "";
           descriptionTextArea.cut();
           descriptionTextArea.insert("<TR>"+selection+"</TR>",descriptionTextArea.getCaretPosition());
           // The offset of 5 is the length of "</TR>".
           descriptionTextArea.setCaretPosition(descriptionTextArea.getCaretPosition()-5);
           descriptionTextArea.requestFocus();
    }//GEN-LAST:event_tableRowButtonActionPerformed

    private void tableButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tableButtonActionPerformed
           String selection = descriptionTextArea.getSelectedText();
           if(selection == null) selection = "";
           descriptionTextArea.cut();
           descriptionTextArea.insert("<TABLE>"+selection+"</TABLE>",descriptionTextArea.getCaretPosition());
           // The offset of 8 is the length of "</TABLE>". With nothing selected, "<TABLE></TABLE>"
           // is inserted and the caret lands between the two tags.
           descriptionTextArea.setCaretPosition(descriptionTextArea.getCaretPosition()-8);
           descriptionTextArea.requestFocus();
    }//GEN-LAST:event_tableButtonActionPerformed

    private void italicButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_italicButtonActionPerformed
           String selection = descriptionTextArea.getSelectedText();
           if(selection == null) selection = "";
           descriptionTextArea.cut();
           descriptionTextArea.insert("<I>"+selection+"</I>",descriptionTextArea.getCaretPosition());
           // The offset of 4 is the length of "</I>".
           descriptionTextArea.setCaretPosition(descriptionTextArea.getCaretPosition()-4);
           descriptionTextArea.requestFocus();
    }//GEN-LAST:event_italicButtonActionPerformed

    private void boldButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_boldButtonActionPerformed
           String selection = descriptionTextArea.getSelectedText();
           if(selection == null) selection = "";
           descriptionTextArea.cut();
           descriptionTextArea.insert("<B>"+selection+"</B>",descriptionTextArea.getCaretPosition());
           // The offset of 4 is the length of "</B>". The pattern is identical to the other
           // wrapping handlers; only the tag pair and offset differ.
           descriptionTextArea.setCaretPosition(descriptionTextArea.getCaretPosition()-4);
           descriptionTextArea.requestFocus();
    }//GEN-LAST:event_boldButtonActionPerformed

    /**
     * This is the only path that commits edits. All three widgets are copied into the stored
     * fields before hiding, so by the time the blocked caller resumes, the getters see the new
     * values.
     */
    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
           description = descriptionTextArea.getText();
           author = authorTextField.getText();
           projectName = nameTextField.getText();
           setVisible(false);
    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * Hides the dialog without touching the stored fields, so the getters keep returning the
     * values held before the dialog was shown.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
           setVisible(false);
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Reached from the window listener when the title-bar close is used. It behaves exactly like
     * Cancel.
     */
    private void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
           setVisible(false);
    }//GEN-LAST:event_exitForm
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel projectPanel;
    /**
     * Source of the project name on Ok. It is filled by setProjectName.
     */
    private javax.swing.JTextField nameTextField;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel authorLabel;
    /**
     * Source of the author on Ok. It is filled by setAuthor.
     */
    private javax.swing.JTextField authorTextField;
    private javax.swing.JLabel projectLabel;
    private javax.swing.JPanel descriptionPanel;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Line-wrapping editor inside jScrollPane1. All tag buttons edit it in place, and its full
     * text becomes the description on Ok.
     */
    private javax.swing.JTextArea descriptionTextArea;
    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JPanel commandPanel;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton boldButton;
    private javax.swing.JButton italicButton;
    private javax.swing.JButton tableButton;
    private javax.swing.JButton tableRowButton;
    private javax.swing.JButton tableDataButton;
    private javax.swing.JButton paragraphButton;
    private javax.swing.JButton linebreakButton;
    private javax.swing.JLabel tagLabel;
    // End of variables declaration//GEN-END:variables
    private String description;
    /**
     * Together with description above, these hold the committed values returned by the getters.
     * They change only through the setters or the Ok handler and stay null until one of those
     * runs.
     */
    private String author;
    private String projectName;
}
