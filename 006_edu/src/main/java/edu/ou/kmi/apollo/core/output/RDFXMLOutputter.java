/*
 * Converts an Apollo ontology model (ontologies, classes, slots with facets, instances) into a
 * JDOM RDF/XML document in RDFS, DAML+OIL or one of the OWL variants. build(KOntology) first calls
 * setCurrentOntology. That call repairs dangling instance references with fixOntology, grades the
 * ontology with detectSuitableLanguages and examineOntology, and fixes the shared per-ontology
 * fields: the language, the richer-vocabulary namespace, the XSD URI and the default namespace.
 * build(KClass) and build(KInstance) then emit nodes through buildSlotDefinition,
 * buildSlotRestriction and buildValueFacet. The makeName/makeRef helpers record undefined frames,
 * default-ontology primitives and unrecognized datatypes as they go, and the closing part of
 * build(KOntology) turns those records into extra assertions. Verifier checks ranges,
 * cardinalities and values and reports problems to an optional receiver, and Semantics supplies
 * the subclass, disjointness and membership tests those checks rely on.
 */
package edu.ou.kmi.apollo.core.output;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.facets.KFacetCardinality;
import edu.ou.kmi.apollo.model.facets.KFacetDocumentation;
import edu.ou.kmi.apollo.model.facets.KFacetMaxCardinality;
import edu.ou.kmi.apollo.model.facets.KFacetMinCardinality;
import edu.ou.kmi.apollo.model.facets.KFacetValue;
import edu.ou.kmi.apollo.model.facets.KFacetValueClass;
import edu.ou.kmi.apollo.model.facets.KFacetValueType;
import edu.ou.kmi.apollo.model.types.KInteger;
import edu.ou.kmi.apollo.model.types.KPrimitiveType;
import edu.ou.kmi.apollo.model.types.KString;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.Text;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * RDFXMLOutputter encapsulates the jdom (ifm) XML output routines into a single
 * module and optimizes its functionality for Apollo needs. It outputs classes,
 * instances and entire knowledge bases into an output stream (or string) 
 * according to RDF/XML syntax.
 * 
 * In addition to issues of RDF syntax RDFOutputter also handles the semantical
 * issues, such as mapping of Apollo primitives or Apollo hierarchical roots
 * in terms of DAML+OIL ontology. Additionally - if the assigned data model
 * doesn't support the "object as a class" representation - RDFOutputter
 * puts an approximation-corrected representation to the output. 
 */

public class RDFXMLOutputter {

	/**
	 * Integer error codes passed to OutputterErrorException so a report receiver can tell the kind
	 * of constraint problem apart from the message text.
	 */
	public static class Error {
		public static final int POOR_LANG = 0;
		public static final int RANGE_EXCEEDS_PARENT = 1;
		public static final int CARDINALITY_INCONSISTENT = 2;
		public static final int VALUE_RANGE_VIOLATION = 3;
		public static final int VALUE_CARDINALITY_VIOLATION = 4;
		public static final int VALUE_OMITS_PARENT = 5;
		public static final int UNRESOLVED_REFERENCE = 6;
		public static final int INSTANCE_BREAKS_CONSTRAINTS = 7;
	}

	/**
	 * Fixed namespaces for the RDF, RDFS, OWL, DAML+OIL and Apollo vocabularies; richers_ns points
	 * at one of the RDFS, OWL or DAML ones depending on the chosen language.
	 */
	protected static final Namespace
		RDF_NS = Namespace.getNamespace("rdf",
			"http://www.w3.org/1999/02/22-rdf-syntax-ns#"),
		RDFS_NS = Namespace.getNamespace("rdfs",
			"http://www.w3.org/2000/01/rdf-schema#"),
		OWL_NS = Namespace.getNamespace("owl",
			"http://www.w3.org/2002/07/owl#"),
		DAML_NS = Namespace.getNamespace("daml",
			"http://www.w3.org/2001/10/daml+oil#"),
		APOLLO_NS = Namespace.getNamespace("Apollo",
			"http://apollo.kmi.ou.edu/rdf#");
	/**
	 * Local names of the Apollo root classes; they are used both to look those classes up in the
	 * default ontology (see Apollo) and as fragment names appended to the Apollo namespace URI in
	 * mapApollo.
	 */
	private static final String
		APOLLO_CLASS = "class",
		APOLLO_INSTANCE = "instance",	
		APOLLO_ANY = "any",
		APOLLO_UNDEFINED = "undefined",
		APOLLO_METACLASS = "metaclass";	

	/**
	 * Serializer used by the output and outputString methods; it only controls presentation, while
	 * dataFormat decides vocabulary, semantics and which constraints are written.
	 */
	protected XMLOutputter outputter;
	protected RDFFormat dataFormat;

	/**
	 * Optional sink for progress messages, warnings and constraint errors; every report site
	 * checks it for null, so with no receiver the build runs silently.
	 */
	private OutputterReportReceiver reportReceiver;
	/**
	 * default_ns is the namespace of the ontology being built and richers_ns the vocabulary for
	 * Class, Ontology, Restriction and similar constructs; both are set by setCurrentOntology and
	 * are used by nearly every build method.
	 */
	private Namespace
		default_ns = null,
		richers_ns = null;
	private String xsd_uri = null;
	private KOntology cur_ontology = null;
	private RDFFormat.Language cur_language = null;
	/**
	 * used_default_nodes collects primitive classes referenced under DEFAULT semantics (see
	 * makeRef(KClass)); used_undefined_nodes collects classes, slots and instances whose status is
	 * undefined as makeName meets them. build(KOntology) adds explicit typing for both at the end.
	 */
	private KObjectSet
		used_default_nodes = new KObjectSet(),
		used_undefined_nodes = new KObjectSet();
	/**
	 * Primitive classes for which neither mapApollo nor the data format offers a URI; they are
	 * written as rdfs:Literal and listed in a warning after the build.
	 */
	private KObjectSet unrecognized_datatypes = new KObjectSet();
	/**
	 * Super-ontologies whose classes still need explicit class assertions when the output uses
	 * full semantics; filled by detectSuitableLanguages and read near the end of build(KOntology).
	 */
	private LinkedList DL_semantics_ontologies = new LinkedList();

	/**
	 * True when the chosen language is OWL/Full or RDFS; in that mode classes are also typed as
	 * instances (rdf:type) and the Apollo any/class nodes are written.
	 */
	private boolean full_semantics = false;

	/**
	 * Bit values matching the flags combined by examineOntology: 1 for Lite-level constraints, 2
	 * for DL-level constraints and 4 for a type-separation break that forces Full.
	 */
	private static final int
		LITE_EXPRESSIONS = 1,
		DL_EXPRESSIONS = 2,
		FULL_SEMANTICS = 4;

	/**
	 * The default constructor pairs a plain XMLOutputter with a fresh RDFFormat; the other
	 * constructors store a clone of the given format, and the build methods later switch the
	 * semantics on that stored object.
	 */
	public RDFXMLOutputter() {
		outputter = new XMLOutputter();
		dataFormat = new RDFFormat();
	}
	
	public RDFXMLOutputter(RDFFormat dataFormat) {
		outputter = new XMLOutputter();
		this.dataFormat = (RDFFormat)dataFormat.clone();
	}
	
	public RDFXMLOutputter(RDFFormat dataFormat, Format presentationFormat) {
		outputter = new XMLOutputter(presentationFormat);
		this.dataFormat = (RDFFormat)dataFormat.clone();
	}
	
	/**
	 * JDOM's copy constructor takes over the settings of the given outputter, so the caller's
	 * instance is not the one used for output.
	 */
	public RDFXMLOutputter(RDFFormat dataFormat, XMLOutputter xml_builder) {
		outputter = new XMLOutputter(xml_builder);
		this.dataFormat = (RDFFormat)dataFormat.clone();
	}
	
	public void setDataFormat(RDFFormat dataFormat) {
		this.dataFormat = (RDFFormat)dataFormat.clone();
	}
	
	public void setPresentationFormat(Format presentationFormat) {
		outputter.setFormat(presentationFormat);
	}
	
	/**
	 * Hands out a clone, so edits by the caller do not reach the format used by later builds;
	 * setDataFormat must be called to change it.
	 */
	public RDFFormat getDataFormat() {
		return (RDFFormat)dataFormat.clone();
	}
	
	public Format getPresentationFormat() {
		return outputter.getFormat();
	}

	public void setReportReceiver(OutputterReportReceiver reportReceiver) {
		this.reportReceiver = reportReceiver;
	}

	public OutputterReportReceiver getReportReceiver() {
		return reportReceiver;
	}

	/**
	 * This function can be automatically invoked from build(KOntology)
	 * only.
	 */
	public void setCurrentOntology(KOntology o) {
		// Identity check: calling again with the same ontology keeps the cached namespaces, the
		// language and the collected node sets. build(KOntology) clears cur_ontology first so that
		// a full setup always happens there.
		if (cur_ontology == o)
			return;
		
		// Computed before cur_ontology is assigned, so makeRef(o) still yields the absolute form
		// (base URI, "/", ontology name) rather than the empty relative reference. For example,
		// ontology "Wine" under base B gives the namespace B/Wine#.
		default_ns =
			Namespace.getNamespace(makeRef(o)+"#");
		
		cur_ontology = o;

		if (reportReceiver != null)
			reportReceiver.reportReceiver(
				new OutputterException(
				Strings.getString("*_Fixing_ontology_inconsistencies..."), null));
		// Possibly due to the lack of merge semantics, inconsistencies
		// inside a same ontology may occur. They are usually of few amount
		// and are wiped ignoring their logical meaning.
		fixOntology(o);
		
		// Per-ontology state is reset here so that nodes, the slot-name cache and super-ontology
		// lists gathered for a previous ontology do not leak into this one.
		used_default_nodes.clear();
		used_undefined_nodes.clear();
		last_request = null;
		unrecognized_datatypes.clear();
		DL_semantics_ontologies.clear();

		// Stays null when the vocabulary is OWL/Full or RDFS, because those accept any ontology;
		// it is read below only for the generic OWL vocabulary, which always passes through the
		// check.
		List suitable_languages = null;
		// Check against a language possible violations of type separations and
		// language constructs expressivity, unless OWL/Full or RDFS is set as output
		// format.

		if (dataFormat.getVocabulary() != RDFFormat.Language.OWL_FULL &&
			dataFormat.getVocabulary() != RDFFormat.Language.RDFS) {
			if (reportReceiver != null)
				reportReceiver.reportReceiver(
					new OutputterException(
					Strings.getString("*_Checking_ontology_statements..."), null));
			suitable_languages = detectSuitableLanguages(o);
			// A requested language that the ontology's constructs cannot be expressed in is
			// reported and then thrown, so build(KOntology) stops before writing anything.
			if (!suitable_languages.contains(dataFormat.getVocabulary())) {
				UnsuitableLanguageException except =
					new UnsuitableLanguageException(null, o);
				if (reportReceiver != null)
					reportReceiver.reportReceiver(except);
				throw except;
			}
		}

		// Choose the most close to Apollo output format.
		if (dataFormat.getVocabulary() == RDFFormat.Language.OWL)
			if (suitable_languages.contains(RDFFormat.Language.OWL_LITE))
				cur_language = RDFFormat.Language.OWL_LITE;
			else if (suitable_languages.contains(RDFFormat.Language.OWL_DL))
				cur_language = RDFFormat.Language.OWL_DL;
			else
				cur_language = RDFFormat.Language.OWL_FULL;
		else
			cur_language = dataFormat.getVocabulary();

		// At this point cur_language holds the concrete language: a generic OWL request was
		// narrowed to Lite if allowed, else DL, else Full, and any other vocabulary was taken as
		// is.
		if (cur_language == RDFFormat.Language.OWL_FULL ||
			cur_language == RDFFormat.Language.RDFS)
			full_semantics = true;
		else
			full_semantics = false;

		// DAML+OIL output uses its own XML Schema namespace URI and the daml vocabulary for rich
		// constructs; RDFS uses the rdfs vocabulary for them, and the OWL variants use owl.
		if (cur_language == RDFFormat.Language.DAML) {
			xsd_uri = "http://www.w3.org/2000/10/XMLSchema#";
			richers_ns = DAML_NS;
		} else {
			xsd_uri = "http://www.w3.org/2001/XMLSchema#";
			if (cur_language == RDFFormat.Language.RDFS)
				richers_ns = RDFS_NS;
			else
				richers_ns = OWL_NS;
		}
	}

