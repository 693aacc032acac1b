/*
 * Loads DAML/RDF ontologies into an in-memory ontology graph and writes such graphs back out as
 * RDF models. Loading runs createFromURI, which can first send the source through an XSLT
 * transform on background threads. RDFParse then fills an RDF model, and createFromRDF turns that
 * model into an OGOntologyImp in three passes: imports, which may load other ontologies
 * recursively, then rdf:type statements that fix each subject's kind, then every statement routed
 * by subject kind. Export runs toRDFModel, which emits ontology-level statements and then one
 * block per class, property, literal and datatype. The only state shared between calls is the two
 * import-transform fields, set by createFromURI and read by processRDFImports.
 */
package com.att.gs.codip.ograph.imp;

import com.att.gs.codip.ograph.DAML;
import com.att.gs.codip.ograph.OGClass;
import com.att.gs.codip.ograph.OGDatatype;
import com.att.gs.codip.ograph.OGLiteral;
import com.att.gs.codip.ograph.OGOntology;
import com.att.gs.codip.ograph.OGPropInstance;
import com.att.gs.codip.ograph.OGProperty;
import com.att.gs.codip.ograph.OGResource;
import com.att.gs.codip.ograph.OntologyFactory;
import com.att.gs.codip.ograph.RDFS;

import edu.unika.aifb.rdf.api.model.Literal;
import edu.unika.aifb.rdf.api.model.Model;
import edu.unika.aifb.rdf.api.model.ModelException;
import edu.unika.aifb.rdf.api.model.ModelWarning;
import edu.unika.aifb.rdf.api.model.NodeFactory;
import edu.unika.aifb.rdf.api.model.Resource;
import edu.unika.aifb.rdf.api.model.Statement;
import edu.unika.aifb.rdf.api.syntax.RDFParser;
import edu.unika.aifb.rdf.api.util.ModelConsumer;
import edu.unika.aifb.rdf.api.util.RDFManager;
import edu.unika.aifb.rdf.api.util.RDFUtil;
import edu.unika.aifb.rdf.mainmemory.ModelImpl;
import edu.unika.aifb.rdf.mainmemory.NodeFactoryImpl;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Apart from applyToImports and applyToImports_XSLTURI, every method works only on its arguments
 * and the ontologies it builds.
 */
public class DAMLOntologyFactoryImp implements  OntologyFactory
{
	/**
	 * XSLT URI to apply to ontologies loaded through daml:imports. The three-argument
	 * createFromURI overwrites it at the start of every call, nested import loads included, and
	 * sets it to null unless applyToImports is true.
	 */
	private String applyToImports_XSLTURI=null;
	/**
	 * Defaults to false, so imported ontologies are parsed without a transform unless
	 * setApplyToImports(true) is called.
	 */
	private boolean applyToImports = false;

	public DAMLOntologyFactoryImp()
	{
		// Passes an empty connection string to an initialization hook that does nothing in this
		// class.
		commonInitialization("");
	}
	
	protected void commonInitialization( String connection )
	{
	}

	public void setApplyToImports( boolean value )
	{
		// Takes effect only for later createFromURI calls, because the flag is copied into
		// applyToImports_XSLTURI at the start of each transformed load.
		applyToImports = value;
		return;
	}

	/**
	 * Used on error paths where some streams may never have been created, so null is skipped and
	 * close failures are swallowed.
	 */
	static void closeStream( Closeable theStream )
	{
		if ( theStream == null )
			return;
		try
		{
			theStream.close();
		}
		catch( IOException e )
		{
		}
	}
		
	// ***************************************************************************
	public OGOntology createFromURI( String uri )
	{
		// The cast picks the InputStream overload over the XSLT-string overload. A null stream
		// means the URI itself is opened and parsed with no transform.
		return createFromURI( uri, (InputStream)null );
	}

	// ***************************************************************************
	public OGOntology createFromURI(String uri, String XSLTURI)
	{
		// With no caller stream, the URI is opened only inside the transform branch.
		return createFromURI( uri, XSLTURI, null );
	}

