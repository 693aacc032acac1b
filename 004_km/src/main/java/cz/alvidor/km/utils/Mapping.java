/*
 * Assigns a string property, named in the constructor, to the concepts of each non-system relation
 * in a knowledge base so that every relation matches a rule giving its exact relation class plus a
 * source value and a target value. fillRuleItems turns relations into MapItems holding candidate
 * value pairs, doMapping sorts them by rule count, and search backtracks through them while
 * MapItem.tryNext writes and clears the property on the shared Concept objects, so later items
 * must agree with values set earlier. If no full assignment exists, search retries allowing one
 * more skipped relation per round and keeps the skipped indices in errorPoints.
 */
package cz.alvidor.km.utils;

import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.Relation;
import cz.alvidor.km.model.iterators.NonSystemRelationIterator;
import cz.alvidor.km.model.iterators.RelationIterator;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

public class Mapping {

    /**
     * Rule objects in insertion order; fillRuleItems copies matching pairs in this order, so it is
     * also the order in which tryNext tries them.
     */
    protected Vector rules = new Vector();

    protected String propertyName;

    public Mapping(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * The arrow class is compared by identity with each relation's runtime class, so a rule for a
     * superclass does not cover relations of its subclasses.
     */
    public void addRule(String sourceClass, Class arrow, String targetClass) {
        rules.add(new Rule(sourceClass, arrow, targetClass));
    }

    /**
     * validates if each relation in the KB-Graph follow a mapping rule
     */

    public void validate(KnowledgeBase kb) {
        RelationIterator ri = new RelationIterator(new NonSystemRelationIterator(kb.getRelations()));
        while (ri.hasNext()) {
            Relation rel = ri.nextRelation();
            // load attributes
            Concept source = rel.getSource();
            // Either value is null when the concept has no property yet; equals is called on the
            // rule's strings, so a null value simply fails to match.
            String stype = source.getProperty(propertyName);
            Concept target = rel.getTarget();
            String ttype = target.getProperty(propertyName);

            if (debugOutput) {
                // debug output
                System.out.print(source.getName() + "(" + stype + ")" + "\t");
                System.out.print(rel.toString() + "(" + ttype + ")" + "\t");
                System.out.print(target.getName() + "\t");
            }

            // validate relation
            boolean ok = false;
            for (int i = 0; i < rules.size(); i++) {
                Rule rule = (Rule) rules.get(i);
                Class cls = rel.getClass();
                if (cls == rule.arrow) {
                    if (rule.sourceClass.equals(stype) && rule.targetClass.equals(ttype)) {
                        ok = true;
                    }
                }
            }

            // The outcome is only printed, and only when debugOutput is set; the caller gets no
            // result.
            if (ok) {
                if (debugOutput) {
                    System.out.println("OK");
                }
            } else {
                if (debugOutput) {
                    System.out.println("ERROR!!! ***************************");
                }
            }
        }
    }

    /**
     * One MapItem per non-system relation, sorted by doMapping; search and getRule index into this
     * list.
     */
    Vector ruleItems = null;

    /**
     * Maps the graph according to the rules specified in 'rules' vector.
     * Sets the 'propertyName' specified in constructor
     */
    public int doMapping(KnowledgeBase kb) {
        // 1/ create the array with objects to be assigned
        fillRuleItems(kb);
        // 2/ sort array from most-constrained to the least-constrained variable
        Collections.sort(ruleItems, new RulesComparator());
        // 3/ search
        return search();
    }

    /**
     * Ascending by numChoices: items with 1 and 3 choices give 1 - 3 = -2, so the 1-choice item
     * goes first. Ties fall back to the source concept's name.
     */
    protected class RulesComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            MapItem mi1 = (MapItem) o1;
            MapItem mi2 = (MapItem) o2;
            if (mi2.numChoices != mi1.numChoices)
                return mi1.numChoices - mi2.numChoices;
            else
                return mi1.from.getName().compareTo(mi2.from.getName());
        }
    }

    /**
     * Search variable for one relation: fromChoices and toChoices are parallel lists, one pair per
     * matching rule, and currChoice is the pair in force, or -1 before the first try and after
     * exhaustion.
     */
    protected class MapItem {
        public Relation relation;

        public Concept from, to;

        /**
         * True only when this item itself wrote the property on from, so tryNext clears just its
         * own writes and leaves values set by other items.
         */
        public boolean assignedFrom = false;

        public boolean assignedTo = false;

        public Vector fromChoices = new Vector();

        public Vector toChoices = new Vector();

        public int currChoice = -1;

        public int numChoices;

        public String debugCurrChoice() {
            return fromChoices.get(currChoice) + " -> " + toChoices.get(currChoice) + ": "
                    + relation.toDebugString();
        }

        /** returns true if we successfully assigned the variable */
        public boolean tryNext() {
            if (currChoice >= 0 && !assignedFrom && assignedTo) {

            }
            // erase current choice - start from scratch
            if (assignedFrom) {
                assignedFrom = false;
                from.remove(propertyName);
            }
            if (assignedTo) {
                assignedTo = false;
                to.remove(propertyName);
            }
            // look to the next one
            boolean ok = false;

            String newFromProperty = null;
            String newToProperty = null;

            // A pair is kept only if each end is unset or already holds the pair's value; with
            // from already set to "A", pairs with source "B" are passed over. An item with no
            // choices never enters the loop and fails at once.
            while (!ok && currChoice < fromChoices.size() - 1) {
                ok = true;

                currChoice++;
                // from
                String currFrom = fromChoices.get(currChoice).toString();
                String fromProperty = from.getProperty(propertyName);
                newFromProperty = currFrom;
                // An unset end is only marked here and written after a consistent pair is found,
                // so rejected pairs leave the concept untouched.
                if (fromProperty == null) {
                    assignedFrom = true;
                } else {
                    if (!currFrom.equals(fromProperty)) {
                        ok = false;
                    }
                }
                // to
                String currTo = toChoices.get(currChoice).toString();
                String toProperty = to.getProperty(propertyName);
                newToProperty = currTo;
                if (toProperty == null) {
                    assignedTo = true;
                } else {
                    if (!currTo.equals(toProperty))
                        ok = false;
                }
            }
            if (ok) {
                if (assignedFrom)
                    from.setProperty(propertyName, newFromProperty);
                if (assignedTo)
                    to.setProperty(propertyName, newToProperty);
                return true;
            } else {
                // Exhausted: reset so the next call starts from the first pair again, which search
                // relies on after backtracking past this item.
                currChoice = -1;
                assignedFrom = false;
                assignedTo = false;
                return false;
            }
        }
    }

    /**
     * Indices of skipped items in the current round, latest on top; after a successful search its
     * size equals the returned count.
     */
    Stack errorPoints = new Stack();

    /**
     * Example: with three items where item 1 has no choices, round 0 backtracks until i drops
     * below 0; round 1 pushes 1 to skip it, item 2 succeeds, i reaches 3 and 1 is returned.
     */
    public int search() {
        errorPoints.clear();
        int maxLevel = -1;
        for (boolean finished = false; !finished;) {
            finished = true;

            int n = ruleItems.size();
            int i = 0;
            maxLevel++;
            if (debugOutput) System.out.println("Level = "+maxLevel);
            int level = 0;
            int maxi = 0;
            while (i >= 0 && i < n) {
                if (i > maxi) {
                    maxi = i;
                }
                MapItem mi = (MapItem) ruleItems.get(i);
                boolean ok = mi.tryNext();
                if (ok) {
                    i++;
                    continue;
                }
                // no success - look back for a problematic point
                if (level < maxLevel
                        && !(errorPoints.size() > 0 && ((Integer) errorPoints.peek()).intValue() == i)) {
                    level++;
                    errorPoints.push(new Integer(i));
                    i++;
                    continue;
                }

                if (errorPoints.size() > 0 && ((Integer) errorPoints.peek()).intValue() == i) {
                    errorPoints.pop();
                    level--;
                }
                i--;
            }

            // The round failed, so retry from the first item with one more skip allowed; every
            // item backtracked past has already reset itself in tryNext.
            if (i < 0) {
                finished = false;
            }
        }

        if (debugOutput) { // debug output
            if (maxLevel > 0) {
                System.out.println("******   Mapping FINISHED OK - number of error rules: "
                        + maxLevel);
                for (int y = 0; y < errorPoints.size(); y++) {
                    System.out.println("Ignored: " + getRule(y));
                }
            }
        }

        return maxLevel;
    }

    /**
     * y indexes errorPoints, not ruleItems; the stored index then selects the skipped relation.
     */
    public String getRule(int y) {
        return ((MapItem) ruleItems.get(((Integer) errorPoints.get(y)).intValue())).relation
                .toDebugString();
    }

    public String getErrorLog() {
        StringBuffer sb = new StringBuffer();
        for (int y = 0; y < errorPoints.size(); y++) {
            sb.append("Ignored: ");
            sb.append(getRule(y));
            sb.append("\n");
        }
        return sb.toString();
    }

    Map ruleClassesCount = new HashMap();

    public void fillRuleItems(KnowledgeBase kb) {
        // compute variable degrees
        for (int i = 0; i < rules.size(); i++) {
            Rule rule = (Rule) rules.get(i);
            Class cls = rule.arrow;
            Integer num = (Integer) ruleClassesCount.get(cls);
            if (num == null) {
                ruleClassesCount.put(cls, new Integer(1));
            } else {
                ruleClassesCount.put(cls, new Integer(num.intValue() + 1));
            }
        }
        // fill rule items
        ruleItems = new Vector();
        RelationIterator ri = new RelationIterator(new NonSystemRelationIterator(
                kb.getRelations()));
        while (ri.hasNext()) {
            Relation rel = ri.nextRelation();

            // create and setup relation mapping object
            Class cls = rel.getClass();

            MapItem mi = new MapItem();
            mi.from = rel.getSource();
            mi.to = rel.getTarget();
            mi.relation = rel;
            Integer numChoicesI = (Integer) ruleClassesCount.get(cls);

            // A relation whose class has no rule gets 0, sorts first, and can only be passed by
            // being skipped.
            if (numChoicesI == null) {
                mi.numChoices = 0;
            } else

            mi.numChoices = numChoicesI.intValue();
            // store it
            ruleItems.add(mi);

            // compute mapping possibilities
            for (int i = 0; i < rules.size(); i++) {
                Rule rule = (Rule) rules.get(i);
                if (cls == rule.arrow) {
                    mi.fromChoices.add(rule.sourceClass);
                    mi.toChoices.add(rule.targetClass);
                }
            }
        }
    }

    public class Rule {
        public Rule(String sourceClass, Class arrow, String targetClass) {
            this.sourceClass = sourceClass;
            this.arrow = arrow;
            this.targetClass = targetClass;
        }

        public String sourceClass;

        public Class arrow;

        public String targetClass;
    }

    /**
     * Off by default, so validate and search print nothing.
     */
    protected boolean debugOutput = false;

}