	/**
	 * Valid only after setCurrentOntology has run; it then returns the narrowed language, for
	 * example OWL_LITE when OWL was requested.
	 */
	public RDFFormat.Language getCurrentLanguage() {
		return cur_language;
	}

	/**
	 * Outputs an ontology to the output stream specified.
	 */
	public String outputString(KOntology o) {
		// Builds the whole document with build(KOntology) and serializes it with the current
		// presentation format.
		return outputter.outputString(build(o));
	}

	public void output(KOntology o, OutputStream out)
		throws IOException {
		outputter.output(build(o), out);
	}

	/**
	 * Builds XML document from an ontology.
	 */	
	public Document build(KOntology o) {
		// Both checks throw IllegalFrameOutputException, so a missing or undefined ontology
		// produces no document at all.
		if (o == null)
			throw new IllegalFrameOutputException();
		if (o.getStatus() <= KFrame.STATUS_UNDEFINED)
			throw new IllegalFrameOutputException();

		// Forces setCurrentOntology to redo fixOntology, the language checks and the state resets
		// even when this ontology was built last time.
		cur_ontology = null;
		setCurrentOntology(o);

		if (reportReceiver != null)
			reportReceiver.reportReceiver(
				new OutputterException(
				Strings.getString("*_Performing_output..."), null));

		// The document root is rdf:RDF; every class, instance and closing assertion below is
		// appended to it in order.
		Element rdf_element = new Element("RDF", RDF_NS);
		DocType ns_entities = new DocType("RDFXML-Apollet");
		Document rdfxml_doc = new Document(rdf_element, ns_entities);

		// The internal DTD subset declares xsd and owl entities whatever language is chosen, so
		// entity references to those prefixes resolve in any output.
		ns_entities.setInternalSubset(
			"<!ENTITY xsd \"http://www.w3.org/2001/XMLSchema#\"> " +
			"<!ENTITY owl \"http://www.w3.org/2002/07/owl#\">");

		rdf_element.addNamespaceDeclaration(RDFS_NS);
		rdf_element.addNamespaceDeclaration(richers_ns);
		rdf_element.addNamespaceDeclaration(default_ns);

		// xml:base is set to the base URI plus "/" plus the ontology name; since makeRef of the
		// current ontology is "", local references such as "#Person" resolve against this base.
		rdf_element.setAttribute("base",
			dataFormat.getBaseURI()+"/"+makeName(o),
			Namespace.XML_NAMESPACE);
			
		rdf_element.addContent(new Comment(
			" ****************** Ontology description begins here ******************* "));

		// The ontology header uses makeRef(o), which is "" for the current ontology, giving
		// rdf:about="". It is built even for RDFS but only attached for the other languages.
		Element ontology_element = createAssertionAbout(richers_ns,
			"Ontology", makeRef(o));
		ontology_element.addContent(
			createLiteral(RDFS_NS, "label", o.getName()));
		if (cur_language != RDFFormat.Language.RDFS)
			rdf_element.addContent(ontology_element);			

		// Only direct super-ontologies are declared and imported here; the default ontology gets a
		// namespace only under DEFAULT semantics and is never imported.
		Iterator i_ontologies;
		i_ontologies = o.getDirectSuperOntologies().getIterator();
		while (i_ontologies.hasNext()) {
			KOntology super_ontology = (KOntology)i_ontologies.next();
			if (super_ontology == KOntology.defaultOntology) {
				if (dataFormat.getSemantics() == Semantics.DEFAULT)
					rdf_element.addNamespaceDeclaration(
						getNamespace(super_ontology));
			} else {
				rdf_element.addNamespaceDeclaration(getNamespace(super_ontology));
				if (cur_language != RDFFormat.Language.RDFS)
					ontology_element.addContent(createReferenceTo(richers_ns, "imports",
						makeRef(super_ontology)));
			}
		}

		Iterator i_classes;
		// Classes are emitted in sorted order. Building comes before the comment is added, so a
		// class that throws leaves neither its comment nor partial content behind, only a warning.
		i_classes = o.getClasses().getSortedIterator();
		while (i_classes.hasNext()) {
			KClass c = (KClass)i_classes.next();
			try {
				List class_definition = build(c);
				rdf_element.addContent(new Comment(
					"Class "+c.getName()+" definition"));
				rdf_element.addContent(class_definition);
			} catch (IllegalFrameOutputException e) {
				if (reportReceiver != null)
					reportReceiver.reportReceiver(
						new OutputterWarningException(
						Strings.getString("Class_isn't_defined,_skipping"), null, c));
			}
		}

		rdf_element.addContent(new Comment(
		" ******************** Knowledge base begins here *********************** "));
		Iterator i_instances;
		// Instances keep the ontology's iteration order; undefined ones throw in build(KInstance)
		// and are skipped with a warning.
		i_instances = o.getInstances().getIterator();
		while (i_instances.hasNext()) {
			KInstance i = (KInstance)i_instances.next();
			try {
				rdf_element.addContent(build(i));
			} catch (IllegalFrameOutputException e) {
				if (reportReceiver != null)
					reportReceiver.reportReceiver(
						new OutputterWarningException(
						Strings.getString("Instance_isn't_defined,_skipping"), null, i));
			}
		}
		
		rdf_element.addContent(new Comment(
		" *************************  End of ontology  *************************** "));

		// Reported only after all classes and instances are built, because makeRef adds entries to
		// unrecognized_datatypes while they are being written.
		if (reportReceiver != null && unrecognized_datatypes.size() > 0) {
			reportReceiver.reportReceiver(new OutputterWarningException(
				Strings.getString("The_following_datatypes_were_not_recognized:"), null));
			Iterator i_types =
				unrecognized_datatypes.getIterator();
			while (i_types.hasNext())
				reportReceiver.reportReceiver(new OutputterWarningException(
					((KClass)i_types.next()).getName()+
					Strings.getString(",_defaulting_to_rdfs:Literal"), null));
		}

		// Without full semantics the DL-style languages need every referenced node typed, so
		// undefined nodes get an explicit Class, instance or property assertion.
		if (!full_semantics) {
			if (used_undefined_nodes.size() > 0)
				rdf_element.addContent(new Comment(
					" Explicit typing for undefined nodes "));
			// Iterates over a snapshot, because the makeRef and makeName calls in this loop can
			// add further undefined nodes to the set; nodes added that way are not typed by this
			// loop.
			Iterator i_nodes = (
				new ArrayList(used_undefined_nodes.collection())).iterator();
			while (i_nodes.hasNext()) {
				KFrame node = (KFrame)i_nodes.next();
				// The set only ever receives classes, instances and slots (from the three makeName
				// methods), so the final else branch always has a slot in hand.
				if (node instanceof KClass)
					rdf_element.addContent(createAssertionAbout(
						richers_ns, "Class", makeRef((KClass)node)));
				else
					if (node instanceof KInstance) {
						KClass c = ((KInstance)node).getInstanceOf();
						rdf_element.addContent(createAssertionAbout(
							getNamespace(c), makeName(c),
								makeRef((KInstance)node)));
					} else {
						KSlot s = (KSlot)node;
						// Picks the property kind the same way buildSlotDefinition does: a
						// datatype range makes a DatatypeProperty, and anything else makes an
						// ObjectProperty.
						Verifier.CanonicRange range =
							Verifier.getResultRange(
								s.getValueType(),
								s.getValueClass());
						if (Apollo.isDatatype(range.intersectClass))
							rdf_element.addContent(createAssertionAbout(
								richers_ns, "DatatypeProperty", makeRef(s)));
						else
							rdf_element.addContent(createAssertionAbout(
								richers_ns, "ObjectProperty", makeRef(s)));
					}
			}
			// Default-ontology primitives referenced under DEFAULT semantics are declared as plain
			// classes, since their references point into the default ontology's namespace.
			i_nodes = (
				new ArrayList(used_default_nodes.collection())).iterator();
			if (i_nodes.hasNext())
				rdf_element.addContent(new Comment(" Default ontology nodes "));
			while (i_nodes.hasNext())
				rdf_element.addContent(createAssertionAbout(
					richers_ns, "Class", makeRef((KClass)i_nodes.next())));
		}

		// Difference assertions are OWL-only; DAML+OIL and RDFS have no AllDifferent construct
		// here, so they are skipped even when requested.
		if (dataFormat.isDifferenceAssertions() &&
			cur_language != RDFFormat.Language.DAML &&
			cur_language != RDFFormat.Language.RDFS) {

			// Collects instances of every super-ontology (not only direct ones) plus this
			// ontology, so that all individuals visible to the ontology are declared pairwise
			// distinct.
			KObjectList instances = new KObjectList();

			i_ontologies = o.getSuperOntologies().getIterator();
			while (i_ontologies.hasNext())
				instances.addAll(
					((KOntology)i_ontologies.next()).getInstances());

			instances.addAll(o.getInstances());

			if (instances.size() > 0) {

				rdf_element.addContent(new Comment(" Different individuals specification "));

				// Written as owl:AllDifferent holding owl:distinctMembers with
				// rdf:parseType="Collection", each member typed by its class and identified
				// through makeRef.
				Element distinct_members =
					new Element("distinctMembers", OWL_NS);
	
				distinct_members.setAttribute("parseType",
					"Collection", RDF_NS);
	
				i_instances = instances.getIterator();
				while (i_instances.hasNext()) {
					KInstance i = (KInstance)i_instances.next();
					distinct_members.addContent(createAssertionAbout(
						getNamespace(i.getInstanceOf()),
						makeName(i.getInstanceOf()),
							makeRef(i)));
				}
	
				rdf_element.addContent((Element)
					new Element("AllDifferent", OWL_NS).addContent(distinct_members));

			}

		}

		// Under full semantics, classes of the super-ontologies chosen by detectSuitableLanguages,
		// plus default nodes under DEFAULT semantics, get class assertions that also type each
		// class as itself.
		if (full_semantics) {
			LinkedList classes = new LinkedList();
			i_ontologies = DL_semantics_ontologies.iterator();
			while (i_ontologies.hasNext())
				classes.addAll(
					((KOntology)i_ontologies.next()).getClasses().collection());
			
			if (dataFormat.getSemantics() == Semantics.DEFAULT)
				classes.addAll(used_default_nodes.collection());
			
			Iterator i_nodes = classes.iterator();
			if (i_nodes.hasNext())
				rdf_element.addContent(new Comment(
					" Assertions for ontologies that are not in OWL/Full (RDFS) itself "));
			while (i_nodes.hasNext()) {
				KClass c = (KClass)i_nodes.next();
				Element assertion = createAssertionAbout(
					richers_ns, "Class", makeRef(c));
				assertion.addContent(createReferenceTo(RDF_NS,
					"type", makeRef(c)));
				// With the Apollo universe, each such class is linked to the Apollo class node: as
				// a subclass when the metaclass concept is on and the language is not RDFS, and as
				// rdf:type otherwise.
				if (dataFormat.isApolloUniverse()) {
					if (dataFormat.isMetaclassConcept() &&
						cur_language != RDFFormat.Language.RDFS)
						assertion.addContent(createReferenceTo(RDFS_NS,
							"subClassOf", mapApollo(Apollo.klass)));	
					else
						assertion.addContent(createReferenceTo(RDF_NS,
							"type", mapApollo(Apollo.klass)));
				}
				rdf_element.addContent(assertion);
			}
			
		}

		rdf_element.addContent(new Comment(
			" Assertions for Apollo universe "));

		// Each datatype of the default ontology gets an rdfs:Datatype node under the URI the data
		// format maps its name to; the extra links are added only for the Apollo universe.
		i_classes = KOntology.defaultOntology.getClasses().getIterator();
		while (i_classes.hasNext()) {
			KClass c = (KClass)i_classes.next();

			if (Apollo.isDatatype(c)) {
				Element assertion = createAssertionAbout(RDFS_NS,
					"Datatype", dataFormat.getDatatypeForName(c.getName()));
				if (dataFormat.isApolloUniverse() &&
					dataFormat.getSemantics() == Semantics.R1 && full_semantics)
					assertion.addContent(createReferenceTo(RDF_NS, "type",
						mapApollo(Apollo.klass)));
				if (dataFormat.isApolloUniverse() &&
					cur_language == RDFFormat.Language.RDFS)
					assertion.addContent(createReferenceTo(RDFS_NS, "subClassOf",
						mapApollo(Apollo.any)));
				rdf_element.addContent(assertion);
			}
		}

		// Writes the Apollo root nodes (instance, undefined, class and any) and relates them in
		// the way each language can express.
		if (dataFormat.isApolloUniverse()) {
			Element instance_element =
				createAssertionAbout(richers_ns, "Class",
					mapApollo(Apollo.instance));
			Element undefined_element =
				createAssertionAbout(richers_ns, "Class",
					mapApollo(Apollo.undefined));
			Element class_element =
				createAssertionAbout(richers_ns, "Class",
					mapApollo(Apollo.klass));
			Element any_element =
				createAssertionAbout(richers_ns, "Class",
					mapApollo(Apollo.any));

			// Undefined is made equivalent to the empty class of OWL or DAML+OIL; RDFS has no such
			// class, so there it stays a bare class.
			if (cur_language != RDFFormat.Language.RDFS) {
				if (cur_language != RDFFormat.Language.DAML)
					undefined_element.addContent(createReferenceTo(OWL_NS, "equivalentClass",
						"http://www.w3.org/2002/07/owl#Nothing"));
				else
					undefined_element.addContent(createReferenceTo(DAML_NS, "equivalentTo",
						"http://www.w3.org/2001/10/daml+oil#Nothing"));
			}

			// In RDFS, instance and class sit under any, and class also sits under rdfs:Class,
			// which approximates the missing disjointness and union constructs.
			if (cur_language == RDFFormat.Language.RDFS) {
				instance_element.addContent(createReferenceTo(RDFS_NS, "subClassOf",
					mapApollo(Apollo.any)));
				class_element.addContent(createReferenceTo(RDFS_NS, "subClassOf",
					mapApollo(Apollo.any)));
				class_element.addContent(createReferenceTo(RDFS_NS, "subClassOf",
					"http://www.w3.org/2000/01/rdf-schema#Class"));
			}

			// OWL/Full with the metaclass concept: class is the intersection of metaclass and
			// owl:Class, instance is metaclass minus owl:Class, and any is the union of metaclass
			// with every Apollo datatype.
			if (cur_language == RDFFormat.Language.OWL_FULL &&
				dataFormat.isMetaclassConcept()) {
				Element assertion =
					new Element("intersectionOf", OWL_NS).setAttribute("parseType", "Collection", RDF_NS);
				assertion.addContent(createAssertionAbout(OWL_NS, "Class", mapApollo(Apollo.metaclass)));
				assertion.addContent(createAssertionAbout(OWL_NS, "Class", "http://www.w3.org/2002/07/owl#Class"));
				assertion = createNode(OWL_NS, "Class", assertion);
				assertion.addContent(createReferenceTo(RDFS_NS, "subClassOf",
					mapApollo(Apollo.klass)));
				rdf_element.addContent(assertion);

				Element metaclass_element = createAssertionAbout(richers_ns, "Class",
					mapApollo(Apollo.metaclass));
				metaclass_element.addContent(createReferenceTo(OWL_NS, "disjointWith",
					"http://www.w3.org/2000/01/rdf-schema#Literal"));
				rdf_element.addContent(metaclass_element);

				assertion =
					new Element("intersectionOf", OWL_NS).setAttribute("parseType", "Collection", RDF_NS);
				assertion.addContent(createAssertionAbout(OWL_NS, "Class", mapApollo(Apollo.metaclass)));
				assertion.addContent((Element)(new Element("Class", OWL_NS).addContent(createReferenceTo(OWL_NS, "complementOf",
					"http://www.w3.org/2002/07/owl#Class"))));
				instance_element.addContent(assertion);

				assertion =
					new Element("unionOf", OWL_NS).setAttribute("parseType", "Collection", RDF_NS);
				assertion.addContent(createAssertionAbout(OWL_NS, "Class", mapApollo(Apollo.metaclass)));
				Iterator i_datatypes = Apollo.datatypes.getIterator();
				while (i_datatypes.hasNext())
					assertion.addContent(createAssertionAbout(RDFS_NS, "Datatype",
						dataFormat.getDatatypeForName(((KClass)i_datatypes.next()).getName())));
				any_element.addContent(assertion);
			}

			// OWL/Full without the metaclass concept: instance and class are disjoint from each
			// other and from literals, and any is the union of instance, class and all datatypes.
			if (cur_language == RDFFormat.Language.OWL_FULL &&
				!dataFormat.isMetaclassConcept()) {
				instance_element.addContent(createReferenceTo(OWL_NS, "disjointWith",
					mapApollo(Apollo.klass)));
				instance_element.addContent(createReferenceTo(OWL_NS, "disjointWith",
					"http://www.w3.org/2000/01/rdf-schema#Literal"));
				class_element.addContent(createReferenceTo(OWL_NS, "disjointWith",
					"http://www.w3.org/2000/01/rdf-schema#Literal"));
				class_element.addContent(createReferenceTo(RDFS_NS, "subClassOf",
					"http://www.w3.org/2002/07/owl#Class"));

				Element assertion =
					new Element("unionOf", OWL_NS).setAttribute("parseType", "Collection", RDF_NS);
				assertion.addContent(createAssertionAbout(OWL_NS, "Class", mapApollo(Apollo.instance)));
				assertion.addContent(createAssertionAbout(OWL_NS, "Class", mapApollo(Apollo.klass)));
				Iterator i_datatypes = Apollo.datatypes.getIterator();
				while (i_datatypes.hasNext())
					assertion.addContent(createAssertionAbout(RDFS_NS, "Datatype",
						dataFormat.getDatatypeForName(((KClass)i_datatypes.next()).getName())));
				any_element.addContent(assertion);
			}

			// Under R1 with full semantics every Apollo root node is also an instance of the
			// Apollo class node, matching R1's rule that anything may be treated as a class.
			if (full_semantics &&
				dataFormat.getSemantics() == Semantics.R1) {
				class_element.addContent(createReferenceTo(RDF_NS,
					"type", mapApollo(Apollo.klass)));
				instance_element.addContent(createReferenceTo(RDF_NS,
					"type", mapApollo(Apollo.klass)));
				any_element.addContent(createReferenceTo(RDF_NS,
					"type", mapApollo(Apollo.klass)));
				undefined_element.addContent(createReferenceTo(RDF_NS,
					"type", mapApollo(Apollo.klass)));
			}

			// Instance and undefined are always written, while any and class are written only
			// under full semantics, where classes and instances can refer to them.
			rdf_element.addContent(instance_element);
			rdf_element.addContent(undefined_element);
			if (full_semantics) {
				rdf_element.addContent(any_element);				
				rdf_element.addContent(class_element);				
			}

		}

		if (reportReceiver != null)
			reportReceiver.reportReceiver(
				new OutputterException(
					"Ontology output complete in "+
						cur_language.getName()+" language.", null, o));
			
		rdfxml_doc.addContent(new Comment(" End of document "));
		
		return rdfxml_doc;
	}