	// ***************************************************************************
	public OGOntology createFromURI(String uri, String XSLTURI, InputStream in )
	{
		// Two pipes chain three stages. TransformImp writes transformed output into pos1,
		// ReadThreadImp copies pis1 into pos2, and this thread parses from pis2. Java pipes need
		// their writer and reader on different threads, so the first two stages run as threads.
		PipedInputStream pis1=null;
		PipedInputStream pis2=null;
		PipedOutputStream pos1=null;
		PipedOutputStream pos2=null;

		OGOntology theOG = null;

		System.out.println("Creating " + uri);

		// Recorded before parsing starts, so imports found while this document is converted see
		// the same transform. When the flag is off, imports load untransformed.
		if (applyToImports)
			applyToImports_XSLTURI = XSLTURI;
		else
			applyToImports_XSLTURI = null;

		if ( XSLTURI != null  )
		{
			System.out.println("  with transform " + XSLTURI);
			try
			{
				URL theUrl;
				pis1 = new PipedInputStream();	
				pis2 = new PipedInputStream();	
				pos1 = new PipedOutputStream( pis1 );
				pos2 = new PipedOutputStream( pis2 );

				theUrl = new URL( uri );
				// A stream supplied by the caller is used in place of opening the URI. Either way
				// uri must parse as a URL, or the catch below falls back to a plain load.
				if ( in == null )
					in = theUrl.openStream();

				TransformImp theT = new TransformImp( XSLTURI, in, pos1 );
				ReadThreadImp theR = new ReadThreadImp( "reader", pis1, pos2 );	
				// Both threads are started before parsing, and the parse then blocks on pis2 until
				// transformed data arrives.
				theT.start();
				theR.start();
				// The transformed bytes are parsed, but uri is still handed over; RDFParse makes
				// it the model's URI, so it becomes the ontology's id.
				theOG = createFromURI(uri, new BufferedInputStream( pis2 ) );
				// The reading ends are closed once the parse returns, and only then is the
				// transform thread joined before its input and output streams are closed.
				pis2.close();
				pis1.close();
				theT.join();

				in.close();
				pos2.close();
				pos1.close();
	
			}
			catch( Exception e )
			{
				// Any failure while setting up the pipes, opening the URL, joining or closing
				// closes whatever streams exist. The URI is then loaded again without a transform,
				// so the caller still gets an ontology built from the raw source.
				e.printStackTrace();
				closeStream( in );
				closeStream( pis1 );
				closeStream( pos2 );
				closeStream( pis2 );
				closeStream( pos1 );
				theOG = createFromURI( uri, (InputStream)null );
			}
		}
		else
		{
			System.out.println("with no transform.");
			// Reads the document straight from the URI.
			theOG = createFromURI( uri, (InputStream)null );
		}

		return theOG;
	}
	
	// ***************************************************************************
	public OGOntology createFromURI( String theURI, InputStream in )
    {
		Model theModel;
		
		
		try
		{
			// The model is named by the URI and uses in-memory nodes. If it cannot be created,
			// null is returned instead of an ontology.
			theModel = RDFManager.createModel( theURI, new NodeFactoryImpl() );
		}
		catch( ModelException me )
		{
			System.err.println( " **** Error in creating model for " + theURI );
			System.err.println( me );
			return null;			
		}

		try
		{
			// Parse failures are logged and not rethrown. The ontology is then built from whatever
			// statements reached the model before the failure, which may be none.
			RDFParse( theURI, in, RDFManager.createParser(), theModel );
		}
		catch( Exception e )
		{
			System.err.println("Exception in DAMLOntolog.createFromRDF Stream" );
			System.err.println("Message:" + e.getLocalizedMessage() );
			e.printStackTrace( System.err );
		}
				
		return createFromRDF( theModel );
	}

	// ***************************************************************************
	public OGOntology createFromRDF( Model theModel )
	{
		// The passes run in a fixed order. Imports are registered first, then rdf:type statements
		// decide whether each subject is a class, property, literal or datatype. Only after that
		// can pass 3 route statements by the kind of their subject.
		OGOntologyImp theOG;
		Statement theStatement = null;
		int theStatementNum = 0;

		try
		{
			// RDFParse set the logical URI to the source URL, so that URL becomes the ontology id.
			// If reading it fails, an ontology with an empty id is used instead.
			theOG = new OGOntologyImp( theModel.getLogicalURI() );
		}
		catch ( ModelException ex )
		{
			theOG = null;
			System.err.println(ex);
			theOG = new OGOntologyImp( "" );
		}

		// Add the default ontology to enable models to use DTD core concepts.
		theOG.addResource(theOG);
		// Every ontology built here imports the XSD and DAML core ontologies held by
		// OntologyManagerImp, ahead of any imports named in the document. The ontology is also
		// registered as one of its own resources, so pass 3 routes statements about its URI to
		// addRDFOntologyStatement.
		theOG.addImport( OntologyManagerImp.theXSDCore );
		theOG.addImport( OntologyManagerImp.theDAMLCore );
		
		try
		{
			// Start with Imports
			Resource thePredicate;
			Resource theObject;
			int theCounter;

			// find with a null subject and a null object acts as a wildcard. It returns a
			// sub-model holding only the daml:imports statements, which processRDFImports then
			// walks.
			thePredicate = theModel.getNodeFactory().createResource( (DAML.imports).getID() );
			theObject = null;
			theCounter = processRDFImports( theOG, theModel.find( null, thePredicate, theObject ) );
			System.out.println( "Pass 1 Processed " + theCounter + " Imports Statments." );
		}
		catch( Exception e )
		{
			System.err.println("Exception in DAMLOntolog.createFromRDF Pass 1" );
			System.err.println("Message:" + e.getLocalizedMessage() );
			e.printStackTrace();
		}
		
		// Type next
		try
		{
			Resource thePredicate;
			Resource theObject;
			int theCounter;

			// Each pass has its own try block, so an exception in one pass is logged and the later
			// passes still run.
			thePredicate = theModel.getNodeFactory().createResource( "http://www.w3.org/1999/02/22-rdf-syntax-ns#type" );
			theObject = null;
			theCounter = processRDFTypes( theOG, theModel.find( null, thePredicate, theObject ) );
			System.out.println( "Pass 2 Processed " + theCounter + " Type Statments." );
		}
		catch( Exception e )
		{
			System.err.println("Exception in DAMLOntolog.createFromRDF Pass 2" );
			System.err.println("Message:" + e.getLocalizedMessage() );
			e.printStackTrace();
		}

		// Now the rest
		try 
		{
			Iterator iStatements;
			try 
			{
				// Pass 3 walks every statement again, including imports and type statements. The
				// per-kind handlers ignore those predicates or record them as property instances.
				iStatements = theModel.iterator();
				while ( iStatements.hasNext() )
				{
					// One failing statement is logged together with the statement and skipped.
					// theStatementNum counts only the statements handled without an exception.
					try
					{
						theStatement = (Statement)iStatements.next();
						addRDFStatement( theOG, theStatement );
						theStatementNum++;
					}
					catch( Exception e )
					{
						System.err.println("Exception in DAMLOntolog.createFromRDF Pass 3" );
						System.err.println("Message :" + e.getLocalizedMessage() );
						System.err.println("Statment:" + theStatement );
						e.printStackTrace();
					}
				}
				System.out.println( "Pass 3 Processed " + theStatementNum + " Statments." );
			}
			catch ( edu.unika.aifb.rdf.api.model.ModelException mex )
			{
				System.err.println("Exception in DAMLOntolog.createFromRDF Pass 3" );
				System.err.println("Message: Model Exception in element iteration." );
			}
		}
		catch( Exception e )
		{
			System.err.println("Exception in DAMLOntolog.createFromRDF Pass 3" );
			System.err.println("Message: Model Exception in element iteration." );
		}
		// A non-null ontology is returned even when every pass failed.
		return theOG;
	}

