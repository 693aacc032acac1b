/*
 * Converts between a KnowledgeBase and an Apollo ontology stored as XML. loadKB parses the file
 * through ApolloModifiedXMLIOPlugin and maps classes, instances, subclass links, class slots and
 * instance slot values into concepts and relations. saveKB does the reverse in ordered passes over
 * the concepts: classes, then superclasses and slots, then instances, then instance slot values.
 * Finally it writes the XML indented. Several methods share state through fields.
 * createSystemOntology sets the cClass/cSlot/cInstance/cLiteral fields that loadKB and assignTypes
 * use. classifyKBByMapping sets the mapping field whose error log saveKB writes, and
 * solveSubproperty refills the three property maps.
 */
package cz.alvidor.km.io;

import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.HasDomain;
import cz.alvidor.km.model.HasRange;
import cz.alvidor.km.model.HasValue;
import cz.alvidor.km.model.InstanceOf;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.PropertyOf;
import cz.alvidor.km.model.Relation;
import cz.alvidor.km.model.SubclassOf;
import cz.alvidor.km.model.iterators.ConceptIterator;
import cz.alvidor.km.model.iterators.NonSystemRelationIterator;
import cz.alvidor.km.model.iterators.RelationIterator;
import cz.alvidor.km.utils.ApolloModifiedXMLIOPlugin;
import cz.alvidor.km.utils.KMException;
import cz.alvidor.km.utils.Mapping;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.types.KString;
import edu.ou.kmi.util.Logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Apollo implements IoInterface
{
    /**
     * Key of the concept property holding each concept's Apollo role, whose values are the TYPE_
     * constants. They are set by assignType during a load with system concepts, or by the Mapping
     * in classifyKBByMapping. saveKB reads them to choose what to export as classes and instances.
     */
    public static final String APPTYPE = "apollo-type";
    public static final String TYPE_CLASS = "class";
    public static final String TYPE_INSTANCE = "instance";
    public static final String TYPE_PROPERTY = "property";
    public static final String TYPE_ASSIGNMENT = "assignment";
    public static final String TYPE_LITERAL = "literal";
    public static final String TYPE_SLOT = "slot";
    public static final String SYSTEM = "system:";

    /**
     * The system:apollo role concepts. They stay null until createSystemOntology runs, which is
     * why loadKB links to them and assignTypes compares with them only when system concepts are
     * requested.
     */
    public Concept cClass = null;
    public Concept cSlot = null;
    public Concept cInstance = null;
    public Concept cLiteral = null;

    /**
     * Filled by solveSubproperty for each property that is a subclass of another property:
     * sub-property to super-property, plus the sub-property's range and domain targets. Each call
     * clears them first.
     */
    Map superproperties = new HashMap();
    Map propertiesRange = new HashMap();
    Map propertiesDomain = new HashMap();
    /**
     * Set by classifyKBByMapping. saveKB reads its error log right after calling classifyKB, so
     * the field is only read on a save without system concepts.
     */
    Mapping mapping;

    /**
     * Each pass looks concepts up by the namespace and name an earlier pass gave them, so the pass
     * order matters. For example, linking an instance to its class needs the class concept added
     * first. Any failure is wrapped in a KMException, including a parse error or a missing
     * "source" parameter.
     */
    public KnowledgeBase loadKB(Properties parameters) throws KMException
    {
      try
      {
        KnowledgeBase kb = null;
        kb = new KnowledgeBase();
        // Every concept created here uses this namespace. The later getConcept(new Concept(aNS,
        // name)) lookups rely on the same namespace and name to reach the stored concept.
        String aNS = parameters.getProperty("namespace", "http://kb.example/apollo#");
        // A missing "source" entry makes toString throw a NullPointerException, which the catch
        // below reports as a KMException.
        String source = parameters.get("source").toString();
        boolean doSystemConcepts = false;
        // Only the text "true", in any letter case, turns system concepts on; any other value or
        // no value leaves them off.
        String doSystemConceptsStr = (String)parameters.get("system-concepts");
        if (doSystemConceptsStr != null && doSystemConceptsStr.equalsIgnoreCase("true"))
        {
          doSystemConcepts = true;
        }
        if (doSystemConcepts)
        {
          // Replaces the empty knowledge base with one holding the four system:apollo concepts. It
          // also sets the cClass, cSlot, cInstance and cLiteral fields that the InstanceOf links
          // below point to.
          kb = createSystemOntology();
        }

        Logging.init("Apollo.log");
        ApolloModifiedXMLIOPlugin xmlin = new ApolloModifiedXMLIOPlugin();
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document doc = builder.parse(source);
        // silence the plugin's console output while reading the ontology
        PrintStream systemOut = System.out;
        // Only System.out is replaced; the anonymous stream's write ignores every byte, while
        // System.err stays untouched.
        System.setOut(new PrintStream(new OutputStream(){public void write(int i){}}));
        KOntology onto;
        try
        {
          onto = xmlin.readOntologyFromXML(doc);
        }
        finally
        {
          // Runs whether or not reading throws, so an exception from the plugin never leaves
          // standard output discarded for the rest of the process.
          System.setOut(systemOut);
        }
        kb.setName(onto.getName());

        Iterator classes = onto.getClasses().getIterator();
        while (classes.hasNext())
        {
          KClass cls = (KClass) classes.next();
          // Classes are keyed by their plain getName, while instances use getFullName. The later
          // class lookups build the same plain-name key.
          Concept concept = new Concept(aNS, cls.getName());
          kb.addConcept(concept);
          if (doSystemConcepts)
          {
            kb.addRelation(new InstanceOf(concept, cClass));
          }
        }

        Iterator instances = onto.getInstances().getIterator();
        while (instances.hasNext())
        {
          KInstance inst = (KInstance) instances.next();
          Concept concept = new Concept(aNS, inst.getFullName());
          kb.addConcept(concept);
          // Relies on the class pass above having already added the class concept named by the
          // instance's getInstanceOf.
          kb.addRelation(new InstanceOf(concept, kb.getConcept(new Concept(aNS,inst.getInstanceOf().getName()))));
          if (doSystemConcepts)
          {
            kb.addRelation(new InstanceOf(concept, cInstance));
          }
        }

        // The iterator is reopened for a separate pass because subclass links need both ends to
        // exist as concepts first.
        classes = onto.getClasses().getIterator();

        while (classes.hasNext())
        {
          KClass cls = (KClass) classes.next();
          Concept concept = kb.getConcept(new Concept(aNS, cls.getName()));
          Iterator superclasses = cls.getDirectSuperClasses().getIterator();
          while (superclasses.hasNext())
          {
            KClass supercls = (KClass)superclasses.next();
            // For example, class Dog with direct superclass Animal yields SubclassOf(Dog, Animal).
            kb.addRelation(new SubclassOf(concept, kb.getConcept(new Concept(aNS,supercls.getName()))));
          }
        }

        classes = onto.getClasses().getIterator();
        while (classes.hasNext())
        {
          KClass cls = (KClass) classes.next();
          String clsName = cls.getName();
          Concept concept = kb.getConcept(new Concept(aNS,clsName));

          Iterator slots = cls.getSlots().getIterator();
          while (slots.hasNext())
          {
            KSlot slot = (KSlot)slots.next();
            // Inherited slots are skipped unless redefined. A slot therefore becomes a concept
            // only on the class that declares or redefines it, not on every subclass.
            if (slot.isInherited() && !slot.isRedefined()) continue;
            // Slot concepts are named class:slot, e.g. "Dog:owner", so equal slot names on
            // different classes become distinct concepts.
            Concept kbSlot = new Concept(aNS,clsName+":"+slot.getName());
            kb.addConcept(kbSlot);
            if (doSystemConcepts)
            {
              kb.addRelation(new InstanceOf(kbSlot, cSlot));
            }
            kb.addRelation(new HasDomain(kbSlot, concept));
            // One HasRange per value class: a slot with two value classes gets two ranges, and one
            // with no value class gets none.
            Iterator slotclasses = slot.getValueClass().getIterator();
            while (slotclasses.hasNext())
            {
              KClass slotclass = (KClass)slotclasses.next();
              String rangeClass = slotclass.getName();
              kb.addRelation(new HasRange(kbSlot, kb.getConcept(new Concept(aNS,rangeClass))));
            }
            // Default values go directly onto the slot concept just created, before any instance
            // values are read.
            addDefaultValue(kb, aNS, cls, slot, doSystemConcepts);
          }
        }

        // Instance values are handled last because they point at slot, class and instance concepts
        // made in the earlier passes.
        instances = onto.getInstances().getIterator();
        while (instances.hasNext())
        {
          KInstance inst = (KInstance) instances.next();
          Concept instConcept = new Concept(aNS, inst.getFullName());

          Iterator slots = inst.getSlots().getIterator();
          while (slots.hasNext())
          {
            KSlot slot = (KSlot)slots.next();
            // Only slots the instance redefines are read for own values; the rest are skipped
            // here.
            if (!slot.isRedefined()) continue;
            addValues(kb, aNS, inst, slot, doSystemConcepts);
          }
        }

        // assignTypes compares against cClass and the other role concepts, which exist only when
        // system concepts were created above.
        if(doSystemConcepts)
          assignTypes(kb);

        return kb;
      }
      catch (Exception e)
      {
        throw new KMException("Unable to load Apollo from XML",e);
      }
    }

    /**
     * Returns "fullName:slot" when cls declares the slot itself, or inherits and redefines it.
     * Otherwise it searches the direct superclasses depth-first in iteration order and returns the
     * first hit, or null when no ancestor qualifies. For example, Puppy inheriting owner unchanged
     * from Dog gives "Dog:owner".
     */
    protected String findSlot(KClass cls, KSlot slot)
    {
      KSlot classSlot = cls.findSlot(slot.getName());
      if (classSlot != null && (!classSlot.isInherited() || (classSlot.isInherited() && classSlot.isRedefined())))
      {
        return cls.getFullName()+":"+classSlot.getName();
      }
      else
      {
        Iterator it = cls.getDirectSuperClasses().getIterator();
        while(it.hasNext())
        {
          KClass sup = (KClass)it.next();
          String name = findSlot(sup, slot);
          if (name != null) return name;
        }
        return null;
      }
    }

    /**
     * Each value of the instance's slot becomes an assignment concept "ASSIGN-instance:slot". That
     * concept is an InstanceOf the slot concept, is linked to the instance by PropertyOf, and
     * points to the value by HasValue. Nothing is added when findSlot finds no class owning the
     * slot.
     */
    protected void addValues(KnowledgeBase kb, String aNS,
                             KInstance concept, KSlot slot,
                             boolean doSystemConcepts)
    {
      String slotName = slot.getName();
      Iterator values = slot.getValue().getIterator();
      String fullSlotName = findSlot(concept.getInstanceOf(), slot);
      if (fullSlotName == null) return;
      Concept slotConcept = kb.getConcept(new Concept(aNS,fullSlotName));

      while (values.hasNext())
      {
        KObject value = (KObject)values.next();
        Concept source = kb.getConcept(new Concept(aNS,concept.getFullName()));
        Concept target = null;
        // The name depends only on instance and slot, so every value of a multi-valued slot builds
        // a Concept with the same namespace and name.
        Concept assignment = new Concept(aNS,"ASSIGN-"+concept.getFullName()+":"+slotName);
        kb.addConcept(assignment);
        kb.addRelation(new InstanceOf(assignment,slotConcept));

        // Instance and class values are looked up as concepts from earlier passes, and string
        // values become new literal concepts named by their text.
        if (value instanceof KInstance)
        {
          target = kb.getConcept(new Concept(aNS, ((KInstance)value).getFullName()));
        }
        else if ((Object)value instanceof KClass)
        {
          target = kb.getConcept(new Concept(aNS, ((KClass)(Object)value).getFullName()));
        }
        else if (value instanceof KString)
        {
          // For example, a KString "red" gives a concept named "red" in aNS, the same namespace
          // and name any other "red" literal gets.
          target = new Concept(aNS,((KString)value).getValue());
          kb.addConcept(target);
          if (doSystemConcepts)
          {
            kb.addRelation(new InstanceOf(target, cLiteral));
          }
        }
        else
        {
          // Values of other types are only reported. The assignment still gets its PropertyOf link
          // below, but no HasValue.
          System.err.println("!!! unknown target type: " +
                             concept.getFullName() + ":" + slotName +
                             "=" + value.toString());
        }
        kb.addRelation(new PropertyOf(assignment,source));
        if (target != null) kb.addRelation(new HasValue(assignment,target));
      }
    }

    /**
     * Default values of a class slot are linked straight from the slot concept by HasValue,
     * without assignment concepts. Instances, classes and literals are resolved as in addValues.
     */
    protected void addDefaultValue(KnowledgeBase kb, String aNS,
                             KClass concept, KSlot slot,
                             boolean doSystemConcepts)
    {
      String slotName = slot.getName();
      Iterator values = slot.getValue().getIterator();
      Concept slotConcept = kb.getConcept(new Concept(aNS,concept.getFullName()+":"+slotName));

      while (values.hasNext())
      {
        KObject value = (KObject)values.next();
        Concept source = kb.getConcept(new Concept(aNS,concept.getFullName()));
        Concept target = null;

        if (value instanceof KInstance)
        {
          target = kb.getConcept(new Concept(aNS, ((KInstance)value).getFullName()));
        }
        else if ((Object)value instanceof KClass)
        {
          target = kb.getConcept(new Concept(aNS, ((KClass)(Object)value).getFullName()));
        }
        else if (value instanceof KString)
        {
          target = new Concept(aNS,((KString)value).getValue());
          kb.addConcept(target);
          if (doSystemConcepts)
          {
            kb.addRelation(new InstanceOf(target, cLiteral));
          }
        }
        else
        {
          System.err.println("!!! unknown target type: " +
                             concept.getFullName() + ":" + slotName +
                             "=" + value.toString());
        }
        if (target != null) kb.addRelation(new HasValue(slotConcept,target));
      }
    }

    /**
     * Only concepts whose APPTYPE is class or instance and whose namespace is not a system
     * namespace are exported, each name with prefix prepended. The ontology is written by the
     * plugin into memory, then re-parsed and written to filename with indentation.
     */
    public void saveKB(KnowledgeBase kb, Properties parameters) throws IOException, KMException
    {
      // A missing "filename" throws a NullPointerException here, outside any KMException wrapping.
      String filename = parameters.get("filename").toString();
      String prefix = parameters.getProperty("prefix", "");
      Logging.init("Apollo.log");

      String doSystemConceptsStr = parameters.getProperty("system-concepts","false");
      // Without system concepts, the Mapping rules must derive the APPTYPE values, and their error
      // log is written to filename plus ".log". With system concepts, the types must already be
      // set, as a load with system concepts does through assignTypes.
      if (!doSystemConceptsStr.equalsIgnoreCase("true"))
      {
        classifyKB(kb);
        FileWriter fw = new FileWriter(filename+".log");
        fw.write(mapping.getErrorLog());
        fw.close();
      }

      String name = kb.getName();
      if (name.length() == 0) name = "Unnamed";
      KOntology onto = new KOntology(name);
      ConceptIterator it = kb.getConcepts();
      // Every class is created before any links are made, so superclass and slot-type lookups in
      // the next pass find classes regardless of concept order.
      while (it.hasNext())
      {
        Concept c = it.nextConcept();
        if (TYPE_CLASS.equals(c.getProperty(APPTYPE)) && !kb.isSystemNamespace(c.getNameSpace()))
        {
          String cname = prefix+c.getName();
          onto.createClass(cname);
        }
      }

      it = kb.getConcepts();
      try
      {
        while (it.hasNext())
        {
          Concept c = it.nextConcept();
          if (TYPE_CLASS.equals(c.getProperty(APPTYPE)) && !kb.isSystemNamespace(c.getNameSpace()))
          {
            KClass cls = onto.findClass(prefix+c.getName());
            Vector relsFrom = kb.getRelationsFrom(c);
            for (int i = 0; i < relsFrom.size(); i++)
            {
              Relation rel = (Relation)relsFrom.elementAt(i);
              if (rel instanceof SubclassOf)
              {
                Concept target = rel.getTarget();
                // Superclasses in a system namespace are left out. A superclass that was not
                // exported as a class, where findClass gives null, is skipped without error.
                if (!kb.isSystemNamespace(target.getNameSpace()))
                {
                  String cname = prefix+target.getName();
                  KClass superClass = onto.findClass(cname);
                  if (superClass != null)
                  cls.addDirectSuperClass(superClass);
                }
              }
            }
            Vector relsTo = kb.getRelationsTo(c);
            for (int i = 0; i < relsTo.size(); i++)
            {
              Relation rel = (Relation)relsTo.elementAt(i);
              // Each HasDomain pointing at this class names a property of it. The property's
              // HasRange and HasValue targets choose the slot; with several of either, the last
              // one in relation order wins.
              if (rel instanceof HasDomain)
              {
                Concept prop = rel.getSource();
                Vector relProp = kb.getRelationsFrom(prop);
                Concept tcls = null;
                Concept tval = null;
                for (int j = 0; j < relProp.size(); j++)
                {
                  Relation r = (Relation)relProp.elementAt(j);
                  if (r instanceof HasRange)
                  {
                    tcls = r.getTarget();
                  }
                  else if (r instanceof HasValue)
                  {
                    tval = r.getTarget();
                  }
                }
                // A range that is an exported class gives a slot typed by that class, with any
                // value attached as an instance of it. Otherwise the string branch below is taken.
                if (tcls != null &&
                    onto.findClass(prefix+tcls.getName()) != null)
                {
                  // A null from createTemplateSlot is treated as an existing slot, which is
                  // fetched instead. getShortName drops a leading "Class:" that matches this
                  // class, so "Dog:owner" on class Dog becomes "owner".
                  KSlot newSlot = cls.createTemplateSlot(getShortName(cls.getName(),prefix+prop.getName()), prefix+tcls.getName());
                  if (newSlot==null)
                  {
                    newSlot = cls.findSlot(getShortName(cls.getName(),prefix+prop.getName()));
                  }
                  if (tval!=null)
                  {
                    // An ontology instance of that name is reused. Otherwise one is created under
                    // the class kb.getInstanceOf gives for the value, and with neither, no value
                    // is set.
                    KInstance inst = onto.findInstance(getShortName(onto,prefix+tval.getName()));
                    if (inst==null && kb.getInstanceOf(tval)!=null)
                    {
                      inst = onto.createInstance(onto.findClass(prefix+kb.getInstanceOf(tval).getName()),getShortName(onto,prefix+tval.getName()));
                    }
                    KObjectList list = new KObjectList();
                    if (inst!=null)
                    {
                      list.add(inst);
                      newSlot.setValue(list);
                    }
                  }
                }
                else
                {
                  // Without an exported range class, the slot takes the type of a KString. A value
                  // becomes its string default; with no value, a bare string slot is created.
                  if (tval != null)
                  {
                    KString valueString = new KString(tval.getName());
                    KSlot newSlot = cls.createTemplateSlot(getShortName(cls.getName(), prefix + prop.getName()), valueString.getInstanceOf().getName());
                    if (newSlot==null)
                    {
                      newSlot = cls.findSlot(getShortName(cls.getName(), prefix + prop.getName()));
                    }
                    KObjectList list = new KObjectList();
                    list.add(valueString);
                    newSlot.setValue(list);
                  }
                  else
                  {
                    KString defaultString = new KString("String");
                    cls.createTemplateSlot(getShortName(cls.getName(), prefix + prop.getName()), defaultString.getInstanceOf().getName());
                  }
                }
              }
              else if (rel instanceof PropertyOf)
              {
                // A PropertyOf into the class marks an assignment attached to the class, and the
                // assignment's InstanceOf target is the property. A HasValue target that is itself
                // a class gives a slot typed by it; otherwise the slot is typed by the value's
                // class and holds the value as an instance.
                Concept assign = rel.getSource();
                Concept prop = kb.getInstanceOf(assign);
                if (prop != null)
                {
                  Vector valRels = kb.getRelationsFrom(assign);
                  for (int j = 0; j < valRels.size(); j++)
                  {
                    Relation r = (Relation)valRels.elementAt(j);
                    if (r instanceof HasValue)
                    {
                      Concept val = r.getTarget();
                      if (onto.findClass(prefix+val.getName()) != null)
                      {
                          cls.createTemplateSlot(getShortName(cls.getName(),prefix+prop.getName()), prefix+val.getName());
                      }
                      else
                      {
                        Concept type = kb.getInstanceOf(val);
                        if (type != null)
                        {
                          if (onto.findClass(prefix+type.getName()) != null)
                          {
                            KSlot kslot = cls.createTemplateSlot(getShortName(cls.getName(),prefix+prop.getName()), prefix+type.getName());
                            if (kslot==null)
                            {
                              kslot = cls.findSlot(getShortName(cls.getName(),prefix+prop.getName()));
                            }
                            // Existing slot values are kept and the instance appended, so several
                            // assignments of one property accumulate in one list.
                            KObjectList list = kslot.getValue();
                            if (list==null) list = new KObjectList();
                            KInstance kinst = onto.findInstance(getShortName(onto,prefix+val.getName()));
                            if (kinst==null)
                            {
                              // A missing instance is created under the value's class, named with
                              // that class's own "Class:" prefix removed.
                              kinst = onto.createInstance(onto.findClass(prefix+type.getName()),getShortName(prefix+type.getName(),prefix+val.getName()));
                            }
                            list.add(kinst);
                            kslot.setValue(list);
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      catch (Exception e)
      {
        throw new  KMException("Unable to export ontology to Apollo! "+e,e);
      }

      // Third pass: every concept with an InstanceOf link into an exported class becomes an Apollo
      // instance of it, named with the class prefix stripped. It runs after all class slots have
      // been created.
      it = kb.getConcepts();
      try
      {
        while (it.hasNext())
        {
          Concept c = it.nextConcept();
          if (TYPE_CLASS.equals(c.getProperty(APPTYPE)) && !kb.isSystemNamespace(c.getNameSpace()))
          {
            KClass cls = onto.findClass(prefix+c.getName());
            Vector relsTo = kb.getRelationsTo(c);

            for (int i = 0; i < relsTo.size(); i++)
            {
              Relation rel = (Relation)relsTo.elementAt(i);
              if (rel instanceof InstanceOf)
              {
                Concept source = rel.getSource();
                String iname = prefix+source.getName();
                KInstance kinst = onto.createInstance(cls, getShortName(cls.getName(), iname));
              }
            }
          }
        }
      }
      catch (Exception e)
      {
        throw new KMException("Unable to export instances to Apollo! "+e);
      }

      // Fourth pass: for each exported instance already in the ontology, every PropertyOf
      // assignment into it names a property through InstanceOf and its values through HasValue.
      it = kb.getConcepts();
      try
      {
        while (it.hasNext())
        {
          Concept inst = it.nextConcept();
          if (TYPE_INSTANCE.equals(inst.getProperty(APPTYPE)) && !kb.isSystemNamespace(inst.getNameSpace()))
          {
            KInstance kinst = onto.findInstance(getShortName(onto, prefix+inst.getName()));
            if (kinst == null) continue;
            // Refreshed before the slot lookup. It is refreshed again below after a template slot
            // is added to the class, and the lookup is then repeated.
            kinst.updateInstanceSlots();
            Vector relsTo = kb.getRelationsTo(inst);
            for (int i = 0; i < relsTo.size(); i++)
            {
              Relation rel = (Relation)relsTo.elementAt(i);
              if (rel instanceof PropertyOf)
              {
                Concept slot = rel.getSource();
                if (!kb.isSystemNamespace(slot.getNameSpace()))
                {
                  String sname = prefix+kb.getInstanceOf(slot).getName();
                  KSlot kslot = (KSlot)(Object)kinst.getSlots().find(getShortName(onto, sname));
                  if (kslot == null)
                  {
                    // When the instance lacks the slot, a template slot typed by the property's
                    // range is added to the instance's class. A property without a range is
                    // skipped.
                    if (kb.getRangeOf(kb.getInstanceOf(slot))==null) continue;
                    String className = kb.getRangeOf(kb.getInstanceOf(slot)).getName();
                    KClass cls = onto.findClass(prefix+kb.getInstanceOf(inst).getName());
                    cls.createTemplateSlot(getShortName(cls.getName(),sname), className);
                    kinst.updateInstanceSlots();
                    kslot = (KSlot)(Object)kinst.getSlots().find(getShortName(onto,sname));
                  }
                  Vector relsFrom = kb.getRelationsFrom(slot);
                  KObjectList values = new KObjectList();
                  for (int j = 0; j < relsFrom.size(); j++)
                  {
                    Relation r = (Relation)relsFrom.elementAt(j);
                    if (r instanceof HasValue)
                    {
                      Concept value = r.getTarget();
                      if (value != null && kslot != null)
                      {
                        // A value naming an existing ontology instance is added as that instance,
                        // and anything else as a string of the concept name. setValue runs after
                        // each add with the same growing list, so the slot ends holding all
                        // values.
                        if (onto.findInstance(getShortName(onto,prefix+value.getName())) == null)
                          values.add(new KString(value.getName()));
                        else
                          values.add(onto.findInstance(getShortName(onto,prefix+value.getName())));
                        kslot.setValue(values);
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        throw new KMException("Unable to export instance slots to Apollo! " + e);
      }

      // The plugin output is buffered in memory, then parsed into a DOM and written to filename
      // through a Transformer set to indent.
      ByteArrayOutputStream tmpfile = new ByteArrayOutputStream();
      try
      {
        ApolloModifiedXMLIOPlugin xmlin = new ApolloModifiedXMLIOPlugin();
        xmlin.setStream(tmpfile);
        xmlin.writeOntology(onto);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        throw new KMException("Unable to export ontology to XML! "+e);
      }
      // re-parse the plugin output and write it indented
      try
      {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.parse(new ByteArrayInputStream(tmpfile.toByteArray()));
        Element root = doc.getDocumentElement();
        TransformerFactory tFactory = TransformerFactory.newInstance();
        Transformer transformer = tFactory.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        DOMSource source = new DOMSource(root);
        FileOutputStream out = new FileOutputStream(filename);
        try
        {
          StreamResult result = new StreamResult(out);
          transformer.transform(source, result);
        }
        finally
        {
          // Closes the file even when transform throws.
          out.close();
        }
      }
      catch (Exception e)
      {
        throw new KMException("Unable to parse XML of the ontology! "+e);
      }
    }

    /**
     * Repeating the type a concept already has is allowed. A different existing type throws
     * KMException naming both types, e.g. classifying a class concept as an instance.
     */
    protected void assignType(Concept c, String type) throws KMException
    {
      String ctype = c.getProperty(APPTYPE);
      if (!(ctype == null || type.equals(ctype)))
        throw new KMException("Unable to classify "+c.toString()+" to "+type+", it is already classified to "+ctype);
      c.setProperty(APPTYPE, type);
    }

    /**
     * Collects SubclassOf links, among non-system relations, whose source and target are both
     * typed property. It records them in the three maps and then removes those links from kb.
     * Removal waits for the second loop, after the iteration over the relations has ended.
     */
    public void solveSubproperty(KnowledgeBase kb)
    {
      superproperties.clear();
      propertiesRange.clear();
      propertiesDomain.clear();
      Vector relationsToRemove = new Vector();
      RelationIterator ri = new RelationIterator(new NonSystemRelationIterator(kb.getRelations()));
      while (ri.hasNext())
      {
        Relation rel = ri.nextRelation();
        if (rel instanceof SubclassOf)
        {
          Concept source = rel.getSource();
          // The "" default makes an untyped concept simply fail the comparison instead of yielding
          // null.
          if (source.getProperty(APPTYPE,"").equals(TYPE_PROPERTY))
          {
            Concept target = rel.getTarget();
            if (target.getProperty(APPTYPE,"").equals(TYPE_PROPERTY))
            {
              superproperties.put(source, target);
              relationsToRemove.add(rel);

              Vector rels = kb.getRelationsFrom(source);
              for (int i = 0; i < rels.size(); i++)
              {
                Relation xrel = (Relation)rels.get(i);
                if (xrel instanceof HasDomain)
                {
                  propertiesDomain.put(source, xrel.getTarget());
                }
                else if (xrel instanceof HasRange)
                {
                  propertiesRange.put(source, xrel.getTarget());
                }
              }
            }
          }
        }
      }
      for (int i = 0; i < relationsToRemove.size(); i++)
      {
        Relation rel = (Relation)relationsToRemove.get(i);
        Concept subprConcept = rel.getSource();
        Concept range = null;
        Concept domain = null;
        Concept currProperty = subprConcept;
        if ((Concept) propertiesRange.get(subprConcept)==null)
        {
          while (range == null && currProperty != null)
          {
            range = (Concept) propertiesRange.get(subprConcept);
            currProperty = (Concept) superproperties.get(currProperty);
          }
        }

        if (!kb.removeRelation(rel))
        {
        }
      }
    }

    /**
     * The mapping must run first because solveSubproperty recognises properties by the APPTYPE
     * values it sets.
     */
    public void classifyKB(KnowledgeBase kb) throws KMException
    {
      classifyKBByMapping(kb);
      solveSubproperty(kb);
    }

    /**
     * Each rule lists a source type, a relation class and a target type, e.g. SubclassOf from
     * class to class, or InstanceOf from an instance to a class and from an assignment to a
     * property.
     */
    public Mapping createValidator()
    {
      Mapping mapping = new Mapping(APPTYPE);

      mapping.addRule(TYPE_CLASS, SubclassOf.class, TYPE_CLASS);
      mapping.addRule(TYPE_PROPERTY, HasRange.class, TYPE_CLASS);
      mapping.addRule(TYPE_PROPERTY, HasDomain.class, TYPE_CLASS);
      mapping.addRule(TYPE_ASSIGNMENT, PropertyOf.class, TYPE_INSTANCE);
      mapping.addRule(TYPE_ASSIGNMENT, PropertyOf.class, TYPE_CLASS);
      mapping.addRule(TYPE_ASSIGNMENT, HasValue.class, TYPE_INSTANCE);
      mapping.addRule(TYPE_ASSIGNMENT, HasValue.class, TYPE_CLASS);
      mapping.addRule(TYPE_PROPERTY, HasValue.class, TYPE_INSTANCE);
      mapping.addRule(TYPE_PROPERTY, HasValue.class, TYPE_CLASS);
      mapping.addRule(TYPE_INSTANCE, InstanceOf.class, TYPE_CLASS);
      mapping.addRule(TYPE_ASSIGNMENT, InstanceOf.class, TYPE_PROPERTY);

      return mapping;
    }

    /**
     * Uses its own fresh Mapping and leaves the mapping field unchanged.
     */
    public void validateKB(KnowledgeBase kb)
    {
      Mapping mapping = createValidator();
      mapping.validate(kb);
    }

    public void classifyKBByMapping(KnowledgeBase kb) throws KMException
    {
      // Kept in the field so saveKB can write its error log after classification.
      mapping = createValidator();
      mapping.doMapping(kb);
    }

    protected boolean hasType(Concept c, String type)
    {
      return type.equals(c.getProperty(APPTYPE));
    }

    /**
     * Registers system:apollo as a system namespace and adds the four role concepts. The fields
     * are overwritten, so the latest call's concepts are the ones loadKB and assignTypes compare
     * with.
     */
    public KnowledgeBase createSystemOntology()
    {
      KnowledgeBase kb = new KnowledgeBase();
      kb.addSystemNamespace("system:apollo");

      cClass = new Concept("system:apollo","Class");
      kb.addConcept(cClass);
      cSlot = new Concept("system:apollo","Slot");
      kb.addConcept(cSlot);
      cInstance = new Concept("system:apollo","Instance");
      kb.addConcept(cInstance);
      cLiteral = new Concept("system:apollo","Literal");
      kb.addConcept(cLiteral);

      return kb;
    }

    /**
     * Strips a leading "X:" only when X equals className. getShortName("Dog", "Dog:owner") gives
     * "owner", while "Cat:owner" or "owner" come back unchanged. index > 0 keeps a name starting
     * with ":" whole.
     */
    protected String getShortName(String className, String name)
    {
      int index = name.indexOf(":");
      if (index > 0)
      {
        String clsName = name.substring(0,index);
        if (clsName.equals(className))
        {
          name = name.substring(index+1, name.length());
        }
      }
      return name;
    }

    /**
     * Strips the leading "X:" when X names any class in onto. With class Dog present, "Dog:rex"
     * gives "rex".
     */
    protected String getShortName(KOntology onto, String name)
    {
      int index = name.indexOf(":");
      if (index > 0)
      {
        String clsName = name.substring(0,index);
        if (onto.findClass(clsName) != null)
        {
          name = name.substring(index+1, name.length());
        }
      }
      return name;
    }

    /**
     * For each concept, the first InstanceOf link to Class, Instance, Literal or Slot sets its
     * type and stops the scan. InstanceOf links to other targets seen before that mark the concept
     * as a candidate. Only after every slot concept is known does the second loop type as
     * assignment each candidate linked by InstanceOf to a slot. An instance listed as a candidate
     * because of its class link therefore keeps its instance type.
     */
    protected void assignTypes(KnowledgeBase kb) throws KMException
    {
      ConceptIterator ci = kb.getConcepts();
      Vector slots = new Vector();
      Vector assigns = new Vector();
      while (ci.hasNext())
      {
        Concept concept = ci.nextConcept();

        Iterator it = kb.getRelationsFrom(concept).iterator();
        while (it.hasNext())
        {
          Relation rel = (Relation)it.next();
          if (rel instanceof InstanceOf)
          {
            Concept target = rel.getTarget();

            if (target.equals(cClass))
            {
              assignType(concept, TYPE_CLASS);
              break;
            }
            else if (target.equals(cInstance))
            {
              assignType(concept, TYPE_INSTANCE);
              break;
            }
            else if (target.equals(cLiteral))
            {
              assignType(concept, TYPE_LITERAL);
              break;
            }
            else if (target.equals(cSlot))
            {
              assignType(concept, TYPE_PROPERTY);
              slots.addElement(concept);
              break;
            }
            else
            {
              assigns.addElement(concept);
            }
          }
        }
      }
      for (int i = 0; i < assigns.size(); i++)
      {
        Concept assign = (Concept)assigns.elementAt(i);
        for (int j = 0; j < slots.size(); j++)
        {
          Concept slot = (Concept)slots.elementAt(j);
          // A candidate listed more than once, or linked to several slots, gets the same type
          // repeatedly, which assignType accepts.
          if (kb.getRelation(new InstanceOf(assign, slot)) != null)
          {
            assignType(assign, TYPE_ASSIGNMENT);
          }
        }
      }
    }

    /**
     * Case-sensitive match: only "load" and "save" are supported.
     */
    public boolean supports(String action)
    {
      if (action.equals("load"))
        return true;
      if (action.equals("save"))
        return true;
      return false;
    }

    /**
     * Case-insensitive check against class, instance and slot. "property", the value of
     * TYPE_PROPERTY, returns false.
     */
    public boolean isApolloType(String name)
    {
      if (name.equalsIgnoreCase("class") || name.equalsIgnoreCase("instance") || name.equalsIgnoreCase("slot"))
      {
        return true;
      }
      else
      {
        return false;
      }
    }

}
