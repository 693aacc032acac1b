package edu.ou.kmi.apollo.core;

import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.util.ConfigurationPage;
import edu.ou.kmi.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Classes implementing IOPlugin are responsible for reading from and
 * writing data of the plugin to input and output streams.
 * <p>
 */
public abstract class IOPlugin extends Plugin implements ParserErrors {
  /** Preference key for the use prefix flag */
	static final String NAME_USE_PREFIX = "UsePrefix";
  /** Preference key for the prefix */
	static final String NAME_PREFIX = "Prefix";
  /** Preference key for the instance separator */
	static final String NAME_INSTANCE_SEPARATOR = "InstanceSeparator";
 /** Preference key for the indentation */
	static final String NAME_DEFAULT_INDENT = "DefaultIndent";
  /** Preference key for the combine name flag */
	static final String NAME_COMBINE_NAME = "CombineName";
  /** Preference key for the default extension */
	static final String NAME_DEFAULT_EXTENSION = "DefaultExtension";
  /** Preference key for the export functional flag */
	static final String NAME_EXPORT_FUNCTIONAL = "ExportFunctional";
  /** Default option for use prefix is "no prefix" */
	static final boolean DEFAULT_USE_PREFIX = false;
  /** Default value for prefix */
	static final String DEFAULT_PREFIX = "_";
  /** Default value for instance sepparator */
	static final String DEFAULT_INSTANCE_SEPARATOR = ":";
  /** Default value for indentation */
	static final int DEFAULT_DEFAULT_INDENT = 3;
  /** Default option for combine name flag is false */
	static final boolean DEFAULT_COMBINE_NAME = false;
  /** Default value for extension */
	static final String DEFAULT_DEFAULT_EXTENSION = "ont";
  /** Default option for export functional flag is true */
  static final boolean DEFAULT_EXPORT_FUNCTIONAL=true;
	/** Flags whether add prefix to object name when writing an ontology */
	protected boolean bUsePrefix;
	/**
	 * Prefix added to object name when writing an ontology and used
	 * for recognising names when reading ontology
	 */
	protected String strPrefix;
	/** String separating instance name from class name */
	protected String strInstanceSeparator;
	/** Number of spaces for indent */
	protected int iDefaultIndent;
	/**
	 * Flags whether combine names of class and its instances when reading
	 * and writing files
	 */
	protected boolean bCombineName;
	/** Default extension */
	public String strDefaultExtension;
  /** Flags whether export Functional objects*/
  protected boolean bExportFunctional;


	/**
	 * Values for iIOtype; it stays OUTPUT (0) unless a subclass assigns it.
	 */
	public static final int OUTPUT = 0;
	public static final int INPUT  = 1;
	public static final int BOTH   = 2;

	/**
	 * Input stream to read ontology data
	 */
	protected InputStream in = null;

	/**
	 * Output stream to write ontology data
	 */
	protected OutputStream out = null;

	/**
	 * Determines which I/O this plugin supports
	 */
	protected int iIOtype;

  /** Indentation depth for formatted output */
	protected int iIndentation = 0;