	// ***************************************************************************
	private int processRDFImports( OGOntology theOG, Model theModel ) throws Exception
	{
		// Returns the number of imports statements seen, including those skipped for having a
		// literal object.
		Statement theStatement = null;
		int theStatementNum = 0;

		for ( Iterator iStatements = theModel.iterator(); iStatements.hasNext(); )
		{
			theStatement = (Statement)iStatements.next();
			theStatementNum++;

			if ( !( theStatement.object() instanceof Resource ) )
			{
				System.err.println( "\nprocessRDFImports: Invalid imports statement." );
				System.err.println( theStatement );
				continue;
			}
			String t_objid = ((Resource)theStatement.object()).getURI();

			if ( t_objid.lastIndexOf( '#' ) > 0 )
				t_objid = t_objid.substring( 0, t_objid.lastIndexOf( '#' ) );

			// An ontology already held by OntologyManagerImp is reused. Otherwise the import is
			// loaded recursively through createFromURI with the remembered transform, which may
			// itself fetch further imports.
			OGOntology t_import = OntologyManagerImp.getManagedOntology( t_objid );

			if ( t_import == null )
			{
				System.out.println( "\n>>>> Getting Ontology " + t_objid );
				t_import = new OGOntologyImp( t_objid );
				t_import = createFromURI( t_objid, applyToImports_XSLTURI );
				System.out.println("<<<<" + t_objid + "  done.\n");
			}
			else
			{
				System.out.println( "---- Found instance of " + t_objid );
			}
			
			theOG.addImport( t_import );
		}
		return theStatementNum;
	}
		
	// ***************************************************************************
	private int processRDFTypes( OGOntologyImp theOG, Model theModel ) throws Exception
	{
		// rdf:type statements whose type is not yet known are put off in shared lists. A later
		// statement of known type then resolves the whole chain. For example, with "A type B" then
		// "B type daml:Class": the first statement stores list L=[A type B] under both A and B.
		// The second creates B as a class, finds L under B, and re-runs "A type B" with the class
		// kind, making A a class typed B. Lists never reached by a known type are dropped when the
		// method returns.
		Statement theStatement = null;
		int theStatementNum = 0;
		// Statements whose type is not yet known, shared between subject and object URIs
		HashMap theProxies = new HashMap();

		for ( Iterator iStatements = theModel.iterator(); iStatements.hasNext(); )
		{
			theStatement = (Statement)iStatements.next();
			theStatementNum++;

			String t_subid = theStatement.subject().getURI();
			// A statement with an empty subject URI is logged but still processed.
			if ( "".equals( t_subid ) )
			{
				System.err.println(" *** Empty usbject URI ***" );
				System.err.println(" Statement is:" + theStatement );
			}

			String t_sublid = RDFUtil.getLocalName( theStatement.subject() );
			String t_objid = ((Resource)theStatement.object()).getURI();
			String t_objns = RDFUtil.getNamespace( (Resource)theStatement.object() );
			// A non-null result means the object, the type itself, is already a resource of this
			// ontology, so the subject's kind follows from it.
			OGResource t_objTypeProxy = theOG.lookupResource(t_objid);

			if ( t_objTypeProxy != null )
			{
				createResourceByType( theOG, theStatement, t_objTypeProxy );
				
				// Runs every statement put off in the list keyed by this subject with the kind
				// just found. The list stays in the map, so a later known-type statement about the
				// same key runs it again.
				if ( theProxies.containsKey(t_subid) )
					for ( Iterator i=((ArrayList)theProxies.get(t_subid)).iterator(); i.hasNext(); )
						createResourceByType( theOG, (Statement)i.next(), t_objTypeProxy );
			}
			else if ( t_objns.startsWith( "http://www.w3.org/2001/XMLSchema#" ) )
			{
				// An XML Schema type makes the subject a literal whose type is that datatype,
				// labelled with the subject's local name.
				t_objid = theStatement.subject().getURI();
				OGResource t_objT = theOG.lookupLiteral( t_objid, true );
				t_objT.setType( theOG.lookupDatatype( ((Resource)theStatement.object()).getURI(), true ) );
				t_objT.setLabel( t_sublid );
			}
			else if ( theProxies.containsKey(t_subid) )
			{
				ArrayList t_list = (ArrayList)theProxies.get(t_subid);
				// The list is joined rather than copied, so the new object key shares it.
				// Whichever key gets resolved first resolves the whole chain.
				theProxies.put( t_objid, t_list );
				t_list.add(theStatement);
			}
			else if ( theProxies.containsKey(t_objid) )
			{
				ArrayList t_list = (ArrayList)theProxies.get(t_objid);
				theProxies.put( t_subid, t_list );
				t_list.add(theStatement);
			}
			else
			{
				// A new list is keyed by both ends of the statement, so a later statement naming
				// either URI extends or resolves it.
				ArrayList t_list = new ArrayList();
				theProxies.put( t_subid, t_list );
				theProxies.put( t_objid, t_list );
				t_list.add(theStatement);
			}
		}
		return theStatementNum;
	}