	/**
	 * Outputs a class to the output stream specified.
	 */
	public String outputString(KClass c) {
		// Serializes the element list from build(KClass); a list of several top-level elements
		// does not by itself form a complete XML document.
		return outputter.outputString(build(c));
	}

	public void output(KClass c, OutputStream out)
		throws IOException {
		outputter.output(build(c), out);
	}

	/**
	 * Builds XML document from a class. Notice that root object
	 * may consist of more than one element (xml nodes) and a single element
	 * might by itself not constitute valid XML document, therefore an array of
	 * elements is returned.
	 */	
	public List build(KClass c) {
		// A null or undefined class throws IllegalFrameOutputException; build(KOntology) catches
		// it and skips the class.
		if (c == null)
			throw new IllegalFrameOutputException();
		if (c.getStatus() <= KFrame.STATUS_UNDEFINED)
			throw new IllegalFrameOutputException();

		// The result holds the class element first, followed by one property definition per slot
		// that the class itself introduces.
		LinkedList definitions = new LinkedList();

		// The class is defined with rdf:ID from makeName(c), while other nodes refer to it through
		// makeRef, which for the current ontology becomes "#" plus the same name.
		Element class_element =
			createDefinitionOf(richers_ns, "Class", makeName(c));
		if (c.getDocumentation() != null &&
			c.getDocumentation().length() > 0)
			class_element.addContent(
				createLiteral(RDFS_NS, "comment",
					c.getDocumentation()));
		definitions.add(class_element);

		Iterator iterator;

		// The direct superclasses of this class.
		iterator = c.getDirectSuperClasses().getIterator();
		while (iterator.hasNext()) {
			KClass super_class = (KClass)iterator.next();
			class_element.addContent(createReferenceTo(RDFS_NS, "subClassOf",
				makeRef(super_class)));
		}

		// Full semantics types the class as itself, and with the Apollo universe it is also tied
		// to the Apollo metaclass (OWL/Full with the metaclass concept) or to the Apollo class
		// node.
		if (full_semantics) {
			class_element.addContent(createReferenceTo(RDF_NS, "type",
				makeRef(c)));
			if (dataFormat.isApolloUniverse())
				if (dataFormat.isMetaclassConcept() &&
					cur_language == RDFFormat.Language.OWL_FULL)
					class_element.addContent(createReferenceTo(RDFS_NS, "subClassOf",
						mapApollo(Apollo.metaclass)));	
				else
					class_element.addContent(createReferenceTo(RDF_NS, "type",
						mapApollo(Apollo.klass)));
		}
		
		// Going through all the class' slots
		iterator = c.getSlots().getIterator();
		while (iterator.hasNext()) {
			KSlot s = (KSlot)iterator.next();
			if (s == null)
				continue;
			try {
				// Only non-inherited slots get a property definition, so each property is defined
				// once, in the class that introduces it. Restrictions are added for inherited
				// slots too, unless constraints are omitted.
				if (!s.isInherited())
					definitions.add(buildSlotDefinition(s));
				if (!dataFormat.isOmitConstraints())
					class_element.addContent(buildSlotRestriction(s));
			} catch (IllegalFrameOutputException e) {
				// A failing slot is skipped with a warning and does not abort the class; a
				// property definition added before the restriction failed stays in the result.
				if (reportReceiver != null)
					reportReceiver.reportReceiver(
						new OutputterWarningException(
							Strings.getString("Slot_isn't_defined,_skipping"),
							null, s));
			}
		}

		return definitions;
	}

	/**
	 * Outputs an instance to the output stream specified.
	 */
	public String outputString(KInstance i) {
		return outputter.outputString(build(i));
	}

	public void output(KInstance i, OutputStream out)
		throws IOException {
		outputter.output(build(i), out);
	}

