/*
 * Reads an RDF/OWL document into an in-memory ontology graph and writes such a graph back out as
 * RDF triples. On input, createFromURI may run the source through an XSLT transform thread and a
 * reader thread joined by pipes. RDFParse then fills an RDF model, and createFromRDF walks it in
 * three passes: owl:imports statements (which load imported documents recursively), then rdf:type
 * statements (which fix each subject's kind), then every statement, routed by the kind of its
 * subject. On output, toRDFModel emits the ontology header followed by classes, properties,
 * literals and datatypes. The applyToImports flag and applyToImports_XSLTURI are instance state: a
 * top-level load sets the URI field, and pass 1 reads it when it loads imports.
 */
package com.att.gs.codip.ograph.imp;

import com.att.gs.codip.ograph.OGClass;
import com.att.gs.codip.ograph.OGDatatype;
import com.att.gs.codip.ograph.OGLiteral;
import com.att.gs.codip.ograph.OGOntology;
import com.att.gs.codip.ograph.OGPropInstance;
import com.att.gs.codip.ograph.OGProperty;
import com.att.gs.codip.ograph.OGResource;
import com.att.gs.codip.ograph.OWL;
import com.att.gs.codip.ograph.OntologyFactory;
import com.att.gs.codip.ograph.RDFS;
import com.att.gs.codip.resource.LogicalResource;

import edu.unika.aifb.rdf.api.model.Literal;
import edu.unika.aifb.rdf.api.model.Model;
import edu.unika.aifb.rdf.api.model.ModelException;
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

public class OWLOntologyFactoryImp implements OntologyFactory
{
private   boolean     pStrict = false;
/**
 * Transform URI handed on to ontologies loaded during pass 1. It is null when applyToImports is
 * off, so imports then take the untransformed branch of createFromURI.
 */
private String applyToImports_XSLTURI = null;
/**
 * Off by default, so imported documents are read as they stand unless setApplyToImports(true) is
 * called.
 */
private boolean applyToImports = false;

	/**
	 * commonInitialization receives an empty file name; the hook does nothing here.
	 */
	public OWLOntologyFactoryImp()
	{
		commonInitialization("");
	}

	/**
	 * Protected, empty hook called from the constructor, so subclasses can add setup; the file
	 * name argument is not used here.
	 */
	protected void commonInitialization(String fileName)
	{

	}


    /**Set to apply the given xsl transform to any imported ontologies as well */
    public void setApplyToImports(boolean onOff)
    {
        // Takes effect only at the next three-argument createFromURI call, because that is where
        // the flag is copied into applyToImports_XSLTURI.
        applyToImports = onOff;
    }
    /**
     * Create an ontology with given URI
     *
     * @param URIName the name of the ontology to create
     *
     * @return an ontology, or null if ontology couldn't be created.
     */
    public OGOntology createFromURI(String URIName)
    {
    	// The cast to InputStream is needed because a bare null would match both the (String,
    	// String) and (String, InputStream) overloads. A null stream makes RDFParse open the URL
    	// itself.
    	return createFromURI(URIName, (InputStream)null);
    }
    /**
     * Create an ontology with given URI
     *
     * @param URIName the name of the ontology to create
     *
     * @return an ontology, or null if ontology couldn't be created.
     */
    public OGOntology createFromURI(String URIName, String xsltURI)
    {
    	// A null stream here makes the transform branch open URIName itself.
    	return createFromURI(URIName, xsltURI, null);
    }
    /**
     * Create an ontology with given URI
     *
     * @param URIName the name of the ontology to create
     *
     * @return an ontology, or null if ontology couldn't be created.
     */
    public OGOntology createFromURI(String URIName, String xsltURI, InputStream is)
    {
		OGOntology theOntology = null;
		
		TransformImp theTransform = null;
		ReadThreadImp theReader = null;
		
		System.out.println("Creating " + URIName);
		
		// The field is set before any parsing, so processRDFImports, which runs during this same
		// load, passes the same transform, or null, to every import it fetches.
		if(applyToImports)
		{
			applyToImports_XSLTURI = xsltURI;
		}
		else
		{
			applyToImports_XSLTURI = null;
		}
		
		// With a transform, data flows through two pipes. TransformImp is given the source stream
		// and transformOS, whose bytes appear on readerIS. ReadThreadImp is given readerIS and
		// readerOS, whose bytes appear on parserIS. This thread parses parserIS. Java piped
		// streams need their two ends on different threads, so both workers must be started before
		// parsing begins.
		if(xsltURI != null)
		{ 
			System.out.println("  with transform " + xsltURI);
			PipedInputStream 	readerIS = null;
			PipedInputStream  	parserIS = null;
			PipedOutputStream 	transformOS = null;
			PipedOutputStream 	readerOS = null;
			try
			{
				readerIS = new PipedInputStream();
				parserIS = new PipedInputStream();
				transformOS = new PipedOutputStream(readerIS);
				readerOS = new PipedOutputStream(parserIS);	
				
				// The URL is built even when a stream was supplied, so a malformed URIName throws
				// and lands in the fallback below.
				URL theURL = new URL(URIName);
					
				// The URL is opened only when the caller gave no stream.
				if(is == null)
				{
					is = theURL.openStream();
				}					
				theTransform = new TransformImp(xsltURI, is, transformOS);  
				theReader = new ReadThreadImp("reader", readerIS, readerOS);  
				// Both threads start before parsing, because the parser blocks reading parserIS
				// until the pipeline delivers data.
				theTransform.start(); 
				theReader.start();
				
				// URIName is still passed so that RDFParse records it as the model's URI, even
				// though the bytes come from the pipe.
				theOntology = createFromURI(URIName, new BufferedInputStream(parserIS));
				parserIS.close();
				readerIS.close();

				// Only the transform thread is joined before the remaining streams are closed.
				theTransform.join();  //Wait for the transform to finish
				is.close();
				readerOS.close();
				transformOS.close();
				theTransform = null;
				theReader = null;				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				DAMLOntologyFactoryImp.closeStream(is);
				DAMLOntologyFactoryImp.closeStream(parserIS);
				DAMLOntologyFactoryImp.closeStream(readerIS);
				DAMLOntologyFactoryImp.closeStream(readerOS);
				DAMLOntologyFactoryImp.closeStream(transformOS);
				theOntology = createFromURI(URIName, (InputStream)null);
			}
		}
		else
		{
			// Without a transform, any stream passed in is ignored and the document is read from
			// URIName.
			System.out.println("with no transform.");
        	theOntology = createFromURI(URIName, (InputStream)null);
		}
		
	    return theOntology;
	}
	
	
	/**
	 * Returns null only when the model cannot be created. A parse failure is logged, and whatever
	 * the model holds by then, possibly nothing, is still converted by createFromRDF.
	 */
	public OGOntology createFromURI(String URIName, InputStream is)
    {
	    OGOntology theOntology = null;
    
	    Model   theOriginalRDFModel = null;
	    RDFParser theParser = null;
	    
	    // ------- ******************************************************************
	    // ** This looks ugly but it's just to get the RDF in the Model so we can
	    // ** process it later.
    	try
    	{
	    	theOriginalRDFModel = RDFManager.createModel(URIName, new NodeFactoryImpl());
	    }
	    catch(ModelException me)
	    {
	    	System.err.println(" **** Error in creating model for " + URIName);
	    	System.err.println(me);
	    	return theOntology;
	    }
	    // ********************************************************************
		try{
			theParser = RDFManager.createParser();
			// RDFParse sets the model's logical URI to URIName, and createFromRDF later takes the
			// ontology name from that logical URI.
			RDFParse(URIName, is, theParser, theOriginalRDFModel);

			
		}
		catch(Exception e)
		{
			System.err.println("Exception in OWLOntologyFactory.createFromRDF Stream");
			System.err.println("Message:" + e.getLocalizedMessage());
			e.printStackTrace(System.err);
		}
	    // ------- ******************************************************************
	    // Now, process the RDF
	    theOntology = this.createFromRDF(theOriginalRDFModel);
	  	    
		return theOntology;
    }

