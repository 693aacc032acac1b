/*
 * Holds process-wide handles to the core resources Thing, Nothing, rdf:type and rdfs:Class, looked
 * up in a graph with the create flag set. RGNode reads RDF_type and Thing from here when managing
 * types. Each construction overwrites these statics, so they refer to the most recently
 * initialized graph, and they stay null until the first RGCORE is built.
 */
package com.att.gs.codip.resource.rgraph;

import com.att.gs.codip.resource.LogicalResource;

/** RG core resources **/

public class RGCORE
  extends RGNode {

  public static final String RDF_URI = "http://www.w3.org/1999/02/22-rdf-syntax-ns";
  public static final String RDF_NS  = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

  public static final String RDFS_URI = "http://www.w3.org/2000/01/rdf-schema";
  public static final String RDFS_NS  = "http://www.w3.org/2000/01/rdf-schema#";

  public static LogicalResource Thing;
  public static LogicalResource Nothing;

  public static LogicalResource RDF_type;
  public static LogicalResource RDFS_Class;

  private RGraph theGraph = null;

  public RGCORE( RGraph graph) {
    super( graph.getID(),graph );
    theGraph = graph;
    initialize();
    }

  public void initialize() {

    Thing    = theGraph.lookupResource("#Thing", true);
    Nothing  = theGraph.lookupResource("#Nothing",true);

    RDF_type = theGraph.lookupResource( RDF_NS + "type", true );
    RDFS_Class = theGraph.lookupResource(RDFS_NS + "Class", true);

    }

  /**
   * Demo: builds the core over a "#" graph, then links three nodes and a literal in a separate
   * graph, using tmp3 as the edge type, and prints that graph.
   */
  public static void main(String[] args) {
    RGCORE rgc = new RGCORE(new RGraph("#"));
    System.out.println("Created RGC " + rgc.getID());
    RGraph g = new RGraph("temp");
    RGNode tmp = (RGNode) g.createResource(Thing);
    RGNode tmp2 = (RGNode) g.createResource(Thing);
    RGNode tmp3 = (RGNode) g.createResource(Thing);
    RGLiteral l1 = g.createLiteralByValue(Thing,"Literally!");
    tmp.addNewProperty(tmp3,tmp2);
    tmp.addNewProperty(tmp3,l1);
    try {
      RGUtility.printRGraph(System.out,g);
      }
    catch (Exception e) {
      System.err.print(e);
      }
    }

  } /** end RGCORE **/
