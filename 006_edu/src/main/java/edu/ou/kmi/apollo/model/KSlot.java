package edu.ou.kmi.apollo.model;

import edu.ou.kmi.apollo.model.exceptions.FacetValueException;
import edu.ou.kmi.apollo.model.exceptions.IncorrectInheritanceException;
import edu.ou.kmi.apollo.model.exceptions.IncorrectNameException;
import edu.ou.kmi.apollo.model.exceptions.IncorrectTypeException;
import edu.ou.kmi.apollo.model.facets.KFacetIsOwn;
import edu.ou.kmi.apollo.model.types.KBoolean;
import edu.ou.kmi.apollo.model.types.KInteger;
import edu.ou.kmi.apollo.model.types.KString;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.Iterator;
import java.util.logging.Logger;

/**
 * <p>
 * Title: KSlot
 * </p>
 * <p>
 * Description: This class represents a slot which is specified for a KOKB frame.
 * </p>
 * 
 * 1. Only protected/public methods of this class can call protected/public
 * methods of the facet class. 2. Only this class can manipulate internal data
 * of facet objects. 3. Higher level classes can manipulate internal data of
 * slot intancies, but they must use public methods of this class if they would
 * like to manipulate slot values (all editing events have to fit static and
 * dynamic semantic constraints). We assume that if a higher level class knows
 * about any slot then it has means to edit it.
 * 
 */

public class KSlot extends KFrame {
    
    /** Indicates whether the slot is explicitly defined in the ontology or not */
    protected boolean bDefault = false;
    
    /** Indicates whether the slot is inherited from a superclass or not */
    protected boolean bInherited = false;
    
    /**
     * Written by setTemplate, but isTemplate answers from the :IS-OWN facet and never reads this
     * field.
     */
    protected boolean bTemplate = false;

    /**
     * Kept apart from the :IS-SHARED facet: setShared does not touch the facet, and setIsShared
     * does not touch this field.
     */
    protected boolean bShared = false;

    private static Logger logger;
    static {
        logger = Logging.getLogger("edu.ou.kmi.apollo.model.KSlot");
    }

    /**
     * Constructor
     * 
     * @param name
     *            String
     * @param ontology
     *            KOntology
     * @param memberOf
     *            KFrame
     */
    protected KSlot(String name, KOntology ontology, KFrame memberOf) {
        super(4, name, ontology);
        KObjectList lst = new KObjectList();
        lst.add(memberOf);
        // The facets must exist before the lookup below, otherwise findFacet finds no :MEMBER-OF
        // facet.
        addDefaultFacets();
        KFacet memberFacet = findFacet(":MEMBER-OF");
        // The field is written directly rather than through setFacetValue, so building a slot
        // neither marks the ontology dirty nor notifies listeners.
        memberFacet.m_value = lst;
    }

    /**
     * This method adds default facets to the slot.
     */
    void addDefaultFacets() {
        // TODO maybe add default values
        
        createFacet(":MEMBER-OF");
        // createFacet returns null when addFacet refuses a facet, and these results are ignored.
        createFacet(":VALUE-TYPE");
        createFacet(":VALUE-CLASS");
        createFacet(":VALUE");
        createFacet(":DEFAULT-VALUE");
        createFacet(":CARDINALITY");
        createFacet(":MINIMUM-CARDINALITY");
        createFacet(":MAXIMUM-CARDINALITY");
        createFacet(":DOCUMENTATION");
        createFacet(":ALIAS");
        createFacet(":IS-SHARED");
        createFacet(":IS-OWN");
        createFacet(":INHERITANCE");
        createFacet(":IS-READ-ONLY");
        createFacet(":STATUS");
        createFacet(":CONFLICT");
    }

    /**
     * This method creates the facet by the performing its name
     * @param facetName the name of the facet
     * @return	the facet successfully created with an empty value
     * 			<b>null</b> otherwise
     */
    protected KFacet createFacet(String facetName) {
        logger.finest(name + ".createFacet " + facetName);
        KFacet f = KFacet.createFacet(facetName,ontology,this);
        // A facet refused by the slot's map is dropped, and the caller gets null.
        if (addFacet(f)) {
            return f;
        }
        return null;
    }
    