    /** Creates an ontology from the model given,
    *
    * @param  theImportedRDFModel RDF Model document.
    * @return an ontology.
    *
    */
    public OGOntology createFromRDF(Model theImportedRDFModel)
    {
    	// The three passes must run in this order. Imports are attached before types are resolved,
    	// and each subject's kind is fixed before pass 3 routes statements by that kind.
    	int 		theCnt = 0;
		OGOntologyImp 	theOntology = null;
		Statement 	theStatement = null;
		
		
		try {
			System.out.println("RDF Model Source : " + theImportedRDFModel.getURI());
		} catch(Exception me) 
		{
			System.err.println("Couldn't display source RDF Model information.");
			me.printStackTrace();
		}
		
		// ********************************************************************
		// Create the base ontology
		try 
		{
			String theOntologyName = theImportedRDFModel.getLogicalURI();

			if(theOntologyName.lastIndexOf('#') == theOntologyName.length()-1)
			{
				theOntologyName = theOntologyName.substring(0, theOntologyName.length()-1);
			}
			theOntology = new OGOntologyImp(theOntologyName);
		} 
		catch(ModelException me) 
		{
			//e.g. the logicalURI wasn't set
			System.err.println(me);
			// An unreadable logical URI still yields an ontology, with an empty ID.
			theOntology = new OGOntologyImp("");
		}
		System.out.println("Ontology ID : " + theOntology.getID());
   		// The ontology registers itself as one of its own resources. In pass 3, lookupResource on
   		// its URI then finds an OGOntology, and those statements go to addRDFOntologyStatement.
   		theOntology.addResource(theOntology);
			//Note: we always import OWL core, no matter what.
			theOntology.addImport(OntologyManagerImp.theOWLCore);
		

		// ********************************************************************
		// PASS 1: Get the import statements 
  		try {
  			// find with null subject and object selects only the owl:imports triples from the
  			// model.
  			Model theSpecialModel = null;
   	    	NodeFactory nf = theImportedRDFModel.getNodeFactory();
   	    	Resource  importStmt = nf.createResource(OWL.imports.getID());
   	    	
			theSpecialModel = theImportedRDFModel.find(null, importStmt, null);
  			theCnt = processRDFImports(theOntology, theSpecialModel);
			System.out.println("Pass 1 Processed " + theCnt + " Imports Statments.");
		} catch(Exception e)
		{
			System.err.println("Exception in OWLOntologyFactory.createFromRDF Pass 1");
			System.err.println("Message:" + e.getLocalizedMessage());
			e.printStackTrace();
		}

		// ********************************************************************
  		// PASS 2: Get the type statements first (subject to match the namespace of resources).
 	    //    e.g. [ <test#a> <rdf:syntax-ns#type> <owl:Class> ]
    	//                                  ^^^^^
    	// E.g. _:genid317 owl:onProperty <mytesturi#a>
    	// E.g. [<urn:test:AndThenSome> <rdf:syntax-ns#type> _:genid315 ]
    	// E.g. [ _:genid315 <rdf:syntax-ns#type> owl:Restriction ]
    	try {
			Model theTypesOnlyModel = null;
			
	   	    NodeFactory nf = theImportedRDFModel.getNodeFactory();
	   	    // Pass 2 keeps only rdf:type triples. processRDFTypes uses them to decide whether each
	   	    // subject becomes a class, property, literal or datatype.
	   	    Resource  typeStmt = nf.createResource("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");
			theTypesOnlyModel = theImportedRDFModel.find(null, typeStmt, null);
			theCnt = processRDFTypes(theOntology, theTypesOnlyModel);
			System.out.println("Pass 2 Processed " + theCnt + " Type Statments.");
   		} catch(Exception e)
		{
			System.err.println("Exception in OWLOntologyFactory.createFromRDF Pass 2");
			System.err.println("Message:" + e.getLocalizedMessage());
			e.printStackTrace();
		}
		

  	    // ********************************************************************
		// PASS 3: Take the RDF list of 3 element statements, and create the ontology with it.
 		theCnt = 0;
	    // Pass 3 revisits every statement, including the import and type triples already used.
	    // Each statement has its own try, so a bad one is logged and skipped, and theCnt counts
	    // only the statements that did not throw.
	    try
		{
			Iterator theStatements = theImportedRDFModel.iterator();
    		while(theStatements.hasNext())
			{
    			try{
    				theStatement = (Statement)theStatements.next();
					addRDFStatement(theOntology, theStatement);
	    			theCnt++;
    			} catch(Exception e)
    			{
    				System.err.println("Exception in OWLOntologyFactory.createFromRDF Pass 3");
    				System.err.println("Message :" + e.getLocalizedMessage());
    				System.err.println("Statment:" + theStatement);
    				e.printStackTrace();
    			}
			}
			System.out.println("Pass 3 Processed " + theCnt + " Statments.");

			
		}
		catch(Exception e)
		{
			// This outer catch is reached only if obtaining or advancing the iterator itself
			// fails.
			System.err.println("Exception in OWLOntologyFactory.createFromRDF Pass 3");
			System.err.println("Message: Model Exception in element iteration.");
		}
		return theOntology;
    }
    
