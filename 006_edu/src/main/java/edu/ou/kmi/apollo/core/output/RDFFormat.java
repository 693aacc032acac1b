package edu.ou.kmi.apollo.core.output;

import java.util.Set;
import java.util.TreeMap;

/**
 * <code>RDFFormat</code> is used to send parameters to the RDF processor,
 * e.g. to <code>RDFXMLOutputter</code> class. Parameters include such
 * things as base URI, the ontology language used as vocabulary, etc.
 *
 */
public class RDFFormat implements Cloneable {

	/* This is the mode when we work in terms of inferential relations
	 * (that is why it is called 'inferential' mode).
	 */
	final static public int INFERENTIAL_BUILD = 1;
	/* This is the mode when we generate pretty full Apollo RDF output.
	 */
	final static public int APOLLO_UNIVERSE = 2;

	/* These are the modes for RDF structure optimization. They can be set
	 * as combinations. If this preference is set then Apollo will insert
	 * metaclass type assertions for the frames.
	 */
	final static public int METACLASS_CONCEPT = 4;
	/* These are the modes for RDF structure optimization. They can be set
	 * as combinations. If this preference is set then Apollo will reject
	 * to generate the value restriction elements for class slots.
	 */
	final static public int OMIT_CONSTRAINTS = 8;
    /* These are the modes for RDF structure optimization. They can be set
     * as combinations. If this preference is not set then Apollo will
     * refrain to output redundant assertions, i.e. assertions inherited
     * by abstract subclasses from the cells inherited from more general classes.
     */
    final static public int DIFFERENCE_ASSERTIONS = 16;

	// BASE URI settings
	private final static String DEFAULT_BASE_URI = "file://";

	// RDF namespace-related settings
	protected final static String RDF_URI =
			"http://www.w3.org/1999/02/22-rdf-syntax-ns#";

	/**
	 * These namespace constants are protected, so subclasses and same-package classes can build
	 * vocabulary URIs from them.
	 */
	protected final static String RDFS_URI =
			"http://www.w3.org/2000/01/rdf-schema#";

	protected final static String OWL_URI =
			"http://www.w3.org/2002/07/owl#";

	protected final static String XSD_URI =
			"http://www.w3.org/2001/XMLSchema#";

	protected final static String DAML_URI =
			"http://www.w3.org/2001/10/daml+oil#";

	protected final static String DAML_XSD_URI =
			"http://www.w3.org/2000/10/XMLSchema#";

	protected final static String APOLLO_URI =
			"http://apollo.example/rdf#";


	//Safe type for ontology language choices
	public final static class Language {

		private String name=null;

		public final String getName() {
			return name;
		}

		/**
		 * Type-safe enumeration. The constructors are private, so these six are the only instances
		 * and can be compared by identity.
		 */
		public final static Language RDFS = new Language("RDFS");
		public final static Language DAML = new Language("DAML+OIL");
		public final static Language OWL = new Language("OWL");
		public final static Language OWL_LITE = new Language("OWL/Lite");
		public final static Language OWL_DL = new Language("OWL/DL");
		public final static Language OWL_FULL = new Language("OWL/Full");

		private Language() {
		}

		private Language(String name) {
			this.name=name;
		}
	}

	private String baseURI = DEFAULT_BASE_URI;
	private Language langVocabulary = Language.OWL;
	private RDFXMLOutputter.Semantics modelSemantics = RDFXMLOutputter.Semantics.DEFAULT;
	/**
	 * Maps type names to datatype URIs. clone gives each copy its own map.
	 */
	private TreeMap datatypeMap = new TreeMap();
    /**
     * A bit set of the mode constants above. Each constant is a distinct power of two, so modes
     * combine with OR.
     */
    private int modeFlags;

	/**
	 * Creates a new <code>RDFFormat</code> instance with default parameter values.
	 *
	 */
	public RDFFormat() {
		super();
		datatypeMap.put("boolean", XSD_URI+"boolean");
		datatypeMap.put("integer", XSD_URI+"integer");
		datatypeMap.put("float", XSD_URI+"double");
		datatypeMap.put("string", XSD_URI+"string");
        // The default is 1 | 2 = 3: inferential build plus Apollo universe, with no optimization
        // flags.
        modeFlags = INFERENTIAL_BUILD | APOLLO_UNIVERSE;
	}