    /**
     * Returns the slot's facets.
     * 
     * @return KObjectMap
     */

    public KObjectMap getFacets() {
        // Facets are kept in the map that KFrame holds for slots. The field itself is returned, so
        // changes to it change this slot's facets.
        return slots;
    }

    /**
     * The method sets the new value for the :MEMBER-OF facet.
     * 
     * @param values
     *            KObjectList
     */

    public void setMemberOf(KObjectList values) {
        setFacetValue(":MEMBER-OF",values);
    }

    /**
     * The method sets the new value for the :VALUE-CLASS facet.
     * 
     * @param newClasses
     *            KObjectList
     */

    public void setValueClass(KObjectList newClasses) {
        setFacetValue(":VALUE-CLASS", newClasses);
    }

    /**
     * The method sets the new value for the :VALUE facet.
     * 
     * @param values
     *            KObjectList
     */

    public void setValue(KObjectList values) {
        setFacetValue(":VALUE", values);
    }

    /**
     * The method sets the new value for the :DEFAULT-VALUE Facet
     * 
     * @param values
     *            KObjectList
     */
    public void setDefaultValue(KObjectList values) {
        setFacetValue(":DEFAULT-VALUE", values);
    }

    /**
     * The method modifies the value of the :CARDINALITY facet. The new value is
     * removed all old values from the facet.
     * 
     * @param value
     *            KInteger
     */

    public void setCardinality(KInteger value) {
        // A one-element list replaces the facet's whole value. The other single-value setters
        // below work the same way.
        KObjectList values = new KObjectList();
        values.add(value);
        setFacetValue(":CARDINALITY", values);
    }

    /**
     * The method modifies the value of the :MINIMUM-CARDINALITY facet. The new
     * value is removed all old values from the facet.
     * 
     * @param value
     *            KInteger
     */

    public void setMinCardinality(KInteger value) {
        KObjectList values = new KObjectList();
        values.add(value);
        setFacetValue(":MINIMUM-CARDINALITY", values);
    }

    /**
     * The method modifies the value of the :MAXIMUM-CARDINALITY facet. The new
     * value is removed all old values from the facet.
     * 
     * @param value
     *            KInteger
     */

    public void setMaxCardinality(KInteger value) {
        KObjectList values = new KObjectList();
        values.add(value);
        setFacetValue(":MAXIMUM-CARDINALITY", values);
    }

    /**
     * The method modifies the value of the :DOCUMENTATION facet. The new value
     * is removed all old values from the facet.
     * 
     * @param value
     *            KString
     */

    public void setDocumentation(KString value) {
        KObjectList values = new KObjectList();
        values.add(value);
        setFacetValue(":DOCUMENTATION", values);
    }

    /**
     * The method modifies the value of the :ALIAS facet. The new value is
     * removed all old values from the facet.
     * 
     * @param values
     *            KObjectList
     * @throw IncorrectNameException
     *            if some names of new aliases is incorrect.
     */

    public void setAlias(KObjectList values) throws IncorrectNameException {
        // Every element is checked before the facet is touched, so a rejected list leaves the
        // facet as it was. An empty list passes.
        Iterator i = values.getIterator();
        while (i.hasNext())
            if (!(i.next() instanceof KString))
                throw new IncorrectNameException(Messages
                        .getString("KSlot.Alias_is_incorrect._3")); 
        setFacetValue(":ALIAS", values); 
    }

    /**
     * The method modifies the value of the :INHERITANCE facet. The new value is
     * removed all old values from the facet.
     * 
     * @param value
     *            KString
     * @throw IncorrectInheritanceException
     *            if gives parameter is not "merge" nor "supersede"
     */

    public void setInheritance(KString value)
            throws IncorrectInheritanceException {
        String strVal = value.getValue();
        // The comparison is case-sensitive: only the exact strings "merge" and "supersede" pass,
        // so "Merge" is rejected.
        if (!strVal.equals("merge") && !strVal.equals("supersede")) {
            throw new IncorrectInheritanceException(Messages
                    .getString("KSlot.Value___4") 
                    + strVal
                    + Messages
                    .getString("KSlot.__is_not_correct_value_of_an_inheritance_facet_!_5")); 
        }
        KObjectList values = new KObjectList();
        values.add(value);
        setFacetValue(":INHERITANCE", values);
    }

