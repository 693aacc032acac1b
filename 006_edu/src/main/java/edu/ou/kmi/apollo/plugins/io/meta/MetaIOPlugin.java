/*
 * Reads and writes ontologies in the meta text format. readOntology passes the inherited input
 * stream through MetaScanner and MetaParser, and closes the stream whether or not loading fails.
 * writeOntology writes a header comment and one ontology block. Inside that block it writes
 * defined classes with their slots, then defined instances, then, only when bExportFunctional is
 * set, relations, functions, procedures, axioms and rules. Every writer relies on the shared
 * iIndentation counter, which each block raises after its opening line and lowers before its
 * closing brace. Text values pass through convertString so that quotes and backslashes survive
 * being written inside quoted strings.
 */
package edu.ou.kmi.apollo.plugins.io.meta;

import edu.ou.kmi.apollo.core.IOPlugin;
import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.model.KAxiom;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KFunction;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KProcedure;
import edu.ou.kmi.apollo.model.KRelation;
import edu.ou.kmi.apollo.model.KRule;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.types.KString;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

/**
 * Meta modeling file ontology plugin class. Contains
 * the input method 'readOntology' and the output method
 * 'writeOntology' for the native meta file format.
 */
public class MetaIOPlugin extends IOPlugin
{   
	/**
	 * Regular expressions and their substitutions
	 */
	String[] substituteRegexps=
		  {"\\\\","\\\\\\\\",
				"\"","\\\\\"",
				"'" ,"\\\\'"};
	/**
	 * Constructor.
	 */
	public MetaIOPlugin() {
		super();
		name="meta";
		iIOtype=BOTH;
		bCombineName=true;
		bUsePrefix=true;
	}
	/**
	 * Read ontology from input stream.
	 */
	public KOntology readOntology(RepositoryClient repository) throws Exception {
		// The scanner reads the inherited input stream; the parser builds the ontology against the
		// given repository and passes this plugin to the load.
		MetaScanner s=new MetaScanner(new InputStreamReader(in));
		MetaParser p=new MetaParser(s);
		KOntology ontology=null;

		try {
			ontology=p.load(this,repository);
		}
		catch (Exception e) {
			// The stream is closed before the exception is rethrown, so a failed parse does not
			// leave the input open.
			in.close();
			throw e;
		}

		in.close();
		return ontology;
	}
	/**
	 * Write ontology to output stream.
	 */
	public void writeOntology(KOntology ontology) throws IOException
	{
		KClass c;		
		// Inside this method the local name in is a KInstance and hides the inherited input stream
		// field.
		KInstance in;
		KRelation re;
		KFunction fu;
		KProcedure pr;
		KAxiom ax;
		KRule ru;
		
		Iterator i;

		writeIndented("// definition of ontology " + addPrefix(ontology.getName())+"\n\n");
		
		// First, let's take care of undefined classes
		i = ontology.getClasses().getSortedIterator();
		// Undefined classes are only listed as comments above the ontology block, so that they
		// stay visible without being declared.
		while (i.hasNext()){
			c=(KClass)i.next();
			if (c.getStatus()==KFrame.STATUS_UNDEFINED) {
				writeIndented("//Undefined class: "+c.getName()+"\n");				
			}
		}
		
		writeIndented("\nontology "+addPrefix(ontology.getName()));
			
		// The extends clause is written only when there is at least one direct super-ontology and
		// none of them is named "default". If "default" appears among several parents, no extends
		// clause is written at all.
		if ( ontology.getDirectSuperOntologies().find("default")==null && ontology.getDirectSuperOntologies().size() >0 ) {
			write(" extends ");			
			i=ontology.getDirectSuperOntologies().getIterator();
			while(i.hasNext()) {
				KOntology o=(KOntology)i.next();
				write(addPrefix(o.getName()));
				if (i.hasNext()) write(", ");
			}
		}
		write(" {\n\n");
		// Everything up to the matching decrement below is indented one level inside the ontology
		// block.
		iIndentation++;	

		i = ontology.getClasses().getSortedIterator();
		while (i.hasNext()) {
			c = (KClass)i.next();
			// Classes with STATUS_CONFLICT are written alongside those with STATUS_DEFINED or more.
			if (c.getStatus() >= KFrame.STATUS_DEFINED || c.getStatus()==KFrame.STATUS_CONFLICT) {
				//Class details, slots declarations and class declarations
				//to be written among slots
				writeClass(c);
				write("\n");
			}
		}
		
		// Instances come from an unsorted iterator, so their order follows the instance map rather
		// than their names.
		i = ontology.getInstances().getIterator();
		while (i.hasNext()) {
			in = (KInstance)i.next();
			if (in.getStatus() >= KFrame.STATUS_DEFINED) {				
				writeInstance(in);
				write("\n");
			}
		}
		
		// Relations, functions, procedures, axioms and rules are written only when the inherited
		// flag bExportFunctional is set.
		if (bExportFunctional) {
			i = ontology.getRelations().getIterator();
			while (i.hasNext()) {
				re = (KRelation)i.next();
				writeRelation(re);
				write("\n");
			}
			i = ontology.getFunctions().getIterator();
			while (i.hasNext()) {
				fu = (KFunction)i.next();
				writeFunction(fu);
				write("\n");
			}
			i = ontology.getProcedures().getIterator();
			while (i.hasNext()) {
				pr = (KProcedure)i.next();
				writeProcedure(pr);
				write("\n");
			}
			i = ontology.getAxioms().getIterator();
			while (i.hasNext()) {
				ax = (KAxiom)i.next();
				writeAxiom(ax);
				write("\n");
			}
			i = ontology.getRules().getIterator();
			while (i.hasNext()) {
				ru = (KRule)i.next();
				writeRule(ru);
				write("\n");
			}			
		}
		
		iIndentation--;
		
		writeIndented("}\n");
		writeIndented("// end of ontology " + addPrefix(ontology.getName())+"\n");
	}
	/**
	 * Writes class (package internal).
	 */
	void writeClass(KClass wclass) throws IOException {
		KSlot sl;
		Iterator i;

		// The header takes the form "class name extends A, B {", and the extends part appears only
		// when the class has direct superclasses.
		writeIndented("class "+addPrefix(wclass.getName()));
		if (wclass.getDirectSuperClasses().size()>0) {
			write(" extends ");
			
			i=wclass.getDirectSuperClasses().getIterator();
			while (i.hasNext()) {
				KClass c=(KClass)i.next();
				write(addPrefix(c.getName()));
				if (i.hasNext()) write(", ");
			}
		}
		
		write(" {\n\n");
		iIndentation++;
		//Slots defined for the class
		i = wclass.getSlots().getIterator();
		while (i.hasNext()){
			sl = (KSlot)i.next();
			// Only slots with STATUS_DEFINED or more are declared inside the class body.
			if (sl.getStatus() >= KFrame.STATUS_DEFINED)	{
				writeSlot(sl);
				write("\n");
			}
		}
		//Documentation
		if (wclass.getDocumentation()!=null)
			writeIndented("documentation = \""+
				convertString(wclass.getDocumentation(),true)+"\";\n");
		//Relational
		if (wclass.getRelational()!=null)
			writeIndented("relational = \""+
				convertString(wclass.getRelational(),true)+"\";\n");
		iIndentation--;
		writeIndented("}\n");
	}
	/**
	 * Writes "instance name of class {" and then one "slot = value;" line per filled slot. The
	 * slot's value type is passed to convertValue so that instances of exactly that type are
	 * written without their class prefix.
	 */
	void writeInstance(KInstance instance) throws IOException {
		KSlot sl;
		KObjectList value;

		// The class name comes from getInstanceOf, so an instance with no class would fail here.
		writeIndented("instance "+addPrefix(instance.getName())+" of "+addPrefix(instance.getInstanceOf().getName())+" {\n\n");
		iIndentation++;

		//Slot values, if any
		Iterator i=instance.getSlots().getIterator();
		while (i.hasNext()) {
			sl=(KSlot)i.next();
			value=sl.getValue();
			// Slots without a value (null or empty) are left out of the instance block.
			if (value!=null && value.size()>0)
				writeIndented(addPrefix(sl.getName())+" = "+
				convertValue(sl.getValueType().getName(),value)+";\n");
		}
		//Documentation
		if (instance.getDocumentation()!=null)
			writeIndented("documentation = \""+
				convertString(instance.getDocumentation(),true)+"\";\n");

		iIndentation--;
		writeIndented("}\n");
	}
	/**
	 * Writes slot (package internal).
	 */
	void writeSlot(KSlot slot) throws IOException	{
		KFacet f;
		KObjectList value;
		int count;

		// The opening brace stays on the header line. Whether the body is multi-line depends on
		// the facets that follow.
		writeIndented("slot "+addPrefix(slot.getName())+" of "+addPrefix(slot.getValueType().getName())+" {");
		
		//facets to define
		Iterator i = slot.getFacets().getIterator();
		// count records how many facets were written. The first one adds a newline and an indent,
		// and the closing step reads count to choose its layout.
		count=0;
		while (i.hasNext()) {
			f = (KFacet)i.next();
			if (f.getName()!=":VALUE-TYPE") {
				value=f.getValue();
			
				// Only facets with STATUS_REDEFINED and a non-empty value are written.
				if ((f.getStatus() == KFrame.STATUS_REDEFINED)&&(value!=null)&&(value.size()>0)) {
					if (count==0) {
						write("\n");
						iIndentation++;
					}
					// Facet values are converted using the slot's value type, not the facet's own
					// type.
					writeIndented (f.getName()+" = "+
						  convertValue(slot.getValueType().getName(),value)+";\n");
					count++;
				}
			}
		}
		// With no facets written, the slot closes on its own line, for example "slot age of
		// Integer { }". Otherwise the extra indent is removed before "}".
		if (count!=0) {
			iIndentation--;
			writeIndented("}\n");
		}
		else write(" }\n");
	}
	/**
	 * Relation, function, procedure, axiom and rule blocks all share one layout: a header with an
	 * opening brace, optional quoted text attributes that are written only when not null, and a
	 * closing brace.
	 */
	void writeRelation(KRelation relation) throws IOException 	{
		writeIndented("relation "+addPrefix(relation.getName())+" {\n\n");
		iIndentation++;
		//Intensional
		if (relation.getIntensional()!=null)
			   writeIndented("intensional = \""+
					 convertString(relation.getIntensional(),true)+"\";\n");
        //Extensional
		if (relation.getExtensional()!=null)
			   writeIndented("extensional = \""+
					 convertString(relation.getExtensional(),true)+"\";\n");
		//Documentation
		if (relation.getDocumentation()!=null)
			   writeIndented("documentation = \""+
					 convertString(relation.getDocumentation(),true)+"\";\n");
		iIndentation--;
		writeIndented("}\n");
	}
	void writeFunction(KFunction function) throws IOException 	{
		writeIndented("function "+addPrefix(function.getName())+" {\n\n");
		iIndentation++;
		//Body
		if (function.getBody()!=null)
			   writeIndented("body = \""+
					 convertString(function.getBody(),true)+"\";\n");
		//Documentation
		if (function.getDocumentation()!=null)
			   writeIndented("documentation = \""+
					 convertString(function.getDocumentation(),true)+"\";\n");
		iIndentation--;
		writeIndented("}\n");
	}
	void writeProcedure(KProcedure procedure) throws IOException 	{
		writeIndented("procedure "+addPrefix(procedure.getName())+" {\n\n");
		iIndentation++;
		//Body
		if (procedure.getBody()!=null)
			   writeIndented("body = \""+
					 convertString(procedure.getBody(),true)+"\";\n");
		//Documentation
		if (procedure.getDocumentation()!=null)
			   writeIndented("documentation = \""+
					 convertString(procedure.getDocumentation(),true)+"\";\n");
		iIndentation--;
		writeIndented("}\n");
	}
	void writeAxiom(KAxiom axiom) throws IOException 	{
		writeIndented("axiom "+addPrefix(axiom.getName())+" {\n\n");
		iIndentation++;
		//Body
		if (axiom.getBody()!=null)
			   writeIndented("body = \""+
					 convertString(axiom.getBody(),true)+"\";\n");
		//Documentation
		if (axiom.getDocumentation()!=null)
			   writeIndented("documentation = \""+
					 convertString(axiom.getDocumentation(),true)+"\";\n");
		iIndentation--;
		writeIndented("}\n");
	}
	void writeRule(KRule rule) throws IOException 	{
		writeIndented("rule "+addPrefix(rule.getName())+" {\n\n");
		iIndentation++;
		//Body
		if (rule.getBody()!=null)
			   writeIndented("body = \""+
					 convertString(rule.getBody(),true)+"\";\n");
		//Documentation
		if (rule.getDocumentation()!=null)
			   writeIndented("documentation = \""+
					 convertString(rule.getDocumentation(),true)+"\";\n");
		iIndentation--;
		writeIndented("}\n");
	}
	/**
	 * Converts a KObjectList representing a slot
	 * to a String. typeName is the type name of the slot
	 * and will be used to differentiate between cases
	 * when the full name of an instance should be
	 * written and when only local representation
	 * should be written.
	 */
	protected String convertValue(String typeName, KObjectList value)	{
		String conv="";
		Iterator i;
		KInstance in;
		KClass cl;
		KObject obj;

		// An empty list gives an empty string, so callers that check size first never reach this
		// line.
		if (value.size()==0) return conv;
		i=value.getIterator();
		
		while (i.hasNext()) {
			obj = (KObject)i.next();
			if (obj instanceof KInstance) {
				in = (KInstance)obj;
				cl = in.getInstanceOf();
				// An instance whose class differs from the slot type is qualified with its class.
				// For example, with type Person and instance john of Student, the output is the
				// prefixed Student, then strInstanceSeparator, then the prefixed john.
				if (!cl.getName().equals(typeName)) {
					conv=conv+addPrefix(cl.getName());
					conv=conv+strInstanceSeparator;
				}
				conv=conv+addPrefix(in.getName());
			}
			else if (obj instanceof KString)
				conv=conv+"\""+convertString(((KString)obj).getValue(),true)+"\"";
			else
			conv=conv+obj.toString();

			// Values are joined with a bare comma and no space.
			if (i.hasNext()) conv=conv+",";
		}
		return conv;
	}
	/**
	 * When write is false, the string is returned unchanged.
	 */
	protected String convertString(String strOriginal, boolean write)	{
		String strConverted=strOriginal;
		int i;
		
		if (write) {
			// substituteRegexps holds pattern and replacement pairs at even and odd indexes. It
			// doubles each backslash first, then puts a backslash before each double and single
			// quote, so a"b becomes a\"b. Running the backslash pass later would double the
			// escapes just added.
			for (i=0;i<substituteRegexps.length;i=i+2)
				strConverted=strConverted.
					replaceAll(substituteRegexps[i],
					substituteRegexps[i+1]);
		}
		return strConverted;
	}
}
