/*
 * Builds an ontology model from a parse, as parser actions call the public methods in document
 * order. createNewOntology must come first, because every other step works on newOntology, and
 * addNewOntology ends it. Each create method sets a "current" item that later calls act on.
 * addValue and addInstanceValue fill the shared value list, which setFacet or setInstanceSlotValue
 * then consume. setBody and setDocumentation hold text until an update method copies it onto the
 * current item. Every error goes through error(), which disconnects the ontology and reports to
 * the parser.
 */
package edu.ou.kmi.apollo.core;

import edu.ou.kmi.apollo.model.KAxiom;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KFunction;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KProcedure;
import edu.ou.kmi.apollo.model.KRelation;
import edu.ou.kmi.apollo.model.KRule;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

import java_cup.runtime.lr_parser;

/**
 * Set of routines for parsing a document
 * 
 */
public class ParserHelper {
	/**
	 * Receives every error report through report_error.
	 */
	lr_parser	parser;
	/**
	 * Supplies prefix stripping, string conversion, the instance separator and error texts.
	 */
	IOPlugin	ioplugin;
	/**
	 * Source of super-ontologies, fetched by name in addSuperOntology.
	 */
	RepositoryClient repository;
	
	/** ontologies being loaded at a given time (may have circular references) */
	protected static KObjectMap ontologiesBeingLoaded = null;
	
	/**
	 * Each create method overwrites its own field, and later setter and update calls act on
	 * whatever it last held.
	 */
	protected KOntology			newOntology = null;
	protected KClass			newClass = null;
	protected KInstance			newInstance = null;
	protected KSlot				newSlot = null;
	protected KRelation			newRelation = null;
	protected KFunction			newFunction = null;
	protected KProcedure		newProcedure = null;
	protected KAxiom			newAxiom = null;
	protected KRule				newRule = null;
	/**
	 * Holds converted text until an update method copies it. It is not cleared afterwards, so an
	 * update with no fresh set call reuses the previous text.
	 */
	protected String			body = null;
	protected String			documentation = null;
	/**
	 * Set by createNewSlot and prepareInstanceSlot. addInstanceValue falls back to it when a value
	 * names no class.
	 */
	protected KClass			slotType = null;
	protected KClass			instanceType = null;
	/**
	 * Handed over as a whole to a facet or slot and then replaced, never cleared, so the stored
	 * list is not emptied later.
	 */
	protected KObjectList		value = new KObjectList();

