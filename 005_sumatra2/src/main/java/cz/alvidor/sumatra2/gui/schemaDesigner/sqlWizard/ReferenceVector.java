/*
 * Stores references between tables as pairs in a Vector, each pair held in a private Reference
 * with the primary and the foreign table name. add(String, String) wraps a pair, and
 * getPrimaryTable and getForeignTable read element i back.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.sqlWizard;

import java.util.Vector;

/**
 * This class represents Vector of references between individual tables.
 * It holds primaryTable and foreignTable as consequent tuples.
 */
public class ReferenceVector extends Vector {

    public void add(String primaryTable, String foreignTable) {
        super.add(new ReferenceVector.Reference(primaryTable, foreignTable));
    }

    public String getPrimaryTable(int i) {
        // Casts element i to Reference, so the element must have come from add(String, String); an
        // index out of range throws from Vector.get.
        ReferenceVector.Reference r = (ReferenceVector.Reference) super.get(i);
        return r.getPrimaryTable();
    }

    public String getForeignTable(int i) {
        ReferenceVector.Reference r = (ReferenceVector.Reference) super.get(i);
        return r.getForeignTable();
    }

    private class Reference {

        private String primaryTable;
        private String foreignTable;

        public Reference(String primaryTable, String foreignTable) {
            this.primaryTable = primaryTable;
            this.foreignTable = foreignTable;
        }

        public String getPrimaryTable() {
            return this.primaryTable;
        }

        public String getForeignTable() {
            return this.foreignTable;
        }

    }
}