	/**
	 * Builds XML element from an instance.
	 */	
	public Element build(KInstance i) {
		// A null or undefined instance throws; build(KOntology) catches this and skips it with a
		// warning.
		if (i == null)
			throw new IllegalFrameOutputException();
		if (i.getStatus() <= KFrame.STATUS_UNDEFINED)
			throw new IllegalFrameOutputException();

		// The element is named after the instance's class in that class's namespace and takes
		// rdf:ID from makeName(i), for example "john_Person" for instance john of Person.
		Element instance_element =
			createDefinitionOf(getNamespace(i.getInstanceOf()),
				makeName(i.getInstanceOf()), makeName(i));

		// Basic labels setup
		instance_element.addContent(
			createLiteral(RDFS_NS, "label", i.getName()));
		if (i.getDocumentation() != null &&
			i.getDocumentation().length() > 0)
			instance_element.addContent(
				createLiteral(RDFS_NS, "comment",
					i.getDocumentation()));
		// An extra rdf:type to the Apollo instance node is written with the Apollo universe,
		// except in OWL/Full with the metaclass concept, where the class structure already implies
		// it.
		if (dataFormat.isApolloUniverse() &&
			(!dataFormat.isMetaclassConcept() ||
			cur_language != RDFFormat.Language.OWL_FULL))
			instance_element.addContent(createReferenceTo(RDF_NS, "type",
				mapApollo(Apollo.instance)));

		Iterator i_slots = i.getSlots().getIterator();
		while (i_slots.hasNext()) {
			KSlot s = (KSlot)i_slots.next();
			if (s == null)
				continue;
			// Verify instance against its class' construction
			KFacetValueType valuetype_facet
				= (KFacetValueType)(s.getFacet(":VALUE-TYPE"));
			KFacetValueClass valueclass_facet
				= (KFacetValueClass)(s.getFacet(":VALUE-CLASS"));
			KFacetMinCardinality mincard_facet
				= (KFacetMinCardinality)(s.getFacet(":MINIMUM-CARDINALITY"));
			KFacetCardinality card_facet
				= (KFacetCardinality)(s.getFacet(":CARDINALITY"));
			KFacetMaxCardinality maxcard_facet
				= (KFacetMaxCardinality)(s.getFacet(":MAXIMUM-CARDINALITY"));
			KFacetValue value_facet =
				(KFacetValue)(s.getFacet(":VALUE"));
			// The instance slot's own facet values are captured before the swap below so that they
			// can be compared with the class values and restored afterwards.
			KObjectList
				instance_valuetype =
					valuetype_facet.getValue(),
				instance_valueclass =
					valueclass_facet.getValue(),
				instance_mincard =
					mincard_facet.getValue(),
				instance_card =
					card_facet.getValue(),
				instance_maxcard =
					maxcard_facet.getValue();
			try {
				// The slot's type and cardinality facets are temporarily replaced by their
				// inherited (class) values, so the value checks in buildValueFacet, which read
				// those through the parent slot, judge values by the class's constraints.
				valuetype_facet.setValue(valuetype_facet.getInheritedValue());
				valueclass_facet.setValue(valueclass_facet.getInheritedValue());
				mincard_facet.setValue(mincard_facet.getInheritedValue());
				card_facet.setValue(card_facet.getInheritedValue());
				maxcard_facet.setValue(maxcard_facet.getInheritedValue());
				// A change in any of the five facets compared with the class means the instance
				// tried to override its class's constraints; this is reported but does not stop
				// the output.
				if (reportReceiver != null &&
					!dataFormat.isOmitConstraints() &&
						(!instance_valuetype.equals(valuetype_facet.getValue())||
						!instance_valueclass.equals(valueclass_facet.getValue())||
						!instance_mincard.equals(mincard_facet.getValue())||
						!instance_card.equals(card_facet.getValue())||
						!instance_maxcard.equals(maxcard_facet.getValue())))
					reportReceiver.reportReceiver(new OutputterErrorException(
						Error.INSTANCE_BREAKS_CONSTRAINTS,
							Strings.getString("Instance_tries_to_alter_its_class'_constraints"),
								null, s));

				instance_element.addContent(buildValueFacet(value_facet));
			} finally {
				// Restoring in finally puts the instance's own facet values back even when
				// buildValueFacet throws, so building never leaves the model altered.
				valuetype_facet.setValue(instance_valuetype);
				valueclass_facet.setValue(instance_valueclass);
				mincard_facet.setValue(instance_mincard);
				card_facet.setValue(instance_card);
				maxcard_facet.setValue(instance_maxcard);
			}
		}
		
		return instance_element;
	}

	/**
	 * Builds XML element from a slot definition.
	 */	
	protected Element buildSlotDefinition(KSlot s) {
		// Undefined or null slots throw, and build(KClass) catches this per slot.
		if (s == null)
			throw new IllegalFrameOutputException();
		if (s.getStatus() <= KFrame.STATUS_UNDEFINED)
			throw new IllegalFrameOutputException();

		// The canonical range merges :VALUE-TYPE and :VALUE-CLASS; a datatype intersect class
		// selects DatatypeProperty and everything else ObjectProperty. RDFS has only rdf:Property.
		Verifier.CanonicRange range
			= Verifier.getResultRange(s.getValueType(), s.getValueClass());
		Element property_element;

		if (cur_language != RDFFormat.Language.RDFS) {
			if (Apollo.isDatatype(range.intersectClass))
				property_element =
					createDefinitionOf(richers_ns, "DatatypeProperty", makeName(s));
			else
				property_element =
					createDefinitionOf(richers_ns, "ObjectProperty", makeName(s));
		} else
			property_element =
				createDefinitionOf(RDF_NS, "Property", makeName(s));
		property_element.addContent(
			createLiteral(RDFS_NS, "label", s.getName()));

		KFacetDocumentation doc_facet =
			(KFacetDocumentation)s.getFacet(":DOCUMENTATION");
		// Only the first documentation value is used, and empty text produces no rdfs:comment.
		if (doc_facet.isDefined()) {
			String doc_str =
				((KString)(doc_facet.getValue().get(0))).getValue();
			if (doc_str.length() > 0)
				property_element.addContent(
					createLiteral(RDFS_NS, "comment", doc_str));
		}

		// Switching to RANGE (R1) semantics makes makeRef map primitive domain and range classes
		// to Apollo or datatype URIs instead of default-ontology references; the finally block
		// restores the caller's semantics.
		Semantics overrided = dataFormat.getSemantics();
		try {
			dataFormat.setSemantics(Semantics.RANGE);
			property_element.addContent(createReferenceTo(RDFS_NS, "domain",
				makeRef((KClass)s.getMemberOf())));
			// transformRange may rewrite range in place, for example turning an instance intersect
			// class with a one-member union into that member, before the domain and range are
			// written.
			range = transformRange(range);
			if (range.intersectClass != null)
				property_element.addContent(createReferenceTo(RDFS_NS, "range",
					makeRef(range.intersectClass)));
			// A union range with several classes becomes an anonymous unionOf class, and a single
			// class becomes a plain rdfs:range reference; unions are dropped when constraints are
			// omitted.
			if (range.intersectUnion != null && !dataFormat.isOmitConstraints())
				if (range.intersectUnion.size() > 1)
					property_element.addContent(createNode(RDFS_NS, "range",
						buildUnion(range.intersectUnion)));
				else
					property_element.addContent(createReferenceTo(RDFS_NS, "range",
						makeRef((KClass)range.intersectUnion.get(0))));
		} finally {
			dataFormat.setSemantics(overrided);
		}

		return property_element;
	}

	/**
	 * Builds XML document from slot facets (that are treated as slot constraints
	 * in the current language). Notice that root
	 * object may consist of more than one element (xml nodes) and a single element
	 * might by itself not constitute valid XML document, therefore an array of
	 * elements is returned.
	 */	
	protected List buildSlotRestriction(KSlot s) {
		if (s == null)
			throw new IllegalFrameOutputException();
		if (s.getStatus() <= KFrame.STATUS_UNDEFINED)
			throw new IllegalFrameOutputException();

		// Holds the separate restriction parts at first; at the end they are wrapped into one
		// subClassOf/Restriction element, which replaces them in this list.
		LinkedList restrictions = new LinkedList();

		KFacetValueType valuetype_facet
			= (KFacetValueType)s.getFacet(":VALUE-TYPE");
		KFacetValueClass valueclass_facet
			= (KFacetValueClass)s.getFacet(":VALUE-CLASS");
		// Range restrictions are written only when the :VALUE-TYPE facet is inherited, meaning the
		// slot narrows a range it got from a superclass.
		if (valuetype_facet.isInherited()) {
			Verifier.CanonicRange
				range = new Verifier.CanonicRange(),
				parent_range = new Verifier.CanonicRange();
			// Besides reporting ranges that exceed the parent, checkRange fills range and
			// parent_range as a side effect of its check; those results drive the restriction
			// written below.
			if (reportReceiver != null &&
				!Verifier.checkRange(valuetype_facet,
					valueclass_facet, range, parent_range))
				reportReceiver.reportReceiver(
					new OutputterErrorException(Error.RANGE_EXCEEDS_PARENT,
					Strings.getString("Iherited_range_exceeds_its_parent"), null, s));

			// In an inferential build, parts equal to the parent's range are dropped. For example,
			// a union {A, B} against a parent union {B, A} has the same size and no new member, so
			// it is omitted.
			if (dataFormat.isInferentialBuild()) {
				if (range.intersectClass == parent_range.intersectClass)
					range.intersectClass = null;
				if (range.intersectUnion != null &&
					parent_range.intersectUnion != null &&
					range.intersectUnion.size() == parent_range.intersectUnion.size()) {
					Iterator i_class = range.intersectUnion.getIterator();
					boolean change_found = false;
					while (i_class.hasNext() && !change_found)
						if (!parent_range.intersectUnion.contains((KObject)i_class.next()))
							change_found = true;
					if (!change_found)
						range.intersectUnion = null;
				}
			}
			Semantics overrided = dataFormat.getSemantics();
			try {
				dataFormat.setSemantics(Semantics.RANGE);
				String property_name;
				// OWL calls the universal range restriction allValuesFrom and DAML+OIL calls it
				// toClass; both take the same single class or anonymous union.
				if (richers_ns != DAML_NS)
					property_name = "allValuesFrom";
				else
					property_name = "toClass";
				range = transformRange(range);
				if (range.intersectClass != null)
					restrictions.add(createReferenceTo(richers_ns, property_name,
						makeRef(range.intersectClass)));
				if (range.intersectUnion != null)
					if (range.intersectUnion.size() > 1)
						restrictions.add(createNode(richers_ns, property_name,
							buildUnion(range.intersectUnion)));
					else
						restrictions.add(createReferenceTo(richers_ns, property_name,
							makeRef((KClass)range.intersectUnion.get(0))));
			} finally {
				dataFormat.setSemantics(overrided);
			}
		}
		KFacetMinCardinality mincard_facet
			= (KFacetMinCardinality)s.getFacet(":MINIMUM-CARDINALITY");
		KFacetCardinality card_facet
			= (KFacetCardinality)s.getFacet(":CARDINALITY");
		KFacetMaxCardinality maxcard_facet
			= (KFacetMaxCardinality)s.getFacet(":MAXIMUM-CARDINALITY");
		if (reportReceiver != null &&
			!Verifier.checkCardinality(mincard_facet, card_facet, maxcard_facet))
			reportReceiver.reportReceiver(
				new OutputterErrorException(Error.CARDINALITY_INCONSISTENT,
				Strings.getString("Cardinality_constraints_are_inconsistent"), null, s));

		// Cardinalities are typed as XSD nonNegativeInteger except in DAML+OIL, where a null type
		// makes createTypedLiteral fall back to an untyped literal.
		String
			literal_type = xsd_uri+"nonNegativeInteger";
		if (richers_ns == DAML_NS)
			literal_type = null;
		// A defined cardinality is written unless it was inferred and the build is inferential;
		// the number comes from the slot's effective cardinality rather than the facet itself.
		if (mincard_facet.isDefined() &&
			(!mincard_facet.isInferial() || !dataFormat.isInferentialBuild()))
			restrictions.add(createTypedLiteral(richers_ns, "minCardinality",
				literal_type, Integer.toString(s.getMinCardinality())));
		if (card_facet.isDefined() &&
			(!card_facet.isInferial() || !dataFormat.isInferentialBuild()))
			restrictions.add(createTypedLiteral(richers_ns, "cardinality",
				literal_type, Integer.toString(s.getCardinality())));
		if (maxcard_facet.isDefined() &&
			(!maxcard_facet.isInferial() || !dataFormat.isInferentialBuild()))
			restrictions.add(createTypedLiteral(richers_ns, "maxCardinality",
				literal_type, Integer.toString(s.getMaxCardinality())));
		KFacetValue value_facet =
			(KFacetValue)(s.getFacet(":VALUE"));
		restrictions.addAll(buildValueFacet(value_facet));

		// If no part was produced, the empty list is returned and no Restriction appears.
		// Otherwise the parts sit under owl:Restriction with onProperty, wrapped in
		// rdfs:subClassOf.
		if (restrictions.size() > 0) {
			Element restriction_element =
				new Element("Restriction", richers_ns);
			restriction_element.addContent(createReferenceTo(
				richers_ns, "onProperty", makeRef(s)));
			restriction_element.addContent(restrictions);
			
			restrictions.clear();
			restrictions.add(createNode(RDFS_NS, "subClassOf",
				restriction_element));
		}

		return restrictions;
	}

