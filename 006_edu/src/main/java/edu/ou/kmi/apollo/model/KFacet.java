/*
 * Holds the value list of one facet of a slot and restricts it by a value-type map and a
 * value-class map. Values come in two ways: as object lists through setValue, which filters them
 * with isValueCompatible, or as comma-separated text through parseValue, which tries several
 * parsers on each item in a fixed order. getValue returns the facet's own values, or asks the
 * shared supersede inheritance strategy when there are none. Static helpers map facet names such
 * as ":VALUE" to their short names and to the matching facet subclass. The parent slot supplies
 * the ontology used to filter possible values and the ":VALUE" facet used to resolve bare instance
 * names.
 */
package edu.ou.kmi.apollo.model;

import edu.ou.kmi.apollo.model.exceptions.IncorrectValueException;
import edu.ou.kmi.apollo.model.exceptions.ValueParsingException;
import edu.ou.kmi.apollo.model.facets.KFacetAlias;
import edu.ou.kmi.apollo.model.facets.KFacetCardinality;
import edu.ou.kmi.apollo.model.facets.KFacetConflict;
import edu.ou.kmi.apollo.model.facets.KFacetDefaultValue;
import edu.ou.kmi.apollo.model.facets.KFacetDocumentation;
import edu.ou.kmi.apollo.model.facets.KFacetInheritance;
import edu.ou.kmi.apollo.model.facets.KFacetIsOwn;
import edu.ou.kmi.apollo.model.facets.KFacetIsReadOnly;
import edu.ou.kmi.apollo.model.facets.KFacetIsShared;
import edu.ou.kmi.apollo.model.facets.KFacetMaxCardinality;
import edu.ou.kmi.apollo.model.facets.KFacetMemberOf;
import edu.ou.kmi.apollo.model.facets.KFacetMinCardinality;
import edu.ou.kmi.apollo.model.facets.KFacetStatus;
import edu.ou.kmi.apollo.model.facets.KFacetValue;
import edu.ou.kmi.apollo.model.facets.KFacetValueClass;
import edu.ou.kmi.apollo.model.facets.KFacetValueType;
import edu.ou.kmi.apollo.model.inheritances.KSupersedeInheritance;
import edu.ou.kmi.apollo.model.types.KBoolean;
import edu.ou.kmi.apollo.model.types.KFloat;
import edu.ou.kmi.apollo.model.types.KInteger;
import edu.ou.kmi.apollo.model.types.KPrimitiveType;
import edu.ou.kmi.apollo.model.types.KString;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.Iterator;
import java.util.logging.Logger;

public class KFacet extends KFrame
{
	/**
	 * Mutable static text read from the message bundle; updateShortName reads it again so the
	 * current bundle text is used.
	 */
	static public String SHORT_NAME = Messages.getString("KFacet.Facet"); //$NON-NLS-1$
	/**
	 * Values defined on this facet itself; null or an empty list both make getValue defer to
	 * inheritance.
	 */
	protected KObjectList	m_value = null;
	/**
	 * Map of type names looked up by find(name), for example "integer", "string", "any" or "list";
	 * while it is null isCompatibleWithType rejects every type.
	 */
	protected KObjectMap	m_valueType = null;
	protected KObjectMap	m_valueClass = null;
	
	/**
	 * One supersede strategy is shared by all facets and used by getValue and getInheritedValue.
	 */
	protected static final KInheritance m_inheritance =  new KSupersedeInheritance();

	protected KSlot	m_parentSlot = null;

	private static Logger logger = Logging.getLogger("edu.ou.kmi.apollo.model.KFacet"); //$NON-NLS-1$

	/**
	 * The slot and both maps are stored before setValue because setValue filters through
	 * isValueCompatible, which reads the value type; getFacetInitValue is overridable, and an
	 * override runs before the subclass's own field initialisers.
	 */
	protected KFacet(String name, KOntology ontology, KObjectMap valueType, KObjectMap valueClass, KSlot parentSlot)
	{
		super(FACET, name, ontology);
		m_parentSlot = parentSlot;
		m_valueType = valueType;
		m_valueClass = valueClass;		
		setValue(getFacetInitValue());
	}

	/**
	 * Leaves the value unset and both maps null, so until setValueType is called every non-empty
	 * item given to parseValue ends in IncorrectValueException.
	 */
	protected KFacet(String name, KOntology ontology, KSlot parentSlot)
	{
		super(FACET, name, ontology);
		m_parentSlot = parentSlot;
		m_valueType = null;
		m_valueClass = null;
	}

