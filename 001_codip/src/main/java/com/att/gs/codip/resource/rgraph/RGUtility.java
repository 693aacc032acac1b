/*
 * Debug helpers: a loop that forces garbage collection until free memory stops growing, and
 * printers that dump a graph's nodes, edges and literals. Each kind gets its own numbered,
 * banner-separated section on a PrintStream, and each entry is printed by a per-kind printer.
 */
package com.att.gs.codip.resource.rgraph;

import java.io.PrintStream;
import java.util.Iterator;

public class RGUtility {


  public static void fullGC() {

    Runtime r = Runtime.getRuntime();

    r.runFinalization();

    long free;
    long bigfree = r.freeMemory();
    // Calls gc again while each pass raises free memory; the first pass that frees nothing more
    // ends the loop.
    do {
      free = bigfree;
      r.gc();
      bigfree = r.freeMemory();
      } while (bigfree > free);
    }

  public static void printRGraph(PrintStream out, RGraph l) throws Exception {

    int xi;

    out.println("***********************************");
    out.println(" Graph " + l.getID());
    out.println("***********************************");
    out.println(" SrcURI: " + l.getURI() );

    out.println("\n***********************************");
    out.println(" RGNodes ");
    out.println(" ");
    // Entries carry their zero-based position, as in "[0]", and the counter restarts in each
    // section.
    xi = 0;
    if (l.resources() != null) {
      for(Iterator i = l.resources(); i.hasNext(); ) {
	out.print( "[" + (xi++) + "]" );
        printRGNode(out, (RGNode)i.next() );
	}
    } else {
      out.println(" NONE ");
    }

    out.println("\n***********************************");

    xi = 0;
    out.println("  RGEdges ");
    out.println(" ");
    if (l.properties().hasNext()) {
      for(Iterator i = l.properties(); i.hasNext(); ) {
  	out.print( "[" + (xi++) + "]" );
        printRGEdge(out, (RGEdge)i.next() );
	}
    } else {
      out.println(" NONE ");
    }

    out.println("\n***********************************");

    xi = 0;
    out.println(" RGLiterals ");
    out.println(" ");
    if (l.literals().hasNext()) {
      for(Iterator i = l.literals(); i.hasNext(); ) {
        out.print("[" + (xi++) + "]" );
        printRGLiteral(out, (RGLiteral)i.next() );
      }
    } else {
      out.println(" NONE ");
    }

    }   

  /**
   * Prints the ID, the primary type ID or NULL, and the local name, then the IDs of the outgoing
   * edges on one line, or "none".
   */
  public static void printRGNode( PrintStream out, RGNode l ) throws Exception {      

    out.println( " " + l.getID() );
    if(l.getType() != null)
    	out.println( "  type : " + l.getType().getID() );
    else
		out.println( "  type : NULL") ;
    out.println( "locName: " + l.getLocalName() );
    out.print( "  edges: " );
    Iterator props = l.properties();
    if (props.hasNext()) {
      while (props.hasNext()) {
        out.print( ((RGNode)props.next()).getID() + " ");  
	}
      out.println(" ");
    } else {
      out.println("none");
    }
    }

  public static void printRGEdge( PrintStream out, RGEdge l ) throws Exception {      

    out.println( " " + l.getID() );
    if(l.getType() != null)
    	out.println( "  type : " + l.getType().getID() );
    else
		out.println( "  type : NULL") ;
    out.println( "locName: " + l.getLocalName() );

    // A missing subject or object prints as "null" through string concatenation.
    RGNode subj = l.getSubject();
    if (subj != null ) {
      	out.println( "subject: " + subj.getID());
    	} else {
		out.println("subject: " + subj );  
    	}

    RGNode obj = l.getObject();
    if (obj != null ) {
      	out.println( " object: " + obj.getID());
    	} else {
	out.println(" object: " + obj );  
    	}

    }

  public static void printRGLiteral( PrintStream out, RGLiteral l ) throws Exception {      

    out.println( " " + l.getID() );
    // Both literal constructors set the type to the literal itself, so getType is non-null for
    // literals built through them.
    out.println( "   type: " + l.getType().getID() );
    out.println( "locName: " + l.getLocalName() );
    out.println( "  value: " + l.getValue() );

    }

  }
