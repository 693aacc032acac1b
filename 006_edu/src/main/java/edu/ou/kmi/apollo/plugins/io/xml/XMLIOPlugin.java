/*
 * Reads and writes ontologies as XML for the plugin framework. Writing starts at writeOntology and
 * descends through writeClass, writeSlot, writeInstance and writeFacet, emitting indented tags
 * whose depth is kept in the inherited iIndentation counter, with names passed through addPrefix
 * and str2xml. Reading starts at readOntology, which stores the repository client and parses the
 * inherited input stream with parse2DOM, validating against schemas found in the plugin jar when
 * any can be loaded. It then hands the DOM to convert2Model, which reads superontologies, classes
 * and the knowledge base in that order. stripPrefix and stripValuePrefix undo the prefixes the
 * writer adds, and readOntology must be the entry point for reading because readSuperOntologies
 * uses the client it stores.
 */
package edu.ou.kmi.apollo.plugins.io.xml;

import edu.ou.kmi.apollo.core.IOPlugin;
import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.core.RepositoryException;
import edu.ou.kmi.apollo.model.KAxiom;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KFunction;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KObjectNameComparator;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KProcedure;
import edu.ou.kmi.apollo.model.KRelation;
import edu.ou.kmi.apollo.model.KRule;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.exceptions.IncorrectValueException;
import edu.ou.kmi.apollo.model.exceptions.ValueParsingException;
import edu.ou.kmi.apollo.model.types.KBoolean;
import edu.ou.kmi.apollo.model.types.KFloat;
import edu.ou.kmi.apollo.model.types.KInteger;
import edu.ou.kmi.apollo.model.types.KString;
import edu.ou.kmi.util.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * Class <code>XMLIOPlugin</code> provides an IO mechanism for input and output
 * of ontologies in XML format.
 */
