/*
 * Rewrites a knowledge base read from OWL/RDFS so that each concept carries an "apollo-type" and
 * OWL constructs become plain relations. First, each unionOf and intersectionOf construct becomes
 * SubclassOf links, and its assignment node is removed. Next, one pass over all concepts maps
 * "owl-type" to "apollo-type" and collects Restriction and ListMember concepts. After the pass,
 * restrictions become a single new assignment concept per restriction, and oneOf list members gain
 * InstanceOf links. Each step reads the shape of relations around "assign" concepts: PropertyOf
 * points at the owning class, HasValue at values, and InstanceOf at the construct type.
 */
package cz.alvidor.km.trans;

import cz.alvidor.km.io.OwlRdfsJena;
import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.HasValue;
import cz.alvidor.km.model.InstanceOf;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.PropertyOf;
import cz.alvidor.km.model.Relation;
import cz.alvidor.km.model.SubclassOf;
import cz.alvidor.km.model.iterators.ConceptIterator;

import java.util.Iterator;
import java.util.Vector;

public class Owl2Apollo implements TransInterface{

	public Owl2Apollo(){
	}
	
	/**
	 * The order matters. The expression assigns are removed before the concepts are iterated, and
	 * restrictions are turned into new assigns only after the loop ends. So the only concepts
	 * added or removed while the concept iterator is open are those from earlier steps.
	 */
	public void transform(KnowledgeBase kb){
	
        convertExpressions(kb, OwlRdfsJena.cIntersectionOf);
        convertExpressions(kb, OwlRdfsJena.cUnionOf);

        // These are filled during the concept loop and handled after it, so the loop itself never
        // adds or removes concepts.
        Vector restricts = new Vector();
        Vector listMembers = new Vector();
        
        ConceptIterator ci = kb.getConcepts();
        // Transform "owl-type" to "apollo-type" first...
        while (ci.hasNext()) {
            Concept concept = ci.nextConcept();
            // Several OWL kinds collapse to one of four Apollo kinds, for example ObjectProperty
            // and DatatypeProperty both become "property". A concept whose owl-type is missing or
            // not listed gets no apollo-type.
            if ("OwlClass".equals(concept.getProperty("owl-type")))
            {
                concept.setProperty("apollo-type", "class");
            }
            else if ("DatatypeProperty".equals(concept.getProperty("owl-type")))
            {
                concept.setProperty("apollo-type", "property");
            }
            else if ("ObjectProperty".equals(concept.getProperty("owl-type")))
            {
                concept.setProperty("apollo-type", "property");
            }
            else if ("FunctionalProperty".equals(concept.getProperty("owl-type")))
            {
                concept.setProperty("apollo-type", "property");
            }
            else if ("TransitiveProperty".equals(concept.getProperty("owl-type")))
            {
                concept.setProperty("apollo-type", "property");
            }
            else if ("Resource".equals(concept.getProperty("owl-type")))
            {
                concept.setProperty("apollo-type", "class");
            }
            else if ("RdfsClass".equals(concept.getProperty("owl-type")))
            {
                concept.setProperty("apollo-type", "class");
            }
            else if ("Property".equals(concept.getProperty("owl-type")))
            {
                concept.setProperty("apollo-type", "property");
            }
            else if ("Assignment".equals(concept.getProperty("owl-type")))            
            {
                concept.setProperty("apollo-type", "assignment");
            }
            else if ("Datatype".equals(concept.getProperty("owl-type")))
            {
                concept.setProperty("apollo-type", "class");
            }
            else if ("Literal".equals(concept.getProperty("owl-type")))
            {
                concept.setProperty("apollo-type", "instance");
            }
            else if ("OwlInstance".equals(concept.getProperty("owl-type")))
            {
                concept.setProperty("apollo-type", "instance"); 
            }
            else if ("RdfsInstance".equals(concept.getProperty("owl-type")))
            {
                concept.setProperty("apollo-type", "instance");
            }
            else if ("Restriction".equals(concept.getProperty("owl-type")))
            {
                // Restriction and ListMember concepts get no apollo-type here. They are only
                // queued for the conversions below.
                restricts.addElement(concept);
            }
            else if ("ListMember".equals(concept.getProperty("owl-type")))
            {
                listMembers.addElement(concept);
            }
        }
        
        // Restrictions are converted before list members.
        convertRestrictions(kb, restricts);
        convertOneOf(kb, listMembers);
	}
	