    /**
     * The method sets the new value for :IS-SHARED Facet.
     * 
     * @param value
     *            KBoolean
     */

    public void setIsShared(KBoolean value) {
        KObjectList values = new KObjectList();
        values.add(value);
        setFacetValue(":IS-SHARED", values);
    }

    /**
     * The method sets the new value for :IS-OWN Facet.
     * 
     * @param value
     *            KBoolean
     */

    public void setIsOwn(KBoolean value) {
        KObjectList values = new KObjectList();
        values.add(value);
        setFacetValue(":IS-OWN", values);
    }

    /**
     * The method returns the frame the slot is member of
     * 
     * @return KFrame
     */
    public KFrame getMemberOf() {
        KFacet memberFacet = findFacet(":MEMBER-OF");
        KObjectList lst = memberFacet.getValue();
        // Only the first entry counts. The result is null when :MEMBER-OF is empty.
        if (lst != null && lst.size() > 0)
            return (KFrame) lst.get(0);
        return null;
    }

    /**
     * The method sets the new value to the :MEMBER-OF facet.
     * 
     * @param frame
     *            KFrame
     */

    public void setMemberOf(KFrame frame) {
        KObjectList lst = new KObjectList();
        lst.add(frame);
        KFacet memberFacet = findFacet(":MEMBER-OF");
        // Written on the facet directly, so unlike setMemberOf(KObjectList) this neither marks the
        // ontology dirty nor notifies listeners.
        memberFacet.setValue(lst);
    }

    /**
     * The method returns the :VALUE of the slot
     * 
     * @return KObjectList
     *  
     */
    public KObjectList getValue() {
        return getFacetValue(":VALUE");
    }

    /**
     * The method returns the :DEFAULT-VALUE of the slot
     * 
     * @return KObjectList
     *  
     */
    public KObjectList getDefaultValue() {
        return getFacetValue(":DEFAULT-VALUE");
    }

    /**
     * The method returns the :VALUE-TYPE facet value.
     * 
     * @return KClass
     */

    public KClass getValueType() {
        KFacet typeFacet = findFacet(":VALUE-TYPE");
        KObjectList lst = typeFacet.getValue();
        // Expects :VALUE-TYPE to hold at least one class, and returns only the first.
        return (KClass) lst.get(0);
    }

    /**
     * The method sets the new value for the slot's :VALUE-TYPE facet
     * 
     * @param type
     *            KClass
     * @throws IncorrectTypeException
     *  
     */

    public void setValueType(KClass type) throws IncorrectTypeException {
        KObjectList lst = new KObjectList();
        // Only primitive classes go into :VALUE-TYPE. Non-primitive classes are held in
        // :VALUE-CLASS, as isTypeOf shows.
        if (type != null && type.isPrimitive()) {
            lst.add(type);
            KFacet typeFacet = findFacet(":VALUE-TYPE");
            // Set on the facet directly, so there is no dirty flag and no event.
            typeFacet.setValue(lst);
        } else {
            IncorrectTypeException ex = new IncorrectTypeException(
                                            "\"" + (type != null ? type.getName() : null) + Messages
                                                    .getString("KSlot.__is_incorrect_type_of_slot_!_7")); 
            // Logged at FINER level before the exception leaves the method.
            logger.throwing("edu.ou.kmi.apollo.model.KSlot", "setValueType(KClass)", ex); 
            throw ex;
        }
    }

    /**
     * The method returns the :VALUE-CLASS facet value.
     * 
     * @return KObjectList
     */

    public KObjectList getValueClass() {
        KFacet facet = findFacet(":VALUE-CLASS"); 
        KObjectList lst = facet.getValue();
        return lst;
    }

    /**
     * The method sets the slot's :VALUE-CLASS facet value
     * 
     * @param type
     *            KClass
     *  
     */

