/*
 * A modal, three-step Swing dialog that fetches a module list from a server and downloads the
 * chosen module files into the user directory. Pressing Next on the first card sets the server
 * address and port, either from paramVector or from the text fields. contactServer then copies the
 * server's module XML to a local file, parses it into moduleVector and fills the module table
 * through showModules. Pressing Next on the second card downloads each checked row with the same
 * receiver and writes a log to the third card. selectedCard has to stay in step with the
 * CardLayout's next and previous calls, and the caller reads the Finish/Cancel outcome through
 * canClose after the modal dialog is hidden.
 */
package cz.alvidor.sumatra2.gui.updateCenter;

import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.XMLParamParser;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Main UpdateCenter class. Makes a connection between the existing Sumatra module files and the
 * Update Center server. Downloads the selected modules and places them to the appropriate directories.
 * It is nesesary to restart Sumatra to make the downloaded modules available.
  */

public class UpdateWizard extends JDialog{
    /**
     * Read through canClose once the dialog is hidden. Finish sets it to true and Cancel sets it
     * to false, while closing the window leaves it as it was, which is false unless Finish ran
     * earlier.
     */
    private boolean closeSumatra = false; //indicate if eventual existing Sumatra GUI should be closed before UpdateWizard
    /**
     * Takes the values 1 to 3 and mirrors the visible card in the order the cards were added: 1 is
     * the server choice, 2 is the module table and 3 is the download log. The Back and Next
     * handlers switch on it and must update it whenever they move the CardLayout.
     */
    private int selectedCard = 1;
    
    /**
     * Title and message pairs shown by the Next handler: this pair for contactServer result 1, the
     * next pair for result 2, and the last pair when the typed port does not parse as an integer.
     */
    private static final String serverErrorTitle = "Error - Wrong enter values";
    private static final String serverErrorMsg = "Server IP address or port are unknown. Please, correct enter values.";
    private static final String serverContactErrorTitle = "Error - Server not response";
    private static final String serverContactErrorMsg = "Could not contact server. Check server address and port values.\n" +
        "If they are correct, server might be down. Try contact Update Center later.";
    private static final String numberFormatErrorTitle = "Error - Port number format";
    private static final String numberFormatErrorMsg = "'Port number' enter value is not a valid number. Please, correct it.";
    /**
     * Appended to userDir by plain string concatenation and written with backslash separators.
     * contactServer stores the downloaded server list at this location and then reads it back from
     * there.
     */
    private static final String clientConfFilePath = "\\src\\cz\\alvidor\\sumatra2\\gui\\updateCenter\\AvailableModules.xml";
    /**
     * The file name requested from the server in contactServer.
     */
    private static final String serverConfFilePath = "ServerAvailableModules.xml";
    
    /**
     * Each element is cast to ParamVector in showModules and read for its moduleName and
     * sourceFile values, which makes one element per table row.
     */
    private Vector moduleVector; //contains all the informations about available modules in the server from the XML file
    /**
     * Replaced on every contactServer call and set to null when the connection fails. The download
     * step of the Next handler reuses the instance that fetched the module list.
     */
    private MyReceiver receiver; //reseiver for downloading files from the server
    private XMLParamParser parser; //Parser for available modules definition XML file
    private String userDir; //path to user directory
    /**
     * serverAddress and serverPort are set by the Next handler on step one, before contactServer
     * builds the receiver from them.
     */
    private String serverAddress; //value passed in ServerAddress field
    private int serverPort; //value passed in ServerPort field
    
    /**
     * Supplies the default ServerAddress and ServerPort values that are used when the first radio
     * button is selected.
     */
    ParamVector paramVector; //Parameters of the UpdateWizard

   /** Creates and initialize the UpdateWizard dialog */
    public UpdateWizard(String userDir, ParamVector paramVector) {
        this.userDir = userDir;
        this.paramVector  = paramVector;
        initComponents();
    }
    