	/**
	 * Shares the same value-type and value-class map objects with the source facet, but resets the
	 * value to getFacetInitValue instead of copying it.
	 */
	protected KFacet(KFacet facet)
	{
		this(facet.getName(), facet.getOntology(), facet.getValueType(), facet.getValueClass(), facet.getParentSlot());
	}
	
	/** initial value of the facet; null by default */
	public KObjectList getFacetInitValue()
	{
			return null;
	}	
		
	/**
	 * An empty defined list counts as undefined, so an explicitly emptied facet still shows its
	 * inherited value.
	 */
	public KObjectList getValue()
	{
		KObjectList result = m_value;
		if (result == null || result.size() == 0)
		{
			result = m_inheritance.getResultFacetValue(this);
		}
		
		return result;
	}
	
	public KObjectList getDefinedValue()
	{
		return m_value;
	}

	/**
	 * Computed by the strategy for this facet regardless of any value defined here.
	 */
	public KObjectList getInheritedValue()
	{
		return m_inheritance.getInheritedFacetValue(this);
	}

	
	/**
	 * Ignored without error when the frame is read-only; otherwise the stored list is replaced by
	 * a filtered copy, and null clears it.
	 */
	public void setValue(KObjectList values) 
	{
      if  (!isReadOnly())
         { 
  		 m_value = getCompatibleValues(values);
         }
	}

    /**
     * Builds a new list in the same order, keeping only compatible items; null gives null and an
     * empty list gives an empty list.
     */
    public KObjectList getCompatibleValues(KObjectList values)
	{
		if (values ==  null)
			return null;
		KObjectList result = new KObjectList();
	
		Iterator itrValues = values.getIterator();
		while (itrValues.hasNext())
		{
			KObject	value = (KObject)itrValues.next();
			if (isValueCompatible(value))
			{
				result.add(value);
			}
		}
		return result;
		
	}
	
	/**
	 * Only the first value-type entry decides. For "instance" it collects every instance,
	 * including those of subclasses via getAllInstances(true), of each value class whose ontology
	 * is visible from the parent slot. For "class" it collects the subclasses of each value class
	 * with no visibility filter. Any other first type gives an empty map. The parent slot and a
	 * non-empty value type are required, and a non-null value class is required for both branches.
	 */
	public KObjectMap getPossibleValues()
	{
		KObjectMap result = new KObjectMap();

		KSlot parentSlot = getParentSlot();
		KObjectMap valueClass = getValueClass();
		KOntology ownerOntology = parentSlot.getOntology();
		KObjectMap visibleOntologies = new KObjectMap();
		visibleOntologies.add(ownerOntology);
		// Visible ontologies are the slot's own ontology plus its super ontologies.
		visibleOntologies.addAll(ownerOntology.getSuperOntologies().createMap());

		if (getValueType().first().getName().equals("instance"))
		{
			//get all the instances of class specified as value set
			Iterator itrValueClass = valueClass.getIterator();	
			while (itrValueClass.hasNext())
				{
					KClass cls = (KClass)itrValueClass.next();
					KObjectList  instances = cls.getAllInstances(true);				

					Iterator itrInstances = instances.getIterator();				
					while (itrInstances.hasNext())
					{	
						KInstance inst = (KInstance) (itrInstances.next());
						KOntology instanceOntology = inst.getOntology();
						// Visibility is tested by ontology name, so instances from any ontology
						// whose name matches a visible one are included.
						if (visibleOntologies.find(instanceOntology.getName())!= null)
							result.add(inst);
					}
				}
			}
		else if (getValueType().first().getName().equals("class"))
		{
		    //get all subcalsses of classes specified as value set
			Iterator itrValueClass = valueClass.getIterator();	
			while (itrValueClass.hasNext())
			{
				KClass cls = (KClass)itrValueClass.next();

				result.addAll(cls.getSubClasses().createMap());
			}
		}
					
		return result;
	
	}

	
	/**
	 * Only primitive values are checked; classes, instances and any other objects always pass. A
	 * primitive passes when its type name, "any" or "list" is in the value-type map; for example a
	 * KInteger under {"float"} is rejected but under {"any"} accepted. Unlike
	 * isCompatibleWithType, "undefined" is not a wildcard here.
	 */
	protected boolean isValueCompatible(KObject value)
	{
		boolean result = true;
		if (value instanceof KPrimitiveType)
		{
			KPrimitiveType	prValue = (KPrimitiveType) value;
			String	name = prValue.getInstanceOf().getName();
			KObjectMap valueType = getValueType();
			valueType.find(name);
			if (valueType.find(name) ==  null	&&
				valueType.find("any") ==  null && //$NON-NLS-1$
				valueType.find("list") ==  null) //$NON-NLS-1$
			{
				return false;
			}
			return true;
		}
		else if (value instanceof KClass)
		{
		}
		else if (value instanceof KInstance)
		{
		}
				
		return result;
	}
	
	

