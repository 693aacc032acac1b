package cz.alvidor.sumatra2.gui.optionsEditor;

import cz.alvidor.sumatra2.gui.dialogs.ListItemEditor;
import cz.alvidor.sumatra2.gui.moduleBrowse.tree.IconNodeRenderer;
import cz.alvidor.sumatra2.gui.schemaDesigner.settingDialogs.FontChooser;
import cz.alvidor.sumatra2.ioUtils.MalformedXMLException;
import cz.alvidor.sumatra2.ioUtils.Param;
import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.StringNumerator;
import cz.alvidor.sumatra2.ioUtils.XMLParamParser;
import cz.alvidor.sumatra2.ioUtils.log.Log;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Element;

/**
 * Dialog for central settings of SumatraTT (Options).
 */
public class OptionsDialog extends javax.swing.JDialog {

	/**
	 * Creates new form OptionsDialog.
	 * <p>This dialog is used for central setting of SumatraTT parameters.
	 * </p>
	 * @param parent Parent window.
	 * @param modal Modal dialog?
	 * @param optionsFilePath Path to xml file with parameter structure.
	 * @param settingFilePath Path to xml file with parameter values.
	 */
	public OptionsDialog(java.awt.Frame parent, boolean modal, String optionsFilePath, String settingFilePath) {
		super(parent, modal);
		this.optionsFilePath = optionsFilePath;
		this.settingFilePath = settingFilePath;
		initComponents();
		initListeners();
		// optionsTree exists only after initComponents, so the tree model can be set only from
		// here on.
		initTree(optionsFilePath, settingFilePath);
		// Added only after initListeners has created treeSelectionListener; registering it any
		// earlier would register null.
		optionsTree.addTreeSelectionListener(treeSelectionListener);
		optionsTree.setCellRenderer(new IconNodeRenderer());
		// Runs only after initTree has installed the model, so the walk starts from the loaded
		// root; values from the settings file replace the defaults from the structure file.
		importUserValues(settingFilePath);
	}

	private static final Insets paramNameInsets = new Insets(5,5,0,5);
	private static final Insets paramValueInsets = new Insets(5,0,0,0);
	private static final Insets buttonInsets = new Insets(5,0,0,5);
	private static final Insets buttonMargin = new Insets(0,0,0,0);
	
	private TreeSelectionListener treeSelectionListener;
	private ActionListener textFieldActionListener;
	private ActionListener comboActionListener;
	private ActionListener selectColorActionListener;
	private ActionListener selectFontActionListener;
	private ActionListener selectFileActionListener;
	private ActionListener selectDirectoryActionListener;
	private ActionListener selectItemListActionListener; 
	
	private String optionsFilePath;
	private String settingFilePath;
	
	/**
	 * Allows programmly set some parameter.
	 * @param path Path in tree ("/Root/Node...").
	 * @param paramName Parameter name.
	 * @param paramValue New parameter value.
	 * @throws TreePathException If path is invalid or the node has no parameters.
	 */
	public void setParamValue(String path, String paramName, String paramValue) throws TreePathException {
		// proceed recursively from root node (find leaf by reducing path)
		OptionTreeNode root = (OptionTreeNode)optionsTree.getModel().getRoot();
		// Goes directly to the model and does not rebuild the option panel, so a node that is
		// already shown keeps its old values until it is selected again.
		OptionTreeNode node = selectSingleNode(root, path);
		if (node == null) {
			throw new TreePathException("Node from path "+path+" was not found.");
		}
		// find parameter in the pointed node
		ParamVector paramVector = node.getParamVector();
		if (paramVector == null) {
			throw new TreePathException("Parameters are not allowed in path: "+path);
		}
		// set parameter value
		paramVector.setParamValue(paramName, paramValue);
	}
	
	/**
	 * Return parameter value for required parameter name in required node.
	 * @param path Path to tree node ("/Root/Node...").
	 * @param paramName Parameter name.
	 * @return Parameter value.
	 * @throws TreePathException If path is invalid or the node has no parameters.
	 */
	public String getParamValue(String path, String paramName) throws TreePathException {
		return getNodeParamVector(path).getParamValue(paramName);
	}

