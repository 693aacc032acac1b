/*
 * Base of every ontology frame: a name, the owning ontology, a kind constant from FRAME to
 * METACLASS, a process-wide id, a map of slots keyed by name, a status and several flags.
 * setStatus and setDocumentation mark the ontology dirty and notify its event listeners, and
 * status changes also keep the ontology's unknown-reference collection in step. Subclasses pass
 * their kind constant to the constructor.
 */
package edu.ou.kmi.apollo.model;

import edu.ou.kmi.apollo.model.exceptions.IncorrectTypeException;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

public class KFrame extends KObject
{
	public static final int FRAME = 0;
	public static final int ONTOLOGY = 1;
	public static final int CLASS = 2;
	public static final int INSTANCE = 3;
	public static final int SLOT = 4;
	public static final int FACET = 5;
	public static final int RELATION = 6;
	public static final int FUNCTION = 7;
	public static final int PROCEDURE = 8;
	public static final int AXIOM = 9;
	public static final int RULE = 10;
	public static final int PROTOTYPE = 11;
    public static final int METACLASS = 12;
	
	//Constants for status and conflictFlag
	public static final int STATUS_CONFLICT = -1;
	public static final int STATUS_UNDEFINED = 0;
	public static final int STATUS_DEFINED = 1;
	public static final int STATUS_REDEFINED = 2;
	public static final int STATUS_OVERRIDED = 3;
	
	public static final int CONFLICT_NONE = 0;
	public static final int CONFLICT_SOFT = 1;
	public static final int CONFLICT_HARD = 2;
    
    public static final int NOTATION_NORMAL = 0;
    public static final int NOTATION_FULL = 1;
    public static final int NOTATION_FULL_SHORT = 2;
	
	public static final String OBJECT_SEPARATOR = "/"; //$NON-NLS-1$
	public static final String INSTANCE_SEPARATOR = ":"; //$NON-NLS-1$
	public static final String SLOT_SEPARATOR = ":"; //$NON-NLS-1$
	public static final String LIST_SEPARATOR = ","; //$NON-NLS-1$
	

	/**
	 * Shared by every frame; each constructor takes the current count as its id and then
	 * increments it, so ids follow creation order starting at 0.
	 */
	static int idcount = 0;       // counter for unique identifiers
	
	protected String 	documentation = null;
	protected int		type = FRAME;		// may be overwritten in subclasses
	protected int		id = 0;		
	protected KOntology ontology = null;
	protected KObjectMap slots = null;
	
	// Status related fields
	protected int status;
	/**
	 * Holds a CONFLICT_ constant; Java's default of 0 equals CONFLICT_NONE.
	 */
	protected int conflictFlag;
	
	protected boolean m_bReadOnly = false;
	protected boolean	m_bDefined = false;
	protected boolean	m_bRedefined = false;
	protected boolean	m_bInherited = false;
	
	private static Logger logger = Logging.getLogger("edu.ou.kmi.apollo.model.KFrame"); //$NON-NLS-1$

	/**
	 * New frames start as STATUS_DEFINED, assigned directly, so no event is fired and nothing is
	 * added to unknown references.
	 */
	protected KFrame(int type, String name, KOntology ontology)
	{
		this.type = type;	
		this.name = name;
		this.ontology = ontology;
		logger.finest(Messages.getString("KFrame.creating_frame__6")+name+Messages.getString("KFrame._of_type__7")+type); //$NON-NLS-1$ //$NON-NLS-2$
		id = idcount++;

		slots = new KObjectMap();
		status = KFrame.STATUS_DEFINED;

	}
	
	/** creates a new slot in a frame at runtime */
	public KSlot createSlot(String slotName, String className)
	{
    	logger.finest(name+Messages.getString("KFrame..createSlot__8")+slotName); //$NON-NLS-1$
		KClass	valueType = ontology.findClass(className);
		if (valueType == null) return null;
		KSlot s = new KSlot(slotName, ontology, this);
		try
		{
			s.setValueType(valueType);
			s.setValueClass((KClass)null);
		}
		catch(IncorrectTypeException ex)
		{
			return null;
		}
		if (addSlot(s))
		{
			return s;
		}
		else return null;
	}

	protected boolean addSlot(KSlot slot)
	{
		logger.finest(name+id+Messages.getString("KFrame._adding_slot__9")+slot.getName()); //$NON-NLS-1$
		// Slots are keyed by slot name, so whether a duplicate name is refused depends on the
		// map's add result.
		return slots.add(slot.getName(), slot);
	}

	protected boolean removeSlot(KSlot slot)
	{
		return  slots.remove(slot.getName()); 
	}
	
	public KSlot findSlot(String slotName)
	{
		return (KSlot)(slots.find(slotName));
	}

	public void deleteSlot(String slotName)
	{
		KSlot	slot = findSlot(slotName);
		removeSlot(slot);
	}
		
	public KOntology	getOntology()
	{
		return ontology;
	}
	
	public KObjectMap getSlots()
	{
		return slots;
	}
	public int getType()
	{
		return type;
	}
	public void setType(int v)
	{
		type = v;
	}
	
	public int getStatus()
	{
		return status;
	}
	
	public int getConglictFlag()
	{
		return conflictFlag;
	}
	
	/**
	 * Does nothing when the status is unchanged, so no event fires. STATUS_UNDEFINED adds the
	 * frame to the ontology's unknown references and STATUS_DEFINED removes it; the other statuses
	 * leave that collection as it is. Every change marks the ontology dirty and fires
	 * VALUE_MODIFIED.
	 */
	public void setStatus(int status)
	{
		if(this.status == status)
			return;
		this.status = status;
		if(status == STATUS_UNDEFINED)
			ontology.getUnknownReferences().add(this);
		else if (status == STATUS_DEFINED)
			ontology.getUnknownReferences().remove(this);
		
		ontology.setDirty(true);
		ontology.notifyOntologyEventListeners(new OntologyEvent(ontology, OntologyEvent.VALUE_MODIFIED));
	}
	
	public String getDocumentation()
	{
		return documentation;
	}
	
	public void setDocumentation(String v)
	{
		documentation = v;
		ontology.setDirty(true);

	    ontology.notifyOntologyEventListeners(
	            new OntologyEvent(ontology, OntologyEvent.VALUE_MODIFIED));
		
	}
	
	public boolean isReadOnly()
	{
		return m_bReadOnly;
	}
	
	public boolean isDefined() 
	{
		return m_bDefined;
	}
	
	public void setDefined(boolean bDefined) 
	{
		m_bDefined = bDefined;
	}
	
	public boolean isRedefined()
	{
		return m_bRedefined;
	}
	
	/**
	 * Built on isInherited and isRedefined, so subclasses that override them, as KFacet does,
	 * change this result too.
	 */
	public boolean isInferial()
	{
		return isInherited() && !isRedefined();
	}
	
	public boolean isInherited() 
	{
		return m_bInherited;
	}
	
	protected void setReadOnly(boolean b)
	{
		m_bReadOnly = b;
	}
    
    public String getNameInNotation(int notation)
    {
        return name;
    }
    
    public String getFullName()
    {
        return name;
    }

}