	public KObjectMap getValueClass()
	{
		return m_valueClass;
	}

	public void setValueClass(KObjectMap valueClass)
	{
		m_valueClass = valueClass;		
	}

	public static void  updateShortName()
	{
		SHORT_NAME = Messages.getString("KFacet.Facet"); //$NON-NLS-1$
	}
	
	/**
	 * Returns true if the type name itself or one of the wildcards "any", "undefined" or "list" is
	 * in the value-type map; parseValue uses this to decide which parsers to try.
	 */
	protected boolean isCompatibleWithType(String valueType)
	{
		if (m_valueType  ==  null) return false;
		KObject foundType = null;

		foundType = getValueType().find(valueType);
		if (foundType != null) return true;
			
		foundType = getValueType().find("any"); //$NON-NLS-1$
		if (foundType != null) return true;
		
		foundType = getValueType().find("undefined"); //$NON-NLS-1$
		if (foundType != null) return true;
		
		foundType = getValueType().find("list"); //$NON-NLS-1$
		if (foundType != null) return true;
		
		return false; 
	}
	
	/**
	 * Each comma-separated item is trimmed and tried, in order, as boolean, integer, float, class,
	 * instance and string, and the first parser that succeeds wins. Quotes do not protect commas:
	 * with value type {"string"}, the input "\"a,b\"" splits into "\"a" and "b\"", and neither
	 * item has its quotes stripped.
	 */
	protected KObjectList parseValue(String strValues) throws IncorrectValueException
	{
		if (strValues == null) return null;
		KObjectList lstValues = new KObjectList();
		String[] strValuesArray = strValues.split(","); //$NON-NLS-1$
		// Happens when the input holds only commas, for example ",," gives a zero-length array; an
		// empty input gives one empty item, which is skipped.
		if (strValuesArray.length == 0) 
			return lstValues;
		
		// An exception on any item abandons the whole list, so callers such as setValue(String)
		// leave the facet unchanged.
		for (int i = 0; i < strValuesArray.length; i++)
		{
			String strValue = strValuesArray[i];
			strValue = strValue.trim();
			boolean bParsed = false;
			if (strValue.length() != 0)
			{
				if (isCompatibleWithType("boolean"))  //$NON-NLS-1$
				{
					KBoolean value = null; 
					try
					{
						value = new KBoolean(strValue);
						// bParsed takes the result of add, so if the list refuses the item the
						// next parser is tried.
						bParsed = lstValues.add(value);
					}
					catch(ValueParsingException ex)
					{
					}
				}
				if (!bParsed)
				{
					if (isCompatibleWithType("integer")) //$NON-NLS-1$
					{
						try
						{
							KInteger	value = new KInteger(strValue);
							bParsed = lstValues.add(value);							
						}
						catch(ValueParsingException ex)
						{
						}
					}								
				}
				if (!bParsed)
				{
					if (isCompatibleWithType("float")) //$NON-NLS-1$
					{
						try
						{
							KFloat value = new KFloat(strValue);
							bParsed = lstValues.add(value);						
						}
						catch(ValueParsingException ex)
						{
						}
					}								
				}
				if (!bParsed)
				{
					// parseClass may create a new class in the ontology, so an unknown name can
					// become a class before the instance and string parsers get a chance.
					if (isCompatibleWithType("class")) //$NON-NLS-1$
					{
						KClass value = parseClass(strValue);
						if (value != null) 
						{
							lstValues.add(value);
							bParsed = true;
						}
						else bParsed = false;
					}
					
				}
				if (!bParsed)
				{
					// parseInstance may create a new instance as a side effect, even though the
					// item would otherwise fall through to the string parser.
					if (isCompatibleWithType("instance")) //$NON-NLS-1$
					{
						KInstance value = parseInstance(strValue);
						if (value != null) 
						{
							bParsed = lstValues.add(value);
						}
						else bParsed = false;
					}
					
				}
				if (!bParsed)
				{
					if (isCompatibleWithType("string")) //$NON-NLS-1$
					{
						// strip surrounding quotes
						if (strValue.length() >= 2 && strValue.startsWith("\"") && strValue.endsWith("\"")) //$NON-NLS-1$ //$NON-NLS-2$
						{
							strValue = strValue.substring(1, strValue.length() - 1);
						}
						bParsed = lstValues.add(new KString(strValue));
					}
				}
				
				//We have check all possible types, so if the value is still not
				//parsed, throw an exception
				if (!bParsed)
					throw new IncorrectValueException(Messages.getString("KFacet.Value___5")+ //$NON-NLS-1$
							strValue+Messages.getString("KFacet.__is_incorrect._6")); //$NON-NLS-1$
			}	
		}
		return lstValues;
	}	
	