    /**
     * Returns the number of import statements seen. Skipped, invalid ones are counted too, because
     * theCnt is incremented before the check.
     */
    private int processRDFImports(OGOntology theOntology, Model theRDFModel) throws Exception
    {
    	Statement theStatement = null;
    	int theCnt = 0;
    	
    	for(Iterator theStatements = theRDFModel.iterator(); theStatements.hasNext(); )
    	{
			theStatement = (Statement)theStatements.next();
			theCnt++;
			
  			// An import whose object is a literal cannot name a document, so it is logged and
  			// skipped.
  			if(!(theStatement.object() instanceof Resource))
  			{
  				System.err.println("\nprocessRDFImports: Invalid imports statement.");
  				System.err.println(theStatement);
  				continue;
  			}
  			
  			String imported = ((Resource)theStatement.object()).getURI();
  			//Strip any fragment so the whole document is imported.
  			if(imported.lastIndexOf('#') > 0)
  			{
  				imported = imported.substring(0, imported.lastIndexOf('#'));
  			}

  			//Now we see if it already exists...

  			OGOntology importOntology = OntologyManagerImp.getManagedOntology(imported);
  			
  			// An ontology not yet held by OntologyManagerImp is loaded with the shared transform
  			// URI. Its own imports are then processed the same way, recursively.
  			if(importOntology == null)
  			{
  				System.out.println("\n>>>> Getting Ontology " + imported);
  				importOntology = new OGOntologyImp(imported);  //Create the place holder before loading.
  				importOntology = this.createFromURI(imported, applyToImports_XSLTURI);
  				System.out.println("<<<<" + imported + "  done.\n");
  			}
  			else
  			{
  				System.out.println("---- Found instance of " + imported);
  			}

  			// The import is attached whether it was just loaded or was already managed.
  			theOntology.addImport(importOntology);
    	}

    	return theCnt; 
    }
    