    public void setValueClass(KClass type) {
        KObjectList lst = new KObjectList();
        // A null class gives an empty list, so :VALUE-CLASS is set to no classes rather than to a
        // list holding null.
        if (type != null)
            lst.add(type);
        setValueClass(lst);
    }

    /**
     * The method checks: if the given class is the slot's value type (for
     * primitive classes) or one of its value classes returns true; else
     * returns false.
     * 
     * @param c
     *            KClass
     * @return boolean
     */

    public boolean isTypeOf(KClass c) {
        // Primitive classes are matched by identity against :VALUE-TYPE. Other classes are matched
        // by membership in :VALUE-CLASS.
        if (c.isPrimitive())
            return getValueType() == c;
        else
            return getValueClass().contains(c);
    }

    /**
     * The method sets the :CARDINALITY facet value. The value is integer.
     * 
     * @param card
     *            int
     */

    public void setCardinality(int card) {
        KObjectList lst = new KObjectList();
        lst.add(new KInteger(card));
        setFacetValue(":CARDINALITY", lst); 
    }

    /**
     * The method returns the integer representing the :CARDINALITY facet value.
     * 
     * If the value is not set, this method returns -1
     * 
     * @return int
     */

    public int getCardinality() {
        // -1 marks a missing or empty facet. A stored value of -1 reads back the same, so the two
        // cases cannot be told apart.
        int card = -1;
        KObjectList o = getFacetValue(":CARDINALITY"); 
        if (o != null && o.size() > 0) {
            // Only the first entry counts, and it must be a KInteger. The same holds in
            // getMinCardinality and getMaxCardinality.
            KInteger i = (KInteger) o.get(0);
            card = i.getValue();
        }
        return card;
    }

    /**
     * The method sets the :MINIMUM-CARDINALITY facet value. The value is
     * integer.
     * 
     * @param card
     *            int
     */

    public void setMinCardinality(int card) {
        KObjectList lst = new KObjectList();
        lst.add(new KInteger(card));
        setFacetValue(":MINIMUM-CARDINALITY", lst); 
    }

    /**
     * The method returns the integer representing the :MINIMUM-CARDINALITY
     * facet value
     * 
     * If the value is not set, this method returns -1
     * 
     * @return int
     */

    public int getMinCardinality() {
        int card = -1;
        KObjectList o = getFacetValue(":MINIMUM-CARDINALITY"); 
        if (o != null && o.size() > 0) {
            KInteger i = (KInteger) o.get(0);
            card = i.getValue();
        }
        return card;
    }

    /**
     * The method sets the :MAXIMUM-CARDINALITY facet value. The value is
     * integer
     * 
     * @param card
     *            int
     */

    public void setMaxCardinality(int card) {
        KObjectList lst = new KObjectList();
        lst.add(new KInteger(card));
        setFacetValue(":MAXIMUM-CARDINALITY", lst); 
    }

    /**
     * The method returns the integer representing the :MAXIMUM-CARDINALITY
     * Facet value
     * 
     * If the value is not set, this method returns -1
     * 
     * @return int
     */

    public int getMaxCardinality() {
        int card = -1;
        KObjectList o = getFacetValue(":MAXIMUM-CARDINALITY"); 
        if (o != null && o.size() > 0) {
            KInteger i = (KInteger) o.get(0);
            card = i.getValue();
        }
        return card;
    }

    /**
     * Returns the first value of the :INHERITANCE facet (e.g. "merge" or
     * "supersede").
     * 
     * @return String
     */
    public String getInheritance() {
        KObjectList o = getFacetValue(":INHERITANCE"); 
        // Expects :INHERITANCE to hold a KString as its first entry. Both result-value methods
        // call this before anything else.
        KString str = (KString) o.get(0);
        return str.getValue();
    }

    /**
     * Adds a new facet to the slot.
     * 
     * @param facet
     *            KFacet
     * @return boolean Returning value discloses if the operation finished
     *         successfully.
     */

    public boolean addFacet(KFacet facet) {
        // Facets are keyed by their name, which is the key findFacet and getFacet look up.
        return slots.add(facet.getName(), facet);
    }

