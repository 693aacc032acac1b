package cz.alvidor.km.model.iterators;

import cz.alvidor.km.io.OwlRdfsJena;
import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.RelationInterface;

import java.util.Iterator;

/**
 * Keeps only the relations whose two ends are not system concepts: concepts in a "system:..."
 * namespace or in the OWL, RDF and RDFS namespaces of the last OWL load.
 */
public class NonSystemRelationIterator extends FilterIterator {

    public NonSystemRelationIterator(Iterator origIter) {
        super(origIter);
    }

    protected boolean checkObject(Object o) {
        RelationInterface rel = (RelationInterface) o;
        return !isSystem(rel.getSource()) && !isSystem(rel.getTarget());
    }

    protected static boolean isSystem(Concept c) {
        String ns = c.getNameSpace();
        return ns != null && (ns.startsWith(OwlRdfsJena.SYSTEM) || ns.equals(OwlRdfsJena.owlNS)
                || ns.equals(OwlRdfsJena.rdfsNS) || ns.equals(OwlRdfsJena.rdfNS));
    }
}