	// <oneOf> to from <ListMember> to multiple <instanceOf> relations 
	private void convertOneOf(KnowledgeBase kb, Vector list)
	{
                // Example from the diagram below: Dog is a ListMember, Assign has HasValue to Dog,
                // and Assign has PropertyOf to Animal, so InstanceOf(Dog, Animal) is added.
                // Neither the member nor the assign is removed.
                Concept member;
		for (int i=0; i<list.size(); i++)
		{
                    member = (Concept) list.elementAt(i);
                    // Only relations that point at the member are checked. The member is found as
                    // a HasValue target, not as a source.
                    Iterator itRelsTo = kb.getRelationsTo(member).iterator();
                    while (itRelsTo.hasNext())
                    {
                        Relation relTo = (Relation) itRelsTo.next();
                        if (relTo instanceof HasValue)
                        {        
                            Concept assign = relTo.getSource();
                            Iterator itRelsFrom = kb.getRelationsFrom(assign).iterator();
                            while (itRelsFrom.hasNext())
                            {
                                Relation relFrom = (Relation) itRelsFrom.next();
                                // Class:Animal -\ PropertyOf
                                // <oneOf> -\
                                //          |<- HasValue
                                // Assign: <- ListMember:Dog -\ InstanceOf:Animal
                                // Assign: <- ListMember:Cat -/
                                // Assign: <- ListMember:Mouse -/
                                if (relFrom instanceof PropertyOf)
                                {
                                    // Each PropertyOf from the same assign adds its own
                                    // InstanceOf. An assign with several such links makes the
                                    // member an instance of each target class.
                                    Concept itsClass = relFrom.getTarget();
                                    // Create InstanceOf relation
                                    kb.addRelation(new InstanceOf(member, itsClass));
                                }
                            }
                        }
                    }
		}
	}
	   
    
    
    
    // Converts <unionOf> or <intersectionOf> as 
    //        rdf:type
    //     A -/-> X <-\- B
    // According to type substitutes the subclassof operator according by translator
    private void convertExpressions(KnowledgeBase kb, Concept type)
    {

        // The relations taken are those that point at the type concept. Each InstanceOf among them
        // marks one construct's assignment node.
        Iterator it = kb.getRelationsTo(type).iterator();
        
        while (it.hasNext())
        {
            Relation rel = (Relation) it.next();
            if (rel instanceof InstanceOf)
            {
                // Process i'th union/intersection
                Concept assign = rel.getSource();
                // In one pass over the assign's outgoing relations, the PropertyOf target is found
                // as the defined class and each HasValue target is gathered as a member class. If
                // there are several PropertyOf links, the last one seen wins.
                Iterator itCls = kb.getRelationsFrom(assign).iterator();
                Concept node = null;
                Concept cls = null;
                Vector classes = new Vector();
                while (itCls.hasNext())
                {
                    Relation r = (Relation) itCls.next();
                    if (r instanceof PropertyOf)
                    {
                        cls = r.getTarget();
                    }
                    else if (r instanceof HasValue)
                    {
                        Concept acls = r.getTarget();
                        classes.addElement(acls);
                    }
                }
                // Create relations
                itCls = classes.iterator();
                // If no PropertyOf was found, cls stays null and no relations are added, but the
                // assign is still removed below.
                while ((cls != null) && itCls.hasNext())
                {
                    Concept acls = (Concept) itCls.next();
                    // Example: X unionOf A, B gives A SubclassOf X and B SubclassOf X. X
                    // intersectionOf A, B gives X SubclassOf A and X SubclassOf B.
                    if (type.equals(OwlRdfsJena.cUnionOf))
                    {
                        // A is subclass of B
                        kb.addRelation(new SubclassOf(acls, cls));
                    }
                    else if (type.equals(OwlRdfsJena.cIntersectionOf))
                    {
                        // B is subclass of A
                        kb.addRelation(new SubclassOf(cls, acls));
                    }
                }
                // Delete assign with all relations
                kb.removeConceptWithRelations(assign);
            }
        }
    }