    /**
     * Type statements whose type URI does not resolve yet are held in buckets. One list is stored
     * under both its subject URI and its type URI. When a later statement's type resolves and its
     * subject has a bucket, the held statements are built with that resolved kind. For example,
     * [_:g1 type _:g2] arrives first: neither is known, so a bucket is keyed by _:g1 and _:g2.
     * Then [_:g2 type owl:Restriction] resolves, _:g2 is created, and the held statement makes
     * _:g1 a resource of the same kind.
     */
    private int processRDFTypes(OGOntologyImp theOntology, Model theRDFModel) throws Exception
    {
    	HashMap theBuckets = new HashMap();
    	Statement theStatement = null;
    	int theCnt = 0;
    	
    	for(Iterator theStatements = theRDFModel.iterator(); theStatements.hasNext(); )
    	{
			theStatement = (Statement)theStatements.next();
			theCnt++;
			
			String subjectURI = theStatement.subject().getURI();
			// An empty subject URI is only reported; the statement is still processed.
			if("".equals(subjectURI))
			{
				System.err.println(" *** Empty subject URI ***");
				System.err.println(" Statement is:" + theStatement);
			}
			String subjectLocal = RDFUtil.getLocalName(theStatement.subject());
  			// The object is cast to Resource. A literal object throws here, which ends pass 2, and
  			// createFromRDF logs the exception.
  			String typeURI = ((Resource)theStatement.object()).getURI();
  			String typeNS = RDFUtil.getNamespace((Resource)theStatement.object());
    			
  			// A resolvable type URI (one already known, for example from an import) decides the
  			// kind at once.
  			OGResource theIt = theOntology.lookupResource(typeURI);
    			
  			//OK, first try to process it as a resource, because there are strange types popping up.    			
  			if(theIt != null)
  			{
  				createResourceByType(theOntology, theStatement, theIt);

   				// Now try any buckets...
  				if(theBuckets.containsKey(subjectURI))
   				{
   					ArrayList theBucket = (ArrayList)theBuckets.get(subjectURI);
   					Iterator bits = theBucket.iterator();
   					while(bits.hasNext())
   					{
   						createResourceByType(theOntology, (Statement)bits.next(), theIt);
   					}
   					// The bucket is emptied but stays in the map under all its keys, so later
   					// statements can still append to it.
   					theBucket.clear();
   				}

  			}
  			else if(typeNS.startsWith("http://www.w3.org/2001/XMLSchema#"))
  			{
  				//Process typed literal
  				OGResource theLiteral = theOntology.lookupLiteral(subjectURI, true);

  				OGDatatype theType = theOntology.lookupDatatype(typeURI, true);

				theLiteral.setType(theType);
				theLiteral.setLabel(subjectLocal);
  			}
  			else
  			{
   				// If the subject already has a bucket, the type URI is mapped to that same list,
   				// so chains of unresolved types share one bucket. When both URIs have buckets, the
   				// subject's bucket wins and the type key is repointed to it.
   				if(theBuckets.containsKey(subjectURI))
   				{
   					ArrayList existingBucket = (ArrayList)theBuckets.get(subjectURI);
 					theBuckets.put(typeURI, existingBucket); //Grab this as well.
   					existingBucket.add(theStatement); //place the new one here.
   				}
   				else if(theBuckets.containsKey(typeURI))
   				{
   					ArrayList existingBucket = (ArrayList)theBuckets.get(typeURI);
   					theBuckets.put(subjectURI, existingBucket); //Grab this as well.
   					existingBucket.add(theStatement); //place the new one here.
   				}
   				else
   				{
  					//Neither the subject nor the type has been encountered yet.
   					ArrayList newBucket = new ArrayList();
					theBuckets.put(subjectURI, newBucket); //enter the new one into the map.
					theBuckets.put(typeURI, newBucket); //enter the new one into the map.
					newBucket.add(theStatement); //place the new one here.
   				}
  			}
  			
  			
  			
  		}

    	//Finally, if there are any left in theBuckets..
    	System.out.println("Types leftover in Buckets are:");
    	// The printout includes buckets that were emptied after being replayed.
    	System.out.println(theBuckets);
    	return theCnt;
    }
    
    
    /**
     * The kind comes from theIt, the resolved type resource, not from the statement. For example,
     * if the resource for owl:Class is an OGClass, [<ex#Dog> rdf:type owl:Class] looks up both Dog
     * and owl:Class as classes, and Dog's type becomes owl:Class. When bucketed statements are
     * replayed, theIt belongs to another statement, so they take on its kind.
     */
    protected void createResourceByType(OGOntologyImp theOntology, Statement theStatement, OGResource theIt) throws Exception
    {
		LogicalResource theType = null;
		OGResource theSubject = null;
		
		String subjectURI = theStatement.subject().getURI();
  		String objectURI = ((Resource)theStatement.object()).getURI();
      	
      	if(theIt instanceof OGClass)
      	{
			theSubject = theOntology.lookupClass(subjectURI, true, theStatement.subject());
			theType = theOntology.lookupClass(objectURI, true, (Resource)theStatement.object());
      	}
      	else if(theIt instanceof OGProperty)
      	{
			theSubject = theOntology.lookupProperty(subjectURI, true, theStatement.subject());
			theType = theOntology.lookupProperty(objectURI, true, (Resource)theStatement.object());
      	}
  		else if(theIt instanceof OGDatatype)
  		{
			theSubject = theOntology.lookupLiteral(subjectURI, true, theStatement.subject());
			theType = theOntology.lookupDatatype(objectURI, true);
  		}
  		else if(theIt instanceof OGOntology)
  		{
  			//This is discovered above in pass 1, no need for further processing
  			return;
  		}
          else
      	{
			System.err.println("createResourceByType : Invalid what's it.");
			System.err.println(theIt);
			return;
      	}
      	// Only the subject gets a type; the object is looked up so that it exists in the same
      	// category.
      	theSubject.setType(theType);
    }
    
                

    /**
     * Adds one statement to the Ontology, by converting it to an Ontology object.
     *
     */
    private void addRDFStatement(OGOntologyImp theOntology, Statement theStatement) throws Exception
    {
      OGResource theIt = null;
  	  String URIPart = theStatement.subject().getURI();
  	  
  	  if(URIPart.lastIndexOf('#') == URIPart.length()-1)
      {
  		URIPart = URIPart.substring(0, URIPart.length()-1);
      }
  	  
  	  theIt = theOntology.lookupResource(URIPart);
	  if(theIt != null) 
	  {
	  	// The first matching instanceof wins. A resource that implements several of these
	  	// interfaces is handled by the earliest branch. One that matches none is dropped silently.
	  	if(theIt instanceof OGLiteral)
	  	{
			addRDFLiteralStatement(theOntology, theStatement);	  	
	  	}
	  	else if(theIt instanceof OGOntology)
	  	{
	  		addRDFOntologyStatement(theOntology, theStatement);
	  	}
	  	else if(theIt instanceof OGProperty)
	  	{
	  		addRDFPropertyStatement(theOntology, theStatement);
	  	}
	  	else if(theIt instanceof OGClass)
	  	{
	  		addRDFClassStatement(theOntology, theStatement);
	  	}
	  	else if(theIt instanceof OGDatatype)
	  	{
	  		addRDFDatatypeStatement(theOntology, theStatement);
	  	}
	  }
	  else if(!(theStatement.subject() instanceof Statement))
	  {
	  		System.err.println("addRDFStatement: Attempt to add an unknown resource " + URIPart);
	  		System.err.println(theStatement);
	  }
    }

