/*
 * Dialog that edits two settings held in a ParamVector: the source file path under "filename" and
 * the gate ontology checkbox under "system-concepts". The constructor builds the form and then
 * copies the current values in; Ok writes both back and closes, while Cancel and the window close
 * button close without writing, so the vector changes only on Ok. The "..." button opens a file
 * chooser whose approved selection replaces the path field.
 */
package cz.alvidor.km.utils;

import cz.alvidor.sumatra2.gui.ExtensionsFileFilter;
import cz.alvidor.sumatra2.ioUtils.ParamVector;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SumatraFromGUI extends JFrame {

    public SumatraFromGUI(ParamVector paramVector) {
        this.paramVector = paramVector;
        // The components must exist before the form is filled below.
        initComponents();

        // fill form according to paramVector
        String filePath = paramVector.getParamValue("filename");
        // Only the exact string "true" checks the box; a missing parameter or any other value
        // leaves it unchecked.
        createGOcb.setSelected("true".equals(paramVector.getParamValue("system-concepts")));
        if (filePath == null) {
            textFieldFilePath.setText("");
        } else {
            textFieldFilePath.setText(filePath);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        labelCaption = new JLabel();
        textFieldFilePath = new JTextField();
        btnChooseFile = new JButton();
        panelActionButtons = new JPanel();
        btnOk = new JButton();
        btnCancel = new JButton();
        createGOcb = new JCheckBox();

        // Rows: 0 caption, 1 path field over columns 0-1 with the chooser button in column 2, 2
        // checkbox, 4 button panel; row 3 holds nothing.
        getContentPane().setLayout(new GridBagLayout());

        setTitle("Set module properties");
        // Closing the window acts like Cancel, so edits are dropped.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        labelCaption.setText("Source file");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 5, 5);
        getContentPane().add(labelCaption, gridBagConstraints);

        // Placeholder only; the constructor replaces it in both branches after this method
        // returns.
        textFieldFilePath.setText("jTextField1");
        textFieldFilePath.setPreferredSize(new Dimension(200, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The field takes any extra width when the dialog grows, while the button keeps its size.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 5, 5);
        getContentPane().add(textFieldFilePath, gridBagConstraints);

        btnChooseFile.setText("...");
        btnChooseFile.setMargin(new Insets(0, 0, 0, 0));
        btnChooseFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnChooseFileActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        getContentPane().add(btnChooseFile, gridBagConstraints);

        panelActionButtons.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));

        btnOk.setText("Ok");
        btnOk.setPreferredSize(new Dimension(75, 26));
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        panelActionButtons.add(btnOk);

        btnCancel.setText("Cancel");
        btnCancel.setPreferredSize(new Dimension(75, 26));
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        panelActionButtons.add(btnCancel);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        getContentPane().add(panelActionButtons, gridBagConstraints);

        createGOcb.setText("Create gate ontology");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 10, 5, 5);
        getContentPane().add(createGOcb, gridBagConstraints);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 400 x 199 window: on a 1920 x 1080 screen, x = (1920 - 400) / 2 = 760 and y =
        // (1080 - 199) / 2 = 440 by integer division.
        setBounds((screenSize.width - 400) / 2, (screenSize.height - 199) / 2, 400, 199);
    }

    private void btnOkActionPerformed(ActionEvent evt) {
        paramVector.setParamValue("filename", textFieldFilePath.getText());
        // A boolean is passed here, while the constructor reads the value back by comparing it
        // with the string "true".
        paramVector.setParamValue("system-concepts", createGOcb.isSelected());

        dispose();
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void btnChooseFileActionPerformed(ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser();
        // Browsing starts in the folder of the current path only when that path exists; otherwise
        // the chooser opens its default directory.
        File file = new File(textFieldFilePath.getText());
        if (file.exists()) {
            fileChooser.setCurrentDirectory(file.getParentFile());
        }

        // Five extensions are passed to the filter: xml, xsl, dtd, xsum and form.
        String[] ext = (new String("xml,xsl,dtd,xsum,form")).split(",");
        ExtensionsFileFilter myFilter = new ExtensionsFileFilter("XML Files", ext);
        fileChooser.setFileFilter(myFilter);

        // The field changes only when the dialog is approved and the chooser reports a selected
        // file.
        if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        file = fileChooser.getSelectedFile();
        if (file != null) {
            textFieldFilePath.setText(file.getPath());
        }
    }

    /** Closes the form */
    private void exitForm(WindowEvent evt) {
        dispose();
    }

    /**
     * The same object the caller passed in; the dialog reads it in the constructor and writes to
     * it on Ok, so the caller sees the result there after the dialog is disposed.
     */
    private ParamVector paramVector;

    private JButton btnCancel;

    private JButton btnChooseFile;

    private JButton btnOk;

    private JCheckBox createGOcb;

    private JLabel labelCaption;

    private JPanel panelActionButtons;

    private JTextField textFieldFilePath;

}