    /**
     * The method returns a facet by its name
     * 
     * @param facetName
     *            String
     * @return KFacet
     */

    public KFacet findFacet(String facetName) {
        return (KFacet) slots.find(facetName);
    }

    /**
     * The method returns a facet value by its name
     * 
     * @param facetName
     *            String
     * @return KObjectList
     */
    public KObjectList getFacetValue(String facetName) {
        KFacet facet = findFacet(facetName);
        // An unknown facet name gives null, not an empty list.
        if (facet == null) {
            return null;
        }
        KObjectList result = facet.getValue();
        return result;
    }

    /**
     * The method sets a new value to the given facet.
     * 
     * @param facetName
     *            String
     * @param value
     *            KObjectList
     */
    public void setFacetValue(String facetName, KObjectList value) {
        KFacet facet = findFacet(facetName);
        // An unknown name changes nothing, yet the ontology is still marked dirty and listeners
        // still receive VALUE_MODIFIED.
        if (facet != null) {
            logger.finest("setFacetValue : " + facet.id + " - " + facetName
                    + " = " + value);
            facet.setValue(value);
        }
        // Every call fires an event, even when the new value equals the old one.
        ontology.setDirty(true);
        ontology.notifyOntologyEventListeners(new OntologyEvent(ontology,
                OntologyEvent.VALUE_MODIFIED));
    }

    /**
     * The method sets a new value to the given facet.
     * 
     * @param facetName
     *            String
     * @param strValue
     *            String
     * @return boolean
     */
    public boolean setFacetValue(String facetName, String strValue) {
        KFacet facet = findFacet(facetName);
        boolean result = false;
        // A FacetValueException yields false. This overload neither marks the ontology dirty nor
        // notifies listeners.
        try {
            facet.setValue(strValue);
            result = true;
        } catch (FacetValueException ex) {
        }
        return result;
    }

    /**
     * The method returns facet given by unique name.
     * 
     * @param facetName
     *            String
     * @return KFacet
     */
    public KFacet getFacet(String facetName) {
        // Same lookup as findFacet.
        return (KFacet) getFacets().find(facetName);
    }

    /**
     * Sets the facet's status to defined, then raises it to redefined in two cases. For an inherited
     * slot, this happens when the facet differs from a direct superclass's facet of the same name.
     * For a slot that is not inherited, it happens when the facet has any value. On an inherited
     * slot, the slot itself is also marked redefined.
     */
    public void updateFacetStatus(String facetName) {
        logger.finest("updateFacetStatus");
        KClass owner = null;
        KFacet facet = findFacet(facetName);
        facet.setStatus(STATUS_DEFINED);
        if (isInherited()) {
            if (getMemberOf().getType() == CLASS) {
                // If the slot is inherited and its :MEMBER-OF points to a
                // class we look for a facet in every super-class
                // of the class it belongs to.
                owner = (KClass) getMemberOf();
            } else {
                // If the slot is inherited and its :MEMBER-OF points to an
                // instance it means that
                // it was defined on a class in the :INSTANCE-OF chain.
                owner = ((KInstance) getMemberOf()).getInstanceOf();
            }
            // Only direct superclasses are compared, and the first difference found ends the
            // search. Superclasses without a slot of this name are skipped.
            Iterator i = owner.getDirectSuperClasses().getIterator();
            while (i.hasNext()) {
                KClass c = (KClass) i.next();
                logger.finest(Messages
                        .getString("KSlot.iterating_over_slot_from__14") 
                        + c.getName());
                KSlot s = c.findSlot(name);
                if (s != null) {
                    KFacet f = s.findFacet(facetName);
                    if (facet.getValue() == null ? f.getValue() != null : !facet.getValue().equals(f.getValue())) {
                        logger.finest(Messages
                                .getString("KSlot.setting_facet_as_redefined_15")); 
                        facet.setStatus(STATUS_REDEFINED);
                        setStatus(STATUS_REDEFINED);
                        return;
                    }
                }
            }
        } else {
            // For a slot that is not inherited, any non-null value counts as a redefinition.
            if (facet.getValue() != null) { // TODO - This problem should be
                                            // solved on the GUI level. For example,
                                            // it doesn't make sence to re-define some default values
                                            // (e.g. "anonymous")
                facet.setStatus(STATUS_REDEFINED);
            }
        }
    }