    /**
     * Only "value" sets anything on the literal. rdf:type was used in pass 2, and other predicates
     * are reported and ignored.
     */
    private void addRDFLiteralStatement(OGOntologyImp theOntology, Statement theStatement) throws Exception
    {
  	  String subjectURI = theStatement.subject().getURI();
  	  String predURI = theStatement.predicate().getURI();
  	  String predLocalName = RDFUtil.getLocalName(theStatement.predicate());
  	  String objLocalName = null;
  	  String objURI = null;
      if(theStatement.object() instanceof Resource)
      {
          objLocalName = RDFUtil.getLocalName((Resource)theStatement.object());
          objURI = ((Resource)theStatement.object()).getURI();
      }
      else
      {
          objLocalName = theStatement.object().getLabel();
          objURI = "L" + String.valueOf(objLocalName.hashCode());
      }    
                
      OGLiteral theLiteral = theOntology.lookupLiteral(subjectURI);

      if("value".equals(predLocalName))
      {
          theLiteral.setValue(objLocalName);
      }
      else if("type".equals(predLocalName))
      {
          //Set type - covered elsewhere.
      }
      else
      {
      	  System.err.println("addRDFLiteralStatement - unprocessed predicate " + predURI);
      }

    }


    /**
     * Handles statements about an ontology: versionInfo is stored, imports and type are skipped
     * because earlier passes used them, and anything else becomes a property instance owned by
     * this ontology.
     */
    private void addRDFOntologyStatement(OGOntologyImp theOntology, Statement theStatement) throws Exception
    {
  	  String subjectURI = theStatement.subject().getURI();
  	  
	   //Strip off the trailing '#", if there is one.
	  if(subjectURI.lastIndexOf('#') == subjectURI.length()-1)
	  {
		subjectURI = subjectURI.substring(0, subjectURI.length()-1);
	  }
	  
  	  String predURI = theStatement.predicate().getURI();
  	  String predLocalName = RDFUtil.getLocalName(theStatement.predicate());
  	  String objLocalName = null;
  	  String objURI = null;
      if(theStatement.object() instanceof Resource)
      {
          objLocalName = RDFUtil.getLocalName((Resource)theStatement.object());
          objURI = ((Resource)theStatement.object()).getURI();
      }
      else
      {
          objLocalName = theStatement.object().getLabel();
          objURI = "L" + String.valueOf(objLocalName.hashCode());
      }    
                    
      // Imported ontologies also resolve to OGOntology subjects here, and their statements are
      // dropped by this check.
      if(!theOntology.equals((OGOntology)theOntology.lookupResource(subjectURI)))
      {
    	  //Statements whose subject is not this ontology are ignored.
    	  return;
      }
      
      if("versionInfo".equals(predLocalName))
      {
    	  // versionInfo takes the literal's label, or a resource's local name.
    	  theOntology.setVersionInfo(objLocalName);
      }
      else if("imports".equals(predLocalName))
      {
      	  //Nothing to do, this is part of pass 1, see createFromRDF()
      }
      else if("type".equals(predLocalName))
      {
          //Set type
      }
      else
      {
    	  addRDFPropertyInstance(theOntology, theOntology, theStatement);
      }

    }
    
    /**
     * label, comment and description become fields of the property. description counts only from
     * the rdf or rdfs namespaces; from other namespaces it falls through to a property instance.
     * Both rdf:type and unknown predicates become property instances.
     */
    protected void addRDFPropertyStatement(OGOntologyImp theOntology, Statement theStatement) throws Exception
    {
  	  String subjectURI = theStatement.subject().getURI();
  	  String predURI = theStatement.predicate().getURI();
  	  String predLocalName = RDFUtil.getLocalName(theStatement.predicate());
  	  String objLocalName = null;
  	  String objURI = null;
      if(theStatement.object() instanceof Resource)
      {
          objLocalName = RDFUtil.getLocalName((Resource)theStatement.object());
          objURI = ((Resource)theStatement.object()).getURI();
      }
      else
      {
          objLocalName = theStatement.object().getLabel();
          objURI = "L" + String.valueOf(objLocalName.hashCode());
      }    
                
      OGProperty theProperty = theOntology.lookupProperty(subjectURI);

      
      if("label".equals(predLocalName))
      {
          theProperty.setLabel(objLocalName);
      }
      else if("comment".equals(predLocalName))
      {
          theProperty.setComment(objLocalName);
      }
      else if("description".equals(predLocalName)
    		  && (predURI.startsWith("http://www.w3.org/1999/02/22-rdf-syntax-ns#")
    			  || predURI.startsWith("http://www.w3.org/2000/01/rdf-schema#")))
      {
              //Objects that come from rdf-syntax.
          theProperty.setComment(objLocalName);
      }
      else if("subPropertyOf".equals(predLocalName))
      {
      	  // subPropertyOf requires a resource object. A literal makes this cast throw, and pass 3
      	  // logs it and continues.
      	  OGProperty thePrime = theOntology.lookupProperty(objURI, true, (Resource)theStatement.object()); 

          theProperty.addSubPropertyOf(thePrime);
      }
      else if("type".equals(predLocalName))
      {
    	  addRDFPropertyInstance(theOntology, theProperty, theStatement);
      }
      else
      {
		  addRDFPropertyInstance(theOntology, theProperty, theStatement);
	  
      }    	
    }

    
    /**
     * Same routing as addRDFPropertyStatement, with subClassOf in place of subPropertyOf. The
     * subject URI is used as is, without stripping '#'.
     */
    private void addRDFClassStatement(OGOntologyImp theOntology, Statement theStatement) throws Exception
    {
  	  String subjectURI = theStatement.subject().getURI();
  	  String predURI = theStatement.predicate().getURI();
  	  String predLocalName = RDFUtil.getLocalName(theStatement.predicate());
  	  String objLocalName = null; //String name
  	  String objURI = null; //URI
      if(theStatement.object() instanceof Resource)
      {
          objLocalName = RDFUtil.getLocalName((Resource)theStatement.object());
          objURI = ((Resource)theStatement.object()).getURI();
      }
      else
      {
          objLocalName = theStatement.object().getLabel();
          // For a literal object the URI comes from OGLiteralImp.genID on the label. In this
          // method it is used only by the subClassOf branch.
          objURI = OGLiteralImp.genID(objLocalName); 
      }    
                 
      OGClass theClass = theOntology.lookupClass(subjectURI);

      if("label".equals(predLocalName))
      {
          theClass.setLabel(objLocalName);
      }
      else if("comment".equals(predLocalName))
      {
          theClass.setComment(objLocalName);
      }
      else if("description".equals(predLocalName)
    		  && (predURI.startsWith("http://www.w3.org/1999/02/22-rdf-syntax-ns#")
    			  || predURI.startsWith("http://www.w3.org/2000/01/rdf-schema#")))
      {
              //Objects that come from rdf-syntax.
          theClass.setComment(objLocalName);
      }
      else if("subClassOf".equals(predLocalName))
      {
      	  // subClassOf resolves its object as a class. A literal object throws on the Resource
      	  // cast, and pass 3 logs that statement and skips it.
      	  OGClass thePrime = theOntology.lookupClass(objURI, true, (Resource)theStatement.object()); 

          theClass.addSubClassOf(thePrime);
      }
      else if("type".equals(predLocalName))
      {
    	  addRDFPropertyInstance(theOntology, theClass, theStatement);
      }
      else
      {
	  addRDFPropertyInstance(theOntology, theClass, theStatement);
	  
      }

    }