    // Converts <restriction> to following structure:
    //
    //  B --\ SubclassOf
    // <restriction> --\
    //                 |<-- HasValue
    //         Assign: <--/ PropertyOf
    //                    
    //                |-->/ HasValue
    //         Assign2:<--/ PropertyOf
    //
    //            A --\ SubclassOf
    //
    //                  |-->/ InstanceOf
    //         Assign3: <--/ PropertyOf
    //
    //           B --\ InstanceOf
    //
    private void convertRestrictions(KnowledgeBase kb, Vector restrictions)
    {
        // Each restriction needs a SubclassOf source and an onProperty assign. A restriction
        // lacking either is removed without a new assign being built.
        Concept res;
        // sub and prop are reset for each restriction, so a value from one restriction never
        // carries into the next.
        Concept assign;
        Concept sub = null;
        Concept prop = null;
        Concept val;
        // vals is shared across all restrictions. It is cleared on both the skip path and the
        // success path, so values from one restriction never reach the next.
        Vector vals = new Vector();
        // Process all restrictions
        for (int j=0; j<restrictions.size(); j++)
        {
            res = (Concept) restrictions.elementAt(j);
            sub = null;
            prop = null;
            Iterator it = kb.getRelationsTo(res).iterator();
            while (it.hasNext())
            {
                Relation rel = (Relation) it.next();
                // If more than one SubclassOf points at the restriction, the last source seen
                // becomes sub.
                if (rel instanceof SubclassOf)
                {
                    // Input
                    sub = rel.getSource();
                }
                else if (rel instanceof PropertyOf)
                {      
                    Concept asg = rel.getSource(); // Assign:
                    // Only an assign whose class is onProperty supplies the property. Its last
                    // HasValue target wins.
                    if ((kb.getInstanceOf(asg) != null)
                        && kb.getInstanceOf(asg).equals(OwlRdfsJena.cOnProperty))
                    {
                        Iterator itVals = kb.getRelationsFrom(asg).iterator();
                        while (itVals.hasNext())
                        {
                            Relation has = (Relation) itVals.next();
                            if (has instanceof HasValue)
                            {
                                prop = has.getTarget();
                            }
                        }
                    }
                    else
                    if ((kb.getInstanceOf(asg) != null)
                        && (kb.getInstanceOf(asg).equals(OwlRdfsJena.cAllValuesFrom)
                            || kb.getInstanceOf(asg).equals(OwlRdfsJena.cHasValue)))
                    {
                        Iterator itVals = kb.getRelationsFrom(asg).iterator();
                        while (itVals.hasNext())
                        {
                            Relation has = (Relation) itVals.next();
                            if (has instanceof HasValue)
                            {
                                vals.addElement(has.getTarget());
                            }
                        }
                    } 
                    // Delete assign with all relations
                    kb.removeConceptWithRelations(asg);
                }
            }
            // Delete res with all relations
            kb.removeConceptWithRelations(res);
            // The restriction and its assigns are already gone at this point, so a skipped
            // restriction leaves nothing in the knowledge base.
            if ((sub == null) || (prop == null))
            {
                vals.clear();
                continue;
            }
            // Create assign
            // Connect together
            assign = new Concept(prop.getNameSpace(), "ASSIGN-"+sub.getName()+"-"+prop.getName());
            assign.setProperty("owl-type", "Assignment");
            assign.setProperty("apollo-type", "assignment");
            assign.setCaption(prop.getName());
            kb.addConcept(assign);
            // Assign is an instance of Prop
            kb.addRelation(new InstanceOf(assign, prop));
            // Assign is a property of Sub
            kb.addRelation(new PropertyOf(assign, sub));
            // Each pooled value becomes one HasValue from the new assign, in the order the values
            // were found. With no values, the assign gets only its InstanceOf and PropertyOf
            // links.
            for (int i=0; i<vals.size(); i++) 
            {
                val = (Concept) vals.elementAt(i);
                // Assign -> Val
                kb.addRelation(new HasValue(assign, val));
            }
            vals.clear();
        }
    }
    


}