	/**
	 * Return parameter for required parameter name in required node.
	 * @param path Path to tree node ("/Root/Node...").
	 * @param paramName Parameter name.
	 * @return Parameter.
	 * @throws TreePathException If path is invalid or the node has no parameters.
	 */
	public Param getNodeParam(String path, String paramName) throws TreePathException {
		return getNodeParamVector(path).getParam(paramName);
	}
	
	/**
	 * Return param vector pointed by required node.
	 * @param path Path to tree node ("/Root/Node...").
	 * @return Parameter vector.
	 * @throws TreePathException If cannot find desired node or invalid node type.
	 */
	public ParamVector getNodeParamVector(String path) throws TreePathException {
		OptionTreeNode root = (OptionTreeNode)optionsTree.getModel().getRoot();
		OptionTreeNode node = selectSingleNode(root, path);
		if (node == null) {
			throw new TreePathException("Node from path "+path+" was not found.");
		}
		// find parameter in the pointed node
		ParamVector paramVector = node.getParamVector();
		if (paramVector == null) {
			throw new TreePathException("Parameters are not allowed in path: "+path);
		}
		return paramVector;
	}
	
	/**
	 * Searches among all child of one contexNode.
	 * @param contextNode Node where the search starts.
	 * @param path Path relative to the context node.
	 * @return Found node or null.
	 * @throws TreePathException If the path does not start with "/".
	 */
	private OptionTreeNode selectSingleNode(OptionTreeNode contextNode, String path) throws TreePathException {
		// An empty path ends the recursion and means the context node itself.
		if (path.equals("")) {
			return contextNode;
		}
		//	if not starts with "/", then wrong relative path
		if (!path.startsWith("/")) {
			throw new TreePathException("Wrong relative path.");
		}
		// find in which direction search
		String parent = path.substring(0, path.lastIndexOf("/"));
		String nodeName = path.substring(path.lastIndexOf("/")+1, path.length());
		// search in correct direction
		OptionTreeNode node = selectSingleNode(contextNode, parent);
		if (node == null) {
			return null;
		}
		// compare to wanted nodeName
		if (node.getName().equals(nodeName)) {
			return node;
		}
		// search among node's children
		for (int i=0; i<node.getChildCount(); i++) {
			OptionTreeNode child = (OptionTreeNode)node.getChildAt(i);
			if (child.getName().equals(nodeName)) {
				return child;
			}
		}
		return null;
	}
	
	/**
	 * Imports original user values from xml file with init values.
	 * @param fileName File where initial user values are saved.
	 */
	private void importUserValues(String fileName) {
		File file = new File(fileName);
		// A missing settings file is not an error. Values from the structure file stay in effect.
		if (!file.exists()) {
			Log.logger.config("Initialization file was not found. Default values will be used.");
			return;
		}
		
		XMLParamParser parser = null;
		try {
			parser = new XMLParamParser(file);
			// parser can have no parameters - then ther is no need to init paramvectors
			XMLParamParser validParser = parser;
			// Probes for an /Options/GUI node so that a file without it is treated as unusable;
			// any exception here keeps the defaults.
			validParser.selectSingleNode(parser.getDoc(), "/Options/GUI");
		}
		catch (Exception e) {
			Log.logger.config("Could not parse GUI init file. Default values will be used.");
			Log.logger.log(Level.FINEST, "Could not parse GUI init file. Default values will be used.", e);
			return;
		}
		
		// recursively go through the all tree nodes and when required, assign values to param vectors
		try {
			OptionTreeNode root = (OptionTreeNode)optionsTree.getModel().getRoot();
			initNodeValues(root, parser);
		}
		catch (Exception e) {
			Log.logger.config("Error occured when loading GUI init file.");
			Log.logger.log(Level.FINEST, "Error occured when loading GUI init file.", e);
			return;
		}
	}
	