    /**
     * Datatypes accept label, comment and description. Every other predicate, type included,
     * becomes a property instance.
     */
    private void addRDFDatatypeStatement(OGOntologyImp theOntology, Statement theStatement) throws Exception
    {
  	  String subjectURI = theStatement.subject().getURI();
  	  String predURI = theStatement.predicate().getURI();
  	  String predLocalName = RDFUtil.getLocalName(theStatement.predicate());
  	  String objLocalName = null;
  	  String objURI = null;
      if(theStatement.object() instanceof Resource)
      {
          objLocalName = RDFUtil.getLocalName((Resource)theStatement.object());
          objURI = ((Resource)theStatement.object()).getURI();
      }
      else
      {
          objLocalName = theStatement.object().getLabel();
          objURI = OGLiteralImp.genID(objLocalName);
      }    
                
      OGDatatype theDatatype = theOntology.lookupDatatype(subjectURI);
			  
      if("label".equals(predLocalName))
      {
          theDatatype.setLabel(objLocalName);
      }
      else if("comment".equals(predLocalName))
      {
          theDatatype.setComment(objLocalName);
      }
      else if("description".equals(predLocalName)
    		  && (predURI.startsWith("http://www.w3.org/1999/02/22-rdf-syntax-ns#")
    			  || predURI.startsWith("http://www.w3.org/2000/01/rdf-schema#")))
      {
              //Objects that come from rdf-syntax.
          theDatatype.setComment(objLocalName);
      }
      else if("type".equals(predLocalName))
      {
    	  addRDFPropertyInstance(theOntology, theDatatype, theStatement);
      }
      else
      {
    	  addRDFPropertyInstance(theOntology, theDatatype, theStatement);
    	  
      }
    }

    /**
     * Turns one triple into a property instance. The predicate becomes the instance's type, the
     * owner becomes its subject, and the object is resolved by the predicate's role. The owner
     * lists the instance and the instance records its owner, and toRDFModel relies on getSubject
     * to decide where the instance is written.
     */
    private void addRDFPropertyInstance(OGOntologyImp theOntology, OGResource theOwner, Statement theStatement) throws Exception
    {
    	String		thePropURI = theStatement.predicate().getURI();
    	String 		thePropName = RDFUtil.getLocalName(theStatement.predicate());
    	OGPropInstance 	thePropInst = new OGPropInstanceImp(theOntology);
    	OGResource		theProperty = null;
    	
    	theOntology.addProperty(thePropInst);
    	
    	// A predicate with no known definition is logged and looked up as a property with the
    	// create flag set.
    	theProperty = theOntology.lookupResource(thePropURI);
    	if(theProperty == null)
    	{
    		System.err.println("addRDFPropertyInstance : No property definition for " + thePropURI + ", creating locally.");
    		theProperty = theOntology.lookupProperty(thePropURI, true);
    	}	
    	
    	thePropInst.setType(theProperty);
    	theOwner.addPropInstance(thePropInst);
    	thePropInst.setSubject(theOwner);
        if(theStatement.object() instanceof Resource)
        {
            String theObjURI = ((Resource)theStatement.object()).getURI();
            OGResource theObject = null;
            // Identity comparisons against the OWL constants choose how the object is resolved.
            // For onProperty the object is a property; for allValuesFrom and someValuesFrom it is
            // a datatype in the XML Schema namespace and a class otherwise.
            if(theProperty == OWL.onProperty)
            {
            	theObject = theOntology.lookupResource(theObjURI);
            	if(theObject == null)
            	{
            		//Obj is a property that probably doesn't exist
            		theObject = theOntology.lookupProperty(theObjURI, true);
            	}
            }
            else if(theProperty == OWL.allValuesFrom || theProperty == OWL.someValuesFrom)
            {
            	theObject = theOntology.lookupResource(theObjURI);
            	if(theObject == null)
            	{
            		//Obj is a class or datatype that is probably not otherwise included
            		if(theObjURI.startsWith("http://www.w3.org/2001/XMLSchema#"))
            		{
            			theObject = theOntology.lookupDatatype(theObjURI, true);
            		}
            		else
            		{
            			theObject = theOntology.lookupClass(theObjURI, true);
            		}
            		
            	}
            }
            else if(theProperty == OWL.imports)
            {
            	theObject = theOntology.lookupResource(theObjURI + '#');
            }
            else
            {
            	theObject = theOntology.lookupResource(theObjURI);
            }
             
            // Unknown objects other than genids are created locally as classes
            if(theObject == null && theObjURI.lastIndexOf("genid") < 0)
            {
            	System.err.println("addRDFPropertyInstance : No Object resource found for " + theObjURI + ", creating locally.");
            	theObject = theOntology.lookupClass(theObjURI, true);
            }
            
            thePropInst.setObject(theObject);
        }
        else
        {
        	// A literal object becomes a literal created from its label text, labelled with its
        	// own local name.
        	OGLiteral  theObject = theOntology.createLiteralByValue(theStatement.object().getLabel());
        	theObject.setLabel(theObject.getLocalName());
        	thePropInst.setObject(theObject);
        }    	
    }  