	/**
	 * Returns an existing class of that name. Otherwise it creates one only if the facet does not
	 * accept strings, and marks it undefined, which adds it to the ontology's unknown references.
	 * When strings are accepted an unknown name gives null, so parseValue can store the text as a
	 * string.
	 */
	protected KClass parseClass(String strValue)
	{
		KClass value = ontology.findClass(strValue);
		if (value != null) return value;
		if (!isCompatibleWithType("string")) //$NON-NLS-1$
		{
			value = ontology.createClass(strValue);
			if (value != null)
			{
				// mark new class
				value.setStatus(KFrame.STATUS_UNDEFINED);
				return value;
			}
		}
		return null;
	}

	/**
	 * Accepts "Class:name" or a bare "name"; any other number of colon parts, for example "a:b:c",
	 * gives null. For "Class:name" the class is resolved with parseClass, which may create it, and
	 * a missing instance is created and marked undefined. A bare name is then looked up among the
	 * value classes of the parent slot's ":VALUE" facet.
	 */
	protected KInstance parseInstance(String strValue)
	{
		String[] value = strValue.split(":"); //$NON-NLS-1$
		KClass cls = null;
		String className = null;
		KInstance inst = null;
		String instanceName = null;
		if (value.length == 2)
		{
			className = value[0];
			cls = parseClass(className);
			if (cls == null) return null;
			instanceName = value[1];
			inst = cls.findInstance(instanceName, ontology);
			if (inst == null)
				{
				  inst = getOntology().createInstance(cls, instanceName);
				  if (inst!=null)
				    {
				     inst.setStatus(KFrame.STATUS_UNDEFINED);
				    }
				} 
			
		}
		else 
			if (value.length == 1)
			{
				instanceName = value[0];
			}
			else return null;				

		// Also runs for "Class:name" when the instance could not be found or created.
		if (m_valueClass != null && (cls == null || inst == null)) 
			//if cls or inst is null, then it means class not given in string 
		{
			// Requires the parent slot to have a ":VALUE" facet that is a KFacetValue, because of
			// the cast.
			KFacetValue valueFacet = (KFacetValue)getParentSlot().getFacet(":VALUE"); //$NON-NLS-1$
			KObjectMap allAllowedClasses = valueFacet.getAllValueClasses();
			Iterator i = allAllowedClasses.getIterator();				
			// The search stops at the first allowed class that has an instance of that name, so
			// map iteration order decides between classes with duplicate names.
			while (i.hasNext() && inst == null)
			{
				cls = (KClass)i.next();
				inst = cls.findInstance(instanceName, ontology);
			}
		}

		//if the instance is still not found and there is a single value class,
		//create a new instance of that class
		if (m_valueClass != null && (cls == null || inst == null) 
				&& m_valueClass.size() == 1)
			{
				// Only with exactly one value class: a name not found in that class is created
				// there as a new instance in the class's own ontology and marked undefined.
				cls = (KClass)m_valueClass.getIterator().next();
				inst = cls.findInstance(instanceName);
				//This means this instance in not declared
				if (inst == null)
				{
					inst = cls.getOntology().createInstance(cls, instanceName);
					if (inst != null)
					{
						//mark the new instance
						inst.setStatus(KFrame.STATUS_UNDEFINED);
					}
				}
				else //This means this instance exists already. OK, no need
					 //to create a new.
					 inst = null;
		    
			}
		
		return inst;
	}
	
	
	/**
	 * Parses first and then replaces; a parse failure throws before setValue runs, so the current
	 * value stays.
	 */
	public void setValue(String strValue) throws ValueParsingException, IncorrectValueException
	{
		setValue(parseValue(strValue));
	}

	public void addValue(String strValue) throws ValueParsingException, IncorrectValueException
	{
		KObjectList newValues = parseValue(strValue);
		addValue(newValues);
	}