	/** the logger */
	private static Logger logger = Logging.getLogger("edu.ou.kmi.apollo.core.ParserHelper");

/**
 * The in-progress map is static, so each new helper replaces it and drops entries recorded by any
 * earlier helper.
 */
public ParserHelper(lr_parser aparser, IOPlugin ioplugin, RepositoryClient repository) {
	parser = aparser;
	this.ioplugin = ioplugin;
	this.repository = repository;
	ontologiesBeingLoaded = new KObjectMap();
}

/**
 * Taking the finished ontology out of the in-progress map means a later document may name it as a
 * super-ontology without error 26.
 */
public KOntology addNewOntology() {
	ontologiesBeingLoaded.remove(newOntology.getName());
	return newOntology;
}


/**
 * An unknown super-class is created as an undefined placeholder. createNewClass later accepts a
 * real definition for it instead of reporting a duplicate.
 */
public void addSuperClass(String superClassName) {
	superClassName = ioplugin.stripPrefix(superClassName);
logger.finer(Messages.getString("ParserHelper.adding_super-class__2") + superClassName);	
	KClass superClass = newOntology.findClass(superClassName);
	if(superClass == null) {
		superClass = newOntology.createClass(superClassName);
		superClass.setStatus(KFrame.STATUS_UNDEFINED);
	}
	// The link is recorded on both classes. A failure from either call is reported as error 27
	// with the exception's message.
	try {
		newClass.addDirectSuperClass(superClass);
		superClass.addDirectSubClass(newClass);	
	} catch(Exception e) {
		error(27, e.getMessage());
	}	
}


/**
 * Rejects a super-ontology that is still being loaded, then fetches it from the repository and
 * links it to the current ontology.
 */
public void addSuperOntology(String superOntologyName) {
	superOntologyName = ioplugin.stripPrefix(superOntologyName);
	
logger.finer(Messages.getString("ParserHelper.got_super_ontology__3") + superOntologyName);	
	// A name still in the map means a circular import: if A is loading and, through B, names A
	// again, error 26 is raised.
	if(ontologiesBeingLoaded.find(superOntologyName) != null)
		error(26, superOntologyName);
	KOntology onto = null;
	try {
		onto = repository.checkout(superOntologyName);
	} catch(RepositoryException e) {
		// A repository failure gets the error 20 text followed by the exception's own message.
		error(IOPlugin.errorString(20, superOntologyName) + "\n\n" + 
			e.getMessage());
	}
	// Checkout may also return null without throwing, which is reported as error 20 as well.
	if(onto == null)
		error(20, superOntologyName);
	try {
		newOntology.addSuperOntology(onto);
	} catch(Exception e) {
		error(28, e.getMessage());
	}	
}


/**
 * Error 29 if the default ontology already has a sub-ontology of this name. The new ontology stays
 * in the in-progress map until addNewOntology.
 */
public void createNewOntology(String ontologyName) {
	ontologyName = ioplugin.stripPrefix(ontologyName);
logger.finer(Messages.getString("ParserHelper.got_ontology__5") + ontologyName);	
	if(KOntology.defaultOntology.findSubOntology(ontologyName) != null)
		error(29, ontologyName);
	newOntology = new KOntology(ontologyName);
	ontologiesBeingLoaded.add(ontologyName, newOntology);
}


public void createNewClass(String className) {
	className = ioplugin.stripPrefix(className);
logger.finer(Messages.getString("ParserHelper.got_class__6") + className);	
	newClass = newOntology.findClass(className);
	// A name may be defined here if it is unknown, only an undefined placeholder, or found in
	// another ontology. In the last case a local class is created under the same name. Any other
	// match is a duplicate (error 24).
	if(newClass==null || newClass.getStatus()==KFrame.STATUS_UNDEFINED ||
		newClass.getOntology() != newOntology)
		newClass = newOntology.createClass(className);
	else
		error(24, className);
	// The class is now defined, as opposed to an undefined placeholder.
	newClass.setStatus(KFrame.STATUS_DEFINED);
}


/**
 * The type must already resolve in the current ontology. If it does not, error 21 is raised and
 * newInstance keeps its previous value.
 */
public void createNewInstance(String instanceName, String instanceTypeName) {
	instanceName = ioplugin.stripPrefix(instanceName);
	instanceTypeName = ioplugin.stripPrefix(instanceTypeName);
	
logger.finer(Messages.getString("ParserHelper.got_instance__7") + instanceName + 
	Messages.getString("ParserHelper._of_type__8") + instanceTypeName);
	instanceType = newOntology.findClass(instanceTypeName);
	if(instanceType == null) {
		error(21, instanceTypeName);
		return;
	}
	// An existing instance is reused rather than created again, so values already attached to a
	// placeholder stay with it.
	newInstance = instanceType.findInstance(instanceName);
	if(newInstance==null)
		newInstance = newOntology.createInstance(instanceType, instanceName);
	else {
		// An undefined instance is a placeholder made by addInstanceValue and is completed here. Any
		// other status means a duplicate.
		if(newInstance.getStatus() != KFrame.STATUS_UNDEFINED)			
			error(24, instanceName);
	}
	// Both a new instance and a completed placeholder end up defined.
	newInstance.setStatus(KFrame.STATUS_DEFINED);
}


/**
 * Redeclaring a slot on the current class is handled by where the slot comes from: an inherited
 * slot is retyped, an own slot is checked, and an unknown one is created.
 */
public void createNewSlot(String slotName, String slotTypeName) {
	slotName = ioplugin.stripPrefix(slotName);
	slotTypeName = ioplugin.stripPrefix(slotTypeName);
logger.finer(Messages.getString("ParserHelper.got_slot__9") + slotName + 
	Messages.getString("ParserHelper._of_type__10") + slotTypeName);	
	// An unknown slot type becomes an undefined placeholder class, as in addSuperClass.
	slotType = newOntology.findClass(slotTypeName);
	if(slotType == null) {
		slotType = newOntology.createClass(slotTypeName);
		slotType.setStatus(KFrame.STATUS_UNDEFINED);
	}
	newSlot = newClass.findSlot(slotName);
	if(newSlot != null) {
		// An inherited slot redeclared with a different type gets the new value class. The slot
		// and its :VALUE-TYPE facet are marked redefined.
		if(newSlot.isInherited()) {
			if(slotType != newSlot.getValueType()) {
				newSlot.setValueClass(slotType);
				newSlot.findFacet(":VALUE-TYPE").setStatus(KFrame.STATUS_REDEFINED);
				newSlot.setStatus(KFrame.STATUS_REDEFINED);
			}
		} else {
			int status = newSlot.getStatus();
			// An own slot that is defined must be redeclared with the same type name, otherwise
			// error 25. It is then marked redefined.
			if (status==KFrame.STATUS_DEFINED) {
				// The comparison is by name, against the prefix-stripped type name given here.
				String slName = newSlot.getValueType().getName();
				if(!slName.equals(slotTypeName))
					error(25, slotName);
				newSlot.setStatus(KFrame.STATUS_REDEFINED);
			}
		}
	} else {
		// A new slot gets the type name, while slotType above already ensured a class of that name
		// exists.
		newSlot = newClass.createTemplateSlot(slotName, slotTypeName);
	}
}


/**
 * Unlike classes, any existing relation of this name counts as a duplicate, placeholders included.
 */
public void createNewRelation(String relationName) {
	relationName = ioplugin.stripPrefix(relationName);
logger.finer(Messages.getString("ParserHelper.got_relation__11") + relationName);	
	newRelation = newOntology.findRelation(relationName);
	if(newRelation != null)
		error(24, relationName);
	newRelation = newOntology.createRelation(relationName);
	newRelation.setStatus(KFrame.STATUS_DEFINED);
}

/**
 * Same duplicate rule as createNewRelation, using the ontology's function lookup.
 */
public void createNewFunction(String functionName) {
	functionName = ioplugin.stripPrefix(functionName);
	logger.finer(Messages.getString("ParserHelper.got_function__12") + functionName);	
	newFunction = newOntology.findFunction(functionName);
	if(newFunction != null)
		error(24, functionName);
	newFunction = newOntology.createFunction(functionName);
	newFunction.setStatus(KFrame.STATUS_DEFINED);
}

public void createNewProcedure(String procedureName) {
	procedureName = ioplugin.stripPrefix(procedureName);
	logger.finer(Messages.getString("ParserHelper.got_procedure__13") + procedureName);	
	newProcedure = newOntology.findProcedure(procedureName);
	if(newProcedure != null)
		error(24, procedureName);
	newProcedure = newOntology.createProcedure(procedureName);
	newProcedure.setStatus(KFrame.STATUS_DEFINED);
}

public void createNewAxiom(String axiomName) {
	axiomName = ioplugin.stripPrefix(axiomName);
	logger.finer(Messages.getString("ParserHelper.got_axiom__14") + axiomName);	
	newAxiom = newOntology.findAxiom(axiomName);
	if(newAxiom != null)
		error(24, axiomName);
	newAxiom = newOntology.createAxiom(axiomName);
	newAxiom.setStatus(KFrame.STATUS_DEFINED);
}

public void createNewRule(String ruleName) {
	ruleName = ioplugin.stripPrefix(ruleName);
	logger.finer(Messages.getString("ParserHelper.got_rule__15") + ruleName);	
	newRule = newOntology.findRule(ruleName);
	if(newRule != null)
		error(24, ruleName);
	newRule = newOntology.createRule(ruleName);
	newRule.setStatus(KFrame.STATUS_DEFINED);
}


/**
 * The accumulated values go to the named facet of the current slot, which is then marked
 * redefined. Only the :VALUE facet is checked for cardinality. A fresh list follows so the next
 * facet starts empty.
 */
public void setFacet(String facetName) {
logger.finer(Messages.getString("ParserHelper.got_facet__16") + facetName);	
	KFacet f;
	f = newSlot.findFacet(facetName);
	f.setValue(value);
	f.setStatus(KFrame.STATUS_REDEFINED);
	if(facetName.equals(":VALUE")) {
		checkValue();
	}
	value = new KObjectList();
}


/**
 * Resolves a slot of the current instance. Its value type becomes slotType so that bare value
 * names in addInstanceValue resolve against that class. An unknown slot raises error 22.
 */
public void prepareInstanceSlot(String slotName) {
    slotName = ioplugin.stripPrefix(slotName);
	logger.finer(Messages.getString("ParserHelper.got_prepare_instance_slot__17") + slotName);		
	newSlot = newInstance.findSlot(slotName);
	if(newSlot == null) {
		error(22, slotName);
		return;
	}
	slotType = newSlot.getValueType();
}

/**
 * Checks the accumulated values against the slot's cardinality before storing them, then starts a
 * new list.
 */
public void setInstanceSlotValue() {
   logger.finer(Messages.getString("ParserHelper.got_value_for_slot_18"));	
	checkValue();
	newSlot.setValue(value);
	value = new KObjectList();
}

public void setRelational(String relational) {
logger.finer(Messages.getString("ParserHelper.got_relational_for__19") + newClass.getName());	
	newClass.setRelational(relational);
}		


public void setIntensional(String intensional) {		
logger.finer(Messages.getString("ParserHelper.got_intensional_for__20") + newRelation.getName());	
	newRelation.setIntensional(intensional);
}

public void setExtensional(String extensional) {		
logger.finer(Messages.getString("ParserHelper.got_extensional_for__21") + newRelation.getName());	
	newRelation.setExtensional(extensional);
}

/**
 * Text passes through the plugin's convertString with false before it is stored.
 */
public void setBody(String body) {
	this.body = ioplugin.convertString(body, false);
}

public void updateFunctionBody() {
	newFunction.setBody(body);
}

public void updateProcedureBody() {
	newProcedure.setBody(body);
}
	
public void updateAxiomBody() {
	newAxiom.setBody(body);
}
	
public void updateRuleBody() {
	newRule.setBody(body);
}	
	
public void setDocumentation(String documentation) {
	this.documentation = ioplugin.convertString(documentation, false);
}


public void updateClassDocumentation() {
	newClass.setDocumentation(documentation);
}

public void updateInstanceDocumentation() {
	newInstance.setDocumentation(documentation);
}

public void updateRelationDocumentation() {
	newRelation.setDocumentation(documentation);
}

public void updateFunctionDocumentation() {
	newFunction.setDocumentation(documentation);
}

public void updateProcedureDocumentation() {
	newProcedure.setDocumentation(documentation);
}
	
public void updateAxiomDocumentation() {
	newAxiom.setDocumentation(documentation);
}
	
public void updateRuleDocumentation() {
	newRule.setDocumentation(documentation);
}	


		
	public void updateClassSlots() {
  logger.finer(Messages.getString("ParserHelper.updateClassSlots_for__22") + newClass.getName());	
		newClass.updateClassSlots();
	}
	