	// ***************************************************************************
	protected void createResourceByType( OGOntologyImp theOG, Statement theStatement, OGResource theResource )
		throws Exception
	{
		// Both ends of the statement are looked up as the kind of the known type, so every link of
		// a deferred chain ends up the same kind. The one exception is a datatype: the subject
		// becomes a literal and the object a datatype. A type of any other kind is logged and
		// nothing is created.
		OGResource t_OGsubject;
		OGResource t_OGobject;
		String t_subid = theStatement.subject().getURI();
		String t_objid = ((Resource)theStatement.object()).getURI();
			
		if ( theResource instanceof OGClass )
		{
			t_OGsubject = theOG.lookupClass( t_subid, true, theStatement.subject() );
			t_OGobject = theOG.lookupClass( t_objid, true, (Resource)theStatement.object() );
		}
		else if ( theResource instanceof OGProperty )
		{
			t_OGsubject = theOG.lookupProperty( t_subid, true, theStatement.subject() );
			t_OGobject = theOG.lookupProperty( t_objid, true, (Resource)theStatement.object() );
		}
		else if ( theResource instanceof OGDatatype )
		{
			t_OGsubject = theOG.lookupLiteral( t_subid, true, theStatement.subject() );
			t_OGobject = theOG.lookupDatatype( t_objid, true );
		}
		else
		{
			System.err.println( String.format( "\ncreateResourceByType : Invalid what's it." ) );
			System.err.println( theResource );
			return;
		}
	
		// The subject's type is the object of the rdf:type statement, not the known type that
		// chose the kind.
		t_OGsubject.setType( t_OGobject );		
	}

	// ***************************************************************************
	private void addRDFStatement( OGOntologyImp theOG, Statement theStatement ) throws Exception
	{
		OGResource theSubject;
		String theSID = theStatement.subject().getURI();

		if ( theSID.endsWith("#") )
			theSID = theSID.substring(0,theSID.length()-1);

		theSubject = theOG.lookupResource( theSID );
		
		if( theSubject != null )
		{
			// The checks run in this order and the first match wins, so a resource that implements
			// several of these interfaces is handled as the earliest one.
			if ( theSubject instanceof OGLiteral )
				addRDFLiteralStatement( theOG, theStatement );
			else if ( theSubject instanceof OGOntology )
				addRDFOntologyStatement( theOG, theStatement );
			else if ( theSubject instanceof OGProperty )
				addRDFPropertyStatement( theOG, theStatement );
			else if ( theSubject instanceof OGClass )
				addRDFClassStatement( theOG, theStatement );
			else if ( theSubject instanceof OGDatatype )
				addRDFDatatypeStatement( theOG, theStatement );
		}
		else if ( theStatement.subject() instanceof Statement )
		{
			// statements about statements are skipped
		}
		else
		{
			// Subjects still unregistered after the type pass reach here, apart from statements
			// whose subject is itself a statement, which are skipped without a message.
			System.err.println( "addRDFStatement: Attempt to add an unknown resource " + theSID );
			System.err.println( theStatement );		
		}
	}

	// ***************************************************************************
	private void addRDFLiteralStatement( OGOntologyImp theOG, Statement theStatement )
		throws Exception
	{
		// Only a predicate with local name "value" changes a literal. "type" was already handled
		// in pass 2, and anything else is logged. The local name is matched with no namespace
		// check.
		String theSID = theStatement.subject().getURI();
		String thePID = theStatement.predicate().getURI();
		String thePID2 = RDFUtil.getLocalName( theStatement.predicate() );
		String theOID, theOID2;

		if ( theStatement.object() instanceof Resource )
		{
			theOID = RDFUtil.getLocalName( ((Resource)theStatement.object()) );
			theOID2 = ((Resource)theStatement.object()).getURI();
		}
		else
		{
			theOID = theStatement.object().getLabel();
			theOID2 = "L"+String.valueOf(theOID.hashCode());
		}
			
		OGLiteral theLit = theOG.lookupLiteral( theSID );
					
		if ( "value".equals( thePID2) )
			theLit.setValue( theOID );
		else if ( "type".equals( thePID2 ) )
			;	
		else 
			System.err.println( "addRDFLiteralStatement - unprocessed predicate " + thePID );
	}