	/**
	 * Creates a copy of this object.
	 */
	public Object clone() {
		try {
			RDFFormat new_obj = (RDFFormat)super.clone();
			// The map is copied so that a clone's datatype changes do not reach this object. The
			// other fields are immutable strings or shared constants, so the shallow copy suffices
			// for them.
			new_obj.datatypeMap=(TreeMap)(this.datatypeMap.clone());
			return new_obj;
		} catch ( CloneNotSupportedException e ) {
			// this shouldn't happen, since we are Cloneable
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns and sets the base URI used for the resources' URIs
	 * construction. A trailing slash of a new base URI is removed.
	 * By default the base URI is set to "file://".
	 *
	 * @exception       IllegalFormatParamException is thrown by the setter
	 * if illegal URI is passed as the preference.
	 *
	 */
	public String getBaseURI() {
		return baseURI;
	}

	public void setBaseURI(String in_URI) {
		if (in_URI.endsWith("/")) {
			in_URI = in_URI.substring(0, in_URI.length() - 1);
		}
		checkURI(in_URI + "/test");
			if( in_URI.indexOf("#")!= -1 ) {
				throw new IllegalFormatParamException(
						Strings.getString("Given_URI_is_not_legal_base_URI"));
			}
			baseURI = in_URI;
	}

	/**
	 * Returns and sets the language used as the basic vocabulary for RDF
	 * definition. By default it is set to 'OWL'.
	 */
	public Language getVocabulary() {
		return langVocabulary;
	}

	/**
	 * Stored without any check.
	 */
	public void setVocabulary(Language in_ontologylang) {
		langVocabulary = in_ontologylang;
	}

	/**
	 * Returns the model semantics mode used for the RDF forming (i.e.
	 * for the rendering the DM model into the RDF).
	 *
	 * @return modelSemantics
	 */
	public RDFXMLOutputter.Semantics getSemantics() {
		return modelSemantics;
	}

	/**
	 * Sets the model semantics mode used for the RDF forming (i.e. for the
	 * rendering the DM model into the RDF). Possible values are: 'DEFAULT',
	 * 'R1' and 'RANGE'.
	 *
	 * @param in_modesemantics the new mode.
	 */
	public void setSemantics(RDFXMLOutputter.Semantics in_modesemantics) {
		// Only these three constants are accepted. Any other value throws and leaves the current
		// semantics unchanged.
		if (in_modesemantics == RDFXMLOutputter.Semantics.DEFAULT
				|| in_modesemantics == RDFXMLOutputter.Semantics.R1
				|| in_modesemantics == RDFXMLOutputter.Semantics.RANGE ) {
			modelSemantics = in_modesemantics;
		} else {
			throw new IllegalFormatParamException(
					Strings.getString("Unknown_model_semantics"));
		}
	}

	public String getDatatypeForName(String currTypeName) {
		return (String)datatypeMap.get(currTypeName);
	}

	public Set getDatatypeNames() {
		// Returns the type names, as a view backed by this
		// format's map.
		return datatypeMap.keySet();
	}

	public void setDatatypeForName( String currTypeName, String currDatatype) {
		// The datatype must be an absolute URI, and the name is not checked. An existing mapping
		// for the name is replaced.
		checkURI(currDatatype);
		datatypeMap.put(currTypeName, currDatatype);
	}

    public int getModeFlags() {
        return modeFlags;
    }
    
    public void setModeFlags(int flags) {
        // Replaces all flags at once with no validation. To add a mode, OR it with getModeFlags().
        modeFlags = flags;
    }

    public boolean isInferentialBuild() {
        return ((modeFlags & INFERENTIAL_BUILD) != 0);
    }

    public boolean isOmitConstraints() {
        return ((modeFlags & OMIT_CONSTRAINTS) != 0);
    }

    public boolean isMetaclassConcept() {
        return ((modeFlags & METACLASS_CONCEPT) != 0);
    }

    public boolean isApolloUniverse() {
        return ((modeFlags & APOLLO_UNIVERSE) != 0);
    }

    public boolean isDifferenceAssertions() {
        return ((modeFlags & DIFFERENCE_ASSERTIONS) != 0);
    }

	/**
	 * The only purpose of this method is to check the syntax of URI and to
	 * throw an exception if it is not legal.
	 *
	 * @param in_uri the URI to check
	 * @exception       IllegalArgumentException is thrown if illegal URI
	 * is given.
	 */
	protected static String checkURI(String in_uri) {
		String
				pchar_re = "[\\p{Alnum}-_.!~*'():@&=+$,]|(%(\\p{XDigit}){2})",
				uric_re = "("+pchar_re+"|[;/?])",
				abs_path_re = "(/("+pchar_re+")*(;("+pchar_re+")*)*(/("+pchar_re+")*(;("+pchar_re+")*)*)*)",
				net_path_re = "(//("+pchar_re+"|;)*"+abs_path_re+"?)",
				rel_path_re = "(("+pchar_re+"|;)+"+abs_path_re+"?)",
				scheme = "\\p{Alpha}[\\p{Alnum}+-.]*:",
				uri_ref_re = scheme+"((("+net_path_re+"|"+abs_path_re+")(\\?"+uric_re+"*)?)|(("+pchar_re+"|[?;])"+uric_re+"*))";

		int base_uri = 0,
				fragment = 1;
		// A limit of 3 keeps a second '#' visible as a third part, so it can be rejected. "a#b#c"
		// gives three parts.
		String uri_ref[] = in_uri.split("#", 3);

		// Checked before matching so that empty input reports "not specified" rather than "not
		// absolute".
		if(in_uri.equals(""))
			throw new IllegalFormatParamException(
					Strings.getString("URI_not_specified"));

		/* relative URIs are rejected */
		if( !uri_ref[base_uri].matches(uri_ref_re) ) {
			// Without a scheme, a well-formed relative reference or an empty base part (e.g. "#x")
			// is reported as not absolute. Anything else is reported as illegal.
			if(!uri_ref[base_uri].equals("") &&
						!uri_ref[base_uri].matches(
							"("+net_path_re+"|"+abs_path_re+"|"+rel_path_re+")(\\?"+uric_re+"*)?")) {
				throw new IllegalFormatParamException(
						Strings.getString("Given_URI_is_illegal"));
			} else {
				throw new IllegalFormatParamException(
						Strings.getString("Given_URI_is_not_absolute"));
			}
		}

		if( uri_ref.length > 1 && ( uri_ref.length>2 ||
			!uri_ref[fragment].matches(uric_re+"*") ) ) {
			throw new IllegalFormatParamException(
					Strings.getString("Given_URI_has_illegal_fragment_identifier"));
		}

		// Returns the input unchanged, so the call can be used inline.
		return in_uri;
	}

}