    /**
     * The method tells whether the slot is inherited from a superclass of its owner.
     * 
     * @return boolean
     */
    public boolean isInherited() {
        return bInherited;
    }

    /**
     * The method sets whether the slot is inherited from a superclass of its owner.
     * 
     * @param v
     *            boolean
     */
    public void setInherited(boolean v) {
        bInherited = v;
    }

    /**
     * The method tells whether the slot is pre-defined in the default ontology.
     * 
     * @return boolean
     */
    public boolean isDefault() {
        return bDefault;
    }

    /**
     * The method sets whether the slot is pre-defined in the default ontology.
     * 
     * @param v
     *            boolean
     */
    public void setDefault(boolean v) {
        bDefault = v;
    }
    
    /**
     * This method tells whether the slot is eventually filled by default values (i.e. default physical slot based on
     * the ``own'' facet).
     *
     * @return boolean
     */
    public boolean isTemplate(){
    	// Default value is true
    	boolean result = true;
    	// Obtain the value of the slot's ``:IS-OWN'' facet
    	KObjectList isOwnValueList = this.getFacetValue( ":IS-OWN");
    	// Only a single-valued :IS-OWN decides. A missing, empty or multi-valued facet leaves the
    	// slot a template.
    	if( (isOwnValueList != null) && (isOwnValueList.size() == 1)){
    		// The ``:IS-OWN'' exists.
    		KBoolean value = (KBoolean)isOwnValueList.get(0);
    		// The slot is a template exactly when it is not ``own''.
    		result = !(value.getValue());
    	}
    	// Finally, return the result
    	return result;
    }

    public void setTemplate( boolean v) {
        // The cast relies on :IS-OWN having been created as a KFacetIsOwn. The negation keeps
        // isTemplate, which reads :IS-OWN, in line with v.
        KFacetIsOwn facetIsOwn = (KFacetIsOwn)this.getFacet( ":IS-OWN");
        facetIsOwn.setValue( !v);
        bTemplate = v;
    }
    
    /**
     * This method tells whether the slot's values are shared by all the instances the slot belongs to.
     * @return boolean
     */
    public boolean isShared(){
    	return bShared;
    }
    
    /**
     * This method sets the slot as ``shared value slot''. 
     * @param v
     */
    public void setShared( boolean v){
    	this.bShared = v;
    }
    
    /**
     * Tells whether the slot's status is not undefined.
     * @return boolean
     */
    public boolean isDefined() {
        // Any status other than STATUS_UNDEFINED counts as defined.
        return (getStatus() != STATUS_UNDEFINED);
    }
    