	// ***************************************************************************
	private void addRDFOntologyStatement( OGOntologyImp theOG, Statement theStatement )
		throws Exception
	{
		// Statements apply only when the subject resolves to this ontology itself. Statements
		// about any other ontology return without effect.
		String theSID = theStatement.subject().getURI();

		if ( theSID.endsWith("#") )
			theSID = theSID.substring(0,theSID.length()-1);

		String thePID = theStatement.predicate().getURI();
		String thePID2 = RDFUtil.getLocalName( theStatement.predicate() );
		String theOID, theOID2;

		if ( theStatement.object() instanceof Resource )
		{
			theOID = RDFUtil.getLocalName( ((Resource)theStatement.object()) );
			theOID2 = ((Resource)theStatement.object()).getURI();
		}
		else
		{
			theOID = theStatement.object().getLabel();
			theOID2 = "L"+String.valueOf(theOID.hashCode());
		}

					
		OGOntology theOnt = (OGOntology)theOG.lookupResource(theSID);

		if ( !theOG.equals( theOnt ) )
			return;

		System.out.println( "addRDFOntologyStatement " + theOG.getID() );
		System.out.println( "  statement " + theStatement );
		System.out.println( "  predicate " + thePID2 );
		
		// versionInfo is stored. imports and type were handled in passes 1 and 2. Any other
		// predicate goes to addRDFPropertyStatement.
		if ( "versionInfo".equals( thePID2 ) )
			theOG.setVersionInfo( theOID );
		else if ( "imports".equals( thePID2 ) )
			;
		else if ( "type".equals( thePID2 ) )
			;	
		else 
			addRDFPropertyStatement( theOG, theStatement );
	}

	// ***************************************************************************
	protected void addRDFPropertyStatement( OGOntologyImp theOG, Statement theStatement )
		throws Exception
	{
		String theSID = theStatement.subject().getURI();
		String thePID = theStatement.predicate().getURI();
		String thePID2 = RDFUtil.getLocalName( theStatement.predicate() );
		String theOID, theOID2;

		
		// For a resource object, theOID is its local name and theOID2 its full URI. For a literal,
		// theOID is the text and theOID2 is "L" plus the text's hash code; "abc", for example,
		// gives "L96354".
		if ( theStatement.object() instanceof Resource )
		{
			theOID = RDFUtil.getLocalName( ((Resource)theStatement.object()) );
			theOID2 = ((Resource)theStatement.object()).getURI();
		}
		else
		{
			theOID = theStatement.object().getLabel();
			theOID2 = "L"+String.valueOf(theOID.hashCode());
		}
	
		OGProperty theProp = theOG.lookupProperty( theSID );
					
		// Predicates are matched by local name, so label and comment count from any namespace.
		// "description" counts only from the RDF or RDFS namespace.
		if ( "label".equals( thePID2) )
			theProp.setLabel( theOID );
		else if ( "comment".equals( thePID2 ) )
			theProp.setComment( theOID );
		else if ( "description".equals( thePID2 ) && 
						( thePID.startsWith( "http://www.w3.org/1999/02/22-rdf-syntax-ns#" ) ||
							thePID.startsWith( "http://www.w3.org/2000/01/rdf-schema#" ) 
						 )
		  )
			theProp.setComment( theOID );
		else if ( "subPropertyOf".equals( thePID2 ) )
				theProp.addSubPropertyOf( theOG.lookupProperty( theOID2, true, (Resource)theStatement.object() ) );
		else if ( "type".equals( thePID2 ) )
			addRDFPropertyInstance( theOG, theProp, theStatement );
		else
			addRDFPropertyInstance( theOG, theProp, theStatement );
	}

	// ***************************************************************************
	private void addRDFClassStatement( OGOntologyImp theOG, Statement theStatement ) throws Exception
	{
		String theSID = theStatement.subject().getURI();
		String thePID = theStatement.predicate().getURI();
		String thePID2 = RDFUtil.getLocalName( theStatement.predicate() );
		String theOID, theOID2;

		if ( theStatement.object() instanceof Resource )
		{
			theOID = RDFUtil.getLocalName( ((Resource)theStatement.object()) );
			theOID2 = ((Resource)theStatement.object()).getURI();
		}
		else
		{
			// Unlike the property and literal handlers, literal ids here come from
			// OGLiteralImp.genID.
			theOID = theStatement.object().getLabel();
			theOID2 = OGLiteralImp.genID(theOID);
		}
	
		OGClass theClass = theOG.lookupClass( theSID );
					
		if ( "label".equals( thePID2) )
			theClass.setLabel( theOID );
		else if ( "comment".equals( thePID2 ) )
			theClass.setComment( theOID );
		else if ( "description".equals( thePID2 ) && 
						( thePID.startsWith( "http://www.w3.org/1999/02/22-rdf-syntax-ns#" ) ||
							thePID.startsWith( "http://www.w3.org/2000/01/rdf-schema#" ) 
						 )
		  )
			theClass.setComment( theOID );
		else if ( "subClassOf".equals( thePID2 ) )
				theClass.addSubClassOf(	theOG.lookupClass( theOID2, true, (Resource)theStatement.object() ) );
		else if ( "type".equals( thePID2 ) )
			addRDFPropertyInstance( theOG, theClass, theStatement );
		else
			addRDFPropertyInstance( theOG, theClass, theStatement );
	}