    /**
     * Parses an RDF document in from the given URL into the given RDFModel.
     *
     * @param  location URL of input document.
     * @param  theStream stream to read from, or null to read from the URL
     * @param  rdfParser the parser to use
     * @param  rdfModel Empty rdfModel to contain the RDF triples
     *
     * @exception IOException is thrown if there is an error while reading the input.
     * @exception SAXException is thrown if an error occurs while SAX RDF parsing
     * @exception MalformedURLException
     * @exception ModelException
     */
    public static void RDFParse(String location, InputStream theStream, RDFParser rdfParser, Model rdfModel) throws IOException, SAXException, MalformedURLException, ModelException {
        // A malformed location fails here before the model is touched. Both model URIs are then
        // set to the location's string form.
        URL url = new URL(location);

        rdfModel.setPhysicalURI(url.toString());
        rdfModel.setLogicalURI(url.toString());

        InputSource source;
        if(theStream == null)
        {
        	// Without a stream the URL is opened here, and this method does not close that stream.
        	source = new InputSource(url.openStream());
        	System.out.println("RDFParse Creating from url");
        }
        else
        {
        	source = new InputSource(theStream);
        	System.out.println("RDFParse Creating from Stream");
       }
        // The system ID is the base that SAX uses to resolve relative references in the document.
        source.setSystemId(url.toString());
        rdfParser.parse(source, new ModelConsumer(rdfModel));
    }
    
    /**
     * Write out the given Ontology instance to an Edu.Unika RDF Model as RDF triples
     *
     * @param OntologyInstance the Ontology instance to write out.
     * @exception Exception is thrown if the model could not be written.
     */
    public Model toRDFModel(OGOntology OntologyInstance) throws Exception
    {
    	// Returns null if the empty model cannot be set up. Otherwise the header is written first,
    	// followed by classes, properties, literals and datatypes. Each collection is written only
    	// when its iterator is not null.
    	Model theModel = null;
        try {
        	theModel = new ModelImpl(new NodeFactoryImpl());
            theModel.setPhysicalURI(OntologyInstance.getURI());
    	    theModel.setLogicalURI(OntologyInstance.getURI());
        } catch(ModelException me) {
        	System.err.println(" **** Error in creating empty model for " + OntologyInstance.getURI());
	    	System.err.println(me);
	    	return theModel;
	    }
        addOntologyToRDFModel(OntologyInstance, theModel);
        
        if(OntologyInstance.classes() != null)
        {
        	Iterator theObjs = OntologyInstance.classes();
        	while(theObjs.hasNext())
        	{
        		OGResource theResource = (OGResource)theObjs.next();
        		addResourceToRDFModel(OntologyInstance, theModel, theResource);
        	}
        }
        
        if(OntologyInstance.properties() != null)
        {
        	Iterator theObjs = OntologyInstance.properties();
        	while(theObjs.hasNext())
        	{
        		OGResource theResource = (OGResource)theObjs.next();
        		// Plain property definitions are always written. A property instance is written
        		// here only if its subject is not a resource of this ontology, because instances
        		// of this ontology's own resources are written along with their owners. Instances
        		// with a null subject are skipped.
        		if(((OGProperty)theResource).pInstance() == false)
        		{
        			addResourceToRDFModel(OntologyInstance, theModel, theResource);
        		}
        		if(((OGProperty)theResource).pInstance() == true)
        		{
        			OGResource theSubject = ((OGPropInstance)theResource).getSubject();
        			
        			if(theSubject!=null)
        			{
	        			String subjectID = theSubject.getID();
	        			if(!OntologyInstance.containsResource(subjectID))
	        			{
	        				//Add property instances whose subject is not a resource of this ontology
	        				addResourceToRDFModel(OntologyInstance, theModel, theResource);
	        			}
        			}
        		}
        	}
        }
        
        if(OntologyInstance.literals() != null)
        {
        	Iterator theObjs = OntologyInstance.literals();
        	while(theObjs.hasNext())
        	{
        		OGResource theResource = (OGResource)theObjs.next();
        		// Literals typed RDFS.Literal are skipped here because the statement writers emit
        		// them inline as RDF literal objects.
        		if(!theResource.isType(RDFS.Literal))
        		{
        			addResourceToRDFModel(OntologyInstance, theModel, theResource);
        		}
        	}
        }

        if(OntologyInstance.datatypes() != null)
        {
        	Iterator theObjs = OntologyInstance.datatypes();
        	while(theObjs.hasNext())
        	{
        		OGResource theResource = (OGResource)theObjs.next();
        		addResourceToRDFModel(OntologyInstance, theModel, theResource);
        	}
        }
        
        return theModel;
    }  
    
    
    /**
     * Writes the header: an rdf:type owl:Ontology triple on the ontology ID, one owl:imports
     * triple per import, then the ontology's own property instances. The model URIs are also reset
     * to the ontology URI here.
     */
    protected void addOntologyToRDFModel(OGOntology OntologyInstance, Model rdfModel) throws Exception
    {
       Statement aStatement = null;
	   NodeFactory nodeFactory = rdfModel.getNodeFactory();
	   // RDF subject
	   Resource subject = null;

	   // RDF predicate
	   Resource predicate = null;
	   
	   rdfModel.setPhysicalURI(OntologyInstance.getURI());
	   rdfModel.setLogicalURI(OntologyInstance.getURI());

	 // Create the Ontology subject
       subject = nodeFactory.createResource(OntologyInstance.getID());
        
       // We always have an Ontology type statement
       aStatement = nodeFactory.createStatement(subject,
				nodeFactory.createResource(RDFS.RDF_type.getID()),
                nodeFactory.createResource("http://www.w3.org/2002/07/owl#Ontology"));
       addStatementToModel(rdfModel, aStatement);
       
       //Set all imports
       predicate = nodeFactory.createResource(OWL.imports.getID());
       // Unlike propInstances below, imports() is iterated without a null check.
       Iterator theImports = OntologyInstance.imports();
       OGOntology theImport = null;
       while(theImports.hasNext())
       {
       	theImport = (OGOntology)theImports.next();
       	aStatement = nodeFactory.createStatement(subject, predicate, nodeFactory.createResource(theImport.getID()));
       	addStatementToModel(rdfModel, aStatement);
       }  
       
       if(OntologyInstance.propInstances() != null)
       {
       Iterator theInsts = OntologyInstance.propInstances();
       OGPropInstance theInst = null;
       while(theInsts.hasNext())
       {
    	   theInst = (OGPropInstance)theInsts.next();
	       predicate = nodeFactory.createResource(theInst.getType().getID());
	       OGResource theObj = theInst.getObject();
	       // Objects map as follows: null becomes owl:Nothing, a literal typed RDFS.Literal
	       // becomes an RDF literal of its value, and anything else becomes a resource with the
	       // object's ID.
	       if(theObj == null)
	       {
		        aStatement = nodeFactory.createStatement(subject, predicate, nodeFactory.createResource(OWL.Nothing.getID()));

	       }
	       else if(theObj instanceof OGLiteral && theObj.isType(RDFS.Literal))
	       {
		        aStatement = nodeFactory.createStatement(subject, predicate, nodeFactory.createLiteral(((OGLiteral)theObj).getValue()));
	       }
	       else
	       {
		        aStatement = nodeFactory.createStatement(subject, predicate, nodeFactory.createResource(theObj.getID()));
	       }
	       addStatementToModel(rdfModel, aStatement);
       }
       }        
    }