	/**
	 * Starts from a copy of the facet's own values, not inherited ones, merges the new values by
	 * value and stores the result through setValue, which filters again and does nothing when
	 * read-only. A facet with only inherited values therefore ends up owning just the added
	 * values.
	 */
	public void addValue(KObjectList values)
	{
		KObjectList definedValues = getDefinedValue();
		KObjectList oldValues = new KObjectList();
		if (definedValues != null) 
		{
			Iterator itrDefined = definedValues.getIterator();
			while (itrDefined.hasNext())
			{
				oldValues.add((KObject)itrDefined.next());
			}
		}
		oldValues.mergeByValue(values);
		setValue(oldValues);
	}

	
	public KSlot	getParentSlot()
	{
		return m_parentSlot;
	}
	
	public KObjectMap getValueType()
	{
		return m_valueType;
	}

	/**
	 * Stores the map without checking it, and values already stored are not filtered again against
	 * the new type.
	 */
	public void setValueType(KObjectMap valueType) throws IncorrectValueException
	{
		m_valueType = valueType;
	}

	/**
	 * Builds a new array on each call, so callers may change it freely.
	 */
	public static String[] getDefaultFacets()
	{
		String[] facets =	 {
								 ":VALUE-TYPE", //$NON-NLS-1$
								 ":VALUE-CLASS", //$NON-NLS-1$
								 ":VALUE", //$NON-NLS-1$
								 ":CARDINALITY", //$NON-NLS-1$
								 ":MINIMUM-CARDINALITY", //$NON-NLS-1$
								 ":MAXIMUM-CARDINALITY", //$NON-NLS-1$
								 ":DOCUMENTATION", //$NON-NLS-1$
								 ":ALIAS" //$NON-NLS-1$
								 };
		return facets;		
	}

	/**
	 * True if the facet is inherited and its own defined value
	 * differs from the inherited one.
	 */
	public boolean isRedefined()
	{
		// Every condition must hold: there is a non-empty value, a non-empty own value, the parent
		// slot is inherited, and the own list differs from the inherited one by equals.
		if (getValue() != null &&
		    getValue().size() >= 1 &&
			getDefinedValue() != null &&
			getDefinedValue().size() >= 1 &&
			isInherited() &&
			!getDefinedValue().equals(getInheritedValue()))
		{
			return true;
		}
		return false;
	}
	
	public boolean isInherited()
	{
		return getParentSlot().isInherited();
	}

	/**
	 * Unlike the flag in KFrame, this counts inherited values too: a facet is defined whenever
	 * getValue is non-empty.
	 */
	public boolean isDefined()
	{
		return (getValue() != null && getValue().size() > 0);
	}
	
	/**
	 * Reloads the matching subclass's short name from the message bundle before returning it;
	 * names that are not listed give "".
	 */
	static public String getShortNameFor(String facetName)
	{
		if (facetName.equals(":MEMBER-OF")) //$NON-NLS-1$
		{
			KFacetMemberOf.updateShortName();
			return KFacetMemberOf.SHORT_NAME;
		}
		else if (facetName.equals(":VALUE")) //$NON-NLS-1$
		{
			KFacetValue.updateShortName();
			return KFacetValue.SHORT_NAME;
		}
		else if (facetName.equals(":DEFAULT-VALUE")) //$NON-NLS-1$
		{
			KFacetDefaultValue.updateShortName();
			return KFacetDefaultValue.SHORT_NAME;
		}
		else if (facetName.equals(":VALUE-TYPE")) //$NON-NLS-1$
		{
			KFacetValueType.updateShortName();
			return KFacetValueType.SHORT_NAME;
		}
		else if (facetName.equals(":VALUE-CLASS")) //$NON-NLS-1$
		{
			KFacetValueClass.updateShortName();
			return KFacetValueClass.SHORT_NAME;
		}
		else if (facetName.equals(":CARDINALITY")) //$NON-NLS-1$
		{
			KFacetCardinality.updateShortName();
			return KFacetCardinality.SHORT_NAME;
		}
		else if (facetName.equals(":MINIMUM-CARDINALITY")) //$NON-NLS-1$
		{
			KFacetMinCardinality.updateShortName();
			return KFacetMinCardinality.SHORT_NAME;
		}
		else if (facetName.equals(":MAXIMUM-CARDINALITY")) //$NON-NLS-1$
		{
			KFacetMaxCardinality.updateShortName();
			return KFacetMaxCardinality.SHORT_NAME;
		}
		else if (facetName.equals(":DOCUMENTATION")) //$NON-NLS-1$
		{
			KFacetDocumentation.updateShortName();
			return KFacetDocumentation.SHORT_NAME;
		}
		else if (facetName.equals(":ALIAS")) //$NON-NLS-1$
		{
			KFacetAlias.updateShortName();
			return KFacetAlias.SHORT_NAME;
		}
		else if(facetName.equals(":INHERITANCE")) //$NON-NLS-1$
		{
			KFacetInheritance.updateShortName();
			return KFacetInheritance.SHORT_NAME;
		}
		else if(facetName.equals(":IS-SHARED")) //$NON-NLS-1$
		{
			KFacetIsShared.updateShortName();
			return KFacetIsShared.SHORT_NAME;
		}
		else if(facetName.equals(":IS-OWN")) //$NON-NLS-1$
		{
			KFacetIsOwn.updateShortName();
			return KFacetIsOwn.SHORT_NAME;
		}
		else if(facetName.equals(":IS-READ-ONLY")) //$NON-NLS-1$
		{
			KFacetIsReadOnly.updateShortName();
			return KFacetIsReadOnly.SHORT_NAME;
		}
		else if(facetName.equals(":STATUS")) //$NON-NLS-1$
		{
			KFacetStatus.updateShortName();
			return KFacetStatus.SHORT_NAME;
		}
		else if(facetName.equals(":CONFLICT")) //$NON-NLS-1$
		{
			KFacetConflict.updateShortName();
			return KFacetConflict.SHORT_NAME;
		}		
		
		return ""; //$NON-NLS-1$
	}