	/**
	 * Builds XML document from value facet (returns value itself in RDF/XML
	 * terms). Notice that root
	 * object may consist of more than one element (xml nodes) and a single element
	 * might by itself not constitute valid XML document, therefore an array of
	 * elements is returned.
	 */	
	protected List buildValueFacet(KFacetValue value_facet) {
		// Checks the facet's values and returns one property element per value; for a class slot
		// each value is an owl:hasValue part of a restriction, and for an instance slot it is a
		// direct property assertion.
		LinkedList properties = new LinkedList();

		if (reportReceiver != null)
			if (!dataFormat.isOmitConstraints()) {
				// The three checks report range, cardinality and inheritance problems but never
				// stop the output of the values.
				if (!Verifier.checkValueRange(value_facet))
					reportReceiver.reportReceiver(
						new OutputterErrorException(Error.VALUE_RANGE_VIOLATION,
							Strings.getString("Value_violates_specified_range"), null,
								value_facet.getParentSlot()));
				if (!Verifier.checkValueCardinality(value_facet))
					reportReceiver.reportReceiver(
						new OutputterErrorException(Error.VALUE_CARDINALITY_VIOLATION,
						Strings.getString("Value_violates_cardinality_constraints"),
							null, value_facet.getParentSlot()));
				if (!Verifier.checkValueInheritance(value_facet))
					reportReceiver.reportReceiver(
						new OutputterErrorException(Error.VALUE_OMITS_PARENT,
							Strings.getString("Inherited_value_omits_its_parent"),
								null, value_facet.getParentSlot()));
			} else {
				// Check at least for base class facet, to avoid type conflicts.
				KSlot s = value_facet.getParentSlot();
				// With constraints omitted, only the value type of the slot in its defining class
				// is checked. The first value outside that type is reported once and the loop
				// stops.
				KClass range =
					getSlotDomain(s).findSlot(s.getName()).getValueType();
				if (range != null) {
					Iterator i_value = value_facet.getValue().getIterator();
					out_loop: while (i_value.hasNext()) {
						if (Semantics.RANGE.isInstanceOf((KObject)i_value.next(), range))
							continue out_loop;
						reportReceiver.reportReceiver(
						new OutputterErrorException(Error.VALUE_RANGE_VIOLATION,
							Strings.getString("Value_violates_range_specified_in_base_class_of_the_slot"), null,
								value_facet.getParentSlot()));
						break out_loop;
					}
				}
			}

		if (value_facet.isDefined()) {
			Namespace property_ns;
			String property_name;

			// Owner of the class' slot _must_ be a class, not an instance.
			if (value_facet.getParentSlot().getMemberOf() instanceof KClass) {
				property_ns = richers_ns;
				property_name = "hasValue";
			} else {
				property_ns = getNamespace(value_facet.getParentSlot());
				property_name = makeName(value_facet.getParentSlot());
			}

			// Starts from an empty list so that a facet with no inherited value filters nothing in
			// the inferential check below.
			KObjectList parent_values = new KObjectList();
			if (value_facet.getInheritedValue() != null)
				parent_values = value_facet.getInheritedValue();

			Iterator i_value = value_facet.getValue().getIterator();
			while (i_value.hasNext()) {
				KObject o = (KObject)i_value.next();
				// An inferential build omits values already inherited from the parent, since they
				// are implied by the class.
				if (dataFormat.isInferentialBuild() &&
					parent_values.contains(o))
					continue;
				// Classes and instances become rdf:resource references; primitive values become
				// literals typed with the data format's datatype URI, untyped for DAML+OIL;
				// anything else is reported as unresolved and skipped.
				if (o instanceof KClass)
					properties.add(createReferenceTo(property_ns, property_name,
						makeRef((KClass)o)));
				else
					if (o instanceof KInstance)
						properties.add(createReferenceTo(property_ns, property_name,
							makeRef((KInstance)o)));
					else
						if (o instanceof KPrimitiveType) {
							String datatype =
								dataFormat.getDatatypeForName(
									((KPrimitiveType)o).
										getInstanceOf().
											getName());
							if (cur_language == RDFFormat.Language.DAML)
								properties.add(createLiteral(property_ns, property_name,
									buildLiteral((KPrimitiveType)o).getText()));
							else
								properties.add(createTypedLiteral(property_ns, property_name,
									datatype, buildLiteral((KPrimitiveType)o).getText()));
						} else
							if (reportReceiver != null)
								reportReceiver.reportReceiver(new OutputterErrorException(
								Error.UNRESOLVED_REFERENCE,
									Strings.getString("Unresolved_value_reference,_skipping"),
										null, value_facet));
			}
		}
		
		return properties;
	}

	/**
	 * Builds text literal from primitive types.
	 */	
	protected Text buildLiteral(KPrimitiveType data) {
		// A string contributes its raw value and other primitives their toString form; either way
		// the text is escaped by JDOM on output.
		if (data instanceof KString)
			return (new Text(((KString)data).getValue()));
		else
			return (new Text(data.toString()));
	}

	/**
	 * Returns an anonymous Class holding unionOf over the given classes; DAML+OIL uses its own
	 * collection parse type instead of RDF's "Collection".
	 */
	protected Element buildUnion(KObjectList union) {
		Element
			class_element = new Element("Class", richers_ns),
			union_element = new Element("unionOf", richers_ns);
		if (cur_language != RDFFormat.Language.DAML)
			union_element.setAttribute("parseType", "Collection", RDF_NS);
		else
			union_element.setAttribute("parseType", "daml:collection", RDF_NS);

		Iterator i_class = union.getIterator();
		while (i_class.hasNext())
			union_element.addContent(createAssertionAbout(richers_ns, "Class",
				makeRef((KClass)i_class.next())));

		return (Element)class_element.addContent(union_element);
	}

	/**
	 * Creates new XML element definition corresponding to node having the
	 * namespace specified and assigned public name.
	 */
	protected Element createDefinitionOf(Namespace ns,
		String name, String ID) {
		// rdf:ID declares a new node named relative to the document base, as opposed to
		// createAssertionAbout, which uses rdf:about with a full or relative reference.
		return new Element(name, ns).setAttribute("ID", ID, RDF_NS);
	}

	/**
	 * Creates new XML element definition corresponding to node having the
	 * namespace specified combined with a specific url reference (an XML
	 * (RDF) resource).
	 */
	protected Element createAssertionAbout(Namespace ns,
		String name, String reference) {
		// rdf:about makes statements about a node that may already be defined elsewhere, for
		// example the Apollo roots or undefined nodes typed at the end of build(KOntology).
		return new Element(name, ns).setAttribute("about", reference, RDF_NS);
	}

	/**
	 * Adds new reference property to object description node (universal
	 * value) to the node specified.
	 */
	protected Element createReferenceTo(Namespace ns,
		String property, String reference) {
		// Produces an empty property element whose object is the referenced node, through
		// rdf:resource.
		return new Element(property, ns).setAttribute("resource", reference, RDF_NS);
	}

	/**
	 * Adds new literal attribute to property description node (untyped literal)
	 * to the node specified.
	 */
	protected Element createLiteral(Namespace ns,
		String property, String literal) {
		// The literal is added as element text, with no rdf:datatype.
		return (Element)(new Element(property, ns).addContent(literal));
	}

	/**
	 * Adds new literal attribute with data type specified to property description
	 * node (typed literal) to the node specified.
	 */
	protected Element createTypedLiteral(Namespace ns,
		String property, String type, String literal) {
		// A null type (as used for DAML+OIL cardinalities) falls back to an untyped literal.
		if (type == null)
			return createLiteral(ns, property, literal);
		else
			return (Element)(new Element(property, ns).setAttribute("datatype", type, RDF_NS).addContent(literal));
	}

	/**
	 * Adds new node, resource, with its content specified and ns namespace
	 * (anonymous resource) to the node specified.
	 */
	protected Element createNode(Namespace ns,
		String property, Content content) {
		// Nests content such as a Restriction or an anonymous union class inside the property
		// element, as an anonymous resource.
		return (Element)(new Element(property, ns).addContent(content));
	}

	/**
	 * Generates an XML-compliant name for the class specified.
	 */	
	protected String makeName(KClass c) {
		// Besides producing the name, this records undefined classes so that build(KOntology) can
		// add explicit typing for them.
		if (c.getStatus() <= KFrame.STATUS_UNDEFINED)
			used_undefined_nodes.add(c);
		return str2RDFXML(c.getName());
	}
	/**
	 * Generates an XML-compliant reference (url) for the class specified.
	 */	
	protected String makeRef(KClass c) {
		// Primitive classes are resolved in this order: Apollo root mapping, then the data
		// format's datatype URI, then rdfs:Literal, which is also recorded as unrecognized. Under
		// DEFAULT semantics they are instead recorded and referenced inside the default ontology.
		if (c.isPrimitive()) {
			if (dataFormat.getSemantics() != Semantics.DEFAULT) {
				String ref = mapApollo(c);
				if (ref == null) {
					ref = dataFormat.getDatatypeForName(c.getName());
					if (ref == null) {
						ref = "http://www.w3.org/2000/01/rdf-schema#Literal";
						unrecognized_datatypes.add(c);
					}
				}
				return ref;
			} else
				used_default_nodes.add(c);
		}

		// The reference is the ontology reference, "#", then the name; for the current ontology
		// that reference is "", giving for example "#Person".
		return makeRef(c.getOntology())+"#"+makeName(c);
	}

	/**
	 * Returns an XML-namespace for the class specified.
	 */	
	protected final Namespace getNamespace(KClass c) {
		return getNamespace(c.getOntology());
	}

	private KSlot last_request = null;
	private String last_respond = null;

	/**
	 * Generates an XML-compliant (local) name for the slot specified.
	 */	
	protected final String makeName(KSlot s) {
		// Single-entry cache keyed on slot identity. It belongs to this outputter and is reset
		// whenever the current ontology is set. A hit returns the name computed on the previous call without
		// repeating the used_undefined_nodes bookkeeping below.
		if (s == last_request)
			return last_respond;

		last_request = s;

		// The property name is based on the class that first introduced the slot, so inherited
		// copies share one property; for example slot "age" from Person inherited by Student is
		// named "Person_age".
		KClass domain = getSlotDomain(s);
		// The slot is replaced by its counterpart in the defining class, so the status check below
		// and the name concern the defining slot.
		s = domain.findSlot(s.getName());

		// Obviously we can not process undefined slots, since
		// they can even lack their class and hence are unable to
		// play their role.
		if (domain.getStatus() <= KFrame.STATUS_UNDEFINED || s.getStatus() <= KFrame.STATUS_UNDEFINED)
			used_undefined_nodes.add(s);

		// Slot name space builds as following:
		// [CLASS_NAME]_[SLOT_NAME]
		last_respond =
			str2RDFXML(domain.getName()+"_"+s.getName());
		return last_respond;
	}
	
	protected final String makeRef(KSlot s) {
		return makeRef(s.getOntology())+"#"+makeName(s);
	}

	protected final Namespace getNamespace(KSlot s) {
		return getNamespace(s.getOntology());
	}
	
	/**
	 * Instance names combine the instance name and the class name, so same-named instances of
	 * different classes get distinct IDs; for example "john" of "Person" gives "john_Person".
	 */
	protected final String makeName(KInstance i) {
		if (i.getStatus() <= KFrame.STATUS_UNDEFINED)
			used_undefined_nodes.add(i);
		return str2RDFXML(i.getName()+"_"+i.getInstanceOf().getName());
	}
	
	protected final String makeRef(KInstance i) {
		return makeRef(i.getOntology())+"#"+makeName(i);
	}
	
	protected final Namespace getNamespace(KInstance i) {
		return getNamespace(i.getOntology());
	}

	protected final String makeName(KOntology o) {
		return str2RDFXML(o.getName());
	}

	protected final String makeRef(KOntology o) {
		// Frames of the ontology being built get relative references resolved against xml:base;
		// other ontologies are addressed by the base URI, "/" and their name.
		if (o == cur_ontology)
			return "";
		return dataFormat.getBaseURI()+"/"+makeName(o);
	}

	protected final Namespace getNamespace(KOntology o) {
		// Under R1 the default ontology maps to the Apollo namespace; other ontologies get a
		// namespace whose prefix is their sanitized name and whose URI is their reference plus
		// "#".
		if (o == cur_ontology)
			return default_ns;
		if (o == KOntology.defaultOntology &&
			dataFormat.getSemantics() == Semantics.R1)
			return APOLLO_NS;
		else
			return Namespace.getNamespace(makeName(o), makeRef(o)+"#");
	}

