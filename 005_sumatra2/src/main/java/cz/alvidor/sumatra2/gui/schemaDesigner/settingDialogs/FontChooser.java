/*
 * Shows a Swing dialog for choosing a font's family, style and size, with a preview label.
 * initialize fills the family list from the local graphics environment and keeps one attribute map
 * per family in hashMap. The style and size lists are fixed. Selecting a row in any of the three
 * lists goes through setCustomFont(), which builds a font from the current selections. The public
 * setters and the three text fields instead derive a new font from customFont and pass it to
 * setCustomFont(Font), which moves the lists, fields and preview to match. customFont holds the
 * current result and oldCustomFont holds the value restored on Cancel or window close; callers
 * read the choice through the getters after the dialog is hidden.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.settingDialogs;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Font chooser. Simple dialog enabling to set font family,
 *  font style and font size.
 */
public class FontChooser extends JDialog {
    /**
     * Style names in the order of the style list; setCustomFont() and setCustomFont(Font) both
     * rely on index 0 to 3 meaning plain, bold, italic and bold italic.
     */
    private static final String STYLE_PLAIN="Plain";
    private static final String STYLE_BOLD = "Bold";
    private static final String STYLE_ITALIC = "Italic";
    private static final String STYLE_BOLD_ITALIC = "Bold Italic";         
    
    /**
     * Keys are family names as shown in the font list. Each value is the attribute map of the
     * first face met for that family, which Font.getFont turns back into a font before style and
     * size are applied.
     */
    private HashMap hashMap; // font family names and corresponding attributes
    private Font customFont; // font selected in font chooser
    private Font oldCustomFont; // font selected in font chooser before opening a dialog

    // GUI declaration -------------------------------------------------
    private JTextField textFieldFont;
    private JPanel emptyPanel;
    private JPanel paramPanel;
    private JButton btnCancel;
    private JPanel fontPanel;
    private JLabel labelPreview;
    private JList listFontSize;
    private JTextField textFieldSize;
    private JPanel buttonjPanel;
    private JScrollPane scrollPaneFontSize;
    private JList listFontStyle;
    private JLabel labelFont;
    private JLabel labelStyle;
    private JPanel previewPanel;
    private JButton btnOk;
    private JTextField textFieldFontStyle;
    private JLabel labelPreviewCaption;
    private JLabel labelCaption;
    private JScrollPane scrollPaneFontStyle;
    private JList listFont;
    private JButton btnDefault;
    private JScrollPane scrollPaneFont;
    private JLabel labelFontSize;
    // --------------------------------------------------------------------------
    
    /**
     * Creates new form FontChooser.
     */
    public FontChooser(java.awt.Dialog parent, boolean modal) {
        // Runs initialize, so the dialog starts on the preview label's default font, and that font
        // is also what Cancel restores.
        super(parent, modal);
        initialize();
    }
    
    /**
     * Creates new form FontChooser.
     */
    public FontChooser(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initialize();
    }
    