   /** Contact the server according to the entered server address and port values.
    *  If everything works fine, parse xml file with list of available modules from the server
    *  and show the list of available modules at the next wizard step.
    * @return number of error, if 0 - no error occurs.
    * 1 - IP address or port are wrong
    * 2 - server not response
    */
    public int contactServer() {
        
        receiver = new MyReceiver(serverAddress, serverPort);
        try {
            //MAKE CONNECTION
            receiver.getFile(serverConfFilePath,userDir+clientConfFilePath);
        }
        catch (UnknownHostException err) {
            receiver = null;
            return 1;
        }
        catch (IOException ex) {
            receiver = null;
            return 2;
        }
        
        //PARSE
        parser = new XMLParamParser(new File(userDir+"\\src\\cz\\alvidor\\sumatra2\\gui\\updateCenter\\AvailableModules.xml"));
        moduleVector = parser.getModulesVector();
        
        //SHOW
        showModules();
        
        return 0;
    }
    
    /**
     * Places the navigation buttons in the south, the three cards in the centre and the step list
     * in the west. The buttons start in the state that matches selectedCard 1: Back and Finish are
     * disabled and Next is enabled.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        sourceButtonGroup = new ButtonGroup();
        naviPanel = new JPanel();
        btnBack = new JButton();
        btnNext = new JButton();
        btnFinish = new JButton();
        btnCancel = new JButton();
        btnHelp = new JButton();
        cardPanel = new JPanel();
        cardPanel1 = new JPanel();
        serverAddressLabel = new JLabel();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        serverPortLabel = new JLabel();
        portTextField = new JTextField();
        serverTextField = new JTextField();
        jPanel7 = new JPanel();
        jPanel8 = new JPanel();
        jPanel9 = new JPanel();
        jLabel8 = new JLabel();
        cardPanel2 = new JPanel();
        labelServerModules = new JLabel();
        jScrollPane1 = new JScrollPane();
        moduleTable = new JTable();
        jPanel5 = new JPanel();
        btnSelectAll = new JButton();
        btnSelectNone = new JButton();
        jPanel3 = new JPanel();
        jLabel9 = new JLabel();
        cardPanel3 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel10 = new JLabel();
        jLabel4 = new JLabel();
        jScrollPane2 = new JScrollPane();
        moduleLogTextArea = new JTextArea();
        stepsPanel = new JPanel();
        stepLabel = new JLabel();
        step1Label = new JLabel();
        step2Label = new JLabel();
        step3Label = new JLabel();
        jPanel4 = new JPanel();
        GridBagConstraints gridBagConstraints;

        setTitle("Update Center Wizard");
        setModal(true);
        // Closing the window only hides the dialog through exitForm and does not change
        // closeSumatra.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        naviPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 7));

        naviPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
        btnBack.setText("<< Back");
        // Disabled because the dialog opens on the first card and there is nothing to go back to.
        btnBack.setEnabled(false);
        btnBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnBackActionPerformed(evt);
            }
        });

        naviPanel.add(btnBack);

        btnNext.setText("Next >>");
        btnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });

        naviPanel.add(btnNext);

        btnFinish.setText("Finish");
        // Only the third card enables Finish, so closeSumatra can become true only after the
        // download step has run.
        btnFinish.setEnabled(false);
        btnFinish.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFinishActionPerformed(evt);
            }
        });

        naviPanel.add(btnFinish);

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        naviPanel.add(btnCancel);

        btnHelp.setText("Help");
        // Help gets no listener, so pressing it has no effect.
        naviPanel.add(btnHelp);

        getContentPane().add(naviPanel, BorderLayout.SOUTH);

        // CardLayout shows one child at a time, and next and previous step through the children in
        // the order they are added below. The string names are not used anywhere in this class.
        cardPanel.setLayout(new CardLayout());

        cardPanel1.setLayout(new GridBagLayout());

        serverAddressLabel.setText("Server address");
        // The address and port labels and fields start disabled, to match the default radio
        // selection; the second radio button enables them.
        serverAddressLabel.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        cardPanel1.add(serverAddressLabel, gridBagConstraints);

        // Selected by default, so without any user change the server comes from paramVector.
        jRadioButton1.setSelected(true);
        jRadioButton1.setText("Connect to CVUT Sumatra Update Center");
        // Both radio buttons share this group, so exactly one of them is selected. The Next
        // handler relies on that when it tests each button in turn.
        sourceButtonGroup.add(jRadioButton1);
        jRadioButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        cardPanel1.add(jRadioButton1, gridBagConstraints);

        jRadioButton2.setText("Specify server");
        sourceButtonGroup.add(jRadioButton2);
        jRadioButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        cardPanel1.add(jRadioButton2, gridBagConstraints);

        serverPortLabel.setText("Server port");
        serverPortLabel.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        cardPanel1.add(serverPortLabel, gridBagConstraints);

        portTextField.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        cardPanel1.add(portTextField, gridBagConstraints);

        serverTextField.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        cardPanel1.add(serverTextField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        // jPanel7, jPanel8 and jPanel9 are empty fillers. jPanel8 on row 5 takes the extra height
        // (weighty 1) and jPanel9 in column 3 takes the extra width (weightx 1), which keeps the
        // real controls packed in the top left corner.
        cardPanel1.add(jPanel7, gridBagConstraints);

        jPanel8.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        cardPanel1.add(jPanel8, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        cardPanel1.add(jPanel9, gridBagConstraints);

        jLabel8.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel8.setText("Select location of modules");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        cardPanel1.add(jLabel8, gridBagConstraints);

        // Added first, so it is the card shown at start and the one reached by previous from the
        // second card.
        cardPanel.add(cardPanel1, "card2");

        cardPanel2.setLayout(new GridBagLayout());

        labelServerModules.setText("Server available modules");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 5, 0);
        cardPanel2.add(labelServerModules, gridBagConstraints);

        // A placeholder model that showModules replaces with three columns after the server list
        // is parsed.
        moduleTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(moduleTable);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 10);
        cardPanel2.add(jScrollPane1, gridBagConstraints);

        jPanel5.setLayout(new GridBagLayout());

        btnSelectAll.setText("Select all");
        btnSelectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSelectAllActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 10, 5, 0);
        jPanel5.add(btnSelectAll, gridBagConstraints);

        btnSelectNone.setText("Select none");
        btnSelectNone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSelectNoneActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        jPanel5.add(btnSelectNone, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // An empty filler with weightx 1 that pushes the two selection buttons to the left edge.
        jPanel5.add(jPanel3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        cardPanel2.add(jPanel5, gridBagConstraints);

        jLabel9.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel9.setText("Select modules to download");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 6, 0);
        cardPanel2.add(jLabel9, gridBagConstraints);

        // The second card, reached by the first call to next.
        cardPanel.add(cardPanel2, "card4");

        cardPanel3.setLayout(new GridBagLayout());

        jLabel1.setText("New modules were downloaded.");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(20, 10, 0, 0);
        cardPanel3.add(jLabel1, gridBagConstraints);

        jLabel2.setText("It is nesesary to restart Sumatra to get modules available.");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        cardPanel3.add(jLabel2, gridBagConstraints);

        jLabel3.setText("Sumatra GUI will be closed now.");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        cardPanel3.add(jLabel3, gridBagConstraints);

        jLabel10.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel10.setText("Restart Sumatra GUI");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        cardPanel3.add(jLabel10, gridBagConstraints);

        jLabel4.setText("Wizard module log");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(15, 10, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        cardPanel3.add(jLabel4, gridBagConstraints);

        // Read-only; the Next handler fills it with the download log before it shows this card.
        moduleLogTextArea.setEditable(false);
        jScrollPane2.setViewportView(moduleLogTextArea);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 10, 10, 10);
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        cardPanel3.add(jScrollPane2, gridBagConstraints);

        // The last card, reached from the second card; Back returns from it with previous.
        cardPanel.add(cardPanel3, "card3");

        getContentPane().add(cardPanel, BorderLayout.CENTER);

        stepsPanel.setLayout(new GridBagLayout());

        // The step panel marks the current step with a bold label. The Back and Next handlers swap
        // the bold and plain fonts on step1Label to step3Label as selectedCard changes.
        stepsPanel.setBackground(new Color(255, 255, 204));
        stepLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        stepLabel.setText("Steps");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        stepsPanel.add(stepLabel, gridBagConstraints);

        // No font is set here, so step1Label keeps the default font until Back or Next first sets
        // it.
        step1Label.setText("1. Select location of modules");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        stepsPanel.add(step1Label, gridBagConstraints);

        step2Label.setFont(new Font("Dialog", Font.PLAIN, 12));
        step2Label.setText("2. Select modules to download");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 10);
        stepsPanel.add(step2Label, gridBagConstraints);

        step3Label.setFont(new Font("Dialog", Font.PLAIN, 12));
        step3Label.setText("3. Restart Sumatra GUI");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 10);
        stepsPanel.add(step3Label, gridBagConstraints);

        jPanel4.setBackground(new Color(255, 255, 204));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        stepsPanel.add(jPanel4, gridBagConstraints);

        getContentPane().add(stepsPanel, BorderLayout.WEST);

        // pack lays out the components, and then the size is forced to 600 by 400 and centred on
        // the screen. For example, on a 1280 by 1024 screen the location is ((1280-600)/2,
        // (1024-400)/2) = (340, 312).
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(new Dimension(600, 400));
        setLocation((screenSize.width-600)/2,(screenSize.height-400)/2);
    }//GEN-END:initComponents

    private void btnFinishActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFinishActionPerformed
        // Hiding the modal dialog returns control to the code that showed it, which can then read
        // canClose.
        closeSumatra = true;
        this.hide();
    }//GEN-LAST:event_btnFinishActionPerformed

    private void btnCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        closeSumatra = false;
        this.hide();
    }//GEN-LAST:event_btnCancelActionPerformed

    /**
     * There is no case for card 1 because Back is disabled there. Going back from card 2 and
     * pressing Next again contacts the server again and rebuilds the table.
     */
    private void btnBackActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnBackActionPerformed
        CardLayout layout = (CardLayout)cardPanel.getLayout();
        switch (selectedCard) {
        case 2:
            layout.previous(cardPanel);
            selectedCard = 1;
            btnBack.setEnabled(false);
            step1Label.setFont(new Font("Dialog", Font.BOLD, 12));
            step2Label.setFont(new Font("Dialog", Font.PLAIN, 12));
            break;
        case 3:
            layout.previous(cardPanel);
            selectedCard = 2;
            // Next is enabled again on the way back from the log, so pressing it reruns the whole
            // download loop for the rows that are still checked.
            btnNext.setEnabled(true);
            btnFinish.setEnabled(false);
            step2Label.setFont(new Font("Dialog", Font.BOLD, 12));
            step3Label.setFont(new Font("Dialog", Font.PLAIN, 12));
            break;
        }
    }//GEN-LAST:event_btnBackActionPerformed

    private void jRadioButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton1ActionPerformed
        //DISABLE differentServer tags
        serverAddressLabel.setEnabled(false);
        serverTextField.setEnabled(false);
        serverPortLabel.setEnabled(false);
        portTextField.setEnabled(false);
    }//GEN-LAST:event_jRadioButton1ActionPerformed

    private void jRadioButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton2ActionPerformed
        //ENABLE differentServer tags
        serverAddressLabel.setEnabled(true);
        serverTextField.setEnabled(true);
        serverPortLabel.setEnabled(true);
        portTextField.setEnabled(true);
    }//GEN-LAST:event_jRadioButton2ActionPerformed

    /**
     * Step one sets the server and calls contactServer, and it stays on the card on any error.
     * Step two downloads the checked modules and shows the log. Each step advances the CardLayout,
     * selectedCard, the button states and the step fonts together.
     */
    private void btnNextActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnNextActionPerformed
        CardLayout layout = (CardLayout)cardPanel.getLayout(); //layout of module cards panel
        
        switch (selectedCard) {
        case 1:
            //set server address ang port
            if (jRadioButton1.isSelected()) {
                serverAddress = paramVector.getParamValue("ServerAddress");
                serverPort = Integer.parseInt(paramVector.getParamValue("ServerPort"));
                System.out.println("Server: "+serverAddress+":"+serverPort);
            }
            if (jRadioButton2.isSelected()) {
                serverAddress = serverTextField.getText();
                try {
                    // Only the typed port is parsed inside a try. For example, "8080" gives 8080,
                    // while "80a" shows the format error and leaves the wizard on step one without
                    // contacting the server.
                    serverPort = Integer.parseInt(portTextField.getText());
                }
                catch (java.lang.NumberFormatException err) {
                    JOptionPane.showMessageDialog(this, numberFormatErrorMsg,
                        numberFormatErrorTitle, JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            
            //CONTACT SERVER
            int result = contactServer();
            if (result == 1) {
                JOptionPane.showMessageDialog(this, serverErrorMsg, serverErrorTitle, JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (result == 2) {
                JOptionPane.showMessageDialog(this,serverContactErrorMsg, serverContactErrorTitle, JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            //SHOW modules
            layout.next(cardPanel);
            selectedCard = 2;
            btnBack.setEnabled(true);
            step1Label.setFont(new Font("Dialog", Font.PLAIN, 12));
            step2Label.setFont(new Font("Dialog", Font.BOLD, 12));
            break;
        
        case 2:
            
            //GET selected modules
            StringBuffer buffer = new StringBuffer();
            buffer.append("Modules\n\n");
            // The columns follow showModules: 0 is the check flag, 1 is the module name and 2 is
            // the file path, both on the server and relative to userDir.
            for (int i = 0; i < moduleTable.getModel().getRowCount(); i++) {
                
                //if selected; the check box column holds Booleans, as its editor stores them
                if (Boolean.TRUE.equals(moduleTable.getModel().getValueAt(i,0))) {
                    String moduleName = (String)(moduleTable.getModel().getValueAt(i,1));
                    String filePath = (String)(moduleTable.getModel().getValueAt(i,2));
                    System.out.println("File"+i+": "+filePath);
                
                    try {
                        // A path whose canonical form falls outside userDir is skipped with only a
                        // console line and gets no log entry. An IOException from resolving the
                        // path is caught below and logged like a failed download.
                        if (!isInsideUserDir(filePath)) {
                            System.out.println("File"+i+" is outside of user directory: "+filePath);
                            continue;
                        }
                        // The local target repeats the server path under userDir; the check above
                        // ensures that this combined path stays inside userDir.
                        receiver.getFile(filePath,userDir+filePath);
                    }
                    catch (UnknownHostException err) {
                        System.out.println("Safra...");
                        buffer.append("Module '"+moduleName+"' could not be downloaded: unknown server.\n");
                        continue;
                    }
                    catch (IOException ex) {
                        System.out.println("Safra IO...");
                        buffer.append("Module '"+moduleName+"' could not be downloaded: "+ex.getMessage()+"\n");
                        continue;
                    }
                    buffer.append("Module '"+moduleName+"' downloaded succesfully.\n");
                }
            }
            
            //SHOW log from downloading
            moduleLogTextArea.setText(buffer.toString());
            
            layout.next(cardPanel);
            selectedCard = 3;
            
            // On the last card only Finish and Back stay useful; Next is disabled so that the
            // download loop is not rerun from here.
            btnNext.setEnabled(false);
            btnFinish.setEnabled(true);
            step2Label.setFont(new Font("Dialog", Font.PLAIN, 12));
            step3Label.setFont(new Font("Dialog", Font.BOLD, 12));
            break;
        }
    }//GEN-LAST:event_btnNextActionPerformed

    /**
     * showModules stores Boolean values in column 0, so the else branch normally runs. The
     * JCheckBox branch handles a cell that holds a check box object instead, and changes that
     * object rather than the model.
     */
    private void btnSelectNoneActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSelectNoneActionPerformed
        for (int i = 0; i < moduleTable.getModel().getRowCount(); i++) {
            Object object = moduleTable.getModel().getValueAt(i,0);
            if (object instanceof JCheckBox) {
                JCheckBox checkBox = (JCheckBox)object;
                checkBox.setSelected(false);
                System.out.println("juch");
            } else {
                moduleTable.getModel().setValueAt(Boolean.FALSE, i, 0);
            }
        }
        // Forces a redraw so that a JCheckBox changed in place is shown, since that change does
        // not go through the model.
        moduleTable.repaint();
        //select none of checkboxes in Available modules list
    }//GEN-LAST:event_btnSelectNoneActionPerformed

    /**
     * The same as Select none, but every row is set to TRUE, so the next download step fetches
     * every listed module.
     */
    private void btnSelectAllActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSelectAllActionPerformed
        for (int i = 0; i < moduleTable.getModel().getRowCount(); i++) {
            Object object = moduleTable.getModel().getValueAt(i,0);
            if (object instanceof JCheckBox) {
                JCheckBox checkBox = (JCheckBox)object;
                checkBox.setSelected(true);
            } else {
                moduleTable.getModel().setValueAt(Boolean.TRUE, i, 0);
            }
        }
        moduleTable.repaint();
        //select all of checkboxes in Available modules list
    }//GEN-LAST:event_btnSelectAllActionPerformed

    /** Return true if the given module file path resolves to a location inside the user directory */
    private boolean isInsideUserDir(String filePath) throws IOException {
        if (filePath == null) {
            return false;
        }
        String base = new File(userDir).getCanonicalPath();
        String target = new File(userDir+filePath).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /** Hide the dialog */
    private void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
        this.hide();
    }//GEN-LAST:event_exitForm

    /**
     * setModel rebuilds the table's columns from the new model, so the editor and renderer for
     * column 0 must be set after it. Setting them before would lose them when the columns are
     * recreated.
     */
    private void showModules() {
        String[] columnNames = {
            "Get",
            "Module name",
            "Module file"
        };
        
        moduleTable.setModel(new DefaultTableModel(columnNames,0)); //set 0 rows
        
        //set checkbox in the first column
        moduleTable.getColumn(moduleTable.getColumnName(0)).setCellEditor(new DefaultCellEditor(new JCheckBox()));
        // The Boolean renderer draws each value in column 0 as a check box, matching the check box
        // editor set just above.
        moduleTable.getColumn(moduleTable.getColumnName(0)).setCellRenderer(moduleTable.getDefaultRenderer(Boolean.class));
        
        //fill table
        for (int i = 0; i < moduleVector.size(); i++) {
            // This local variable hides the paramVector field; here it holds one module's entry
            // from the server list.
            ParamVector paramVector = (ParamVector)moduleVector.get(i);
            // Every row starts checked, so by default the download step fetches all listed
            // modules.
            Boolean checkBox = Boolean.TRUE;
            String moduleName = paramVector.getParamValue("moduleName");
            String fileName = paramVector.getParamValue("sourceFile");
            Object[] tableRow = {checkBox,moduleName,fileName};
            ((DefaultTableModel) moduleTable.getModel()).addRow(tableRow);
        }
    }
    
    /** Return true if the dialog is finished with true.
     *  Used for closing Sumatra GUI before UpdateWizard. */
    public boolean canClose() {
        return closeSumatra;
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel jPanel9;
    private JPanel naviPanel;
    private JPanel jPanel8;
    private JPanel jPanel7;
    private JButton btnHelp;
    private JPanel jPanel5;
    private JPanel jPanel4;
    private JPanel jPanel3;
    private JButton btnCancel;
    private JScrollPane jScrollPane2;
    /**
     * Written only by the download step of the Next handler; it holds the log of the latest run.
     */
    private JTextArea moduleLogTextArea;
    private JScrollPane jScrollPane1;
    private JLabel labelServerModules;
    private JLabel serverPortLabel;
    private JButton btnNext;
    private JLabel step2Label;
    private JButton btnBack;
    private JPanel cardPanel3;
    private JPanel cardPanel2;
    private JPanel stepsPanel;
    private JPanel cardPanel1;
    private JPanel cardPanel;
    /**
     * Groups the two radio buttons so that exactly one source choice is active at a time.
     */
    private ButtonGroup sourceButtonGroup;
    private JButton btnSelectNone;
    private JLabel step1Label;
    private JLabel jLabel9;
    private JRadioButton jRadioButton2;
    private JButton btnFinish;
    private JLabel jLabel8;
    private JRadioButton jRadioButton1;
    private JLabel step3Label;
    private JTextField portTextField;
    private JLabel jLabel4;
    private JTextField serverTextField;
    private JLabel jLabel10;
    private JLabel jLabel3;
    private JButton btnSelectAll;
    private JLabel stepLabel;
    private JLabel jLabel2;
    private JLabel jLabel1;
    private JLabel serverAddressLabel;
    /**
     * Its model is replaced by showModules after each successful contactServer call. The download
     * step and the two selection buttons read and change that model row by row.
     */
    private JTable moduleTable;
    // End of variables declaration//GEN-END:variables
    
}