	// ***************************************************************************
	private void addRDFDatatypeStatement( OGOntologyImp theOG, Statement theStatement )
		throws Exception
	{
		String theSID = theStatement.subject().getURI();
		String thePID = theStatement.predicate().getURI();
		String thePID2 = RDFUtil.getLocalName( theStatement.predicate() );
		String theOID, theOID2;

		if ( theStatement.object() instanceof Resource )
		{
			theOID = RDFUtil.getLocalName( (Resource)theStatement.object() );
			theOID2 = ((Resource)theStatement.object()).getURI();
		}
		else
		{
			theOID = theStatement.object().getLabel();
			theOID2 = OGLiteralImp.genID(theOID);
		}

		// Same matching as for classes, except datatypes have no sub-relation, so every other
		// predicate becomes a property instance.
		OGDatatype theDT = theOG.lookupDatatype( theSID );					
					
		if ( "label".equals( thePID2) )
			theDT.setLabel( theOID );
		else if ( "comment".equals( thePID2 ) )
			theDT.setComment( theOID );
		else if ( "description".equals( thePID2 ) && 
						( thePID.startsWith( "http://www.w3.org/1999/02/22-rdf-syntax-ns#" ) ||
							thePID.startsWith( "http://www.w3.org/2000/01/rdf-schema#" ) 
						 )
		  )
			theDT.setComment( theOID );
		else if ( "type".equals( thePID2 ) )
			addRDFPropertyInstance( theOG, theDT, theStatement );
		else 
			addRDFPropertyInstance( theOG, theDT, theStatement );
	}

	// ***************************************************************************
	private void addRDFPropertyInstance(
			OGOntologyImp theOG, OGResource theSubject, Statement theStatement )
			throws Exception
	{
		// Each call adds a new property-instance node to the ontology and links it to its subject
		// in both directions. Its type is the predicate's resource when the ontology knows it, and
		// DAML.Property otherwise.
		String thePID = theStatement.predicate().getURI();
		String thePID2 = RDFUtil.getLocalName( theStatement.predicate() );
		String theOID2;

		OGPropInstance thePropInstance = new OGPropInstanceImp( theOG );
		theOG.addProperty( thePropInstance );

		OGResource theType = theOG.lookupResource( thePID );
		if ( theType == null )
			theType = DAML.Property;
		thePropInstance.setType( theType );

		theSubject.addPropInstance( thePropInstance );
		thePropInstance.setSubject( theSubject );			

		OGResource theObject = null;
		if ( theStatement.object() instanceof Resource )
		{
			theOID2 = ((Resource)theStatement.object()).getURI();

			// Types are compared by identity with the DAML constants, so only the very instances
			// returned by lookupResource take these special branches.
			if ( theType == DAML.onProperty )
			{
				theObject = theOG.lookupResource(theOID2);
				if ( theObject == null )
					theObject = theOG.lookupProperty( theOID2, true );
			}
			else if ( theType == DAML.toClass || theType == DAML.hasClass || theType == DAML.hasClassQ )
			{
				theObject = theOG.lookupResource(theOID2);
				if ( theObject == null )
				{
					if ( theOID2.startsWith( "http://www.w3.org/2001/XMLSchema#" ) )
						theObject = theOG.lookupDatatype( theOID2, true );
					else
						theObject = theOG.lookupClass( theOID2, true );

				}
			}
			else if ( theType == DAML.imports )
			{
				// Ontologies are looked up with a trailing '#' appended to the imports object URI.
				theObject = theOG.lookupResource( theOID2+"#" );
			}
			else
			{
				theObject = theOG.lookupResource(theOID2);
			}
			if ( theObject == null )
			{
				// A missing object whose URI contains "genid" is stored as null without a message;
				// any other missing object is logged. In both cases the instance keeps a null
				// object.
				if ( theOID2.lastIndexOf( "genid" ) >= 0 )
					;
				else
				{
					System.err.println( String.format( "\naddRDFPropertyInstance: No Object resource found, setting to null." ) );
					System.err.println( theStatement );
				}
			}
			thePropInstance.setObject( theObject );
		}
		else
		{
			// A literal object becomes a new literal resource made from its text, labelled with
			// that resource's local name.
			theObject = theOG.createLiteralByValue( theStatement.object().getLabel() );
			theObject.setLabel( theObject.getLocalName() );
						
			thePropInstance.setObject( theObject );
		}
	}	
	