	/**
	 * Walks up the hierarchy to the class where the slot is not inherited, recursing through the
	 * first direct superclass that has a slot of the same name; for an instance slot it starts
	 * from the instance's class.
	 */
	protected KClass getSlotDomain(KSlot s) {
		KObjectMap parent_classes = null;			
		KClass domain_class = null;
		if (s.getMemberOf() instanceof KClass) {
			domain_class = (KClass)s.getMemberOf();
			if (s.isInherited())
				parent_classes = ((KClass)s.getMemberOf()).getDirectSuperClasses();
		}
		if (s.getMemberOf() instanceof KInstance) {
			parent_classes = new KObjectMap();
			parent_classes.add(((KInstance)s.getMemberOf()).getInstanceOf());
		}

		if (parent_classes != null) {
			KSlot parent_slot;
			Iterator i_parentclasses =
				parent_classes.getIterator();
			while (i_parentclasses.hasNext()) {
				parent_slot = ((KClass)i_parentclasses.next()).findSlot(s.getName());
				if (parent_slot != null)
					return getSlotDomain(parent_slot);
			}
		}

		// For an instance slot whose class has no slot of that name, domain_class is never set, so
		// null is returned.
		return domain_class;
	}

	protected String str2RDFXML(String str) {
		// InitialNameChar is the set of characters that may start a name, intersected with a
		// second set of allowed characters; DigitDot adds characters allowed only after the first.
		// FullName requires one initial character followed by any mix of both.
		final String
			InitialNameChar = "[[_[A-Z[a-z[\u00C0-\u00D6[\u00D8-\u00F6[\u00F8-\u00FF]]]]]]&&[\\p{Alnum}-_.!~*'();/?:@&=+$,]]",
			DigitDot = "[0-9[.-]]",

			FullName = InitialNameChar+"("+InitialNameChar+"|"+DigitDot+")*";

		// Names that already match are returned unchanged. Otherwise runs of allowed characters
		// are kept and each skipped character becomes "_"; for example "my class" becomes
		// "my_class".
		if (!str.matches(FullName)) {

			String
				xml_name = "";

			int str_scanner = 0;

			Matcher
				str_matcher = Pattern.compile("("+InitialNameChar+"|"+DigitDot+")*").matcher(str);
			while (str_matcher.find()) {
				// Empty matches at disallowed positions move str_scanner forward one character at
				// a time, so a gap of three disallowed characters yields three underscores.
				if (str_matcher.start() > str_scanner)
					xml_name += "_";
				xml_name += str.substring(str_matcher.start(), str_matcher.end());
				str_scanner = str_matcher.end();
			}

			// A result that starts with a character allowed only later, such as a digit, gets a
			// leading "_"; for example "2nd" becomes "_2nd".
			if (!((xml_name.substring(0,1).matches(InitialNameChar))))
				xml_name = "_"+xml_name;

			return xml_name;
		} else
			return str;
	}

	/**
	 * Examines ontology for approximations and overflows that imposes
	 * certain language constraints that the target language must not violate.
	 * Returns the list of possible languages for the ontology specified (including
	 * the data format set, if it matches language-related violations, otherwise
	 * returning languages that better match the data format), not taking into
	 * account tree approximation. Sets the "semantical constract" violation
	 * flag. Takes into account super- and sub-ontologies.
	 */
	public List detectSuitableLanguages(KOntology o) {

		// The Lite (1), DL (2) and Full (4) bits from this ontology are combined with the Full and
		// DL findings of every super-ontology to decide which languages remain possible.
		int flags = examineOntology(o);
		boolean
			lite = (flags & 1) != 0,
			DL = (flags & 2) != 0,
			full = (flags & 4) != 0;

		KOntology imported_DL = null;
		
		KObjectList full_ontologies =
			new KObjectList();
		
		Iterator i_ontologies =
			o.getSuperOntologies().getIterator();
		while (i_ontologies.hasNext()) {
			KOntology super_ontology =
				(KOntology)i_ontologies.next();
			// Full in any super-ontology makes this ontology Full too; a super-ontology with DL
			// constructs is kept in imported_DL only to rule out Lite and to name it in the
			// report.
			flags = examineOntology(super_ontology);
			if ((flags & 4) != 0) {
				full = true;
				full_ontologies.add(super_ontology);
			}
			if ((flags & 2) != 0)
				imported_DL = super_ontology;
		}

		// Reports are sent only while checking the current ontology, so calls for other ontologies
		// stay silent.
		if (o == cur_ontology && reportReceiver != null) {
			if (full_ontologies.size() > 0)
				reportReceiver.reportReceiver(
					new OutputterException(Strings.getString("Some_of_the_super_ontologies_causes_the_ontology_to_be_in_OWL/Full_or_RDF_only"),
						null, (KOntology)full_ontologies.get(0)));
			if (imported_DL != null)
				reportReceiver.reportReceiver(
					new OutputterException(Strings.getString("Some_of_the_super_ontologies_causes_the_ontology_to_be_in_OWL/DL_or_DAML+OIL"),
						null, imported_DL));
		}

		// The Full super-ontologies together with their sub-ontologies are gathered so that their
		// own super-ontologies can be removed from the set of ontologies that get explicit
		// DL-style class assertions.
		KObjectList inher_full_ontologies = new KObjectList();
		i_ontologies =
			full_ontologies.getIterator();
		while (i_ontologies.hasNext()) {
			KOntology full_ontology =
				(KOntology)i_ontologies.next();
			inher_full_ontologies.add(full_ontology);
			inher_full_ontologies.addAll(
				full_ontology.getSubOntologies());				
		}

		// When Full, DL_semantics_ontologies keeps the super-ontologies of o that are not
		// super-ontologies of any Full ontology found, that is, the ones not already covered by a
		// Full import.
		if (full) {
			DL_semantics_ontologies.clear();
			DL_semantics_ontologies.addAll(
				o.getSuperOntologies().collection());
			i_ontologies =
				inher_full_ontologies.getIterator();
			while (i_ontologies.hasNext()) {
				KOntology full_ontology =
					(KOntology)i_ontologies.next();
				if (full_ontology == o)
					continue;
				DL_semantics_ontologies.removeAll(
					full_ontology.getSuperOntologies().collection());
			}
		}

		// The default ontology is never listed, since the Apollo universe assertions cover it
		// separately.
		DL_semantics_ontologies.remove(KOntology.defaultOntology);

		// OWL and OWL/Full are always allowed; RDFS needs neither DL nor Lite constructs in this
		// ontology; DL and DAML+OIL need no Full construct; Lite also needs no DL construct here
		// or in a super-ontology.
		ArrayList languages = new ArrayList(6);

		// Marginally add OWL and OWL/Full
		languages.add(RDFFormat.Language.OWL);
		languages.add(RDFFormat.Language.OWL_FULL);

		// For example, an ontology whose only constraints are cardinalities of 1 sets only the
		// Lite bit and gets OWL, OWL/Full, OWL/DL, DAML+OIL and OWL/Lite, but not RDFS.
		if (!DL && !lite)
			languages.add(RDFFormat.Language.RDFS);

		if (!full) {
			languages.add(RDFFormat.Language.OWL_DL);
			languages.add(RDFFormat.Language.DAML);			
			if (!DL && imported_DL == null)
				languages.add(RDFFormat.Language.OWL_LITE);
		}

		return languages;
	}

	/**
	 * Grades the ontology by scanning each slot of each class; inherited slots are ignored when
	 * constraints are omitted, since no restrictions will be written for them.
	 */
	private int examineOntology(KOntology o) {
		boolean
			full_reached = false,
			DL_reached = false,
			lite_reached = false;

		Iterator i_classes =
			o.getClasses().getIterator();
		while (i_classes.hasNext()) {
			Iterator i_slots =
				((KClass)(i_classes.next())).getSlots().getIterator();

			in_loop: while (i_slots.hasNext()) {
				KSlot s = (KSlot)i_slots.next();

				if (dataFormat.isOmitConstraints() && s.isInherited())
					continue in_loop;

				Verifier.CanonicRange range = Verifier.getResultRange(
					s.getValueType(), s.getValueClass());

				// A range that lies neither within the Apollo instance class nor within the
				// datatypes mixes classes, instances and literals, which only Full can express.
				if (!full_reached) {
					boolean DL_conditions = false;
					if (range.intersectClass != null &&
						(Semantics.RANGE.isSubClassOf(range.intersectClass, Apollo.instance)||
						Semantics.RANGE.isSubClassOf(range.intersectClass, Apollo.datatypes)))
						DL_conditions = true;
					if (!DL_conditions && range.intersectUnion != null &&
						(Semantics.RANGE.isSubClassOf(range.intersectUnion, Apollo.instance)||
						Semantics.RANGE.isSubClassOf(range.intersectUnion, Apollo.datatypes)))
						DL_conditions = true;

					if (!DL_conditions) {
						full_reached = true;
						if (o == cur_ontology && reportReceiver != null)
							reportReceiver.reportReceiver(
								new OutputterException(Strings.getString("Slot_doesn't_abide_type_separation,_thus_causes_the_ontology_to_be_in_OWL/Full_or_RDF_only"),
								null, s));
					}
				}

				if (!DL_reached && !dataFormat.isOmitConstraints()) {
					// The range is transformed in place as it would be written for OWL/DL, so the
					// union test below sees what would actually be written.
					transformRange(range, RDFFormat.Language.OWL_DL, false);

					// A surviving union, any cardinality above 1, or a fixed value needs DL
					// constructs; for example a maximum cardinality of 2 sets the DL bit.
					if (range.intersectUnion != null ||
						s.getMinCardinality() > 1 ||
						s.getCardinality() > 1 ||
						s.getMaxCardinality() > 1 ||
						(s.getFacet(":VALUE")).isDefined()) {
						DL_reached = true;
						if (o == cur_ontology && reportReceiver != null)
							reportReceiver.reportReceiver(
								new OutputterException(Strings.getString("Slot_has_too_expressive_constraints,_which_causes_the_ontology_to_be_in_OWL/DL_or_DAML+OIL"),
								null, s));
					} else {
						// Otherwise the slot is at least Lite when it narrows its parent's range
						// class (compared after the same transformation) or defines any
						// cardinality facet, even one of 0 or 1.
						KObjectList parent = (s.getFacet(":VALUE-TYPE")).getInheritedValue();
						KClass parent_type = null;
						if (parent != null)
							parent_type = (KClass)parent.get(0);
						if ((s.isInherited() && (transformRange(Verifier.getResultRange(parent_type,
							(s.getFacet(":VALUE-CLASS")).getInheritedValue()), RDFFormat.Language.OWL_DL,
							false)).intersectClass != range.intersectClass)
							|| (s.getFacet(":MINIMUM-CARDINALITY")).isDefined() ||
							(s.getFacet(":CARDINALITY")).isDefined() ||
							(s.getFacet(":MAXIMUM-CARDINALITY")).isDefined()) {
							lite_reached = true;
							if (o == cur_ontology && reportReceiver != null)
								reportReceiver.reportReceiver(
									new OutputterException(Strings.getString("Slot_has_too_expressive_constraints,_which_causes_the_ontology_to_be_at_least_in_OWL/Lite"),
									null, s));
						}
					}
				}

				// Scanning stops once Full and one of the other bits are set, and the bits found
				// so far are returned.
				if (full_reached &&
					(DL_reached || lite_reached))
					return (full_reached ? 4 : 0) |
						(DL_reached ? 2 : 0)|
						(lite_reached ? 1 : 0);

			}
		}

		return (full_reached ? 4 : 0) |
			(DL_reached ? 2 : 0)|
			(lite_reached ? 1 : 0);
	}

	/**
	 * Uses the current language, and native vocabulary when the Apollo universe is off, because
	 * then the Apollo roots map to OWL or RDFS terms.
	 */
	protected Verifier.CanonicRange transformRange(Verifier.CanonicRange apollo_range) {
		return transformRange(apollo_range,
			cur_language, !dataFormat.isApolloUniverse());
	}