    /**
     * A null resource is only reported. For a literal, a "value" triple is written first, using
     * the literal's own namespace as the predicate namespace. Each property instance then becomes
     * one triple, mapped by the same object rules as the header.
     */
    protected void addResourceToRDFModel(OGOntology OntologyInstance, Model rdfModel, OGResource theResource) throws Exception
    {
	   Statement aStatement = null;
	   NodeFactory nodeFactory = rdfModel.getNodeFactory();
	   // RDF subject
	   Resource subject = null;

	   // RDF predicate
	   Resource predicate = null;
	   
	   if(theResource != null)
	   {
	       OGResource theType = (OGResource)theResource.getType();
	       subject = nodeFactory.createResource(theResource.getID());

	       if(theResource instanceof OGLiteral)
	       {
	        // all literals have a value so we always create this statement
	        aStatement = nodeFactory.createStatement(subject,
	                                                   nodeFactory.createResource(theResource.getNamespace(), "value"),
	                                                   nodeFactory.createLiteral(((OGLiteral)theResource).getValue()));
	    
	        // each statement needs to be added to the model
	        addStatementToModel(rdfModel, aStatement);
	       }
	       Iterator theInsts = theResource.propInstances();
	       OGPropInstance theInst = null;
	       while(theInsts.hasNext())
	       {
	    	   theInst = (OGPropInstance)theInsts.next();
		       predicate = nodeFactory.createResource(theInst.getType().getID());
		       OGResource theObj = theInst.getObject();
		       if(theObj == null)
		       {
			        aStatement = nodeFactory.createStatement(subject, predicate, nodeFactory.createResource(OWL.Nothing.getID()));
		       }
		       else if(theObj instanceof OGLiteral && theObj.isType(RDFS.Literal))
		       {
			        aStatement = nodeFactory.createStatement(subject, predicate, nodeFactory.createLiteral(((OGLiteral)theObj).getValue()));
		       }
		       else
		       {
			        aStatement = nodeFactory.createStatement(subject, predicate, nodeFactory.createResource(theObj.getID()));
		       }
		       addStatementToModel(rdfModel, aStatement);
	       }        
	   }
	   else
	   {
		   System.err.print("\n addResourceToRDFModel:Null source, adding nothing.");
	   }
    }
    
    /**
     * A failed add is logged and swallowed, so the remaining statements are still written.
     */
    private void addStatementToModel(Model theRDFModel, Statement theStatement)
    {
    	try 
    	{ 
    		theRDFModel.add(theStatement); 
    	} catch (ModelException me) 
    	{
    		System.err.println(me);
    	}
    }


	/**
	 * Debug dump of every statement to standard output.
	 */
	void showModel(Model rdfModel)
	    throws Exception
	  {
	    Iterator statements = rdfModel.iterator();

	    while (statements.hasNext()) {
	      showStatement(System.out, (Statement) statements.next());
	    }
	  }


	  /**
	   * Prints "(subject, predicate, object)" followed by R for a resource object, L for a literal
	   * and O for any other node.
	   */
	  void showStatement(PrintStream ps, Statement s)
	    throws Exception
	  {

	    ps.print("(");

	    ps.print(s.subject().getURI());

	    ps.print(", "+s.predicate().getURI());

    	if (s.object() instanceof Resource) {
	      ps.print(", "+((Resource) s.object()).getURI() + ") R");
    	} 
    	else if (s.object() instanceof Literal) 
    	{
    		Literal l = (Literal) s.object();

    		ps.print(", "+l.getLabel() + ") L");
    	} else 
    	{
    		ps.print(", "+s.object().getLabel() + ") O");
    	}
	    ps.println(" ");
	  }



}