public class XMLIOPlugin
    extends IOPlugin {

  // -------------------------------------------------------------
  // constants
  // -------------------------------------------------------------

  static final String XML_BOOLEAN = "boolean";
  /**
   * These type names, from boolean through list, are written unprefixed as slot types by writeSlot
   * and select the parser in convert2Object; any other type name is treated as a class name and
   * gets the prefix.
   */
  static final String XML_INTEGER = "integer";
  static final String XML_FLOAT = "float";
  static final String XML_STRING = "string";
  static final String XML_LIST = "list";
  static final String XML_TRUE_OLD = "t";
  /**
   * convertValue writes booleans with these two words, and convert2Object reads them back through
   * Boolean.valueOf.
   */
  static final String XML_TRUE = "true";
  static final String XML_FALSE_OLD = "nil";
  static final String XML_FALSE = "false";

  /**
   * Element names of the document layout; the readers look each one up with getElementsByTagName,
   * so the spelling here must match both the writer's literal tags and the schema.
   */
  static final String XML_APOLLET = "Apollet";
  static final String XML_SUPERONTOLOGIES = "superontologies";
  static final String XML_SUPERONTOLOGY = "superontology";
  static final String XML_ONTOLOGY = "ontology";
  static final String XML_CLASSES = "classes";
  static final String XML_CLASS = "class";
  static final String XML_SUPERCLASSES = "superclasses";
  static final String XML_SUPERCLASS = "superclass";
  static final String XML_SLOT = "slot";
  static final String XML_SLOTS = "slots";
  static final String XML_DOCUMENTATION = "documentation";
  static final String XML_KNOWLEDGEBASE = "knowledge_base";
  static final String XML_INSTANCE = "instance";

  /**
   * getFacetXmlName maps eight of these for writing and getFacetName maps all sixteen for reading,
   * so conflict, default_value, inheritance, is_defined, is_read_only, is_shared and member_of are
   * only read; documentation is written by its own branch in writeFacet.
   */
  static final String XML_FACET_ALIAS = "alias";
  static final String XML_FACET_CARDINALITY = "cardinality";
  static final String XML_FACET_CONFLICT = "conflict";
  static final String XML_FACET_DEFAULT_VALUE = "default_value";
  static final String XML_FACET_DOCUMENTATION = "documentation";
  static final String XML_FACET_INHERITANCE = "inheritance";
  static final String XML_FACET_IS_DEFINED = "is_defined";
  static final String XML_FACET_IS_OWN = "is_own";
  static final String XML_FACET_IS_READ_ONLY = "is_read_only";
  static final String XML_FACET_IS_SHARED = "is_shared";
  static final String XML_FACET_MAX_CARDINALITY = "max_cardinality";
  static final String XML_FACET_MEMBER_OF = "member_of";
  static final String XML_FACET_MIN_CARDINALITY = "min_cardinality";
  static final String XML_FACET_VALUE_TYPE = "value_type";
  /**
   * writeSlot names the slot's type element with this word; readSlots looks for it first and falls
   * back to value_type.
   */
  static final String XML_FACET_TYPE_OLD = "type";
  static final String XML_FACET_VALUE = "value";
  static final String XML_FACET_VALUE_CLASS = "value_class";

  /**
   * On an instance element the "class" attribute holds the instance's class name, next to the
   * "name" attribute.
   */
  static final String XML_PARENT_CLASS_ATTR = "class";
  static final String XML_NAME_ATTR = "name";
  static final String XML_VALUE_ATTR = "value";

  /**
   * parse2DOM sets these JAXP properties to switch the factory from DTD validation to W3C XML
   * Schema validation against the loaded schema streams.
   */
  static final String JAXP_SCHEMA_LANGUAGE =
      "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
  static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
  static final String JAXP_SCHEMA_SOURCE =
      "http://java.sun.com/xml/jaxp/properties/schemaSource";
  static final String schema =
      "edu/ou/kmi/apollo/plugins/io/xml/ontology.xsd";
  static final String XMLPLUGIN_DIR =
      "edu/ou/kmi/apollo/plugins/io/xml";
  /**
   * loadSchemas takes every jar entry whose path starts with this directory and ends with xsd.
   */
  static final String SCHEMA_DIR =
      XMLPLUGIN_DIR + "/schemas";
  static final String PLUGINS_PATH = 
      Environment.home + "plugins";
  /**
   * Jar that loadSchemas opens when findSelf finds no jar in the plugins directory holding this
   * class.
   */
  static final String DEFAULT_JAR_FILE =
      PLUGINS_PATH + "/XML.jar";
  static final String XML_SCHEMA_EXTENSION = "xsd";
  static final boolean READER_DEBUG = false;

  /**
   * Set by readOntology before parsing and used by readSuperOntologies to check out each named
   * superontology; it stays null until the first read.
   */
  private RepositoryClient m_repositoryClient;

  /**
   * Constructor. Sets internal variables with default values.
   */
  public XMLIOPlugin() {
    // Sets the inherited plugin settings: the prefix and separator are the strings convertValue
    // and stripValuePrefix combine for instance values, and BOTH marks the plugin as able to read
    // and write.
    name = "XML";
    strPrefix = "_";
    strInstanceSeparator = ":";
    strDefaultExtension = "xml";
    iIOtype = BOTH;
  }

  // -------------------------------------------------------------
  // write
  // -------------------------------------------------------------

  /**
   *
   * @param ontology KOntology
   * @throws IOException
   */
  public void writeOntology(KOntology ontology) throws IOException {
    // Write the XML tag
    iIndentation = 0;
    // Resetting the depth to zero makes every export start at the left margin; each later
    // increment in this method is matched by a decrement, so the closing Apollet tag is written
    // back at depth zero.
    writeIndented("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
    // The root element names ontology.xsd as its schema without a namespace, which is what the
    // reader validates against when schemas are available.
    writeIndented(
        "<Apollet xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" +
        " xsi:noNamespaceSchemaLocation=\"ontology.xsd\">\n");
    iIndentation++;

    // Write the ontology header
    writeIndented("<ontology name=\"" + str2xml(ontology.getName()) + "\">\n");
    iIndentation++;
    writeIndented("<superontologies>\n");
    iIndentation++;
    // Superontology names are listed only when the list is non-empty and none of them is named
    // default; otherwise an empty superontologies element is still written, which matters because
    // readSuperOntologies rejects input that lacks it.
    if ( (ontology.getDirectSuperOntologies().find("default") == null) &&
        (ontology.getDirectSuperOntologies().size() > 0)) {
      Iterator i = ontology.getDirectSuperOntologies().getIterator();
      while (i.hasNext()) {
        KOntology o = (KOntology) i.next();
        writeIndented("<superontology name=\"" +
                      str2xml(addPrefix(o.getName())) + "\"/>\n");
      }
    }
    iIndentation--;
    writeIndented("</superontologies>\n\n");

    // Write classes.
    writeIndented("<classes>\n");
    iIndentation++;
    Iterator i;
    i = KObjectMap.getSortedClasses(ontology.getClasses().getList()).
        getIterator();
    while (i.hasNext()) {
      KClass c = (KClass) i.next();
      // Only classes with STATUS_DEFINED or higher are exported. The same rule applies to instances
      // below.
      if (c.getStatus() >= KFrame.STATUS_DEFINED) {
        writeClass(c);
        // A blank line separates consecutive classes in the output.
        write("\n");
      }
    }
    iIndentation--;

    writeIndented("</classes>\n\n");

    // Write functional objects if functional export is turned on
    if (bExportFunctional) {
      writeIndented("<functional_objects>\n");
      iIndentation++;
      for (i = ontology.getRelations().getIterator(); i.hasNext(); ) {
        KRelation re = (KRelation) i.next();
        writeRelation(re);
        write("\n");
      }
      for (i = ontology.getFunctions().getIterator(); i.hasNext(); ) {
        KFunction f = (KFunction) i.next();
        writeFunction(f);
        write("\n");
      }
      for (i = ontology.getProcedures().getIterator(); i.hasNext(); ) {
        KProcedure f = (KProcedure) i.next();
        writeProcedure(f);
        write("\n");
      }
      for (i = ontology.getAxioms().getIterator(); i.hasNext(); ) {
        KAxiom f = (KAxiom) i.next();
        writeAxiom(f);
        write("\n");
      }
      for (i = ontology.getRules().getIterator(); i.hasNext(); ) {
        KRule f = (KRule) i.next();
        writeRule(f);
        write("\n");
      }
      iIndentation--;
      writeIndented("</functional_objects>\n");
    } // end if export functional

    // Depth trace: 0 at start, 1 inside Apollet, 2 inside ontology; this decrement returns to 1 so
    // the closing ontology tag and the knowledge_base element line up as siblings under Apollet.
    iIndentation--;

    // Writing knowledge base
    writeIndented("</ontology>\n\n");
    // knowledge_base sits beside ontology, not inside it, which is why convert2Model passes the
    // Apollet element rather than the ontology element to readKnowledgeBase.
    writeIndented("<knowledge_base>\n");
    iIndentation++;
    List sortedInstances = (List) ontology.getInstances().collection();
    // Instances are written in the order the name comparator gives, so the same ontology exports
    // in a stable order.
    Collections.sort(sortedInstances, KObjectNameComparator.getInstance());
    for (i = sortedInstances.iterator(); i.hasNext(); ) {
      KInstance in = (KInstance) i.next();
      // Same status filter as for classes: only instances at STATUS_DEFINED or higher are
      // exported.
      if (in.getStatus() >= KFrame.STATUS_DEFINED) {
        writeInstance(in);
      }
    }
    iIndentation--;

    // write the closing tags
    writeIndented("</knowledge_base>\n\n");
    iIndentation--;
    writeIndented("</Apollet>\n");
    writeIndented("<!-- end of ontology " +
                  str2xml(addPrefix(ontology.getName())) + " -->\n");
  }

  /**
   *
   * @param wclass Class to be written.
   * @throws IOException Thrown if problems writing to output stream
   **/
  public void writeClass(KClass wclass) throws IOException {
    // Writes one class as name, direct superclasses, slots and documentation; readClasses,
    // readSuperClasses, readSlots and readDocumentation read these parts back.
    writeIndented("<class name=\"" + str2xml(addPrefix(wclass.getName())) +
                  "\">\n");
    iIndentation++;
    writeIndented("<superclasses>\n");
    iIndentation++;
    for (Iterator i = wclass.getDirectSuperClasses().getIterator(); i.hasNext(); ) {
      KClass c = (KClass) i.next();
      writeIndented("<superclass name=\"" + str2xml(addPrefix(c.getName())) +
                    "\"/>\n");
    }
    iIndentation--;
    writeIndented("</superclasses>\n");
    writeIndented("<slots>\n");
    iIndentation++;
    Iterator i = wclass.getSlots().getIterator();
    int counter = 0;
    boolean slotWritten = false;
    while (i.hasNext()) {
      KSlot sl = (KSlot) i.next();
      // Slots flagged as inferial are left out, so only the other slots of the class reach the
      // file.
      if (sl.isInferial() == false) {
        writeSlot(sl);
      }
      counter++;
      slotWritten = true;
    }
    iIndentation--;
    writeIndented("</slots>\n");
    // A null documentation is skipped, but an empty string still produces an empty documentation
    // element, unlike writeInstance, which also skips the empty string.
    if (wclass.getDocumentation() != null) {
      writeIndented("<documentation>\n");
      iIndentation++;
      writeIndented(str2xml(wclass.getDocumentation()) + "\n");
      iIndentation--;
      writeIndented("</documentation>\n");
    }
    iIndentation--;
    writeIndented("</class>\n");
    // Relational text, when present, is escaped and written after the closing class tag, so it
    // ends up as text inside the classes element rather than inside this class.
    if (wclass.getRelational() != null) {
      writeIndented(str2xml(wclass.getRelational()));
    }
  }

  /**
   *
   * @param instance KInstance
   * @throws IOException if writing fails
   */
  public void writeInstance(KInstance instance) throws IOException {
    // Writes an instance with its class name, then only the :VALUE facet of each slot, then its
    // documentation; readKnowledgeBase and the instance overload of readSlots read this back.
    writeIndented("<instance name=\"" +
                  str2xml(addPrefix(instance.getName())) +
                  "\" class=\"" +
                  str2xml(addPrefix(instance.getInstanceOf().getName())) +
                  "\">\n");
    iIndentation++;
    writeIndented("<slots>\n");
    iIndentation++;
    for (Iterator i = instance.getSlots().getIterator(); i.hasNext(); ) {
      KSlot sl = (KSlot) i.next();
      // For instances only the :VALUE facet is exported; other facets of the slot are ignored.
      KFacet facetValue = sl.getFacet(":VALUE");
      KObjectList value = facetValue.getValue();
      // A slot is written only if its value facet is not inferial and holds at least one value
      // whose list text is non-empty, so slots without values produce no empty slot element.
      if ( (facetValue.isInferial() == false) && (value != null) &&
          (value.size() > 0) && (!value.toString().equals("")) &&
          (value != null)) {
        writeIndented("<slot name=\"" + str2xml(addPrefix(sl.getName())) +
                      "\">\n");
        iIndentation++;
        // writeFacet writes one value element per entry in the list, for example two values give
        // two value elements inside this slot.
        writeFacet(facetValue);
        iIndentation--;
        writeIndented("</slot>\n");
      }
    }
    iIndentation--;
    writeIndented("</slots>\n");
    String instanceDocumentation = instance.getDocumentation();
    // Documentation is written only when it is neither null nor empty.
    if ( (instanceDocumentation != null) && (!instanceDocumentation.equals(""))) {
      writeIndented("<documentation>\n");
      iIndentation++;
      writeIndented(str2xml(instance.getDocumentation()) + "\n");
      iIndentation--;
      writeIndented("</documentation>\n");
    }
    iIndentation--;
    writeIndented("</instance>\n");
  }

  /**
   *
   *
   * <slot name="slotname">
   *   <type value="string"/>
   *   <documentation>
   *     Type your documentation about slot here. It will appear in Documentation window.
   *  </documentation>
   * </slot>
   *
   *
   * @param slot KSlot
   * @throws IOException
   */
  void writeSlot(KSlot slot) throws IOException {
    // Writes a class slot as its name, a type element and then each facet through writeFacet;
    // readSlots requires both the name and the type value when reading.
    writeIndented("<slot name=\"" + str2xml(addPrefix(slot.getName())) +
                  "\">\n");
    iIndentation++;

    String typeName = slot.getValueType().getName();

    // The five built-in type names are kept as they are; any other type name is taken as a class
    // name and prefixed, which readSlots undoes with stripPrefix.
    if (typeName.equals(XML_BOOLEAN)) {
      typeName = XML_BOOLEAN;
    }
    else if (typeName.equals(XML_INTEGER)) {
      typeName = XML_INTEGER;
    }
    else if (typeName.equals(XML_FLOAT)) {
      typeName = XML_FLOAT;
    }
    else if (typeName.equals(XML_STRING)) {
      typeName = XML_STRING;
    }
    else if (typeName.equals(XML_LIST)) {
      typeName = XML_LIST;
    }
    else {
      typeName = addPrefix(typeName);
    }

    // The type element uses the word "type", the first element readSlots looks for.
    writeIndented("<type value=\"" + str2xml(typeName) + "\"/>\n");

    KObjectMap facets = slot.getFacets();
    // Null facets are skipped; writeFacet also drops facets that have no XML name or no values.
    for (Iterator i = facets.getIterator(); i.hasNext(); ) {
      KFacet f = (KFacet) i.next();
      if (f != null) {
        writeFacet(f);
      }
    }
    iIndentation--;
    writeIndented("</slot>\n");
  }

  /**
   *
   * <cardinality value="1"/>
   *
   * @param facet KFacet
   * @throws IOException
   */
  protected void writeFacet(KFacet facet) throws IOException {
    // Writes nothing for an inferial facet or one whose value list is null, empty or renders as an
    // empty string.
    KObjectList value = facet.getValue();
    if ( (facet.isInferial() == false) && (value != null)
        && (value.size() > 0) && (!facet.getValue().toString().equals(""))
       ) {

      //weird, but documentation doesnt follow the same rules as other facets in XML
      if (facet.getName().equals(":DOCUMENTATION")) {
        //pull out and clean up string
        String strDocumentation = value.toString().trim();

        // After trimming, documentation text that is empty or consists of exactly two double-quote
        // characters is not written.
        if ( (strDocumentation.length() > 0) && (!strDocumentation.equals("\"\""))) {
          //just some needed prettification
          writeIndented("<" + str2xml(XML_FACET_DOCUMENTATION) + ">\n");
          iIndentation++;
          // put the documentation on its own line
          writeIndented(str2xml(strDocumentation) + "\n");
          iIndentation--;
          writeIndented("</" + str2xml(XML_FACET_DOCUMENTATION) + ">\n");
        }
      }
      else {

        // getFacetXmlName returns null for facets outside its mapping, and the null check below
        // then writes nothing for them.
        String facetXmlName = getFacetXmlName(facet);

        // Each value becomes its own element, so a :VALUE-CLASS facet with two classes yields two
        // value_class elements, which readFacets adds back one by one.
        for (Iterator i = value.getIterator(); i.hasNext(); ) {
          KObject singleValue = (KObject) i.next();
          // convertValue gives the unescaped text; str2xml escapes it when it is placed in the
          // attribute.
          String facetValue = convertValue(singleValue);
          if ( (facetXmlName != null) && (facetValue != null) &&
              (!facetValue.equals(""))) {
            writeIndented("<" + str2xml(facetXmlName) + " value=\"" +
                          str2xml(facetValue) + "\"/>\n");
          }
        }
      }
    }
  }

  /**
   *
   * @param facet KFacet
   * @return String
   */

  protected String getFacetXmlName(KFacet facet) {
    // Maps eight model facet names to element names for writing; every other facet name, including
    // :DEFAULT-VALUE and :DOCUMENTATION, yields null.
    String xmlName = null;

    if (facet.getName().equals(":ALIAS")) {
      xmlName = XML_FACET_ALIAS;
    }
    else if (facet.getName().equals(":CARDINALITY")) {
      xmlName = XML_FACET_CARDINALITY;
    }
    else if (facet.getName().equals(":MAXIMUM-CARDINALITY")) {
      xmlName = XML_FACET_MAX_CARDINALITY;
    }
    else if (facet.getName().equals(":MINIMUM-CARDINALITY")) {
      xmlName = XML_FACET_MIN_CARDINALITY;
    }
    else if (facet.getName().equals(":VALUE")) {
      xmlName = XML_FACET_VALUE;
    }
    else if (facet.getName().equals(":VALUE-CLASS")) {
      xmlName = XML_FACET_VALUE_CLASS;
    }
    else if (facet.getName().equals(":VALUE-TYPE")) {
      xmlName = XML_FACET_VALUE_TYPE;
    }
    else if (facet.getName().equals(":IS-OWN")) {
      xmlName = XML_FACET_IS_OWN;
    }

    return xmlName;
  }

  /**
   *
   * @param xmlFacetName String
   * @return String
   */

  protected String getFacetName(String xmlFacetName) {
    // Reverse mapping used by readFacets for sixteen element names; any other tag name, such as
    // type or slot, yields null.
    String name = null;

    if (xmlFacetName.equals(XML_FACET_ALIAS)) {
      name = ":ALIAS";
    }
    else if (xmlFacetName.equals(XML_FACET_CARDINALITY)) {
      name = ":CARDINALITY";
    }
    else if (xmlFacetName.equals(XML_FACET_CONFLICT)) {
      name = ":CONFLICT";
    }
    else if (xmlFacetName.equals(XML_FACET_DEFAULT_VALUE)) {
      name = ":DEFAULT-VALUE";
    }
    else if (xmlFacetName.equals(XML_FACET_DOCUMENTATION)) {
      name = ":DOCUMENTATION";
    }
    else if (xmlFacetName.equals(XML_FACET_INHERITANCE)) {
      name = ":INHERITANCE";
    }
    else if (xmlFacetName.equals(XML_FACET_IS_DEFINED)) {
      name = ":IS-DEFINED";
    }
    else if (xmlFacetName.equals(XML_FACET_IS_OWN)) {
      name = ":IS-OWN";
    }
    else if (xmlFacetName.equals(XML_FACET_IS_READ_ONLY)) {
      name = ":IS-READ-ONLY";
    }
    else if (xmlFacetName.equals(XML_FACET_IS_SHARED)) {
      name = ":IS-SHARED";
    }
    else if (xmlFacetName.equals(XML_FACET_MAX_CARDINALITY)) {
      name = ":MAXIMUM-CARDINALITY";
    }
    else if (xmlFacetName.equals(XML_FACET_MEMBER_OF)) {
      name = ":MEMBER-OF";
    }
    else if (xmlFacetName.equals(XML_FACET_MIN_CARDINALITY)) {
      name = ":MINIMUM-CARDINALITY";
    }
    else if (xmlFacetName.equals(XML_FACET_VALUE)) {
      name = ":VALUE";
    }
    else if (xmlFacetName.equals(XML_FACET_VALUE_CLASS)) {
      name = ":VALUE-CLASS";
    }
    else if (xmlFacetName.equals(XML_FACET_VALUE_TYPE)) {
      name = ":VALUE-TYPE";
    }

    return name;
  }

  /**
   *
   * @param relation KRelation
   * @throws IOException if writing fails
   */
  public void writeRelation(KRelation relation) throws IOException {
    // Emits a Lisp-style definition: the opening line uses write rather than writeIndented, then
    // the escaped documentation in quotes and the intensional text, then a closing parenthesis.
    write("(defun " + addPrefix(relation.getName()) + " ()\n");
    iIndentation++;

    if (relation.getDocumentation() != null) {
      writeIndented("\"" + str2xml(relation.getDocumentation()) + "\"\n");
    }

    if (relation.getIntensional() != null) {
      writeIndented(str2xml(relation.getIntensional()));
    }

    iIndentation--;
    write(")\n");
  }

  /**
   *
   * @param function KFunction
   * @throws IOException if writing fails
   */
  public void writeFunction(KFunction function) throws IOException {
    // Same layout as writeRelation, with the function body in place of the intensional text.
    write("(defun " + addPrefix(function.getName()) + " ()\n");
    iIndentation++;

    if (function.getDocumentation() != null) {
      writeIndented("\"" + str2xml(function.getDocumentation()) + "\"\n");
    }

    if (function.getBody() != null) {
      writeIndented(str2xml(function.getBody()));
    }

    iIndentation--;
    write(")\n");
  }

  /**
   *
   * @param procedure KProcedure
   * @throws IOException if writing fails
   */
  public void writeProcedure(KProcedure procedure) throws IOException {
    // Same layout as writeRelation, with the procedure body.
    write("(defun " + addPrefix(procedure.getName()) + " ()\n");
    iIndentation++;

    if (procedure.getDocumentation() != null) {
      writeIndented("\"" + str2xml(procedure.getDocumentation()) + "\"\n");
    }

    if (procedure.getBody() != null) {
      writeIndented(str2xml(procedure.getBody()));
    }

    iIndentation--;
    write(")\n");
  }

  /**
   *
   * @param axiom KAxiom
   * @throws IOException if writing fails
   */
  public void writeAxiom(KAxiom axiom) throws IOException {
    // Same layout as writeRelation, with the axiom body.
    write("(defun " + addPrefix(axiom.getName()) + " ()\n");
    iIndentation++;

    if (axiom.getDocumentation() != null) {
      writeIndented("\"" + str2xml(axiom.getDocumentation()) + "\"\n");
    }

    if (axiom.getBody() != null) {
      writeIndented(str2xml(axiom.getBody()));
    }

    iIndentation--;
    write(")\n");
  }

  /**
   *
   * @param rule KRule
   * @throws IOException if writing fails
   */
  public void writeRule(KRule rule) throws IOException {
    // Same layout as writeRelation, with the rule body.
    write("(defun " + addPrefix(rule.getName()) + " ()\n");
    iIndentation++;

    if (rule.getDocumentation() != null) {
      writeIndented("\"" + str2xml(rule.getDocumentation()) + "\"\n");
    }

    if (rule.getBody() != null) {
      writeIndented(str2xml(rule.getBody()));
    }

    iIndentation--;
    write(")\n");
  }

  // -------------------------------------------------------------
  // utils
  // -------------------------------------------------------------

  /**
   * <p>Converts string value from model to XML-suitable value</p>
   * @param singleValue KObject
   * @return String
   */
  protected String convertValue(KObject singleValue) {
    // An instance value becomes the prefixed class name, the separator and the prefixed instance
    // name; booleans become true or false, strings their raw text, and anything else its toString.
    String conv = "";

    //map instances to XML type
    if (singleValue instanceof KInstance) {
      KInstance ins = (KInstance) singleValue;
      KClass cl = ins.getInstanceOf();
      conv += addPrefix(cl.getName());
      conv += strInstanceSeparator;
      conv += addPrefix(ins.getName());
    }
    else if (singleValue instanceof KBoolean) {
      conv = ( ((KBoolean) singleValue).getValue() ? XML_TRUE : XML_FALSE);
    }
    // string
    else if (singleValue instanceof KString) {
      String tmpStr = ( (KString) singleValue).getValue();
      conv += tmpStr;
    }
    // number or something unknown
    else {
      conv += singleValue.toString();
    }
    return conv;
  }

  /**
   * Strips the prefixes that convertValue adds to the names of an instance value
   * (class, separator, instance); other values come back unchanged.
   */
  protected String stripValuePrefix(String value) {
    // Only the first separator splits the value, and each side goes through stripPrefix; a value
    // without the separator comes back unchanged, while a plain string that contains ':' is split
    // as well.
    int pos = value.indexOf(strInstanceSeparator);
    if (pos == -1) {
      return value;
    }
    return stripPrefix(value.substring(0, pos)) + strInstanceSeparator +
        stripPrefix(value.substring(pos + strInstanceSeparator.length()));
  }

  /**
   * Converts string value from XML to model
   *
   * @param type String
   * @param value String
   * @return KObject
   */
  protected KObject convert2Object(String type, String value) {
    // Builds a model value from text for the four built-in types and returns null for any other
    // type name.
    KObject obj;
    if (type.equals(XML_INTEGER)) {
      // Integer.decode also accepts hex and octal forms: "10" gives 10, "0x10" gives 16 and "010"
      // gives 8; text that does not parse throws NumberFormatException to the caller.
      obj = new KInteger(Integer.decode(value).intValue());
    }
    else if (type.equals(XML_STRING)) {
      obj = new KString(value);
    }
    else if (type.equals(XML_FLOAT)) {
      obj = new KFloat(Double.valueOf(value).doubleValue());
    }
    else if (type.equals(XML_BOOLEAN)) {
      // Boolean.valueOf yields true only for "true" in any letter case; every other text,
      // including "t", gives false.
      obj = new KBoolean(Boolean.valueOf(value).booleanValue());
    }
    else {
      obj = null;
    }
    return obj;
  }

  /**
   *
   * @param document Document
   * @return KOntology
   * @throws XMLInputFormatException
   * @throws Exception
   */
  protected KOntology convert2Model(org.w3c.dom.Document document) throws
      Exception {

    // Rejects a document whose root is not Apollet before anything is built.
    Element elApollet = readApollet(document);

    // <ontology>
    Element elOntology;
    // getElementsByTagName searches all descendants and only the first ontology element is used; a
    // missing one aborts the read with XMLInputFormatException.
    if ( (elOntology = (Element) elApollet.getElementsByTagName(XML_ONTOLOGY).
          item(0)) == null) {
      throw new XMLInputFormatException();
    }

    String ontologyName;
    // getAttribute returns an empty string when the attribute is missing, so an unnamed ontology
    // is called Noname.
    if ( (ontologyName = elOntology.getAttribute(XML_NAME_ATTR)).equals("")) {
      ontologyName = new String("Noname");
    }
    // The readers below run in a fixed order: superontologies first, then classes, then the
    // knowledge base, whose instances need their classes to exist already.
    edu.ou.kmi.apollo.model.KOntology ontology = new KOntology(ontologyName);

    // superontologies
    readSuperOntologies(elOntology, ontology);

    // classes
    readClasses(elOntology, ontology);

    // Read functional objects
    readFunctionalObjects(elOntology, ontology);

    // knowledge base
    readKnowledgeBase(elApollet, ontology);

    return ontology;
  }

  /**
   *
   * @param elOntology Element
   * @param ontology KOntology
   * @throws Exception
   */
  protected void readSuperOntologies(Element elOntology,
                                     KOntology ontology) throws Exception {
    // The superontologies element is required; each superontology inside it must carry a name.
    Element elSuperOntologies;
    if ( (elSuperOntologies = (Element) elOntology.
          getElementsByTagName(XML_SUPERONTOLOGIES).item(0)) == null) {
      throw new XMLInputFormatException();
    }
    for (int i = 0; i < elSuperOntologies.getElementsByTagName(XML_SUPERONTOLOGY).
         getLength(); i++) {
      Element elSuperOntology = (Element) elSuperOntologies.
          getElementsByTagName(XML_SUPERONTOLOGY).item(i);
      String superOntologyName;
      if ( (superOntologyName = elSuperOntology.getAttribute(XML_NAME_ATTR)).
          equals("")) {
        throw new XMLInputFormatException();
      }
      // The writer prefixed the name, so it is stripped before the repository lookup.
      superOntologyName = stripPrefix(superOntologyName);

      KOntology superOntology = null;

      try {
        // Each superontology is checked out from the repository client stored by readOntology and
        // attached to the new ontology.
        superOntology = m_repositoryClient.checkout(superOntologyName);
        if (superOntology == null) {
          // This exception is caught by the RepositoryException handler below, so a missing
          // superontology also triggers the cleanup there.
          throw new RepositoryException(
              errorString(20, superOntologyName));
        }
        ontology.addSuperOntology(superOntology);
      }
      catch (RepositoryException e) {
        // On a repository failure the new ontology's mapping is removed and the ontology
        // disconnected before the error is rethrown with the superontology name and the original
        // message.
        m_repositoryClient.removeOntologyMapping(ontology.getName());
        ontology.disconnect();
        throw new RepositoryException(errorString(20,
            superOntologyName) + "\n\n"
                                      + e.getMessage());
      }
      catch (Exception e) {
        // Any other failure is wrapped as a RepositoryException with message 28, without the
        // cleanup above.
        throw new RepositoryException(errorString(28,
            e.getMessage()));
      }
    }
  }

  // try to find self jar file for accessing jar-archived schema(s)
  protected File findSelf() throws IOException {
    // Scans the plugins directory for jar files and opens each one to look for this class's own
    // class-file entry.
    File our = null;
    File curDir = new File(PLUGINS_PATH + File.separator);
    File[] lst = curDir.listFiles();
    for (int i = 0; i < lst.length; i++) {
      if(lst[i].getPath().endsWith(".jar") && lst[i].isFile()) {
        JarFile jf = new JarFile(lst[i]);
        // The entry name comes from the runtime class name with dots turned into slashes plus
        // ".class", the path a jar uses for that class.
        if(jf.getJarEntry(getClass().getName().replace('.','/')+".class") != null) {
          // If several jars contain the class, the last one listed wins; if none does, null is
          // returned.
          our = lst[i];
        }
        jf.close();
      }
    }
    return our;
  }

  // load schemas from the plugin jar file
  protected InputStream[] loadSchemas () throws Exception {
    // Uses the jar found by findSelf, or DEFAULT_JAR_FILE when none is found, and counts the
    // matching schema entries in a first pass.
    int numberOfSchemas = 0;
    File thisJarFile;
    String jarFileName;
    if (( thisJarFile = findSelf()) == null) jarFileName = DEFAULT_JAR_FILE;
      else jarFileName = thisJarFile.getPath();
    JarFile jf = new JarFile(new File(jarFileName));
    Enumeration en = jf.entries();
    while(en.hasMoreElements()) {
      String s = en.nextElement().toString();
      if(s.startsWith(SCHEMA_DIR) && s.endsWith(XML_SCHEMA_EXTENSION)) {
        ++numberOfSchemas;
      }
    }

    // A second pass over a fresh enumeration fills arrays sized by that count, so both passes must
    // use the same filter.
    en =  jf.entries();

    String[] sa = new String[numberOfSchemas];
    InputStream[] isa = new InputStream[numberOfSchemas];
    int cnt = 0;

    while (en.hasMoreElements()) {
      String s = en.nextElement().toString();
      if (s.startsWith(SCHEMA_DIR) && s.endsWith(XML_SCHEMA_EXTENSION)) {
        sa[cnt] = s;
        // Each schema is read fully into memory so the stream stays readable after the jar is
        // closed below.
        isa[cnt] = bufferStream(jf.getInputStream(jf.getJarEntry(sa[cnt])));
        cnt++;
      }
    }

    jf.close();
    return isa;
  }

  // reads a stream fully into memory and closes it
  private static InputStream bufferStream(InputStream is) throws IOException {
    // Reads every byte (readAllBytes, Java 9 or later) and closes the source stream even if
    // reading fails.
    try {
      return new ByteArrayInputStream(is.readAllBytes());
    }
    finally {
      is.close();
    }
  }

  // parse with schemas

  protected Document parse2DOM(InputStream in) throws Exception {
    // Builds a DOM from the stream, validating against the jar's schemas when they load and
    // parsing without validation otherwise.
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

    // refuse external entities and external DTDs
    try {
      // External general and parameter entities and external DTD loading are switched off before
      // any parser is built.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    catch (ParserConfigurationException e) {
      // A parser that does not support these features only produces a message; parsing goes on.
      System.err.println("Unable to disable external entities: " + e);
    }

    InputStream[] isa = null;
    try {
      // Failure to load schemas is only logged; isa stays null and the branch below parses without
      // validation.
      isa = loadSchemas();
    }
        catch (Exception e) {
          System.err.println("Unable to load schemas: " + e);
        }
        if (isa != null && isa.length > 0) {
          try {
            factory.
                setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
            // All loaded schema streams are passed together as the schema source.
            factory.setAttribute(JAXP_SCHEMA_SOURCE, isa);
          }
          catch (IllegalArgumentException e) {
            // This can happen if the parser does not support JAXP 1.2
            System.err.println("Error: JAXP DocumentBuilderFactory attribute " +
                               "not recognized: " + JAXP_SCHEMA_LANGUAGE);
            System.err.println(
                "Check to see if parser conforms to JAXP 1.2 spec.");
            // After the message the exception is rethrown, so no fallback to unvalidated parsing
            // happens in this case.
            throw e;
          }
          // Namespace awareness and validation together with the schema-language property make the
          // parser validate against the schemas.
          factory.setNamespaceAware(true);
          factory.setValidating(true);
          factory.setIgnoringComments(false);
          factory.setIgnoringElementContentWhitespace(true);
          factory.setCoalescing(false);
          factory.setExpandEntityReferences(true);

          DocumentBuilder builder = factory.newDocumentBuilder();
          OutputStreamWriter errorWriter = new OutputStreamWriter(System.err);
          // Validation problems go to MyErrorHandler, which is given a PrintWriter on standard
          // error that flushes on every line.
          builder.setErrorHandler(new MyErrorHandler(new PrintWriter(errorWriter,
              true)));

          return builder.parse(in);
        }
        else {
          // Without schemas no validation is requested and no error handler is set.
          DocumentBuilder builder = factory.newDocumentBuilder();
          return builder.parse(in);
        }
  }

  /**
   *
   * @param document Document
   * @return Element
   * @throws Exception
   */
  protected Element readApollet(org.w3c.dom.Document document) throws Exception {

    // <Apollet>
    Element elApollet = document.getDocumentElement();

    // The root element must be named Apollet; any other name aborts the read.
    if (elApollet.getTagName().equals(XML_APOLLET) == false) {
      throw new XMLInputFormatException();
    }

    return elApollet;
  }

  /**
   *
   * @param el Element
   * @param kClass KClass
   * @throws Exception
   */
  protected void readSuperClasses(Element el, KClass kClass) throws Exception {
    // The superclasses element is optional; each named superclass is linked to kClass.
    Element elSuperClasses;
    if ( (elSuperClasses = (Element) el.getElementsByTagName(XML_SUPERCLASSES).
          item(0)) != null) {
      for (int i = 0; i < elSuperClasses.getElementsByTagName(XML_SUPERCLASS).
           getLength(); i++) {
        Element elSuperClass = (Element) elSuperClasses.getElementsByTagName(
            XML_SUPERCLASS).item(i);
        KClass kSuperClass;
        String superClassName = stripPrefix(elSuperClass.getAttribute(XML_NAME_ATTR));
        // A superclass not yet in the ontology is created as a forward reference; readClasses
        // later recreates it as defined when its own class element is read.
        if ( (kSuperClass = kClass.getOntology().findClass(superClassName)) == null) {
          kSuperClass = kClass.getOntology().createClass(superClassName);
        }
        // Links are set in both directions so the superclass lists kClass as a subclass.
        kClass.addDirectSuperClass(kSuperClass);
        kSuperClass.addDirectSubClass(kClass);

        // copy slots from superClass to kClass
        KObjectMap map = kSuperClass.getSlots();
        // The superclass's current slots are copied into kClass, so a superclass whose element
        // comes later in the document has had no slots read from XML yet at this point.
        for (int k = 0; k < map.size(); k++) {
          kClass.copySlot( (KSlot) map.getList().get(k));
        }
      }
    }
  }

  /**
   *
   * @param el Element
   * @param kClass KClass
   * @throws Exception
   */
  protected void readSlots(Element el, KClass kClass) throws Exception {
    // Reads each slot of a class element: finds or creates the slot, then reads its facets.
    KObject kobj = null;
    Element elSlots;

    if ( (elSlots = (Element) el.getElementsByTagName(XML_SLOTS).item(0)) !=
        null) {
      for (int k = 0; k < elSlots.getElementsByTagName(XML_SLOT).getLength(); k++) {
        Element elSlot = (Element) elSlots.getElementsByTagName(XML_SLOT).
            item(k);
        // The slot type is taken from the type element, or from value_type when type is absent.
        Element elSlotType = (Element) elSlot.getElementsByTagName(XML_FACET_TYPE_OLD).
            item(0);
        if (elSlotType == null) { // fall back from "type" to "value_type" element
          elSlotType = (Element) elSlot.getElementsByTagName(XML_FACET_VALUE_TYPE).item(0);
        }
        // A slot without a type value or without a name aborts the whole read.
        if (elSlotType == null || elSlotType.getAttribute(XML_VALUE_ATTR).equals("") ||
            elSlot.getAttribute(XML_NAME_ATTR).equals("")) {
          throw new XMLInputFormatException();
        }
        String slotName = stripPrefix(elSlot.getAttribute(XML_NAME_ATTR));
        KSlot slot;
        // A slot already present, for example one copied from a superclass, is reused so that only
        // its facets are updated; otherwise a template slot is created with the prefix-stripped
        // type.
        if ( (slot = (KSlot) kClass.getSlots().find(slotName)) == null) {
          slot = kClass.createTemplateSlot(slotName,
                                         stripPrefix(elSlotType.getAttribute(XML_VALUE_ATTR)));
        }

        readFacets(elSlot, slot);
      }
    }
  }

  /**
   *
   * @param elSlot Element
   * @param slot KSlot
   * @throws ValueParsingException
   */
  protected void readFacets(Element elSlot, KSlot slot) throws ValueParsingException,
      IncorrectValueException {

    // Value Type
    Element elValueType = (Element) elSlot.getElementsByTagName(XML_FACET_VALUE_TYPE).item(0);
    // Only the first value_type element inside the slot sets the :VALUE-TYPE facet.
    if (elValueType != null) {
      KFacet facetValueType = slot.getFacet(":VALUE-TYPE");
      String value = elValueType.getAttribute(XML_VALUE_ATTR);
      facetValueType.setValue(value);
    }

    // Value Class
    NodeList nlValueClass = elSlot.getElementsByTagName(XML_FACET_VALUE_CLASS);
    // Every value_class element under the slot is added to :VALUE-CLASS one by one, matching the
    // one-element-per-value output of writeFacet.
    if (nlValueClass != null) {
      for (int i = 0; i < nlValueClass.getLength(); i++) {
        Element elValueClass = (Element) elSlot.getElementsByTagName(XML_FACET_VALUE_CLASS).
            item(i);
        KFacet facetValueClass = slot.getFacet(":VALUE-CLASS");
        String value = elValueClass.getAttribute(XML_VALUE_ATTR);
        facetValueClass.addValue(value);
      }
    }

    // other facets
    NodeList nlFacets = elSlot.getChildNodes();
    // Only direct child elements of the slot are considered for the remaining facets; text nodes
    // are skipped by the instanceof check.
    for (int i = 0; i < nlFacets.getLength(); i++) {
      org.w3c.dom.Node nodeFacet = nlFacets.item(i);
      Element elFacet;
      if ( (nodeFacet instanceof Element) &&
          (elFacet = (Element) nodeFacet) != null) {
        // The tag name is mapped back to a model facet name with getFacetName.
        KFacet facet = slot.getFacet(getFacetName(elFacet.getTagName()));

        // :VALUE-CLASS and :VALUE-TYPE are skipped here because the steps above already read them.
        if (facet != null &&
            !facet.getName().equals(":VALUE-CLASS") &&
            !facet.getName().equals(":VALUE-TYPE")) {
          // Instance values have their prefixes removed before being added; a documentation child
          // has no value attribute, and the documentation block below sets that facet from the
          // element's text instead.
          String value = stripValuePrefix(elFacet.getAttribute(XML_VALUE_ATTR));

              facet.addValue(value);
        }
      }
    }

    //documentation
    Element elSlotDocumentation = (Element) elSlot.getElementsByTagName(XML_DOCUMENTATION).
        item(0);
    // Only the first documentation element's first child text is used, trimmed and stored as a
    // one-string list in :DOCUMENTATION.
    if ( (elSlotDocumentation != null) && (elSlotDocumentation.hasChildNodes())) {
      KObject kobj = convert2Object(XML_STRING,
                                    elSlotDocumentation.getFirstChild().
                                    getNodeValue().trim());
      KObjectList value = new KObjectList();
      value.add(kobj);
      slot.getFacet(":DOCUMENTATION").setValue(value);
    }
  }

  /**
   *
   * @param el Element, the element, which contains documentation
   * @param frame KFrame, the frame that documentation is associated to
   *
   */

  protected void readDocumentation(Element el, KFrame frame) {
    // Collects documentation text for a class or instance element.
    String strDocumentation = "";
    NodeList nlDocumentations = el.getElementsByTagName(XML_DOCUMENTATION);

    for (int i = 0; i < nlDocumentations.getLength(); i++) {
      Element elDocumentation = (Element) nlDocumentations.item(i);

      // do not read documentation from slot or facet elements
      String parentName = elDocumentation.getParentNode().getNodeName();
      // getElementsByTagName also finds documentation inside slots, so only documentation whose
      // parent is a class or instance element is used.
      if ((parentName.equals(XML_CLASS) || parentName.equals(XML_INSTANCE)) &&
          elDocumentation.hasChildNodes()) {
        // The first child text of each accepted element is appended with no separator between
        // pieces.
        strDocumentation += elDocumentation.getFirstChild().getNodeValue();
      }
    }
    // The frame's documentation is set only when some text was found, and it is trimmed first.
    if (!strDocumentation.equals("")) {
      frame.setDocumentation(strDocumentation.trim());
    }
  }


  /**
   *
   * <p>Internal method for reading classes from KnowledgeBase </p>
   * <p>The following structure is used by read method: <br>
   * <pre>
   *  <classes>
   *    <class name="name">
   *      <superclasses>
   *        // multiple superclasses
   *      </superclasses>
   *      <documentation>
   *        // documentation
   *      </documentation>
   *      <slots>
   *        // slot names with facet values
   *      </slots>
   *    </class>
   *  </classes>
   * </pre></p>
   *
   * @param el an org.w3c.dom.Element (xml element for the ontology)
   * @param ontology the KOntology the classes are added to
   * @throws ValueParsingException
   * @throws XMLInputFormatException
   *
   */
  protected void readClasses(Element el, KOntology ontology) throws Exception {
    // The classes element is required inside the ontology element.
    Element elClasses;

    // <classes>
    if ( (elClasses = (Element) el.getElementsByTagName(XML_CLASSES).item(0)) ==
        null) {
      throw new XMLInputFormatException();
    }

    // Each class name is prefix-stripped before lookup and creation.
    for (int i = 0; i < elClasses.getElementsByTagName(XML_CLASS).getLength(); i++) {
      Element elClass = (Element) elClasses.getElementsByTagName(XML_CLASS).item(i);
      String className = stripPrefix(elClass.getAttribute(XML_NAME_ATTR));
      KClass kClass = ontology.findClass(className);
      // Classes that exist only as superclass references are not defined yet, so they are created
      // again and marked defined, which keeps them above the status filter that
      // writeOntology applies when exporting.
      if ( (kClass == null) || !kClass.isDefined()) {
        kClass = ontology.createClass(className);
        kClass.setDefined(true);
        kClass.setStatus(KFrame.STATUS_DEFINED);
      }
      // Superclasses are read before slots so inherited slots are copied first; readSlots then
      // finds them and updates their facets instead of creating new ones.
      readSuperClasses(elClass, kClass);
      readSlots(elClass, kClass);
      readDocumentation(elClass, kClass);
    }
  }

  /**
   *
   * Reads functional objects from the Ontology
   *
   * @param elOntology Root XML element
   * @param ontology The KOntology object
   */
  protected void readFunctionalObjects(Element elOntology, KOntology ontology) {

  }

  /**
   *
   * @param el Element
   * @throws ValueParsingException
   * @throws XMLInputFormatException
   */
  protected void readKnowledgeBase(Element el, KOntology ontology) throws Exception {
    // The knowledge_base element is optional; without it the ontology has no instances.
    Element elKnowledgeBase;
    if ( (elKnowledgeBase = (Element) el.getElementsByTagName(XML_KNOWLEDGEBASE).
          item(0)) != null) {
      for (int i = 0; i < elKnowledgeBase.getElementsByTagName(XML_INSTANCE).
           getLength(); i++) {
        Element elInstance = (Element) elKnowledgeBase.
            getElementsByTagName(XML_INSTANCE).item(i);
        String className = stripPrefix(elInstance.getAttribute(XML_PARENT_CLASS_ATTR));
        String instanceName = stripPrefix(elInstance.getAttribute(XML_NAME_ATTR));
        KClass kClass;

        // An instance whose class is not in the ontology aborts the read, which is why classes are
        // read first.
        if ( (kClass = ontology.findClass(className)) == null) {
          throw new XMLInputFormatException();
        }

        KInstance kInstance = ontology.createInstance(kClass, instanceName);
        // Each instance name is printed to standard output as it is created.
        System.out.println(instanceName);
        // A slot value that fails to parse aborts the read, as it does for the classes' slots.
        readSlots(elInstance, kInstance);
      }
    }
  }

  /**
   * Reads an instance's slots, updating only slots the instance already has, then its
   * documentation.
   */
  protected void readSlots(Element el, KInstance kInstance) throws
      XMLInputFormatException, ValueParsingException, IncorrectValueException {
    KObject kobj = null;
    Element elSlots;

    if ( (elSlots = (Element) el.getElementsByTagName(XML_SLOTS).item(0)) != null) {
      for (int k = 0; k < elSlots.getElementsByTagName(XML_SLOT).getLength(); k++) {
        Element elSlot = (Element) elSlots.getElementsByTagName(XML_SLOT).
            item(k);
        String slotName = stripPrefix(elSlot.getAttribute(XML_NAME_ATTR));
        String slotValue = elSlot.getAttribute(XML_VALUE_ATTR);
        // A slot name the instance does not have is skipped without error.
        KSlot slot = kInstance.findSlot(slotName);

        if (slot != null) {
          if (slotValue != null) {
            slot.setFacetValue(":VALUE", slotValue);
          }
          // readFacets adds each child value element to the :VALUE facet, matching how
          // writeInstance writes values.
          readFacets(elSlot, slot);
        }
      }
    }

    readDocumentation(el, kInstance);
  }

  /**
   * Loads ontologies from XML file.
   *
   * @param repository RepositoryClient used to check out superontologies
   * @return a KOntology for the ontology just loaded, or null if the input
   *         contains data in incorrect format
   * @throws Exception On IO or parsing problems
   */
  public KOntology readOntology(RepositoryClient repository) throws Exception {
    // Returns null when the input has the wrong structure; other exceptions reach the caller.
    KOntology ontology = null;
    // Must be set before parsing because readSuperOntologies uses it during convert2Model.
    m_repositoryClient = repository;
    try {
      org.w3c.dom.Document document = parse2DOM(in);
      ontology = convert2Model(document);
    }
    catch (XMLInputFormatException xmlife) {
      // A structure error is printed and null returned, since convert2Model never assigned the
      // ontology.
      xmlife.printStackTrace();
      return ontology;
    } finally {
      // The inherited input stream is closed whether the read succeeds, returns null or throws.
      in.close();
    }
    return ontology;
  }

  /**
   * Escapes XML special characters
   *
   * @param str String
   * @return String
   */
  protected static String str2xml(String str) {
    String result = new String(str);
    // The ampersand has to be escaped first. Otherwise the ampersands added by the later
    // replacements would be escaped again, so "<" would become "&amp;lt;" instead of "&lt;". For
    // example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. None of the five patterns is a regex
    // metacharacter, so replaceAll matches them literally.
    result = result.replaceAll("&", "&amp;");
    result = result.replaceAll("<", "&lt;");
    result = result.replaceAll(">", "&gt;");
    result = result.replaceAll("'", "&apos;");
    result = result.replaceAll("\"", "&quot;");
    return result;
  }

  public static void main(String[] args) {
  }

}