	private static Verifier.CanonicRange transformRange(Verifier.CanonicRange apollo_range,
		RDFFormat.Language target_language, boolean native_vocabulary) {

		// In Full and RDFS with native vocabulary, an instance bound maps to Thing or Resource and
		// says nothing, so it is dropped; undefined is dropped in RDFS, which has no empty class.
		if (target_language == RDFFormat.Language.OWL_FULL ||
			target_language == RDFFormat.Language.RDFS) {
			if (native_vocabulary) {
				if (apollo_range.intersectClass == Apollo.instance)
					apollo_range.intersectClass = null;
				if (apollo_range.intersectClass == Apollo.undefined &&
					target_language == RDFFormat.Language.RDFS)
					apollo_range.intersectClass = null;
			}
		} else
			if (apollo_range.intersectClass == Apollo.instance &&
				apollo_range.intersectUnion != null)
				if (apollo_range.intersectUnion.size() == 1) {
					apollo_range.intersectClass =
						(KClass)apollo_range.intersectUnion.get(0);
					apollo_range.intersectUnion = null;
				} else
					apollo_range.intersectClass = null;
		
		// The argument itself is modified and returned, so callers that keep using the original
		// object see the changes.
		return apollo_range;
	}
	
	private String mapApollo(KClass node) {
		// With the Apollo universe the roots map into the Apollo namespace; list shares the name
		// "any". Any other class returns null so that makeRef falls back to datatype lookup.
		if (dataFormat.isApolloUniverse()) {
			String name = null;
			if (node == Apollo.klass)
				name = APOLLO_CLASS;
			else if (node == Apollo.instance)
				name = APOLLO_INSTANCE;
			else if (node == Apollo.any || node == Apollo.list)
				name = APOLLO_ANY;
			else if (node == Apollo.undefined)
				name = APOLLO_UNDEFINED;
			else if (node == Apollo.metaclass)
				name = APOLLO_METACLASS;
			else
				return null;
			return "http://apollo.kmi.ou.edu/rdf#"+name;				
		} else {
			// Without the Apollo universe the roots map to the richer vocabulary: class becomes
			// Class, undefined becomes Nothing and everything else Thing. In RDFS only Class
			// survives and the rest becomes rdfs:Resource.
			String name = null;
			if (node == Apollo.klass)
				name = "Class";
			else if (node == Apollo.instance)
				name = "Thing";
			else if (node == Apollo.any || node == Apollo.list)
				name = "Thing";
			else if (node == Apollo.undefined)
				name = "Nothing";
			else if (node == Apollo.metaclass)
				name = "Thing";
			else
				return null;				
			if (cur_language == RDFFormat.Language.RDFS) {
				if (!name.equals("Class"))
					name = "Resource";
				return "http://www.w3.org/2000/01/rdf-schema#"+name;
			} else {
				return richers_ns.getURI()+name;
			}
		}
	}
	
	/**
	 * Holds the Apollo root classes; the lookups run once, when this nested class is first used,
	 * so classes added to the default ontology later are not seen here.
	 */
	private static final class Apollo {
		static final KClass
			klass = KOntology.defaultOntology.findClass(APOLLO_CLASS),
			instance = KOntology.defaultOntology.findClass(APOLLO_INSTANCE),
			any = KOntology.defaultOntology.findClass(APOLLO_ANY),
			list = KOntology.defaultOntology.findClass("list"),
			undefined = KOntology.defaultOntology.findClass(APOLLO_UNDEFINED),
			// Declaring this as a meta-class for primitive is JUST for
			// the sake of simple range approximation making and DOES
			// NOT MEAN that I consider it as a deep enough concept.
			metaclass = new KMeta();
		/**
		 * Every primitive class of the default ontology except the structural roots, in iteration
		 * order; it feeds the datatype members of the any union in build(KOntology).
		 */
		static final KObjectList datatypes = new KObjectList();
		static {
			Iterator i_classes = KOntology.defaultOntology.getClasses().getIterator();
			while (i_classes.hasNext()) {
				KClass c = (KClass)i_classes.next();
				if (isDatatype(c))
					datatypes.add(c);
			}
		}
		/**
		 * A datatype is a primitive class other than any, list, class, instance and undefined; the
		 * synthetic metaclass is not a default-ontology class looked up here and is tested only by
		 * identity elsewhere.
		 */
		static final boolean isDatatype(KClass c) {
			if (c != any && c != list &&
				c != klass && c != instance &&
				c != undefined && c.isPrimitive())
				return true;
			else
				return false;
		}
		private static final class KMeta extends KClass {
			private KMeta() {
				super(APOLLO_METACLASS, KOntology.defaultOntology);
			}
		}
	}
	
	/**
	 * Static checks over slot facets; they return false on the first violation found and never
	 * throw for a violation, leaving reporting to the caller.
	 */
	protected static class Verifier {
		/**
		 * A canonical range: values must belong to intersectClass (when not null) and to at least
		 * one member of intersectUnion (when not null). A new instance has a null class and an
		 * empty, non-null union.
		 */
		protected static final class CanonicRange {
			KClass intersectClass;
			KObjectList intersectUnion;
			{
				intersectUnion = new KObjectList();
			}
		}
		protected static boolean checkRange(KFacetValueType range_type,
			KFacetValueClass range_class) {
			return checkRange(range_type, range_class, new CanonicRange(), new CanonicRange());
		}
		protected static boolean checkRange(KFacetValueType range_type,
			KFacetValueClass range_class, CanonicRange result_range) {
			return checkRange(range_type, range_class, result_range, new CanonicRange());
		}
		/**
		 * Ranges whose :VALUE-TYPE facet is not inherited pass at once, after result_range is
		 * filled; otherwise the parent range is filled as well and the two are compared.
		 */
		protected static boolean checkRange(KFacetValueType range_type,
			KFacetValueClass range_class,
			CanonicRange result_range,
			CanonicRange result_parent_range) {
			KClass
				parent_type = null,
				type = null;
			if (range_type.getValue() != null)
				type = (KClass)range_type.getValue().get(0);
			if (range_type.getInheritedValue() != null)
				parent_type = (KClass)range_type.getInheritedValue().get(0);
			getResultRange(type, range_class.getValue(), result_range);
			if (!range_type.isInherited())
				return true;
			getResultRange(parent_type, range_class.getInheritedValue(), result_parent_range);
			CanonicRange range = new CanonicRange();
			// A missing class bound is read as any and a missing union as the one-class union of
			// that bound, so a slot with no union is compared as {class}.
			if (result_range.intersectClass == null)
				range.intersectClass = Apollo.any;
			else
				range.intersectClass = result_range.intersectClass;
			if (result_range.intersectUnion == null)
				range.intersectUnion.add(range.intersectClass);
			else
				range.intersectUnion = result_range.intersectUnion;

			CanonicRange parent_range = new CanonicRange();
			if (result_parent_range.intersectClass == null)
				parent_range.intersectClass = Apollo.any;
			else
				parent_range.intersectClass = result_parent_range.intersectClass;
			if (result_parent_range.intersectUnion == null)
				parent_range.intersectUnion.add(parent_range.intersectClass);
			else
				parent_range.intersectUnion = result_parent_range.intersectUnion;

			// The slot's range must lie within the parent's: each union member inside the parent
			// union, and the union or the class inside the parent class. For example, class
			// Student against parent Person passes when Student is a subclass of Person.
			if (!Semantics.RANGE.isSubClassOf(range.intersectClass, parent_range.intersectUnion)) {
				Iterator i_class = range.intersectUnion.getIterator();
				while (i_class.hasNext())
					if (!Semantics.RANGE.isSubClassOf((KClass)i_class.next(), parent_range.intersectUnion))
						return false;
				if (!Semantics.RANGE.isSubClassOf(range.intersectUnion, parent_range.intersectClass))
					if (!Semantics.RANGE.isSubClassOf(range.intersectClass, parent_range.intersectClass))
						return false;
			} else
				if (!Semantics.RANGE.isSubClassOf(range.intersectClass, parent_range.intersectClass))
					if (!Semantics.RANGE.isSubClassOf(range.intersectUnion, parent_range.intersectClass))
						return false;
			return true;
		}
		protected static boolean checkCardinality(KFacetMinCardinality min, KFacetCardinality exact, KFacetMaxCardinality max) {
			return checkMinCardinality(min) && checkCardinality(exact) &&
				checkMaxCardinality(max);
		}
		/**
		 * Cardinality helpers use -1 for "not set". An exact value must be non-negative, equal any
		 * inherited exact value, and lie within the slot's minimum and maximum when those are set.
		 */
		protected static boolean checkCardinality(KFacetCardinality exact) {
			int card = -1;
			if (exact.isDefined()) {
				card = ((KInteger)(exact.getValue().get(0))).getValue();
				if (card < 0)
					return false;
			}
			if (exact.getInheritedValue() != null && exact.getInheritedValue().size() > 0)
				if (card < 0 || card != ((KInteger)(exact.getInheritedValue().get(0))).getValue())
					return false;
			if (card >= 0 && exact.getParentSlot().getMinCardinality() >= 0)
				if (card < exact.getParentSlot().getMinCardinality())
					return false;
			if (exact.getParentSlot().getMaxCardinality() >= 0)
				if (card > exact.getParentSlot().getMaxCardinality())
					return false;
			return true;
		}
		/**
		 * A minimum must not fall below an inherited minimum, for example an own 1 against an
		 * inherited 2 fails, and must not exceed the slot's exact or maximum cardinality.
		 */
		protected static boolean checkMinCardinality(KFacetMinCardinality min) {
			int min_card = -1;
			if (min.isDefined()) {
				min_card = ((KInteger)(min.getValue().get(0))).getValue();
				if (min_card < 0)
					return false;
			}
			if (min.getInheritedValue() != null && min.getInheritedValue().size() > 0)
				if (min_card < 0 || min_card < ((KInteger)(min.getInheritedValue().get(0))).getValue())
					return false;
			if (min.getParentSlot().getCardinality() >= 0)
				if (min_card > min.getParentSlot().getCardinality())
					return false;
			if (min.getParentSlot().getMaxCardinality() >= 0)
				if (min_card > min.getParentSlot().getMaxCardinality())
					return false;
			return true;
		}
		/**
		 * A maximum must not exceed an inherited maximum and must not be smaller than the slot's
		 * exact or minimum cardinality when both values are set.
		 */
		protected static boolean checkMaxCardinality(KFacetMaxCardinality max) {
			int max_card = -1;
			if (max.isDefined()) {
				max_card = ((KInteger)(max.getValue().get(0))).getValue();
				if (max_card < 0)
					return false;
			}
			if (max.getInheritedValue() != null && max.getInheritedValue().size() > 0)
				if (max_card < 0 || max_card > ((KInteger)(max.getInheritedValue().get(0))).getValue())
					return false;
			if (max_card >= 0 && max.getParentSlot().getCardinality() >= 0)
				if (max_card < max.getParentSlot().getCardinality())
					return false;
			if (max_card >= 0 && max.getParentSlot().getMinCardinality() >= 0)
				if (max_card < max.getParentSlot().getMinCardinality())
					return false;
			return true;
		}
		protected static boolean checkValue(KFacetValue value) {
			return checkValueRange(value) &&
				checkValueCardinality(value) &&
				checkValueInheritance(value);
		}
		/**
		 * Each value must be a member, under RANGE semantics, of the slot's intersect class and of
		 * at least one class in its union.
		 */
		protected static boolean checkValueRange(KFacetValue value) {
			if (value.getValue() == null)
				return true;
			CanonicRange range = getResultRange(
				value.getParentSlot().getValueType(),
				value.getParentSlot().getValueClass());
			Iterator i_value = value.getValue().getIterator();
			while (i_value.hasNext()) {
				KObject o = (KObject)i_value.next();
				if (range.intersectClass != null)
					if (!Semantics.RANGE.isInstanceOf(o, range.intersectClass))
						return false;
				if (range.intersectUnion != null) {
					boolean class_found = false;
					Iterator i_class = range.intersectUnion.getIterator();
					while (i_class.hasNext() && !class_found)
						if (Semantics.RANGE.isInstanceOf(o, (KClass)i_class.next()))
							class_found = true;					
					if (!class_found)
						return false;
				}
			}
			return true;
		}
		/**
		 * A null value counts as 0 values. An unset minimum is -1, so any count passes that test;
		 * for example two values against a maximum of 1 fail.
		 */
		protected static boolean checkValueCardinality(KFacetValue value) {
			int cur_card = 0;

			if (value.getValue() != null)
				cur_card = value.getValue().size();

			if (cur_card < value.getParentSlot().getMinCardinality())
				return false;

			if (value.getParentSlot().getCardinality() >= 0)
				if (cur_card != value.getParentSlot().getCardinality())
					return false;

			if (value.getParentSlot().getMaxCardinality() >= 0)
				if (cur_card > value.getParentSlot().getMaxCardinality())
					return false;

			return true;
		}
		/**
		 * Applies only to inherited value facets and to slots of instances; every value inherited
		 * from the parent must still be present among the slot's own values.
		 */
		protected static boolean checkValueInheritance(KFacetValue value) {
			if (!value.isInherited() &&
					!(value.getParentSlot().getMemberOf() instanceof KInstance))
				return true;
			KObjectList
				values = value.getValue(),
				parent_values = value.getInheritedValue();
			if (values == null)
				values = new KObjectList();
			if (parent_values == null)
				return true;
			Iterator i_parent = parent_values.getIterator();
			while (i_parent.hasNext())
				if (!values.contains((KObject)i_parent.next()))
					return false;
			return true;
		}
		protected static CanonicRange getResultRange(KClass range_type, KObjectList range_class) {
			return getResultRange(range_type, range_class, new CanonicRange());
		}
		/**
		 * Fills result_range from a value type and a value-class list; if either is missing, the
		 * given parts are returned as they are, and the union stays an empty list when there is no
		 * class list.
		 */
		private static CanonicRange getResultRange(KClass range_type,
			KObjectList range_class, CanonicRange result_range) {
			result_range.intersectClass = range_type;
			if (range_class != null)
				result_range.intersectUnion.addAll(range_class);
			if (range_type == null || range_class == null)
				return result_range;

			if (result_range.intersectUnion.size() == 0)
				result_range.intersectUnion.add(range_type);
			// Union members disjoint with the type can never hold a value and are removed; if all
			// are removed, the step below yields the undefined class.
			Iterator i_class = result_range.intersectUnion.getIterator();
			while (i_class.hasNext())
				if (Semantics.RANGE.isDisjointWith(range_type, (KClass)i_class.next()))
					i_class.remove();

			// If the type already lies in a union member, the union shrinks to the type; for
			// example type Student with classes {Person} becomes class Student with no union.
			if (Semantics.RANGE.isSubClassOf(range_type, result_range.intersectUnion)) {
				result_range.intersectUnion.clear();
				result_range.intersectUnion.add(range_type);
			}

			// When every remaining member lies within the type, the range becomes a single class
			// (that member, or undefined for an empty union) with no union. Otherwise only the
			// union bounds the range.
			if (Semantics.RANGE.isSubClassOf(result_range.intersectUnion, range_type))
				if (result_range.intersectUnion.size() <= 1) {
					if (result_range.intersectUnion.size() == 1)
						result_range.intersectClass = (KClass)result_range.intersectUnion.get(0);
					else
						result_range.intersectClass = Apollo.undefined;
					result_range.intersectUnion = null;
				} else
					result_range.intersectClass = null;
			
			return result_range;
		}
	}
	