	/**
	 * Page for configuration dialog to choose default options
	 */
	class IOPluginPage extends ConfigurationPage
	implements ActionListener {
		JCheckBox cbUsePrefix = null;
		JTextField txtPrefix = null;
    JCheckBox cbExportFunctional =null;
		JCheckBox cbCombineName = null;
		JTextField txtInstanceSeparator = null;
    IOPluginPage() {
			cbUsePrefix =
         new JCheckBox(Messages.getString("IOPlugin.Use_prefix_10"));
			// All items share layoutConstraints, so each field set here carries over to every
			// later addItem until changed again.
			layoutConstraints.weightx = 0.5;
			layoutConstraints.weighty = 0.2;
			layoutConstraints.anchor = GridBagConstraints.NORTHWEST;
			layoutConstraints.gridx = 0;
			layoutConstraints.fill = GridBagConstraints.NONE;
			addItem(cbUsePrefix);
			cbUsePrefix.addActionListener(this);

			txtPrefix = new JTextField("");
			layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
			addItem(txtPrefix);
			// Starts disabled; updateFields enables it to follow the Use prefix box.
			txtPrefix.setEnabled(false);

			cbCombineName = new JCheckBox(Messages.getString("IOPlugin.Combine_names_of_class_and_instance_12"));
			layoutConstraints.fill = GridBagConstraints.NONE;
			addItem(cbCombineName);
			cbCombineName.addActionListener(this);

			txtInstanceSeparator = new JTextField("");
			layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
			addItem(txtInstanceSeparator);
			// Starts disabled; updateFields enables it to follow the Combine names box.
			txtInstanceSeparator.setEnabled(false);

      cbExportFunctional=new JCheckBox(Messages.getString("IOPlugin.Export_functional_objects_14"));
			layoutConstraints.fill = GridBagConstraints.NONE;
			addItem(cbExportFunctional);

      JPanel pnlSpacer = new JPanel();
      // The spacer takes all remaining weight, pushing the real controls to the top-left corner.
      layoutConstraints.fill = GridBagConstraints.BOTH;
      layoutConstraints.weightx = 1.0;
      layoutConstraints.weighty = 1.0;
      addItem(pnlSpacer);
		}

		public void showSettings() {
      cbUsePrefix.setSelected(bUsePrefix);
      txtPrefix.setText(strPrefix);
      cbExportFunctional.setSelected(bExportFunctional);
      cbCombineName.setSelected(bCombineName);
      txtInstanceSeparator.setText(strInstanceSeparator);
      // Runs after the boxes are set so the text fields' enabled state matches them.
      updateFields();
		}
		public void applySettings() {
			// Copies widget state into the plugin fields, then saveSettings writes them to
			// Preferences.
			bUsePrefix = cbUsePrefix.isSelected();
			strPrefix = txtPrefix.getText();
      bExportFunctional = cbExportFunctional.isSelected();
			bCombineName = cbCombineName.isSelected();
			strInstanceSeparator = txtInstanceSeparator.getText();
			saveSettings();
		}
		public void applyDefaultSettings() {
			// Sets widgets only; the plugin fields change when applySettings runs.
			cbUsePrefix.setSelected(DEFAULT_USE_PREFIX);
			txtPrefix.setText(DEFAULT_PREFIX);
      cbExportFunctional.setSelected(DEFAULT_EXPORT_FUNCTIONAL);
			cbCombineName.setSelected(DEFAULT_COMBINE_NAME);
			txtInstanceSeparator.setText(DEFAULT_INSTANCE_SEPARATOR);
		}
		public void actionPerformed(ActionEvent e) {
			updateFields();
		}
		/** Updates fields for enabling relevant components */
		void updateFields() {
			txtPrefix.setEnabled(cbUsePrefix.isSelected());
			txtInstanceSeparator.setEnabled(cbCombineName.isSelected());
		}
		public String getPageName() {
			return name;
		}
	}

	public IOPlugin() {
    type = "Input/Output";
    // configPage exists before loadSettings fills the fields; the page reads them only when
    // showSettings is called.
    configPage = new IOPluginPage();
    loadSettings();
	}

	/**
	 * Sets the input stream to read objects from.
	 * @param in an input stream to read objects from.
	 */
	public void setStream(InputStream in) {
		this.in = in;
	}

	/**
	 * Sets the output stream to write objects to.
	 * @param out an output stream to write objects to.
	 */
	public void setStream(OutputStream out) {
		this.out = out;
	}