	/**
	 * Goes recursively through all tree nodes and load param values from param vector.
	 * @param treeNode Node with param vector.
	 * @param parser XML file parser with loaded user values from some source.
	 */
	private void initNodeValues(OptionTreeNode treeNode, XMLParamParser parser) {
		// if at the node exist ParamVector, then init its values
		if (treeNode.getParamVector() != null) {
			String nodePath = treeNode.getStringPath();
			ParamVector paramVector = parser.getParamVector(nodePath);
			treeNode.getParamVector().updateParamValues(paramVector);
		}
		
		// go through the all child nodes
		for (int i=0; i<treeNode.getChildCount(); i++) {
			OptionTreeNode childNode = (OptionTreeNode)treeNode.getChildAt(i);
			initNodeValues(childNode, parser);
		}
	}
	
	/**
	 * Initializes event listeners (TreeSelection and Actionlisteners).
	 */
	private void initListeners() {
		// TEXT FIELD ACTION LISTENER -------------------------------------------------------------------------------------------
		textFieldActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Each editor's action command is its parameter name. The selected node is the one
				// whose panel holds the editor, because the panel is rebuilt on every selection.
				OptionTreeNode optionTreeNode = (OptionTreeNode) optionsTree.getSelectionPath().getLastPathComponent();
				String newValue = ((JTextField) evt.getSource()).getText();
				optionTreeNode.getParamVector().setParamValue(evt.getActionCommand(), newValue );
				
				// invoke value change event, so the tree display update values
				TreeSelectionEvent event = new TreeSelectionEvent(optionsTree,
						optionsTree.getSelectionModel().getSelectionPath(), 
						false, 
						optionsTree.getSelectionModel().getSelectionPath(), 
						optionsTree.getSelectionModel().getSelectionPath());
				treeSelectionListener.valueChanged(event);
			}
		};
		
		// COMBOBOX ACTION LISTENER --------------------------------------------------------------------------------------------
		comboActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Does not rebuild the panel. The combo box already shows the chosen value.
				OptionTreeNode optionTreeNode = (OptionTreeNode) optionsTree.getSelectionPath().getLastPathComponent();
				String newValue = (String)((JComboBox) evt.getSource()).getSelectedItem();
				optionTreeNode.getParamVector().setParamValue(evt.getActionCommand(), newValue );
			}
		};
		
		// SELECT COLOR ACTION LISTENER ----------------------------------------------------------------------------------------
		selectColorActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				OptionTreeNode optionTreeNode = (OptionTreeNode) optionsTree.getSelectionPath().getLastPathComponent();
				
				// choose color from color chooser
				JColorChooser chooser = new JColorChooser();
				Color newColor = JColorChooser.showDialog((JButton) evt.getSource(),
						"Select color", 
						((JButton) evt.getSource()).getBackground());
				// showDialog returns null on cancel, and the parameter is then left unchanged.
				if (newColor != null) {
					// set value to parameter
					String newValue = newColor.getRed()+","+newColor.getGreen()+","+newColor.getBlue();
					optionTreeNode.getParamVector().setParamValue(evt.getActionCommand(), newValue);

					// invoke value change event, so the tree display update values
					TreeSelectionEvent event = new TreeSelectionEvent(optionsTree,
							optionsTree.getSelectionModel().getSelectionPath(), 
							false, 
							optionsTree.getSelectionModel().getSelectionPath(), 
							optionsTree.getSelectionModel().getSelectionPath());
					treeSelectionListener.valueChanged(event);
				}
			}
		};
			
		// SELECT FONT ACTION LISTENER -----------------------------------------------------------------------------------------
		selectFontActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				OptionTreeNode optionTreeNode = (OptionTreeNode) optionsTree.getSelectionPath().getLastPathComponent();
				
				FontChooser fontChooser = new cz.alvidor.sumatra2.gui.schemaDesigner.settingDialogs.FontChooser(OptionsDialog.this, true);
				try {	
					// try to init font with previous value
					String initValue = optionTreeNode.getParamVector().getParamValue(evt.getActionCommand());
					// The font format is "name,style,size", for example "Dialog,1,12", which is
					// bold 12 pt. The name ends at the first comma and the size starts after the
					// last one.
					int index1 = initValue.indexOf(",");
					int index2 = initValue.lastIndexOf(",");
					
					String fontName = initValue.substring(0, index1);
					int fontStyle = Integer.parseInt(initValue.substring(index1+1, index2));
					int fontSize = Integer.parseInt(initValue.substring(index2+1, initValue.length()));
					Font font = new Font(fontName, fontStyle, fontSize);
					
					fontChooser.setCustomFont(font);
				} catch (Exception eFont) {
					Log.logger.warning("Could not parse font description");
				}
				
				// The chooser is created modal, so show() blocks until it closes and the font read
				// next is the result.
				fontChooser.show();
				Font font = fontChooser.getCustomFont();
				
				String fontDescription = font.getName()+","+font.getStyle()+","+font.getSize();
				optionTreeNode.getParamVector().setParamValue(evt.getActionCommand(), fontDescription );
				// invoke value change event, so the tree display update values
				TreeSelectionEvent event = new TreeSelectionEvent(optionsTree,
						optionsTree.getSelectionModel().getSelectionPath(), 
						false, 
						optionsTree.getSelectionModel().getSelectionPath(), 
						optionsTree.getSelectionModel().getSelectionPath());
				treeSelectionListener.valueChanged(event);
			}
		};
		
		// SELECT FILE ACTION LISTENER -----------------------------------------------------------------------------------------
		selectFileActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				OptionTreeNode optionTreeNode = (OptionTreeNode) optionsTree.getSelectionPath().getLastPathComponent();
				
				// choose file from file chooser
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				int result = fileChooser.showDialog((JButton) evt.getSource(), "Select");
				if (result == JFileChooser.APPROVE_OPTION) {
					String newValue = fileChooser.getSelectedFile().getPath();
					optionTreeNode.getParamVector().setParamValue(evt.getActionCommand(), newValue);

					// invoke value change event, so the tree display update values
					TreeSelectionEvent event = new TreeSelectionEvent(optionsTree,
							optionsTree.getSelectionModel().getSelectionPath(), 
							false, 
							optionsTree.getSelectionModel().getSelectionPath(), 
							optionsTree.getSelectionModel().getSelectionPath());
					treeSelectionListener.valueChanged(event);
				}
			}
		};

		// SELECT DIRECTORY ACTION LISTENER ------------------------------------------------------------------------------------
		selectDirectoryActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				OptionTreeNode optionTreeNode = (OptionTreeNode) optionsTree.getSelectionPath().getLastPathComponent();
				
				// choose directory from file chooser
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int result = fileChooser.showDialog((JButton) evt.getSource(), "Select");
				if (result == JFileChooser.APPROVE_OPTION) {
					String newValue = fileChooser.getSelectedFile().getPath();
					optionTreeNode.getParamVector().setParamValue(evt.getActionCommand(), newValue);

					// invoke value change event, so the tree display update values
					TreeSelectionEvent event = new TreeSelectionEvent(optionsTree,
							optionsTree.getSelectionModel().getSelectionPath(), 
							false, 
							optionsTree.getSelectionModel().getSelectionPath(), 
							optionsTree.getSelectionModel().getSelectionPath());
					treeSelectionListener.valueChanged(event);
				}
			}
		};
		
		// SELECT ITEM LIST ACTION LISTENER ------------------------------------------------------------------------------------
		selectItemListActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				OptionTreeNode optionTreeNode = (OptionTreeNode) optionsTree.getSelectionPath().getLastPathComponent();
				
				// find slected param
				Param param = optionTreeNode.getParamVector().getParam(evt.getActionCommand());
				// List parameters keep their values as an XML element rather than a string. The
				// element is converted to a list model for editing and converted back.
				Element list = param.getParamElement();
				
				// convert elem to model
				DefaultListModel model = cz.alvidor.sumatra2.gui.dialogs.ListItemEditor.convertElementToModel(list);
				// create dialog and set convert model
				cz.alvidor.sumatra2.gui.dialogs.ListItemEditor editor = new cz.alvidor.sumatra2.gui.dialogs.ListItemEditor(OptionsDialog.this, true, model);
				
				int result = editor.showDialog();
				// The edited model is written back only when showDialog returns 1. Any other
				// result discards the edits.
				if (result == 1) {
					Element element = cz.alvidor.sumatra2.gui.dialogs.ListItemEditor.convertModelToElement(model);
					
					// update param by new values
					param.setParamElement(element);
					
					// fire event for changed tree node, so the tree eventually update values
					// - TreeSelectionEvent simulation
					TreeSelectionEvent event = new TreeSelectionEvent(optionsTree, 
							optionsTree.getSelectionModel().getSelectionPath(), 
							false, 
							optionsTree.getSelectionModel().getSelectionPath(), 
							optionsTree.getSelectionModel().getSelectionPath());
					treeSelectionListener.valueChanged(event);
				}
			}
		};
		
		// TREE ITEM ACTION LISTENER ------------------------------------------------------------------------------------------
		// receive selection
		treeSelectionListener  = new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// obtain newly selected item
				OptionTreeNode node = e.getNewLeadSelectionPath() == null ? null
						: (OptionTreeNode)e.getNewLeadSelectionPath().getLastPathComponent();
				optionsPanel.removeAll();
				
				// if has properties, then create editor for them
				if (node != null && node.getParamVector() != null) {	
					// for each param create line in panel
					for (int i=0; i<node.getParamVector().size(); i++) {
						Param param = (Param)node.getParamVector().get(i);
						JLabel label = new JLabel(param.getName());
						label.setToolTipText(param.getAttributeValue("comment"));	// and init tooltip
						
						// Each parameter occupies row i: the label is in column 0, the editor in
						// column 1 and an optional "..." button in column 2.
						GridBagConstraints gridBagConstraints = new GridBagConstraints();
						gridBagConstraints.insets = paramNameInsets;
						gridBagConstraints.anchor = GridBagConstraints.EAST;
						gridBagConstraints.gridx = 0;
						gridBagConstraints.gridy = i;
						optionsPanel.add(label, gridBagConstraints);

						gridBagConstraints = new GridBagConstraints();
						gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
						gridBagConstraints.insets = paramValueInsets;
						gridBagConstraints.weightx = 1.0;
						gridBagConstraints.gridx = 1;
						gridBagConstraints.gridy = i;
						// check validity
						if (param.getOptions() == null) {
							Log.logger.severe("Option parameter error: "+param.getName());
							continue;
						}
						// set default value
						String initValue = param.getValue();
						// An empty or missing value is filled from the "Init" option and stored
						// back into the parameter, so it is also saved on close.
						if (initValue == null || initValue.equalsIgnoreCase("")) {
							initValue = param.getOptions().getParamValue("Init");
							param.setValue(initValue);
						}
						// add to assigned type
						String paramType = param.getOptions().getAttributeValue("Init", "type");
						if (paramType == null) {
							Log.logger.severe("Type of parameter not found: "+param.getName());
							continue;
						}
						// text field -------------------------------------------------------------------------
						else if (paramType.equalsIgnoreCase("textField")) {
							// A text field commits only on ENTER, which fires the action event.
							// Text typed without ENTER is lost when another node is selected.
							JTextField textField = new JTextField(initValue);
							// set param name to field's action, so when field modified, modification will be asign to proper parameter
							textField.setActionCommand(param.getName());
							textField.addActionListener(textFieldActionListener);
							optionsPanel.add(textField, gridBagConstraints);
						}
						// choose file or directory -------------------------------------------------------------
						else if (paramType.equalsIgnoreCase("chooseFile") || paramType.equalsIgnoreCase("chooseDirectory")) {
							JTextField textField = new JTextField(initValue);
							// set param name to field's action, so when field modified, modification will be asign to proper parameter
							textField.setActionCommand(param.getName());
							textField.addActionListener(textFieldActionListener);
							optionsPanel.add(textField, gridBagConstraints);
							
							gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
							gridBagConstraints.insets = buttonInsets;
							gridBagConstraints.gridx = 2;
							gridBagConstraints.gridy = i;
							JButton button = new JButton("...");
							button.setMargin(buttonMargin);
							button.setActionCommand(param.getName());
							
							if (paramType.equalsIgnoreCase("chooseFile")) {
								button.addActionListener(selectFileActionListener);
							}
							else {
								button.addActionListener(selectDirectoryActionListener);
							}
							optionsPanel.add(button, gridBagConstraints);
						}
						// choose color -------------------------------------------------------------------------
						else if (paramType.equalsIgnoreCase("chooseColor")) {
							JTextField textField = new JTextField(initValue);
							// set param name to field's action, so when field modified, modification will be asign to proper parameter
							textField.setActionCommand(param.getName());
							textField.addActionListener(textFieldActionListener);
							optionsPanel.add(textField, gridBagConstraints);
							
							gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
							gridBagConstraints.insets = buttonInsets;
							gridBagConstraints.gridx = 2;
							gridBagConstraints.gridy = i;
							JButton button = new JButton("...");
							
							// White is the fallback when the stored "r,g,b" value cannot be
							// parsed.
							Color color = Color.white;
							try {
								int[] colorValue = StringNumerator.parseString(initValue);
								color = new Color(colorValue[0], colorValue[1], colorValue[2]);
							}
							catch (Exception colorException) {
								Log.logger.log(Level.WARNING, "Wrong color specification", colorException);
							}
							
							button.setBackground(color);
							button.setMargin(buttonMargin);
							
							button.setActionCommand(param.getName());
							button.addActionListener(selectColorActionListener);
							optionsPanel.add(button, gridBagConstraints);
						}
						// choose font -------------------------------------------------------------------------
						else if (paramType.equalsIgnoreCase("chooseFont")) {
							JLabel labelField = new JLabel("Font style preview");
							try {	
								// try to init font with previous value
								int index1 = initValue.indexOf(",");
								int index2 = initValue.lastIndexOf(",");
								
								String fontName = initValue.substring(0, index1);
								int fontStyle = Integer.parseInt(initValue.substring(index1+1, index2));
								int fontSize = Integer.parseInt(initValue.substring(index2+1, initValue.length()));
								Font font = new Font(fontName, fontStyle, fontSize);
								labelField.setFont(font);
							} catch (Exception eFont) {
								Log.logger.warning("Could not parse font description");
							}
							optionsPanel.add(labelField, gridBagConstraints);
							
							gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
							gridBagConstraints.insets = buttonInsets;
							gridBagConstraints.gridx = 2;
							gridBagConstraints.gridy = i;
							JButton button = new JButton("...");
							button.setMargin(buttonMargin);
							
							button.setActionCommand(param.getName());
							button.addActionListener(selectFontActionListener);
							optionsPanel.add(button, gridBagConstraints);
						}
						// combobox --------------------------------------------------------------------------------------------
						else if (paramType.equalsIgnoreCase("comboBox")) {
							JComboBox comboBox = new JComboBox();
							
							// for all possible options
							for (int j=0; j<param.getOptions().size(); j++) {
								Param optionParam = (Param)param.getOptions().get(j);
								if (!optionParam.getName().equalsIgnoreCase("Init")) {
									String optionValue = optionParam.getValue();
									// insert option into combobox
									comboBox.addItem(optionValue);
									// select correct value
									if (optionValue.equalsIgnoreCase(initValue)) {
										// Selecting here, before comboActionListener is attached,
										// does not write the parameter. If no option matches, the
										// box shows its first item, but the parameter keeps its
										// stored value until the user picks one.
										comboBox.setSelectedIndex(comboBox.getItemCount() - 1);
									}
								}
							}
							// editing the value in the combobox updates the parameter
							comboBox.setActionCommand(param.getName());
							comboBox.addActionListener(comboActionListener);
							optionsPanel.add(comboBox, gridBagConstraints);
						}
						// listbox ---------------------------------------------------------------------------------------------
						else if (paramType.equalsIgnoreCase("listBox")) {
							JLabel labelField = new JLabel("   ( List of values )");
							labelField.setFont(labelField.getFont().deriveFont(java.awt.Font.BOLD|java.awt.Font.ITALIC));
							optionsPanel.add(labelField, gridBagConstraints);
							
							// add editor for list box values
							gridBagConstraints = new GridBagConstraints();
							gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
							gridBagConstraints.insets = buttonInsets;
							gridBagConstraints.gridx = 2;
							gridBagConstraints.gridy = i;
							JButton button = new JButton("...");
							button.setMargin(buttonMargin);
							
							button.setActionCommand(param.getName());
							button.addActionListener(selectItemListActionListener);
							optionsPanel.add(button, gridBagConstraints);
							
							// check last stored list box data
							Element listValues = param.getParamElement();
							// A stored element not named "List" is replaced by a list seeded from
							// the non-"Init" options. This replacement changes the parameter, so
							// it is saved on close.
							if (!listValues.getNodeName().equalsIgnoreCase("List")) {
								// probably wrong list box content - recreate from xml param
								DefaultListModel model = new DefaultListModel();
								for (int j=0; j<param.getOptions().size(); j++) {
									Param optionParam = (Param)param.getOptions().get(j);
									if (!optionParam.getName().equalsIgnoreCase("Init")) {
										String optionValue = optionParam.getValue();
										model.addElement(optionValue);
									}
								}
								param.setParamElement(ListItemEditor.convertModelToElement(model));
							}
						}
					}
					
					// fill empty panel below
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
					gridBagConstraints.weighty = 1.0;
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = node.getParamVector().size();
					gridBagConstraints.gridwidth = 2;
					// BOTH overrides the HORIZONTAL set above and is the fill that takes effect.
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					optionsPanel.add(emptyPanel, gridBagConstraints);
				}
				// display information that there is no settable values
				else {
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.insets = paramNameInsets;
					gridBagConstraints.anchor = GridBagConstraints.WEST;
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 0;
					optionsPanel.add(noPropertiesjLabel, gridBagConstraints);
					
					gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.weightx = 1.0;
					gridBagConstraints.weighty = 1.0;
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 1;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					optionsPanel.add(emptyPanel, gridBagConstraints);
				}
				
				// Both calls are needed after removeAll and add, or the old layout stays on
				// screen.
				optionsPanel.revalidate();
				optionsPanel.repaint();
			}
		};
	}

	/**
	 * Initializes shown Tree with confuguration data.
	 * @param optionFilePath Path to xml file with advanced parameter configuration.
	 * @param initFilePath Path to xml file with init user values.
	 */
	private void initTree(String optionFilePath, String initFilePath) {
		File file = new File(optionFilePath);
		if (file.exists()) {
			XMLParamParser optionParser = new XMLParamParser(file);
			
			// set document tree model with loaded root
			DefaultTreeModel model = optionParser.getDocumentTreeModel();
			optionsTree.setModel(model);
		}
		else {
			Log.logger.severe("Fatal error: "+optionFilePath+" file was not found."+" SumatraTT is unable to run correctly. Exiting SumatraTT...");
			System.exit(1);
		}
	}
	
	/**
	 * Recursively writes all parameters in TreeNodes.
	 * @param treeNode Tree node which are parameters appended (and its childs)
	 * @param parser Parser for xml data where parameters are written.
	 */
	private void writeNode(OptionTreeNode treeNode, XMLParamParser parser) {
		// Nodes without a parameter vector write nothing, but their children are still visited.
		if (treeNode.getParamVector() != null) {
			parser.writeParamVector(treeNode.getStringPath(), treeNode.getParamVector());
		}
		if (treeNode.isLeaf()) {
			return;
		}
		// go through the all child nodes
		for (int i=0; i<treeNode.getChildCount(); i++) {
			OptionTreeNode childNode = (OptionTreeNode)treeNode.getChildAt(i);
			writeNode(childNode, parser);
		}
	}

	/**
	 * Saves current parameters (adopted in the dialog) into xml file.
	 */
	public void saveOptions() {
		// Starts from an empty Options document, so the saved file holds only what the tree writes
		// now. It fully replaces the previous settings file.
		XMLParamParser parser = new XMLParamParser("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><Options></Options>");
		OptionTreeNode treeRoot = (OptionTreeNode)optionsTree.getModel().getRoot();
		
		// recursively write node Parameters into initialization file
		writeNode(treeRoot, parser);
		
		// save param document to the provided xml file
		try {
			parser.saveDocument(settingFilePath);
		} catch (MalformedXMLException e) {
			Log.logger.log(Level.WARNING, "Could not save GUI setting.", e);
		}
	}
	
	
	/**
	 * Creates GUI components.
	 */
	private void initComponents() {
		jSplitPane1 = new javax.swing.JSplitPane();
		treeScrollPane = new javax.swing.JScrollPane();
		optionsTree = new javax.swing.JTree();
		rightPanel = new javax.swing.JPanel();
		propertiesPanel = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jScrollPane2 = new javax.swing.JScrollPane();
		optionsPanel = new javax.swing.JPanel();
		emptyPanel = new javax.swing.JPanel();
		jLabel2 = new javax.swing.JLabel();
		jPanel2 = new javax.swing.JPanel();
		noPropertiesjLabel = new javax.swing.JLabel();
		jPanel1 = new javax.swing.JPanel();
		closeButton = new javax.swing.JButton();

		setTitle("Options...");
		// This overrides the modal argument passed to the constructor, so the dialog is always
		// modal.
		setModal(true);
		// Closing the window only hides it. Settings are saved only through the Close button.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				exitForm(evt);
			}
		});

		// A negative location makes the split pane honour the tree's preferred width.
		jSplitPane1.setDividerLocation(-100);
		treeScrollPane.setViewportView(optionsTree);

		jSplitPane1.setLeftComponent(treeScrollPane);

		rightPanel.setLayout(new java.awt.BorderLayout());

		propertiesPanel.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT));

		jLabel1.setText("Properties");
		propertiesPanel.add(jLabel1);

		rightPanel.add(propertiesPanel, java.awt.BorderLayout.NORTH);

		optionsPanel.setLayout(new java.awt.GridBagLayout());

		emptyPanel.setLayout(new java.awt.GridBagLayout());

		// This hint belongs to emptyPanel, which every node selection places under the editors.
		jLabel2.setText("NOTE: Confirm each edited value in text field with ENTER");
		java.awt.GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(9, 9, 9, 9);
		emptyPanel.add(jLabel2, gridBagConstraints1);

		java.awt.GridBagConstraints gridBagConstraints2;
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		emptyPanel.add(jPanel2, gridBagConstraints2);

		java.awt.GridBagConstraints gridBagConstraints3;
		gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.weighty = 1.0;
		optionsPanel.add(emptyPanel, gridBagConstraints3);

		// Style 2 is Font.ITALIC.
		noPropertiesjLabel.setFont(new java.awt.Font("Dialog", 2, 14));
		noPropertiesjLabel
				.setText("Select tree node to see and set parameters...");
		java.awt.GridBagConstraints gridBagConstraints;
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		optionsPanel.add(noPropertiesjLabel, gridBagConstraints);

		jScrollPane2.setViewportView(optionsPanel);

		rightPanel.add(jScrollPane2, java.awt.BorderLayout.CENTER);

		jSplitPane1.setRightComponent(rightPanel);

		getContentPane().add(jSplitPane1, java.awt.BorderLayout.CENTER);

		jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		closeButton.setText("Close");
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				closeButtonActionPerformed(evt);
			}
		});

		jPanel1.add(closeButton);

		getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit()
				.getScreenSize();
		// Centers a 600x400 dialog. On a 1280x1024 screen it is placed at x=340, y=312.
		setBounds((screenSize.width-600)/2, (screenSize.height-400)/2, 600, 400);
	}

	/**
	 * Called when should close dialog by "Close" button.
	 * @param evt
	 */
	private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// save user values into file and then exit
		saveOptions();
		// Saving happens first, so closing through this button always persists the current values.
		exitForm(null);
	}

	/**
	 * Hides the dialog.
	 * @param evt Activated event.
	 */
	private void exitForm(java.awt.event.WindowEvent evt) {
		// The dialog is hidden, not disposed, so the tree and its edited values remain for the
		// next time it is shown.
		hide();
	}

	private javax.swing.JSplitPane jSplitPane1;
	private javax.swing.JScrollPane treeScrollPane;
	private javax.swing.JTree optionsTree;
	private javax.swing.JPanel rightPanel;
	private javax.swing.JPanel propertiesPanel;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JPanel optionsPanel;
	private javax.swing.JPanel emptyPanel;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JLabel noPropertiesjLabel;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JButton closeButton;
}