	/**
	 * Reads KFacet's static field; static fields are not overridden, so a subclass gets its own
	 * short name here only by overriding this method.
	 */
	public String getShortName()
	{
		return SHORT_NAME;
	}
	
	/** tries to create an instance of the correct facet subclass */
	static public KFacet createFacet(String strFacetName, KOntology ontology, KSlot parentSlot)
	{
		// Exact, case-sensitive name match; an unlisted name gives null, which callers can treat
		// as a user-defined facet.
		if (strFacetName.equals(":ALIAS")									) //$NON-NLS-1$
			return new KFacetAlias(ontology, parentSlot);
		if (strFacetName.equals(":CARDINALITY")									) //$NON-NLS-1$
			return new KFacetCardinality(ontology, parentSlot);
		if (strFacetName.equals(":DEFAULT-VALUE")							) //$NON-NLS-1$
			return new KFacetDefaultValue(ontology, parentSlot);
		if (strFacetName.equals(":DOCUMENTATION")							) //$NON-NLS-1$
			return new KFacetDocumentation(ontology, parentSlot);
		if (strFacetName.equals(":INHERITANCE")								) //$NON-NLS-1$
			return new KFacetInheritance(ontology, parentSlot);
		if (strFacetName.equals(":IS-OWN")									) //$NON-NLS-1$
			return new KFacetIsOwn(ontology, parentSlot);
		if (strFacetName.equals(":IS-SHARED")								) //$NON-NLS-1$
			return new KFacetIsShared(ontology, parentSlot);
		if (strFacetName.equals(":MAXIMUM-CARDINALITY")						) //$NON-NLS-1$
			return new KFacetMaxCardinality(ontology, parentSlot);
		if (strFacetName.equals(":MEMBER-OF")								) //$NON-NLS-1$
			return new KFacetMemberOf(ontology, parentSlot);
		if (strFacetName.equals(":MINIMUM-CARDINALITY")						) //$NON-NLS-1$
			return new KFacetMinCardinality(ontology, parentSlot);
		if (strFacetName.equals(":VALUE")									) //$NON-NLS-1$
			return new KFacetValue(ontology, parentSlot);
		if (strFacetName.equals(":VALUE-CLASS")								) //$NON-NLS-1$
			return new KFacetValueClass(ontology, parentSlot);
		if (strFacetName.equals(":VALUE-TYPE")								) //$NON-NLS-1$
			return new KFacetValueType(ontology, parentSlot);
		if (strFacetName.equals(":IS-READ-ONLY")								) //$NON-NLS-1$
			return new KFacetIsReadOnly(ontology, parentSlot);

		if (strFacetName.equals(":STATUS")								) //$NON-NLS-1$
			return new KFacetStatus(ontology, parentSlot);

		if(strFacetName.equals(":CONFLICT")) //$NON-NLS-1$
			return new KFacetConflict(ontology, parentSlot);
		// else none, possible user defined facet
		return null;
		
	}

}
