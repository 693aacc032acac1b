package cz.alvidor.sumatra2.gui.schemaDesigner.sqlWizard;

/**
 * from and to are indexes into DrawPanel's table list, set by addEdge.
 */
class Edge {                       // A directed edge between two DrawTables.
    public int from;               // The from node.
    public int to;                 // The to node.
}