	/**
	 * Traditionally complex issue - Semantics of Apollo hierarchy
	 * relative to conversion language. Class Semantics is intended to reflect
	 * all possible semantics assumptions that could be created in an ontology to
	 * serve conversion purposes. Different Semantics implementations are not
	 * guaranteed to produce the same results, and only (1st argument)#isSubClassOf()
	 * invariance is guaranteed for successive invokations.
	 */	
	public static abstract class Semantics {
		/**
		 * Under DEFAULT, hierarchy tests use only the explicit superclass lists; two classes are
		 * disjoint unless one contains the other or they share a subclass.
		 */
		public static final Semantics
			DEFAULT = new Semantics() {
				protected boolean isSubClassOf(KClass c, KClass superclass) {
					if (c == superclass)
						return true;
					else
						return c.getSuperClasses().contains(superclass);
				}
	
				protected boolean isDisjointWith(KClass c1, KClass c2) {
					if (isSubClassOf(c1, c2) || isSubClassOf(c2, c1))
						return false;
					else {
						KObjectList c2_subclasses = c2.getSubClasses();
						Iterator i_c1_subclasses = c1.getSubClasses().getIterator();
						while (i_c1_subclasses.hasNext())
							if (c2_subclasses.contains((KObject)i_c1_subclasses.next()))
								return false;
						return true;
					}
				}
	
				// An instance counts as a member of c when its class is c or a subclass of c;
				// primitive values are never members under DEFAULT.
				protected boolean isInstanceOf(KObject o, KClass c) {
					if (o instanceof KInstance)
						o = ((KInstance)o).getInstanceOf();
					if (o instanceof KClass)
						return isSubClassOf((KClass)o, c);
					else
						return false;
				}
			},
				
			R1 = new Semantics() {
				// R1 treats any and list as the top of every hierarchy and undefined as the
				// bottom, then falls back to the DEFAULT hierarchy.
				protected boolean isSubClassOf(KClass c, KClass superclass) {
					if (superclass == Apollo.any || superclass == Apollo.list)
						return true;
					else if (c == Apollo.undefined)
						return true;
					else
						return DEFAULT.isSubClassOf(c, superclass);
				}
	
				// Under R1, a union containing both the class and the instance roots covers every
				// non-primitive class.
				protected boolean isSubClassOf(KClass c, KObjectList union_superclass) {
					if (!c.isPrimitive() && union_superclass.contains(Apollo.klass) &&
						union_superclass.contains(Apollo.instance))
						return true;
					return super.isSubClassOf(c, union_superclass);
				}
	
				// The primitive argument, if any, is moved into c1. Any, list and undefined
				// overlap everything; the class and instance roots are disjoint only from other
				// primitives, so user classes overlap both.
				protected boolean isDisjointWith(KClass c1, KClass c2) {
					if (c2.isPrimitive()) {
						KClass tmp = c2;
						c2 = c1;
						c1 = tmp;
					}
	
					if (c1 == Apollo.any || c1 == Apollo.list || c1 == Apollo.undefined)
						return false;
					if (c2 == Apollo.any || c2 == Apollo.list || c2 == Apollo.undefined)
						return false;
	
					if (c1 == Apollo.klass)
						return (c2.isPrimitive() && c2 != Apollo.klass);
	
					if (c1 == Apollo.instance)
						return (c2.isPrimitive() && c2 != Apollo.instance);
	
					return DEFAULT.isDisjointWith(c1, c2);
				}
	
				// For primitive targets, membership follows the Java kind of the value: classes
				// belong to the class root, instances to the instance root, and a primitive value
				// only to its own datatype.
				protected boolean isInstanceOf(KObject o, KClass c) {
					if (c.isPrimitive()) {
						if (c == Apollo.klass)
							return (o instanceof KClass);
						else if (c == Apollo.instance)
							return (o instanceof KInstance);
						else if (c == Apollo.any || c == Apollo.list)
							return true;
						else if (c == Apollo.undefined)
							return false;
						else return
							(o instanceof KPrimitiveType &&
							((KPrimitiveType)o).getInstanceOf() == c);
					} else
						return DEFAULT.isInstanceOf(o, c);
				}
			};
	
		/**
		 * The semantics used for all range, value and type-separation reasoning in this outputter,
		 * independent of the semantics chosen in the data format.
		 */
		static final Semantics RANGE = R1;
	
		// Checks whether the first class is subclass of (or equivalent to) the second.
		// The first argument can be viewed as the known class, whereas the second as
		// a class from the hypothetic set (the set membership is asserted by this
		// function). The union between classes can not be infinite, in whatever contructed
		// semantics.
		protected abstract boolean isSubClassOf(KClass c, KClass superclass);
	
		/**
		 * A class fits a union when it is a subclass of at least one member; an empty union
		 * accepts nothing.
		 */
		protected boolean isSubClassOf(KClass c, KObjectList union_superclass) {
			Iterator i_superclass = union_superclass.getIterator();
			while (i_superclass.hasNext())
				if (isSubClassOf(c, (KClass)i_superclass.next()))
					return true;
			return false;
		}
	
		/**
		 * A union fits a class when every member does, so an empty union fits any class;
		 * getResultRange relies on this to produce the undefined class.
		 */
		protected boolean isSubClassOf(KObjectList union, KClass superclass) {
			Iterator i_class = union.getIterator();
			while (i_class.hasNext())
				if (!isSubClassOf((KClass)i_class.next(), superclass))
					return false;
			return true;
		}
	
		protected boolean isSubClassOf(KObjectList union, KObjectList union_superclass) {
			Iterator i_class = union.getIterator();
			while (i_class.hasNext())
				if (!isSubClassOf((KClass)i_class.next(), union_superclass))
					return false;
			return true;
		}
	
		// Particularly, doesn't check instance production.
		protected abstract boolean isDisjointWith(KClass c1, KClass c2);
		protected abstract boolean isInstanceOf(KObject o, KClass c);
	}

	/**
	 * List with set behaviour: add ignores an object that is already present, so repeated makeName
	 * calls for the same node record it once.
	 */
	private static class KObjectSet extends KObjectList {
		public boolean add(KObject o) {
			if (contains(o))
				return false;
			else
				return super.add(o);
		}
	}

	/**
	 * Slot values that point to an undefined instance are replaced by a defined
	 * instance of the same class with the same name. The undefined ones that were replaced are
	 * collected and then removed from the ontology. A value with no defined namesake is kept as it
	 * is.
	 */
	private void fixOntology(KOntology o) {
		// Collects the undefined instances that have a defined namesake; they are removed only
		// after both passes, so the iterations over the ontology's instances never see the
		// removal.
		KObjectSet fixed_instances = new KObjectSet();

		// They are usually of few amount and are wiped ignoring their logical meaning.
		Iterator i_classes = o.getClasses().getIterator();
		while (i_classes.hasNext()) {
			Iterator i_slots = ((KClass)i_classes.next()).getSlots().getIterator();

			while (i_slots.hasNext()) {
				KSlot s = (KSlot)i_slots.next();
				Iterator i_values = s.getValue().getIterator();

				KObjectList fixed_values = new KObjectList();
				boolean fix_performed = false;

				while (i_values.hasNext()) {
					KObject v = (KObject)i_values.next();
					if (v == null)
						continue;

					// A value is swapped only if it is an undefined instance and a defined
					// instance with the same name exists among its class's instances; the first
					// such match is used.
					if (v instanceof KInstance)
						if (((KInstance)v).getStatus() > KFrame.STATUS_UNDEFINED)
							fixed_values.add(v);
						else {
							Iterator i_instances = ((KInstance)v).getInstanceOf().getInstances().getIterator();
							boolean found_defined = false;
							while (i_instances.hasNext() && !found_defined) {
								KInstance i = (KInstance)i_instances.next();
								if (i != null && i.getName().equals(v.getName()) &&
									i.getStatus() > KFrame.STATUS_UNDEFINED) {
									fixed_values.add(i);
									fixed_instances.add(v);
									found_defined = true;
									fix_performed = true;
								}
							}
							if (!found_defined)
								fixed_values.add(v);
						}
					else
						fixed_values.add(v);
				}

				// The slot value is rewritten only when at least one replacement happened, leaving
				// untouched slots as they are.
				if (fix_performed)
					s.setValue(fixed_values);
			}
		}

		// A second pass also schedules undefined instances that have a defined namesake but are
		// not referenced by any slot value.
		Iterator i_instances = o.getInstances().getIterator();
		while (i_instances.hasNext()) {
			KInstance i = (KInstance)i_instances.next();
			if (i.getStatus() <= KFrame.STATUS_UNDEFINED) {
				Iterator i_instances2 = i.getInstanceOf().getInstances().getIterator();
				while (i_instances2.hasNext()) {
					KInstance i2 = (KInstance)i_instances2.next();
					if (i2.getName().equals(i.getName()) &&
						i2.getStatus() > KFrame.STATUS_UNDEFINED) {
						fixed_instances.add(i);
						break;
					}

				}
			}
		}

		Iterator i_fixed_instances = fixed_instances.getIterator();
		while (i_fixed_instances.hasNext())
			o.removeInstance((KInstance)i_fixed_instances.next());

		// The reported count is the number of distinct undefined instances removed, not the number
		// of slot values rewritten; two slots pointing at the same undefined instance count once.
		if (reportReceiver != null)
			reportReceiver.reportReceiver(
				new OutputterException(Integer.toString(fixed_instances.size())+
					" reference(s) fixed", null));
	}
}