	// ***************************************************************************
	public static void RDFParse( String theURI, InputStream in, RDFParser theParser, Model theModel )
		throws IOException, org.xml.sax.SAXException, MalformedURLException,
					 edu.unika.aifb.rdf.api.model.ModelException
	{
		// parse 
		URL theUrl = new URL( theURI );
	
		// The same URL string becomes both the physical and the logical URI, and createFromRDF
		// uses the logical one as the ontology id.
		theModel.setPhysicalURI( theUrl.toString() );
		theModel.setLogicalURI( theUrl.toString() );

		InputSource theInputSource;
		InputStream theOpened = null;
		if ( in == null )
		{
			theOpened = theUrl.openStream();
			theInputSource = new InputSource( theOpened );
			System.out.println( "RDFParse Creating from url" );
		}
		else
		{
			theInputSource = new InputSource( in );
			System.out.println( "RDFParse Creating from Stream" );
		}

		// The system id gives the parser a base URI for relative references, even when the bytes
		// come from a piped stream.
		theInputSource.setSystemId( theUrl.toString() );
		try
		{
			theParser.parse( theInputSource, new ModelConsumer( theModel ) );
		}
		finally
		{
			// Only a stream opened here is closed. A stream passed in by the caller is left for
			// the caller to close.
			if ( theOpened != null )
				theOpened.close();
		}

		return;
	}
	// ***************************************************************************
	public Model toRDFModel(OGOntology sO) throws Exception
	{
		// Builds a fresh in-memory model in a fixed order: the ontology header first, then
		// classes, properties, literals and datatypes. If the empty model cannot be created, null
		// is returned.
		Model tmodel = null;

		try
		{
			tmodel = (Model) new ModelImpl( new NodeFactoryImpl() );
			tmodel.setPhysicalURI( sO.getURI() );
			tmodel.setLogicalURI( sO.getURI() );
		}
		catch(ModelException me)
		{
			System.err.println(" **** Error in creating empty model for " + sO.getURI());
			System.err.println(me);
			return tmodel;
		}

		addOntologyToRDFModel(sO, tmodel);

		OGResource ogrtest = null;

		if(sO.classes()!=null)
		{
			Iterator i_classes = sO.classes();
			while(i_classes.hasNext())
			{
				ogrtest = (OGResource) i_classes.next();
				addResourceToRDFModel(sO, tmodel, ogrtest);
			}
		}
		if(sO.properties()!=null)
		{
			Iterator i_props = sO.properties();
			while(i_props.hasNext())
			{
				ogrtest = (OGResource) i_props.next();

				// Ordinary properties get their full block. A property instance gets one only when
				// it has a subject that sO does not contain. Instances whose subject is in sO are
				// written within their subject's block, and instances with no subject are skipped.
				if(!((OGProperty)ogrtest).pInstance())
					addResourceToRDFModel(sO, tmodel, ogrtest);

				if(((OGProperty)ogrtest).pInstance())
				{
					OGResource theSub = ((OGPropInstance)ogrtest).getSubject();
					if(theSub==null)
						continue;
					else if(!sO.containsResource(theSub.getID()))
						addResourceToRDFModel(sO, tmodel, ogrtest);
				}
			}
		}
		
		if(sO.literals()!=null)
		{
			Iterator i_literals = sO.literals();
			while(i_literals.hasNext())
			{
				ogrtest = (OGResource) i_literals.next();
				// Plain RDFS.Literal literals are left out here because they are written inline as
				// literal objects of the statements that use them.
				if(((OGLiteral)ogrtest).getType() != RDFS.Literal)
					addResourceToRDFModel(sO, tmodel, ogrtest);
			}
		}
		
		if(sO.datatypes()!=null)
		{
			Iterator i_datatypes = sO.datatypes();
			while(i_datatypes.hasNext())
			{
				ogrtest = (OGResource) i_datatypes.next();
				addResourceToRDFModel(sO, tmodel, ogrtest);
			}
		}
		
		return tmodel;
	}

	// ***************************************************************************
	protected void addOntologyToRDFModel(OGOntology sO, Model tmodel) throws Exception
	{
		Resource subj = null;
		Resource pred = null;
		Resource obj = null;
		Statement stmt = null;
		NodeFactory nodeFactory = null;

		nodeFactory = tmodel.getNodeFactory();
		tmodel.setPhysicalURI( sO.getURI() );
		tmodel.setLogicalURI( sO.getURI() );

		{
			// Writes an rdf:type daml:Ontology statement. For ontologies built by createFromRDF,
			// the imports written next include the XSD and DAML cores.
			subj = nodeFactory.createResource(sO.getID());
			pred = nodeFactory.createResource(DAML.RDF_type.getID());
			obj = nodeFactory.createResource("http://www.daml.org/2001/03/daml+oil#Ontology");
			stmt = nodeFactory.createStatement(subj, pred, obj);
			tmodel.add(stmt);
		}
			
		{
			subj = nodeFactory.createResource(sO.getID());
			pred = nodeFactory.createResource(DAML.imports.getID());
			Iterator i_ns = sO.imports();
				
			while(i_ns.hasNext())
			{
				obj = nodeFactory.createResource(((OGOntology)i_ns.next()).getID());
				stmt = nodeFactory.createStatement(subj, pred, obj);
				tmodel.add(stmt);
			}
		}
	
		Iterator i_props = null;
		
		if(sO.propInstances()!=null)
		{
			{
				i_props = sO.propInstances();
				while(i_props.hasNext())
				{
					OGPropInstance theProp = (OGPropInstance)i_props.next();
					pred = nodeFactory.createResource(theProp.getType().getID());
					OGResource theObject = theProp.getObject();

					// A property instance with no object is written pointing at daml:Nothing. A
					// plain RDFS.Literal object becomes an RDF literal holding its value, and any
					// other object a resource reference by id.
					if(theObject==null)
					{
						obj = nodeFactory.createResource(DAML.Nothing.getID());
						stmt = nodeFactory.createStatement(subj, pred, obj);
						tmodel.add(stmt);
					}
					else if(theObject instanceof OGLiteral)
					{
						if(theObject.getType() == RDFS.Literal)
						{
							Literal litObj = nodeFactory.createLiteral(((OGLiteral)theObject).getValue());
							stmt = nodeFactory.createStatement(subj, pred, litObj);
							tmodel.add(stmt);
						}
						else
						{
							obj = nodeFactory.createResource(theObject.getID());
							stmt = nodeFactory.createStatement(subj, pred, obj);
							tmodel.add(stmt);
						}
					}
					else 
					{
						obj = nodeFactory.createResource(theObject.getID());
						stmt = nodeFactory.createStatement(subj, pred, obj);
						tmodel.add(stmt);
					}
				}
			}
			return;
		}
		else
		{
			return;
		}
	}
	