	public void addValue(KObject o) {
		value.add(o);
	}
	
	/**
	 * Resolves a value written as a bare instance name or as class, separator, instance. For
	 * example "Person" + separator + "john" gives class Person and instance john, while a bare
	 * "john" uses slotType. Missing classes and instances become undefined placeholders, so the
	 * value can refer to items defined later in the document.
	 */
	public void addInstanceValue(String instanceName) {
		logger.finer(Messages.getString("ParserHelper.got_instance_value__23") + instanceName);	
		String className="";
		int pos = instanceName.indexOf(ioplugin.getInstanceSeparator());
		if(pos != -1) {
			className = instanceName.substring(0, pos);
			className = ioplugin.stripPrefix(className);
			// Skips the whole separator, whatever its length, to keep only the instance part.
			instanceName = instanceName.substring(pos+ioplugin.getInstanceSeparator().length());
		}
		instanceName = ioplugin.stripPrefix(instanceName);
		KInstance ins = null;
		KClass cl = null;
		if(className=="")
			cl = slotType;
		else {
			cl = newOntology.findClass(className);
			// Unknown classes and instances are created as undefined placeholders. They can later
			// be defined by createNewClass or createNewInstance.
			if(cl == null) {
				cl = newOntology.createClass(className);
				cl.setStatus(KFrame.STATUS_UNDEFINED);
			}
		}

		// Any instance created here is undefined and is completed later by createNewInstance.
		ins = cl.findInstance(instanceName, true);
		if(ins == null) {
logger.finer(Messages.getString("ParserHelper.creating_instance__26") + instanceName +
	Messages.getString("ParserHelper._of_class__27") + cl.getName());		
			ins = newOntology.createInstance(cl, instanceName);
			ins.setStatus(KFrame.STATUS_UNDEFINED);
		}
		
		value.add(ins);
	}	
	
	
	/**
	 * Checks the value count against the slot's cardinality. An exact cardinality takes
	 * precedence; otherwise each bound that is set applies. For example, with card -1, min 1 and
	 * max 3, zero or four values give error 41, while two pass. With card 2, three values fail.
	 */
	void checkValue() {
		if(!value.isHomogeneous(newSlot.getValueType()))
			;
		boolean error = false;
		int size = value.size();
		int card = newSlot.getCardinality();
		int minCard = newSlot.getMinCardinality();
		int maxCard = newSlot.getMaxCardinality();
		// -1 means the cardinality is undefined
		if(card != -1) {
			if(size != card)
				error = true;		 	
		} else {
			if(minCard != -1 && size < minCard)
				error = true;
			if(maxCard != -1 && size > maxCard)
				error = true;
		}
		if(error)
			error(41, newSlot.getName());
	}


	/**
	 * Disconnects the current ontology before handing the text to the parser's report_error.
	 */
	void error(String errorText) {
		if(newOntology != null) newOntology.disconnect();
		parser.report_error(errorText, null);
	}


	/**
	 * Turns a numeric code and its detail into message text through IOPlugin.errorString.
	 */
	void error(int errorCode, String errorText) {
		error(IOPlugin.errorString(errorCode, errorText));
	}

}