    /**
     * This method tells whether the slot's status is ``redefined''.
     * To this end, the method checks the status of particular facets, but
     * the method does not take into account the following facets: 
     * <ul>
     * <li>:ALIAS</li>
     * <li>:CARDINALITY</li>
     * <li>:DOCUMENTATION</li>
     * <li>:MAXIMUM-CARDINALITY</li>
     * <li>:MINIMUM-CARDINALITY</li>
     * <li>:VALUE</li>
     * <li>:VALUE-CLASS</li>
     * <li>:VALUE-TYPE</li> 
     * </ul>
     * 
     * @return boolean
     */
    public boolean isRedefined() {
        // Only facets outside the list above count. Among the default facets these are :MEMBER-OF,
        // :DEFAULT-VALUE, :IS-SHARED, :IS-OWN, :INHERITANCE, :IS-READ-ONLY, :STATUS and :CONFLICT.
        // The loop does not stop at the first match, which does not change the result.
        boolean redefined = false;
        // Walk over the slot's facets
        Iterator i = this.getFacets().getIterator();
        while( i.hasNext()){
            KFacet f = (KFacet)i.next();
            
            // Check the name
            if( (!f.getName().equals( ":ALIAS")) && (!f.getName().equals( ":CARDINALITY"))){
                // NOT ``:ALIAS'' and NOT``:CARDINALITY''
                if( (!f.getName().equals( ":DOCUMENTATION") && (!f.getName().equals( ":MAXIMUM-CARDINALITY")))){
                    // NOT ``:DOCUMENTATION'' and NOT``:MAXIMUM-CARDINALITY''
                    if( (!f.getName().equals( ":MINIMUM-CARDINALITY")) && (!f.getName().equals( ":VALUE"))){
                        // NOT ``:MINIMUM-CARDINALITY'' and NOT``:VALUE''
                        if( (!f.getName().equals( ":VALUE-CLASS")) &&
                            (!f.getName().equals( ":VALUE-TYPE"))){
                            // NOT ``:VALUE-CLASS'' and NOT``:VALUE-TYPE''
                            // In this case, we do check whether the facet's status is ``redefined''.
                            if( f.isRedefined()){
                                // The facet is ``redefined''
                            	// Hence, the slot is ``redefined''
                                if( f.getName() != null)
                                    redefined = true;
                            }
                        }
                    }
                }
            }
            // TODO : TO BE FINISHED: A Status of an Inheritace facet has a special meaning (viewable only in Expert mode)
        }
        return redefined;
    }
    
    /**
     * This method allows to change the :VALUE-TYPE of a physical slot from
     * oldType to newType. The change is propagated to the slot of the same
     * name in the instances and direct subclasses of the owning class.
     * 
     * @param oldType
     *            KClass
     * @param newType
     *            KClass
     */
    public void changeType(KClass oldType, KClass newType) {
        // This is an identity check. A slot whose value type is not oldType is left alone, and
        // nothing is propagated below it.
        if (getValueType() != oldType) {
            return;
        }
        
        if (newType != null && newType.isPrimitive()) {
            KObjectList typeList = new KObjectList();
            typeList.add(newType);
            setFacetValue(":VALUE-TYPE", typeList);
        } else
            setValueClass(newType);
        // The values and the defaults are emptied along with the change.
        setValue((KObjectList)null);
        setDefaultValue((KObjectList)null);
        
        KObject memberOf = getMemberOf();
        // Only a class owner propagates the change. It passes it to the same-named slot of each
        // instance and of each direct subclass, and those slots recurse in turn.
        if(memberOf instanceof KClass) {
            Iterator i = ((KClass)memberOf).getInstances().getIterator();
            while (i.hasNext()){
                KInstance in = (KInstance) i.next();
                KSlot sl = in.findSlot(name);
                sl.changeType(oldType, newType);
            }
            i = ((KClass)memberOf).getDirectSubClasses().getIterator();
            while (i.hasNext()){
                KClass cl = (KClass) i.next();
                KSlot sl = cl.findSlot(name);
                sl.changeType(oldType, newType);
            }
        }
        
        // Each slot visited fires four events: three from the setters above and this one. For
        // example, a class with two instances and one subclass that has no instances or subclasses
        // fires 4 × 4 = 16 events.
        ontology.setDirty(true);
        ontology.notifyOntologyEventListeners(new OntologyEvent(
                ontology, OntologyEvent.VALUE_MODIFIED));
    }
    
    /**
     * The method returns true if the slot has anonymous instance(s) directly in
     * its :VALUE (or :DEFAULT-VALUE) facet, false otherwise.
     * 
     * @param bDefault
     *            boolean - whether to check the :DEFAULT-VALUE facet
     * @return boolean
     */
    public boolean isValueAnonymous(boolean bDefault) {
        // True only when three things hold: the chosen list is non-null, the value type is not
        // from the default ontology, and every element is an anonymous KInstance. An empty list
        // counts as anonymous.
        boolean result = false;
        KObjectList value = null;
        if(bDefault)
            value = getFacetValue( ":DEFAULT-VALUE");
        else
            value = getValue();
        
        if (value != null) {
            // Compared by identity, so a value type from the default ontology always gives false.
            if( getValueType().getOntology() != KOntology.defaultOntology){
                // In case the slot is user defined, we check
                // whether its values contain anonymous instance (i.e. of user
                // defined class).
                result = true;
                Iterator i = value.getIterator();
                while (i.hasNext()) {
                    if( !((KInstance) i.next()).isAnonymous())
                        result = false;
                }
            }
                
        }
        return result;
    }
    