	// ***************************************************************************
	protected void addResourceToRDFModel(OGOntology sO, Model tmodel, OGResource resource) throws Exception
	{
		Resource subj = null;
		Resource pred = null;
		Resource obj = null;
		Statement stmt = null;
		NodeFactory nodeFactory = null;

		nodeFactory = tmodel.getNodeFactory();

		if(resource==null)
		{
			System.err.print("\n addResourceToRDFModel:Null source, adding nothing.");
			return;
		}
		else
		{
			// The rdf:type statement is added outside the try below, so a ModelWarning raised here
			// reaches the caller.
			OGResource theType = (OGResource) resource.getType();
			subj = nodeFactory.createResource(resource.getID());
			pred = nodeFactory.createResource(DAML.RDF_type.getID());
			obj = nodeFactory.createResource(theType.getID());
			stmt = nodeFactory.createStatement(subj, pred, obj);
			tmodel.add(stmt);
				
			try
			{
				if (resource instanceof OGClass)
				{
					Iterator i_ns = ((OGClass)resource).subClassOf();
					
					while(i_ns.hasNext())
					{
						pred = nodeFactory.createResource(DAML.subClassOf.getID());
						obj = nodeFactory.createResource(((OGResource)i_ns.next()).getID());
						stmt = nodeFactory.createStatement(subj, pred, obj);
						tmodel.add(stmt);
					}
				}
				
				if (resource instanceof OGProperty)
				{
					Iterator i_ns = ((OGProperty)resource).subPropertyOf();
						
					while(i_ns.hasNext())
					{
						pred = nodeFactory.createResource(DAML.subPropertyOf.getID());
						obj = nodeFactory.createResource(((OGResource)i_ns.next()).getID());
						stmt = nodeFactory.createStatement(subj, pred, obj);
						tmodel.add(stmt);
					}
				}
				
				if(resource.getLabel() != null)
				{
					Literal string = nodeFactory.createLiteral(resource.getLabel());
					stmt = nodeFactory.createStatement(subj, nodeFactory.createResource(DAML.label.getID()), string);
					tmodel.add(stmt);
				}
				
				if(resource.getComment() != null)
				{
					Literal string = nodeFactory.createLiteral(resource.getComment());
					stmt = nodeFactory.createStatement(subj, nodeFactory.createResource(DAML.comment.getID()), string);
					tmodel.add(stmt);
				}
					
				if(resource instanceof OGLiteral)
				{
					String theValue = ((OGLiteral)resource).getValue();
					Literal litObj = nodeFactory.createLiteral(theValue);
					// A literal's value is written under a "value" predicate in the literal's own
					// namespace.
					stmt = nodeFactory.createStatement(subj, nodeFactory.createResource(resource.getNamespace(), "value"), litObj);
					tmodel.add(stmt);
				}
				
				Iterator i_props;
				if(resource.propInstances()!=null)
				{
					{
							i_props = resource.propInstances();
							while(i_props.hasNext())
							{
								OGPropInstance theProp = (OGPropInstance)i_props.next();

								pred = nodeFactory.createResource(theProp.getType().getID());
								OGResource theObject = theProp.getObject();
							
								// Objects follow the same rules as the ontology's own instances:
								// null becomes daml:Nothing, a plain literal is inlined and
								// anything else is referenced by id.
								if(theObject==null)
								{
									obj = nodeFactory.createResource(DAML.Nothing.getID());
									stmt = nodeFactory.createStatement(subj, pred, obj);
									tmodel.add(stmt);
								}
								else if(theObject instanceof OGLiteral)
								{
									if(theObject.getType() == RDFS.Literal)
									{
										Literal litObj = nodeFactory.createLiteral(((OGLiteral)theObject).getValue());
										stmt = nodeFactory.createStatement(subj, pred, litObj);
										tmodel.add(stmt);
									}
									else
									{
										obj = nodeFactory.createResource(theObject.getID());
										stmt = nodeFactory.createStatement(subj, pred, obj);
										tmodel.add(stmt);
									}
								}
								else 
								{
									obj = nodeFactory.createResource(theObject.getID());
									stmt = nodeFactory.createStatement(subj, pred, obj);
									tmodel.add(stmt);
								}
							}
					}
					return;
				}
				else
				{
					// A ModelWarning from any add in the try stops the remaining statements for
					// this resource without a message.
					return;
				}
			}
			catch(ModelWarning mex)
			{
				// model warnings are ignored
			}
		}
	}
	
		// ***************************************************************************
	void showStatement(PrintStream theOut, Statement theS ) throws Exception
	{
		theOut.print( "(" );
		theOut.print( theS.subject().getURI() );
		theOut.print( ", " + theS.predicate().getURI() );

		if ( theS.object() instanceof Resource )
			theOut.print( ", " + ((Resource)theS.object()).getURI() + ") R" );
		else if ( theS.object() instanceof Literal )
			theOut.print( ", " + ((Literal)theS.object()).getLabel() + ") L" );
		else
			theOut.print( ", " + theS.object().getLabel() + ") O" );
			
		theOut.println( " " );
	}

	
 } // DAMLOntologyFactoryImp