    /**
     * Initializes font chooser.
     */
    private void initialize() {
        // Must run first: it creates the lists, fields and preview label that the rest of this
        // method fills and reads.
        initComponents();
                        
        // obtain names of the available font families
        GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();        
        hashMap = new HashMap();
        // fill in model for the font names list display
        DefaultListModel listModel = new DefaultListModel();
        // getAllFonts returns every face, so one family usually appears several times (plain, bold
        // and so on). The containsKey test keeps only the first face per family, both in the map
        // and in the list, so each family name appears once, in the order the faces come back.
        Font fonts[] = gEnv.getAllFonts();
        for (int i=0;i< fonts.length;i++) {            
            if (!(hashMap.containsKey(fonts[i].getFamily()))) {                
                String fontFamilyName = fonts[i].getFamily();
                hashMap.put(fontFamilyName, fonts[i].getAttributes());
                listModel.addElement(fontFamilyName);
            }
        }
        listFont.setModel(listModel);
        listFont.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         
        // fill in model for the font style display
        listModel = new DefaultListModel();
        listModel.addElement(STYLE_PLAIN);
        listModel.addElement(STYLE_BOLD);
        listModel.addElement(STYLE_ITALIC);
        listModel.addElement(STYLE_BOLD_ITALIC);
        listFontStyle.setModel(listModel);
        listFontStyle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // fill in model for the font size display
        listModel = new DefaultListModel();
        // Sizes are stored as strings. setCustomFont(Font) parses each one with Integer.parseInt,
        // so any entry added here must be a whole-number literal.
        listModel.addElement("3");
        listModel.addElement("5");
        listModel.addElement("8");
        listModel.addElement("10");
        listModel.addElement("12");
        listModel.addElement("14");
        listModel.addElement("16");
        listModel.addElement("18");
        listModel.addElement("24");
        listModel.addElement("36");
        listModel.addElement("48");
        listModel.addElement("72");
        listFontSize.setModel(listModel);
        listFontSize.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Pushes the label's current font into the lists before any selection listener is
        // attached, so these selection changes do not call back into setCustomFont().
        customFont = labelPreview.getFont();
        setCustomFont(customFont);
        oldCustomFont = customFont;
        
        // set list selection event
        ListSelectionListener comboListener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                setCustomFont();
            }
        };              
        // connect listener to lists
        listFont.addListSelectionListener(comboListener);
        listFontStyle.addListSelectionListener(comboListener);
        listFontSize.addListSelectionListener(comboListener);              
    }
    
    /**
     * Creates new form FontChooser.
     * @param parent parent dialog
     * @param modal modal property
     * @param font initial font
     */
    public FontChooser(java.awt.Dialog parent, boolean modal, Font font) {
        // The two-argument constructor has already set oldCustomFont to the label's default font.
        // It is overwritten here so that Cancel goes back to the font the caller passed in.
        this(parent, modal);
        oldCustomFont = font;
        setCustomFont(font);        
    }
    
    /**
     * Creates new form FontChooser.
     * @param parent parent frame
     * @param modal modal property
     * @param font initial font
     */
    public FontChooser(java.awt.Frame parent, boolean modal, Font font) {
        this(parent, modal);
        oldCustomFont = font;
        setCustomFont(font);        
    }
    
    /**
     * Sets to the display a font which is described by the current selection of the lists
     *  (font family, style and size).
     */
    private void setCustomFont() {
        // create font object from the selected font family
        String fontFamily = (String) listFont.getModel().getElementAt(listFont.getSelectedIndex());
        // Rebuilds a base font for the selected family from its stored attribute map. Style and
        // size are applied below.
        Font font = Font.getFont((Map) hashMap.get(fontFamily));        
        // When no size row is selected, for example after setCustomFont(Font) cleared the size
        // list for a size of 11 that is not in it, the current size is kept. getSize2D gives 11.0,
        // which becomes the string "11.0" and is parsed back by Float.parseFloat.
        String fontSize = listFontSize.getSelectedIndex() < 0 ? String.valueOf(customFont.getSize2D()) : (String) listFontSize.getModel().getElementAt(listFontSize.getSelectedIndex());
        
        int fontStyleParameter = Font.PLAIN;
        String fontStyleName = STYLE_PLAIN;
        // A selected index of -1 (no style row) matches no case, so the plain values set just
        // above are used.
        switch (listFontStyle.getSelectedIndex()) {
            case 0: fontStyleParameter=Font.PLAIN;
                    fontStyleName = STYLE_PLAIN;
                    break;
            case 1: fontStyleParameter=Font.BOLD;
                    fontStyleName = STYLE_BOLD;
                    break;
            case 2: fontStyleParameter=Font.ITALIC;
                    fontStyleName = STYLE_ITALIC;
                    break;
            case 3: fontStyleParameter=Font.BOLD + Font.ITALIC;
                    fontStyleName = STYLE_BOLD_ITALIC;
                    break;
        }
        // Only a non-null font updates the preview, the fields and customFont. Otherwise all of
        // them keep their previous values.
        if (font != null) {
            font = font.deriveFont(fontStyleParameter, Float.parseFloat(fontSize));
            labelPreview.setFont(font);
            // The preview text reads family, style and integer size, for example "Serif Bold 14".
            labelPreview.setText(fontFamily+" "+fontStyleName+" "+ font.getSize());
            labelPreview.updateUI();
            textFieldFont.setText(fontFamily);
            textFieldFontStyle.setText(fontStyleName);
            textFieldSize.setText(String.valueOf(font.getSize()));
            
            // Stored last, so the fields above always show the font that becomes the result.
            customFont = font;
        }
        else {
            System.out.println("Could not get font");
        }
    }
    
    /**
     * @return currently selected font
     */
    public Font getCustomFont() {
        // Returns the working font. After Cancel or window close this is oldCustomFont again.
        return customFont;
    }
        
    /**
     * @return currently selected font family name
     */
    public String getCustomFontFamily() {
        return customFont.getFamily();
    }
    
    /**
     * @return style for currently selected font
     */
    public int getCustomFontStyle() {
        return customFont.getStyle();
    }
    
    /**
     * @return size for currently selected font
     */
    public float getCustomFontSize() {
        // Font.getSize is the integer point size widened to float, so a fractional size set
        // through setCustomFontSize does not come back exactly.
        return customFont.getSize();
    }

    /**
     * Set the font family name for the display
     * @param fontFamilyName font family name
     */
    public void setCustomFontFamily(String fontFamilyName) {
        // The text-field listeners are registered in initComponents, before initialize allocates
        // the map. This guard makes an early call do nothing.
        if (hashMap == null) {
            return;
        }
        if (hashMap.containsKey(fontFamilyName)) {
            Font font = Font.getFont((Map) hashMap.get(fontFamilyName));
            // we need to keep eventual setting of the font style and font size
            float fontsize = customFont.getSize();
            int style =  customFont.getStyle();
            font = font.deriveFont(style, fontsize);                        
            customFont = font;
            setCustomFont(customFont);
        }
        else {
            System.out.println("Could not identify font family name: "+fontFamilyName);
        }                        
    }
    
    /**
     * Set the font style for the display
     * @param style font style
     */
    public void setCustomFontStyle(int style) {
        // customFont is still null while initComponents runs, so calls from text-field listeners
        // during construction stop here.
        if (customFont == null) {
            return;
        }
        // The int overload of deriveFont changes only the style and keeps family and size.
        customFont = customFont.deriveFont(style);
        setCustomFont(customFont);                
    }    

    /**
     * Set the font size for the display
     * @param fontSize font size
     */
    public void setCustomFontSize(float fontSize) {
        if (customFont == null) {
            return;
        }
        // The float overload of deriveFont changes only the size. Passing an int here would select
        // the style overload instead.
        customFont = customFont.deriveFont(fontSize);
        setCustomFont(customFont);        
    }
    
    /**
     * Updates lists and text fields to represent the selected font.
     * @param font font
     */
    public void setCustomFont(Font font) {
        // A family the enumeration did not produce, such as one from a caller-supplied font, is
        // added to the map and to the end of the list so that it can be selected below.
        if (!(hashMap.containsKey(font.getFamily()))) {
            hashMap.put(font.getFamily(), font.getAttributes());
            ((DefaultListModel) listFont.getModel()).addElement(font.getFamily());
        }
        
        DefaultListModel listModel = (DefaultListModel) listFont.getModel();
        int index = 0;
        // Selects the first list row whose name equals the family exactly. The step above
        // guarantees that such a row exists. Once the listeners are attached, this and the later
        // selection changes call setCustomFont() in the middle of the update.
        for (int i = 0;i < listModel.size(); i++) {
            if (font.getFamily().compareTo((String) listModel.getElementAt(i)) == 0) {
                listFont.setSelectedIndex(i);
                break;
            }
        }
        // set the corresponding line in the text field
        textFieldFont.setText((String) listFont.getModel().getElementAt(listFont.getSelectedIndex()));        
        
        // Maps the style bits to a list row. Font.BOLD + Font.ITALIC is 3 and goes to row 3, and
        // any other value falls back to the plain row.
        switch (font.getStyle()) {
            case Font.PLAIN: index = 0;
                    break;
            case Font.BOLD: index = 1;
                    break;
            case Font.ITALIC: index = 2;
                    break;
            case Font.BOLD+Font.ITALIC: index = 3;
                    break;
            default: index = 0;
        }
        listFontStyle.setSelectedIndex(index);
        // set the corresponding line in the text field
        textFieldFontStyle.setText((String) listFontStyle.getModel().getElementAt(listFontStyle.getSelectedIndex()));        
       
        listModel = (DefaultListModel) listFontSize.getModel();
        // Cleared first so that a size missing from the list, such as 11, leaves no row selected
        // instead of a stale one. The text field still shows the exact size.
        listFontSize.clearSelection();
        for (int i = 0;i < listModel.size(); i++) {
            // Compares against the integer point size, so a font of 12.0 selects the "12" row.
            if (Integer.parseInt((String) listModel.getElementAt(i)) == font.getSize()) {
                listFontSize.setSelectedIndex(i);
                break;
            }
        }
        // set the corresponding line in the text field        
        textFieldSize.setText(String.valueOf(font.getSize()));        
        
        labelPreview.setFont(font);
        labelPreview.setText(font.getFamily()+" "+listFontStyle.getModel().getElementAt(listFontStyle.getSelectedIndex())+" "+ font.getSize());
        // Set last, so the passed font is the result whatever the listener calls triggered above
        // stored in customFont.
        customFont = font;
    }
    
    /** Creates and lays out the components of the dialog.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        fontPanel = new JPanel();
        paramPanel = new JPanel();
        labelCaption = new JLabel();
        labelFont = new JLabel();
        labelStyle = new JLabel();
        labelFontSize = new JLabel();
        textFieldFont = new JTextField();
        textFieldFontStyle = new JTextField();
        textFieldSize = new JTextField();
        scrollPaneFont = new JScrollPane();
        listFont = new JList();
        scrollPaneFontStyle = new JScrollPane();
        listFontStyle = new JList();
        scrollPaneFontSize = new JScrollPane();
        listFontSize = new JList();
        previewPanel = new JPanel();
        labelPreviewCaption = new JLabel();
        labelPreview = new JLabel();
        buttonjPanel = new JPanel();
        emptyPanel = new JPanel();
        btnDefault = new JButton();
        btnOk = new JButton();
        btnCancel = new JButton();

        setTitle("Font chooser");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        fontPanel.setLayout(new java.awt.BorderLayout());

        paramPanel.setLayout(new java.awt.GridBagLayout());

        // Style value 1 is Font.BOLD, so the caption is bold 18-point Dialog.
        labelCaption.setFont(new java.awt.Font("Dialog", 1, 18));
        labelCaption.setText("Select font properties");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 15, 0, 0);
        paramPanel.add(labelCaption, gridBagConstraints);

        labelFont.setText("Font");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 15, 0, 5);
        paramPanel.add(labelFont, gridBagConstraints);

        labelStyle.setText("Font style");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        paramPanel.add(labelStyle, gridBagConstraints);

        labelFontSize.setText("Font size");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 15);
        paramPanel.add(labelFontSize, gridBagConstraints);

        // These initial texts are placeholders. initialize replaces them through
        // setCustomFont(Font) once the font lists are filled.
        textFieldFont.setText("dialog");
                // Enter in the family field applies the typed name if it is a known family.
                textFieldFont.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        textFieldFontActionPerformed(evt);
                    }
                });
                // A listener added without a property name runs on every bound property change of
                // the field, not on each keystroke.
                textFieldFont.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
                    public void propertyChange(java.beans.PropertyChangeEvent evt) {
                        textFieldFontPropertyChange(evt);
                    }
                });

                // Row 2 holds the three text fields and row 3 holds the three lists below them.
                // Column 0 is family, 1 is style and 2 is size, and the outer columns get wider
                // side insets.
                gridBagConstraints = new java.awt.GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 2;
                gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.insets = new java.awt.Insets(5, 15, 0, 5);
                paramPanel.add(textFieldFont, gridBagConstraints);

                textFieldFontStyle.setText("Plain");
        textFieldFontStyle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                textFieldFontStyleActionPerformed(evt);
            }
        });
        textFieldFontStyle.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                textFieldFontStylePropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        paramPanel.add(textFieldFontStyle, gridBagConstraints);

        textFieldSize.setText("8");
        textFieldSize.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                textFieldSizeActionPerformed(evt);
            }
        });
        textFieldSize.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                textFieldSizePropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 15);
        paramPanel.add(textFieldSize, gridBagConstraints);

        listFont.setBorder(new javax.swing.border.EtchedBorder());
        listFont.setFont(new java.awt.Font("Dialog", 0, 12));
        scrollPaneFont.setViewportView(listFont);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // weighty lets the list row take up the vertical space left over in the parameter panel.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 15, 10, 5);
        paramPanel.add(scrollPaneFont, gridBagConstraints);

        listFontStyle.setBorder(new javax.swing.border.EtchedBorder());
        listFontStyle.setFont(new java.awt.Font("Dialog", 0, 12));
        scrollPaneFontStyle.setViewportView(listFontStyle);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 10, 5);
        paramPanel.add(scrollPaneFontStyle, gridBagConstraints);

        listFontSize.setFont(new java.awt.Font("Dialog", 0, 12));
        scrollPaneFontSize.setViewportView(listFontSize);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 10, 15);
        paramPanel.add(scrollPaneFontSize, gridBagConstraints);

        // The parameter grid fills the centre and the preview panel sits below it, both inside
        // fontPanel.
        fontPanel.add(paramPanel, java.awt.BorderLayout.CENTER);

        previewPanel.setLayout(new java.awt.GridBagLayout());

        previewPanel.setBorder(new javax.swing.border.EtchedBorder());
        labelPreviewCaption.setText("Preview");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 15, 0, 15);
        previewPanel.add(labelPreviewCaption, gridBagConstraints);

        labelPreview.setText("Text for preview");
        labelPreview.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 15, 5, 15);
        previewPanel.add(labelPreview, gridBagConstraints);

        fontPanel.add(previewPanel, java.awt.BorderLayout.SOUTH);

        getContentPane().add(fontPanel, java.awt.BorderLayout.CENTER);

        buttonjPanel.setLayout(new java.awt.GridBagLayout());

        // The empty panel has weightx 1.0 and absorbs the spare width, which pushes the Default,
        // Ok and Cancel buttons to the right edge.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        buttonjPanel.add(emptyPanel, gridBagConstraints);

        btnDefault.setText("Default");
        btnDefault.setPreferredSize(new java.awt.Dimension(80, 26));
        btnDefault.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDefaultActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 10, 0);
        buttonjPanel.add(btnDefault, gridBagConstraints);

        btnOk.setText("Ok");
        btnOk.setPreferredSize(new java.awt.Dimension(80, 26));
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 10, 5);
        buttonjPanel.add(btnOk, gridBagConstraints);

        btnCancel.setText("Cancel");
        btnCancel.setPreferredSize(new java.awt.Dimension(80, 26));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 10);
        buttonjPanel.add(btnCancel, gridBagConstraints);

        getContentPane().add(buttonjPanel, java.awt.BorderLayout.SOUTH);

        pack();
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // The fixed 500 by 400 size replaces the packed size. The dialog is centred from that
        // size, so on a 1920 by 1080 screen it sits at 710, 340.
        setSize(new java.awt.Dimension(500, 400));
        setLocation((screenSize.width-500)/2,(screenSize.height-400)/2);
    }

    /**
     * Hides the dialog and puts the font from before opening back into customFont, so the getters
     * report the old font. The lists and fields are not reset.
     */
    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        customFont = oldCustomFont;                        
    }

    /**
     * Only hides the dialog. customFont keeps the current choice for the caller to read.
     */
    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);        
    }

    /**
     * Resets to 12-point plain Dialog through setCustomFont(Font). oldCustomFont is left
     * unchanged, so Cancel still restores the font from before opening.
     */
    private void btnDefaultActionPerformed(java.awt.event.ActionEvent evt) {
        Font font = new Font("dialog", Font.PLAIN, 12);
        setCustomFont(font);
    }

    private void textFieldSizeActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Accepts any float text, so "10.5" is applied as a size. Text such as "ten" throws
            // NumberFormatException and shows an error dialog instead.
            float size = Float.parseFloat(textFieldSize.getText());
            setCustomFontSize(size);
        }
        catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, "Wrong number format - font size parameter", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void textFieldFontStyleActionPerformed(java.awt.event.ActionEvent evt) {
        // The match ignores case, so "bold italic" selects Font.BOLD + Font.ITALIC. Each match
        // returns early, and text that matches none of the four names falls through to the error
        // dialog.
        if (textFieldFontStyle.getText().compareToIgnoreCase(STYLE_PLAIN) == 0) {
            setCustomFontStyle(Font.PLAIN);
            return;
        }
        if (textFieldFontStyle.getText().compareToIgnoreCase(STYLE_BOLD) == 0) {
            setCustomFontStyle(Font.BOLD);
            return;
        }
        if (textFieldFontStyle.getText().compareToIgnoreCase(STYLE_ITALIC) == 0) {
            setCustomFontStyle(Font.ITALIC);
            return;
        }
        if (textFieldFontStyle.getText().compareToIgnoreCase(STYLE_BOLD_ITALIC) == 0) {
            setCustomFontStyle(Font.BOLD + Font.ITALIC);
            return;
        }
        // no font style matched
        JOptionPane.showMessageDialog(this, "Wrong font style - "+textFieldFontStyle.getText(), "Error", JOptionPane.ERROR_MESSAGE);
    }

    private void textFieldFontActionPerformed(java.awt.event.ActionEvent evt) {
        if (hashMap == null) {
            return;
        }
        // Family names are matched exactly, including case, against the map keys. An unknown name
        // only shows an error, and the current font is kept.
        if (hashMap.containsKey(textFieldFont.getText())) {
            setCustomFontFamily(textFieldFont.getText());
        }
        else {
             JOptionPane.showMessageDialog(this, "Wrong font name - "+textFieldFont.getText(), "Error", JOptionPane.ERROR_MESSAGE);
        }                            
    }

    private void textFieldSizePropertyChange(java.beans.PropertyChangeEvent evt) {
     try {
            // Parses and applies the size in the same way as the Enter handler, but runs on each
            // bound property change of the size field.
            float size = Float.parseFloat(textFieldSize.getText());
            setCustomFontSize(size);
        }
        catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, "Wrong number format - font size parameter", "Error", JOptionPane.ERROR_MESSAGE);
        }   
    }

    private void textFieldFontStylePropertyChange(java.beans.PropertyChangeEvent evt) {
        // Applies the same case-insensitive style matching as the Enter handler, triggered by
        // property changes of the style field.
        if (textFieldFontStyle.getText().compareToIgnoreCase(STYLE_PLAIN) == 0) {
            setCustomFontStyle(Font.PLAIN);
            return;
        }
        if (textFieldFontStyle.getText().compareToIgnoreCase(STYLE_BOLD) == 0) {
            setCustomFontStyle(Font.BOLD);
            return;
        }
        if (textFieldFontStyle.getText().compareToIgnoreCase(STYLE_ITALIC) == 0) {
            setCustomFontStyle(Font.ITALIC);
            return;
        }
        if (textFieldFontStyle.getText().compareToIgnoreCase(STYLE_BOLD_ITALIC) == 0) {
            setCustomFontStyle(Font.BOLD + Font.ITALIC);
            return;
        }
        // no font style matched
        JOptionPane.showMessageDialog(this, "Wrong font style - "+textFieldFontStyle.getText(), "Error", JOptionPane.ERROR_MESSAGE);                
    }

    private void textFieldFontPropertyChange(java.beans.PropertyChangeEvent evt) {
        if (hashMap == null) {
            return;
        }
        // Applies the same exact family lookup as the Enter handler, triggered by property changes
        // of the family field. The null check above covers calls made before initialize builds the
        // map.
        if (hashMap.containsKey(textFieldFont.getText())) {
            setCustomFontFamily(textFieldFont.getText());
        }
        else {
             JOptionPane.showMessageDialog(this, "Wrong font name - "+textFieldFont.getText(), "Error", JOptionPane.ERROR_MESSAGE);
        }                    
    }

    /** Hides the dialog and restores the font selected before opening it */
    private void exitForm(java.awt.event.WindowEvent evt) {
        setVisible(false);
        customFont = oldCustomFont;
    }
}