	/**
	 * Converts internal ontology format error code to
	 * user-readable error message
	 * @param errorCode is an error code
	 * @param errorText is a string denoting object involved into the problem
	 * Pre-condition:					<i>errorCode corresponds to one of the
	 * constants defined in ParserErrors interface</i><br>
	 */
	public static String errorString(int errorCode,String errorText) {
		String errorMessage="";
		// Interface fields are implicitly static final, so the ParserErrors codes are compile-time
		// constants usable as case labels. errorText is appended only for codes that name an
		// object; unlisted codes give the unknown-error message.
		switch(errorCode) {
			case OBJECT_NAME_MISSING:
				errorMessage=Messages.getString("IOPlugin.Object_name_is_missing._17");
				break;
			case OPENING_BRACE_MISSING:
				errorMessage=Messages.getString("IOPlugin.Opening_brace_is_missing._18");
				break;
			case CLOSING_BRACE_MISSING:
				errorMessage=Messages.getString("IOPlugin.Closing_brace_is_missing._19");
				break;
			case SLOT_TYPE_MISSING:
				errorMessage=Messages.getString("IOPlugin.Missing_slot_type._26");
				break;
			case INSTANCE_TYPE_MISSING:
				errorMessage=Messages.getString("IOPlugin.Missing_instance_type._27");
				break;
			case EQUALS_MISSING:
				errorMessage=Messages.getString("IOPlugin.Missing______._36");
				break;

			case UNDEFINED_ONTOLOGY:
				errorMessage=Messages.getString("IOPlugin.Ontology__20")+errorText+Messages.getString("IOPlugin._has_not_been_defined_yet._21");
				break;
			case UNDEFINED_CLASS:
				errorMessage=Messages.getString("IOPlugin.Class__22")+errorText+
      Messages.getString("IOPlugin._has_not_been_defined_yet._23");
				break;
			case UNDEFINED_SLOT:
				errorMessage=Messages.getString("IOPlugin.Slot__24")+errorText+
      Messages.getString("IOPlugin._has_not_been_defined_yet._25");
				break;
			case UNKNOWN_OBJECT:
				errorMessage=Messages.getString("IOPlugin.Unknown_object._28");
				break;

			case OBJECT_REDEFINITION:
				errorMessage=Messages.getString("IOPlugin.Redefinition_of_object____29")+errorText;
				break;
			case SLOT_REDEFINITION:
				errorMessage=Messages.getString("IOPlugin.Redefinition_of_slot__30")+errorText+Messages.getString("IOPlugin._with_a_different_type._31");
				break;
			case CYCLIC_DEFINITION:
				errorMessage=Messages.getString("IOPlugin.Cyclic_definition_in_ontology____32")+errorText;
				break;
			case BAD_SUPER_CLASS:
				errorMessage=Messages.getString("IOPlugin.Cannot_add_the_super-class____33")+errorText;
				break;
			case BAD_SUPER_ONTOLOGY:
				errorMessage=Messages.getString("IOPlugin.Cannot_add_the_super-ontology____34")+errorText;
				break;
			case ONTOLOGY_EXISTS:
				errorMessage=Messages.getString("IOPlugin.Redefinition_of_ontology____35")+errorText;
				break;

			case STRING_EXPECTED:
				errorMessage=Messages.getString("IOPlugin.Expected_string_for____37")+errorText;
				break;
			case NUMBER_EXPECTED:
				errorMessage=Messages.getString("IOPlugin.Expected_number_for____38")+errorText;
				break;
			case BOOLEAN_EXPECTED:
				errorMessage=Messages.getString("IOPlugin.Expected_boolean_for____39")+errorText;
				break;
			case VALUE_LIST_EXPECTED:
				errorMessage=Messages.getString("IOPlugin.Expected_list_for____40")+errorText;
				break;
			case EXTENDS_OR_BRACE_EXPECTED:
				errorMessage=Messages.getString("IOPlugin.Expected_inheritance_tag._41");
				break;
			case COMMA_OR_BRACE_EXPECTED:
				errorMessage=Messages.getString("IOPlugin.Expected_comma_or_opening_brace._42");
				break;

			case VALUE_HETEROGENEOUS:
				errorMessage=Messages.getString("IOPlugin.Value_for_slot__43")+errorText+Messages.getString("IOPlugin._does_not_consist_of_the_objects_of_the_same_type._44");
				break;
			case BAD_CARDINALITY:
				errorMessage=Messages.getString("IOPlugin.Slot__45")+errorText+Messages.getString("IOPlugin._has_different_cardinality._46");
				break;

			case PARSER_ERROR:
				errorMessage=Messages.getString("IOPlugin.Parser_error____47")+errorText;
				break;
			case FATAL_PARSER_ERROR:
				errorMessage=Messages.getString("IOPlugin.Fatal_parser_error____48")+errorText;
				break;
			default: errorMessage=Messages.getString("IOPlugin.Unknown_error._49");
		}
		return errorMessage;
	}

	/**
	 * Auxiliary method to convert strings to byte arrays and send them
	 * to an output stream
	 */
	protected void write(String str) throws IOException {
    // getBytes uses the platform default charset, so the written bytes depend on the running
    // system.
    out.write(str.getBytes());
  }

	/**
	 * Auxiliary method to send indented strings to the output stream
	 */
  protected void writeIndented(String strOutput) throws IOException
  {
    // Example: iIndentation 2 and iDefaultIndent 3 give six leading spaces; iIndentation 0 gives
    // none.
    char[] chIndent = new char[iIndentation * iDefaultIndent];
    for (int i=0; i<iIndentation*iDefaultIndent; i++)
      chIndent[i]=' ';
    String strTmp = new String(chIndent)+strOutput;
    write(strTmp);
  }

  /**
	 * Adds prefix to a string name if necessary
	 * Pre-condition					: <i>name is not null</i><br>
	 */
	public String addPrefix(String name) {
	  // With prefix "_" and the flag on, "Person" becomes "_Person"; with the flag off the name
	  // comes back unchanged.
	  if(bUsePrefix)
	    name = strPrefix + name;
		return name;
	}