    /**
     * The method returns the name of this slot in the KOKB notation corresponding
     * to the "notation" parameter.
     * 
     * @param notation
     *            int
     * @return String
     */
     public String getNameInNotation(int notation) {
         String nameInNotation = name; // unqualified name
         // Notation 0 gives the bare name. Any other notation prefixes the owner's name in that
         // notation and a colon. For example, owner "Person" and slot "age" give "Person:age".
         if (notation != 0) {
             nameInNotation = getMemberOf().getNameInNotation(notation) + ":"
                     + name;
         }
         return nameInNotation;
     }
    
     /**
      * Returns the :VALUE of this slot when all inherited values are taken into account.
      * 
      * @return KObjectList  
      */
     public KObjectList getResultSlotValue(){
         KObjectList resultValue = new KObjectList();
         // Any value other than "merge" is treated as supersede. setInheritance admits only these
         // two.
         boolean bMerge = getInheritance().equals( "merge");
         
         // Add explicitly assigned values
         updateValue( resultValue,getValue(), bMerge);
         // Under supersede, the first level with values wins, starting with the slot's own. Under
         // merge, all levels are collected.
         if( (!bMerge && (resultValue.size() != 0)))
             return resultValue;
         
         KClass owner = null;
         KFrame memberOf = this.getMemberOf();
         // A class is taken as the owner. Otherwise the owner is an instance, and its class is
         // used.
         if( memberOf.getType() == CLASS)
             owner = (KClass) memberOf;
         else
             owner = ((KInstance)memberOf).getInstanceOf();
         
         KObjectList precList = new KObjectList();
         precList.add( owner);
         // The owner is added to the list before getPrecedenceList receives it.
         owner.getPrecedenceList( precList, this);
         
         // iterate over superclasses
         Iterator i = precList.getIterator();
         while( i.hasNext()){
             KClass c = (KClass) i.next();
             KSlot s = c.findSlot( this.getName());
             updateValue(resultValue, s.getValue(), bMerge);
             if( (!bMerge && (resultValue.size() != 0)))
                 return resultValue;
         }
         return resultValue;
     }
     
     /**
      * Returns the :DEFAULT-VALUE of this slot when all inherited values are taken into account.
      * 
      * @return KObjectList  
      */
     public KObjectList getResultSlotDefaultValue(){
         KObjectList resultValue = new KObjectList();
         // Same resolution as getResultSlotValue, applied to :DEFAULT-VALUE.
         boolean bMerge = getInheritance().equals( "merge");
         
         updateValue( resultValue, getDefaultValue(), bMerge);
         if( (!bMerge && (resultValue.size() != 0)))
             return resultValue;
         
         KClass owner = null;
         KFrame memberOf = this.getMemberOf();
         if( memberOf.getType() == CLASS)
             owner = (KClass) memberOf;
         else
             owner = ((KInstance)memberOf).getInstanceOf();
         
         KObjectList precList = new KObjectList();
         precList.add( owner);
         owner.getPrecedenceList( precList, this);
         
         // iterate over superclasses
         Iterator i = precList.getIterator();
         while( i.hasNext()){
             KClass c = (KClass) i.next();
             KSlot s = c.findSlot( this.getName());
             updateValue(resultValue, s.getDefaultValue(), bMerge);
             if( (!bMerge && (resultValue.size() != 0)))
                 return resultValue;
         }
         return resultValue;
     }
     
     /**
      * Works in place on resultValue. A null newValue leaves it unchanged.
      */
     void updateValue( KObjectList resultValue, KObjectList newValue, boolean bMerge){
         if( newValue != null){
             if( bMerge)
             	// Perform a merge such that equal values are left out.
             	resultValue.mergeByValue( newValue);
             else
                 // Simply add all values, so equal values might occur.
                 resultValue.addAll( newValue);
         }
     }
}