	/**
	 * Strips prefix from a name if present
	 * Pre-condition					: <i>name is not null</i><br>
	 */
  public String stripPrefix(String name) {
	  // Inverse of addPrefix: "_Person" becomes "Person"; a name lacking the prefix, or any name
	  // while the flag is off, comes back unchanged.
	  if(bUsePrefix&&
	     name.startsWith(strPrefix)) {
		  name=name.substring(strPrefix.length());
		}
		return name;
	}


	/**
	 * Converts a value into its string representation
	 */
	protected String convertValue(String typeName,KObjectList value)
	{
		// Default conversion; subclasses override it for format-specific output.
		return value.toString();
	}

	/**
	 * Converts strings from the interface into an internal representation
	 * when reading and output
	 */
	protected String convertString(String string, boolean write)
	{
		// Identity in both directions by default.
		return string;
	}

	/**
	 * Creates ontology from input stream
	 */
	public KOntology readOntology(RepositoryClient repository)
	throws Exception {
    // The base version reads nothing and returns null; input plugins override it.
    return null;
  }

	/**
	 * Writes ontology from repository to output stream. As it reads and
	 * processes slot values, the method correctly interpretes the prefix
	 * flag to recognise the objects in values
	 */
	public void writeOntology(KOntology ontology) throws java.io.IOException
	{
	}

	public boolean getUsePrefix(){
	 return bUsePrefix;
	}
	public void setUsePrefix(boolean bUsePrefix){
	 this.bUsePrefix=bUsePrefix;
	}
	public boolean getExportFunctional(){
	 return bExportFunctional;
	}
	public void setExportFunctional(boolean bExportFunctional){
	 this.bExportFunctional=bExportFunctional;
	}
	public String getPrefix(){
	 return strPrefix;
	}
	public void setPrefix(String strPrefix){
	 this.strPrefix=strPrefix;
	}
	public String getInstanceSeparator(){
	 return strInstanceSeparator;
	}
	public void setInstanceSeparator(String strInstanceSeparator){
	 this.strInstanceSeparator=strInstanceSeparator;
	}
	public boolean getCombineName(){
	 return bCombineName;
	}
	public void setCombineName(boolean bCombineName){
	 this.bCombineName=bCombineName;
	}
	public String getDefaultExtension(){
	 return strDefaultExtension;
	}
	public void setDefaultExtension(String strDefaultExtension){
	 this.strDefaultExtension=strDefaultExtension;
	}
	protected void loadSettings(){
	  // userNodeForPackage picks the node by the runtime class's package, so plugins in different
	  // packages keep separate settings while plugins in one package share them.
	  Preferences prefs=Preferences.userNodeForPackage(getClass());
	  bUsePrefix=prefs.getBoolean(NAME_USE_PREFIX,DEFAULT_USE_PREFIX);
	  strPrefix=prefs.get(NAME_PREFIX,DEFAULT_PREFIX);
	  strInstanceSeparator=prefs.get(NAME_INSTANCE_SEPARATOR, DEFAULT_INSTANCE_SEPARATOR);
	  // iDefaultIndent and strDefaultExtension come only from Preferences; the configuration page
	  // does not edit them.
	  iDefaultIndent=prefs.getInt(NAME_DEFAULT_INDENT, DEFAULT_DEFAULT_INDENT);
	  bCombineName=prefs.getBoolean(NAME_COMBINE_NAME, DEFAULT_COMBINE_NAME);
	  strDefaultExtension=prefs.get(NAME_DEFAULT_EXTENSION, DEFAULT_DEFAULT_EXTENSION);
	  bExportFunctional=prefs.getBoolean(NAME_EXPORT_FUNCTIONAL, DEFAULT_EXPORT_FUNCTIONAL);
	}
	protected void saveSettings(){
	  // Preferences.put rejects null values, so strPrefix, strInstanceSeparator and
	  // strDefaultExtension must be non-null here.
	  Preferences prefs=Preferences.userNodeForPackage(getClass());
	  prefs.putBoolean(NAME_USE_PREFIX, bUsePrefix);
	 	 prefs.put(NAME_PREFIX,strPrefix);
	 	 prefs.put(NAME_INSTANCE_SEPARATOR, strInstanceSeparator);
	 	 prefs.putInt(NAME_DEFAULT_INDENT, iDefaultIndent);
	 	 prefs.putBoolean(NAME_COMBINE_NAME, bCombineName);
	 	 prefs.put(NAME_DEFAULT_EXTENSION, strDefaultExtension);
	 	 prefs.putBoolean(NAME_EXPORT_FUNCTIONAL, bExportFunctional);
	}
	public int getIOType() {
		return iIOtype;
	}
  protected void finalize() throws Throwable{
    // Settings are also written here, when the plugin is finalized; the JVM may exit without ever
    // running finalize.
    saveSettings();
  }
}
