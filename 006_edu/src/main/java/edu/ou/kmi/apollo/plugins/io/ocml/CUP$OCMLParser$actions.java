/*
 * Runs the semantic action for each grammar reduction of an OCML parse and produces two kinds of
 * output. The first is a series of calls on parser.helper that build an ontology model: the
 * ontology, classes with slots and facets, superclasses, documentation, relations, functions,
 * procedures and axioms. The second is XML-like fragments written to standard output through
 * out(), for relation options, instances, slot values, facts and expression tokens. The LR driver
 * calls CUP$OCMLParser$do_action once per reduction, passing an action number and the symbol
 * stack. Each case reads its right-hand symbols at offsets from the top, performs its side effect,
 * and returns a new Symbol that carries a nonterminal index and the source span. Mid-rule actions
 * fire before the rest of their rule is read, so an opening tag or a new helper entity is produced
 * before the contents that later reductions add.
 */
package edu.ou.kmi.apollo.plugins.io.ocml;

/**
 * Bound to one OCMLParser through the constructor. Every action reaches parser.helper and
 * parser.ontology through that reference, so the model the actions build lives on the parser and
 * this class keeps no other state.
 */
class CUP$OCMLParser$actions {
  /**
   * Writes one fragment to standard output. No line separator is added, so an opening attribute
   * and the value printed after it stay on the same line.
   */
  void out(String s) {
    // Text is passed through unchanged with no escaping. A name or string holding a double quote
    // or angle bracket is printed inside the attribute or element exactly as the token carried it.
    System.out.print(s);
  }

  /**
   * Set once in the constructor and never reassigned. Every case that touches the ontology model
   * goes through it, so all of them share the same helper object.
   */
  private final OCMLParser parser;

  CUP$OCMLParser$actions(OCMLParser parser) {
    // Stores the parser whose helper and ontology fields the reduction actions read and update.
    this.parser = parser;
  }

  /* Runs the semantic action of the reduced production and returns its symbol */
  public final java_cup.runtime.Symbol CUP$OCMLParser$do_action(int CUP$parser$act_num,
        java_cup.runtime.lr_parser CUP$parser$parser,
        java.util.Stack CUP$parser$stack,
        int CUP$parser$top)
    throws java.lang.Exception {
    /* Symbol object for return from actions */
    java_cup.runtime.Symbol CUP$parser$result;

    /* select the action based on the action number */
    switch (CUP$parser$act_num) {
      // Every case has the same shape. It reads right-hand symbols at top-k, where k counts back
      // from the rightmost symbol, runs its action, and builds a Symbol from the nonterminal
      // index, the left edge of the leftmost right-hand symbol and the right edge of top-0. This
      // rule has three symbols, so the span runs from top-2 to top-0.
      case 0:
      {
        Object RESULT =null;
        // The helper's return value is stored on parser.ontology, so the parser holds the ontology
        // object once this reduction has run. RESULT stays null, so index 1 carries no value
        // upward.
        parser.ontology=parser.helper.addNewOntology();
        CUP$parser$result = new java_cup.runtime.Symbol(1,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      // Each case ends with its own return, so no case falls through into the next one.
      return CUP$parser$result;

      // This reduction passes the value of the symbol at top-1 straight up as RESULT, so the
      // symbol built here carries whatever its first child carried. Its span runs from that
      // child's left edge to top-0's right edge.
      case 1:
      {
        Object RESULT =null;
        int startleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)).left;
        int startright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)).right;
        Object start = (Object)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value;
                RESULT = start;
        CUP$parser$result = new java_cup.runtime.Symbol(0,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      // done_parsing is called after the result Symbol is built but before the return. It tells
      // the lr_parser loop to stop, and the loop then hands this Symbol back as the outcome of the
      // parse.
      CUP$parser$parser.done_parsing();
      return CUP$parser$result;

      // Four-symbol rule spanning top-3 to top-0. The string at top-1 is read into packageName,
      // but no helper call is made, so this reduction leaves parser state as it was.
      case 2:
      {
        Object RESULT =null;
        int packageNameleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)).left;
        int packageNameright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)).right;
        String packageName = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value;
         CUP$parser$result = new java_cup.runtime.Symbol(2,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-3)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Two alternatives reduce to index 3: this one with two symbols and case 4 with one. Both
      // return a null value, so only the span differs between them.
      case 3:
      {
        Object RESULT =null;
         CUP$parser$result = new java_cup.runtime.Symbol(3,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Single-symbol alternative, so both the left and right edges of the span come from top-0.
      case 4:
      {
        Object RESULT =null;
         CUP$parser$result = new java_cup.runtime.Symbol(3,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // The name at top-1 of a four-symbol rule is handed to createNewOntology. Unlike case 0,
      // this case stores nothing on parser.ontology.
      case 5:
      {
        Object RESULT =null;
        int ontologyNameleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)).left;
        int ontologyNameright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)).right;
        String ontologyName = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value;
        parser.helper.createNewOntology(ontologyName);
        
        CUP$parser$result = new java_cup.runtime.Symbol(4,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-3)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Six-symbol rule whose span starts at the left edge of top-5. It has no action and carries
      // a null value.
      case 6:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(5,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-5)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Empty alternative. With no right-hand symbols, both ends of the span use top-0's right
      // edge, so the symbol sits at zero width just after whatever was last pushed.
      case 7:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(6,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Two-symbol alternative for index 6. Together with the empty case 7, index 6 can match
      // either nothing or two symbols per reduction.
      case 8:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(6,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Cases 9 to 12 are four distinct two-symbol productions that all reduce to index 7 with no
      // action. Each has its own action number, so the switch needs every one even though their
      // bodies match.
      case 9:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(7,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 10:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(7,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 11:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(7,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 12:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(7,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Index 36 has a one-symbol alternative here and a two-symbol one in case 14. Neither does
      // any work beyond recording the span.
      case 13:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(36,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 14:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(36,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Single-symbol reduction to index 37 with no action.
      case 15:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(37,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Index 38 has one-symbol and two-symbol alternatives in cases 16 and 17. Neither touches
      // the helper or the output.
      case 16:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(38,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 17:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(38,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Single-symbol reduction to index 39 with no action.
      case 18:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(39,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Cases 19 to 21 are three single-symbol alternatives for index 8. Each takes its span from
      // top-0 alone.
      case 19:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(8,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 20:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(8,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 21:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(8,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Empty alternative for index 9. Both edges of the span are top-0's right edge, as in case
      // 7.
      case 22:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(9,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Two-symbol alternative for index 9, with a span from top-1's left edge to top-0's right
      // edge.
      case 23:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(9,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Cases 24 to 32 are nine single-symbol alternatives that all reduce to index 10. None
      // carries a value or has a side effect, so they differ only by which production matched.
      case 24:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(10,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 25:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(10,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 26:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(10,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 27:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(10,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 28:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(10,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 29:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(10,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 30:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(10,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 31:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(10,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 32:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(10,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // This mid-rule action is reduced right after the class name token, before the rest of the
      // class rule is read. Any helper call made by a later reduction inside this class rule
      // therefore runs after createNewClass. As an embedded action, its symbol is zero width at
      // top-0's right edge.
      case 33:
      {
        Object RESULT =null;
        // The class name is at top-0 because the embedded action is pushed immediately after the
        // name token.
        int classNameleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int classNameright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        String className = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
        parser.helper.createNewClass(className);
        CUP$parser$result = new java_cup.runtime.Symbol(43,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Ten-symbol class rule spanning top-9 to top-0. The class name sits at top-7, and case 33's
      // action symbol sits at top-6 directly after it.
      case 34:
      {
        Object RESULT =null;
        // RESULT copies the action symbol's value only when that value is non-null. Case 33 always
        // returns null, so RESULT stays null here.
        if(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-6)).value != null) RESULT = ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-6)).value;
        int classNameleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-7)).left;
        int classNameright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-7)).right;
        String className = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-7)).value;
        // updateClassSlots is called at the end of the class rule, after every reduction inside
        // the rule has run, so it sees all the slot and facet calls made for this class.
        parser.helper.updateClassSlots();
        CUP$parser$result = new java_cup.runtime.Symbol(11,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-9)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Three-symbol rule spanning top-2 to top-0. It also ends with updateClassSlots but creates
      // no class itself.
      case 35:
      {
        Object RESULT =null;
        parser.helper.updateClassSlots();

        CUP$parser$result = new java_cup.runtime.Symbol(12,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Empty alternative for index 13, placed at zero width after top-0.
      case 36:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(13,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Single-symbol alternative for index 13. The name string is read into n but not passed
      // anywhere.
      case 37:
      {
        Object RESULT =null;
        int nleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int nright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        String n = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
        CUP$parser$result = new java_cup.runtime.Symbol(13,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Empty alternative for index 14. When it matches, no documentation call is made.
      case 38:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(14,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Single-symbol alternative for index 14. The token's string goes to setDocumentation
      // unchanged, including null if the token carried no value.
      case 39:
      {
        Object RESULT =null;
        int docsleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int docsright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        String docs = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
        parser.helper.setDocumentation(docs);
        CUP$parser$result = new java_cup.runtime.Symbol(14,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Empty alternative for index 15, placed at zero width after top-0.
      case 40:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(15,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Three-symbol alternative for index 15, spanning top-2 to top-0, with no action.
      case 41:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(15,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Index 16 has a one-symbol alternative here and a two-symbol one in case 43, and neither
      // has an action.
      case 42:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(16,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 43:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(16,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // This mid-rule action runs right after the slot name is read. It calls createNewSlot with
      // the literal "undefined" as its second argument before anything else in the slot rule is
      // reduced, so the facet actions in cases 48 to 55 come after the slot exists.
      case 44:
      {
        Object RESULT =null;
        int slotNameleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int slotNameright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        String slotName = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
        parser.helper.createNewSlot(slotName, "undefined");
        CUP$parser$result = new java_cup.runtime.Symbol(44,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Five-symbol slot rule spanning top-4 to top-0. The name sits at top-3 and case 44's action
      // symbol at top-2. That action returns null, so RESULT stays null.
      case 45:
      {
        Object RESULT =null;
        if(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).value != null) RESULT = ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).value;
        int slotNameleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-3)).left;
        int slotNameright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-3)).right;
        String slotName = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-3)).value;
        CUP$parser$result = new java_cup.runtime.Symbol(17,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-4)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Index 18 has a one-symbol alternative here and a two-symbol one in case 47, and neither
      // has an action.
      case 46:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(18,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 47:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(18,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Cases 48 to 55 are two-symbol reductions to index 19, and each passes one fixed facet
      // keyword to setFacet. The keyword is chosen by which production matched, not read from the
      // token text, so adding a facet means adding both a grammar rule and a case like this one.
      case 48:
      {
        Object RESULT =null;
        // The keyword string includes its leading colon. setFacet receives ":DEFAULT-VALUE"
        // exactly as written, not a bare word.
        parser.helper.setFacet(":DEFAULT-VALUE");
        CUP$parser$result = new java_cup.runtime.Symbol(19,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 49:
      {
        Object RESULT =null;
        parser.helper.setFacet(":VALUE");
        CUP$parser$result = new java_cup.runtime.Symbol(19,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 50:
      {
        Object RESULT =null;
        parser.helper.setFacet(":VALUE-TYPE");
        CUP$parser$result = new java_cup.runtime.Symbol(19,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 51:
      {
        Object RESULT =null;
        parser.helper.setFacet(":MINIMUM-CARDINALITY");
        CUP$parser$result = new java_cup.runtime.Symbol(19,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 52:
      {
        Object RESULT =null;
        parser.helper.setFacet(":MAXIMUM-CARDINALITY");
        CUP$parser$result = new java_cup.runtime.Symbol(19,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 53:
      {
        Object RESULT =null;
        parser.helper.setFacet(":CARDINALITY");
        CUP$parser$result = new java_cup.runtime.Symbol(19,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 54:
      {
        Object RESULT =null;
        parser.helper.setFacet(":INHERITANCE");
        CUP$parser$result = new java_cup.runtime.Symbol(19,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 55:
      {
        Object RESULT =null;
        parser.helper.setFacet(":DOCUMENTATION");
        CUP$parser$result = new java_cup.runtime.Symbol(19,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Empty alternative for index 22, placed at zero width after top-0.
      case 56:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(22,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Two-symbol alternative for index 22, spanning top-1 to top-0, with no action.
      case 57:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(22,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Opening half of a relation option. It prints the element start and an open attribute quote
      // with no newline, so the value that cases 97 to 110 print while the next symbol is reduced
      // lands inside the attribute.
      case 58:
      {
        Object RESULT =null;
        // The attribute is left unterminated on purpose. Case 59 supplies the closing quote, so
        // the two cases must stay paired in the same rule.
        out("<relation-option constraint=\"");
        CUP$parser$result = new java_cup.runtime.Symbol(45,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Three-symbol rule: the keyword at top-2, case 58's action at top-1 and the value at top-0.
      // Trace with value foo: case 58 prints the opening text, the value action prints foo, and
      // this case prints the closing quote, slash and bracket. The result is one line reading
      // `<relation-option constraint="foo"/>`.
      case 59:
      {
        Object RESULT =null;
        if(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value != null) RESULT = ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value;
        out("\"/>\n");
        CUP$parser$result = new java_cup.runtime.Symbol(23,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // This is the same open-and-close pair as cases 58 and 59, for the def attribute. Each
      // closing case reduces to index 23 and prints the identical closing text.
      case 60:
      {
        Object RESULT =null;
        out("<relation-option def=\"");
        CUP$parser$result = new java_cup.runtime.Symbol(46,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 61:
      {
        Object RESULT =null;
        if(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value != null) RESULT = ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value;
        out("\"/>\n");
        CUP$parser$result = new java_cup.runtime.Symbol(23,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // This pair, with case 63, writes the sufficient attribute using the same quote-open and
      // quote-close split as cases 58 and 59.
      case 62:
      {
        Object RESULT =null;
        out("<relation-option sufficient=\"");
        CUP$parser$result = new java_cup.runtime.Symbol(47,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 63:
      {
        Object RESULT =null;
        if(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value != null) RESULT = ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value;
        out("\"/>\n");
        CUP$parser$result = new java_cup.runtime.Symbol(23,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // This pair, with case 65, writes the iff-def attribute. The closing case again reads its
      // action symbol at top-1 of a three-symbol rule.
      case 64:
      {
        Object RESULT =null;
        out("<relation-option iff-def=\"");
        CUP$parser$result = new java_cup.runtime.Symbol(48,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 65:
      {
        Object RESULT =null;
        if(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value != null) RESULT = ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value;
        out("\"/>\n");
        CUP$parser$result = new java_cup.runtime.Symbol(23,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // This pair, with case 67, writes the prove-by attribute in the same three-symbol shape.
      case 66:
      {
        Object RESULT =null;
        out("<relation-option prove-by=\"");
        CUP$parser$result = new java_cup.runtime.Symbol(49,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 67:
      {
        Object RESULT =null;
        if(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value != null) RESULT = ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value;
        out("\"/>\n");
        CUP$parser$result = new java_cup.runtime.Symbol(23,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Opening half for the no-op attribute. Its closing case differs from the others in rule
      // length.
      case 68:
      {
        Object RESULT =null;
        out("<relation-option no-op=\"");
        CUP$parser$result = new java_cup.runtime.Symbol(50,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Five-symbol rule spanning top-4 to top-0, with the action at top-3. Three symbols follow
      // the opening, and everything they print goes inside the attribute before the closing quote
      // is written.
      case 69:
      {
        Object RESULT =null;
        if(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-3)).value != null) RESULT = ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-3)).value;
        out("\"/>\n");
        CUP$parser$result = new java_cup.runtime.Symbol(23,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-4)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // This pair, with case 71, writes the axiom-def attribute in the three-symbol shape.
      case 70:
      {
        Object RESULT =null;
        out("<relation-option axiom-def=\"");
        CUP$parser$result = new java_cup.runtime.Symbol(51,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 71:
      {
        Object RESULT =null;
        if(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value != null) RESULT = ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value;
        out("\"/>\n");
        CUP$parser$result = new java_cup.runtime.Symbol(23,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // This pair, with case 73, writes the own-slots attribute. It is the last of the seven
      // relation-option forms that close into index 23.
      case 72:
      {
        Object RESULT =null;
        out("<relation-option own-slots=\"");
        CUP$parser$result = new java_cup.runtime.Symbol(52,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 73:
      {
        Object RESULT =null;
        if(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value != null) RESULT = ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value;
        out("\"/>\n");
        CUP$parser$result = new java_cup.runtime.Symbol(23,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Builds a relation from the FunctionalObject at top-0. Its name and body are turned into
      // strings and passed in that order: createNewRelation first, then setIntensional. A value
      // that is not a FunctionalObject fails the cast with ClassCastException, which propagates
      // out of do_action.
      case 74:
      {
        Object RESULT =null;
        int funcleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int funcright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        Object func = (Object)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
            parser.helper.createNewRelation(((FunctionalObject)func).name.toString());
            parser.helper.setIntensional(((FunctionalObject)func).body.toString());
        
        CUP$parser$result = new java_cup.runtime.Symbol(21,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Same body as case 74, but it reduces to index 26 instead of index 21, so the two grammar
      // positions share the relation-building behaviour.
      case 75:
      {
        Object RESULT =null;
        int funcleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int funcright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        Object func = (Object)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
            parser.helper.createNewRelation(((FunctionalObject)func).name.toString());
            parser.helper.setIntensional(((FunctionalObject)func).body.toString());
        
        CUP$parser$result = new java_cup.runtime.Symbol(26,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Function definition. The calls go in this order: createNewFunction with the name, setBody
      // with the body text, then updateFunctionBody. setBody comes before the update call in this
      // same action.
      case 76:
      {
        Object RESULT =null;
        int funcleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int funcright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        Object func = (Object)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
            parser.helper.createNewFunction(((FunctionalObject)func).name.toString());
            parser.helper.setBody(((FunctionalObject)func).body.toString());
            parser.helper.updateFunctionBody();
        
        CUP$parser$result = new java_cup.runtime.Symbol(24,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Same three-call sequence as case 76, but it reduces to index 28 instead of index 24.
      case 77:
      {
        Object RESULT =null;
        int funcleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int funcright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        Object func = (Object)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
            parser.helper.createNewFunction(((FunctionalObject)func).name.toString());
            parser.helper.setBody(((FunctionalObject)func).body.toString());
            parser.helper.updateFunctionBody();
        
        CUP$parser$result = new java_cup.runtime.Symbol(28,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Procedure definition, using the same name-then-body-then-update order as the function
      // cases but with the procedure methods on the helper.
      case 78:
      {
        Object RESULT =null;
        int funcleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int funcright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        Object func = (Object)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
           parser.helper.createNewProcedure(((FunctionalObject)func).name.toString());
            parser.helper.setBody(((FunctionalObject)func).body.toString());
            parser.helper.updateProcedureBody();
        
        CUP$parser$result = new java_cup.runtime.Symbol(25,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Axiom definition. It calls createNewAxiom, then setBody with the body text, then
      // updateAxiomBody.
      case 79:
      {
        Object RESULT =null;
        int funcleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int funcright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        Object func = (Object)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
           parser.helper.createNewAxiom(((FunctionalObject)func).name.toString());
           parser.helper.setBody(((FunctionalObject)func).body.toString());
            parser.helper.updateAxiomBody();
           
        CUP$parser$result = new java_cup.runtime.Symbol(27,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // This mid-rule action runs right after the instance name. It prints the opening
      // def-instance tag with the name as an attribute and ends the line. For a name x it prints
      // `<def-instance name="x">` followed by a newline. n.toString() throws NullPointerException
      // if the token carried no value.
      case 80:
      {
        Object RESULT =null;
        int nleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int nright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        String n = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
        out("<def-instance name=\""+n.toString()+"\""+">\n");
        CUP$parser$result = new java_cup.runtime.Symbol(53,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // This is the second mid-rule action of the instance rule. The name is four slots down at
      // top-4 because case 80's action symbol and three more symbols were pushed after it. It
      // prints the closing tag before the rule's last symbol is read.
      case 81:
      {
        Object RESULT =null;
        int nleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-4)).left;
        int nright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-4)).right;
        String n = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-4)).value;
        out("</def-instance>\n");
        CUP$parser$result = new java_cup.runtime.Symbol(54,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Nine-symbol instance rule spanning top-8 to top-0. The name is at top-6, case 80's symbol
      // at top-5 and case 81's at top-1.
      case 82:
      {
        Object RESULT =null;
        // RESULT is taken from each action symbol in turn, so the later one wins when both are
        // non-null. Cases 80 and 81 both return null, so RESULT ends up null.
        if(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-5)).value != null) RESULT = ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-5)).value;
        if(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value != null) RESULT = ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value;
        int nleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-6)).left;
        int nright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-6)).right;
        String n = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-6)).value;
        CUP$parser$result = new java_cup.runtime.Symbol(29,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-8)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Mid-rule action that prints the opening instance-of tag on its own line.
      case 83:
      {
        Object RESULT =null;
        out("<instance-of>\n");
        CUP$parser$result = new java_cup.runtime.Symbol(55,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // In this two-symbol rule the action symbol is first, at top-1. So `<instance-of>` is
      // printed before the one symbol that follows, and the closing tag after it. The span starts
      // at the action symbol's zero-width position.
      case 84:
      {
        Object RESULT =null;
        if(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value != null) RESULT = ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value;
        out("</instance-of>\n");
        CUP$parser$result = new java_cup.runtime.Symbol(30,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Empty alternative for index 31. When it matches, no slot-instance-specification element is
      // printed at all.
      case 85:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(31,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Mid-rule action that opens the slot-instance-specification element on its own line.
      case 86:
      {
        Object RESULT =null;
        out("<slot-instance-specification>\n");
        CUP$parser$result = new java_cup.runtime.Symbol(56,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Four-symbol rule spanning top-3 to top-0. One symbol comes before case 86's action at
      // top-2, and two come after it. Whatever those two symbols print falls between the opening
      // and closing tags.
      case 87:
      {
        Object RESULT =null;
        if(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).value != null) RESULT = ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).value;
        out("</slot-instance-specification>\n");
        CUP$parser$result = new java_cup.runtime.Symbol(31,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-3)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Index 32 has a one-symbol alternative here and a two-symbol one in case 89, and neither
      // has an action.
      case 88:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(32,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      case 89:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(32,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // This mid-rule action runs after the slot name. It opens both the instanced-slot element
      // and its value element, each on its own line, so the value printed next lands inside the
      // value element.
      case 90:
      {
        Object RESULT =null;
        int nleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int nright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        String n = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
        out("<instanced-slot name=\""+n.toString()+"\">\n");
        out("<value>\n");
        CUP$parser$result = new java_cup.runtime.Symbol(57,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Five-symbol rule spanning top-4 to top-0, with the name at top-3 and case 90's action at
      // top-2.
      case 91:
      {
        Object RESULT =null;
        if(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).value != null) RESULT = ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).value;
        int nleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-3)).left;
        int nright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-3)).right;
        String n = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-3)).value;
        // The leading newline ends the value line, because the value actions print their text
        // without one. Trace for slot s holding 5: `<instanced-slot name="s">`, then `<value>`,
        // then 5, then a newline, then `</value>` and `</instanced-slot>`, each on its own line.
        out("\n</value>\n");
        out("</instanced-slot>\n");
        CUP$parser$result = new java_cup.runtime.Symbol(33,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-4)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Mid-rule action that opens a fact element on its own line.
      case 92:
      {
        Object RESULT =null;
        out("<fact>\n");
        CUP$parser$result = new java_cup.runtime.Symbol(58,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Five-symbol rule spanning top-4 to top-0, with case 92's action at top-2. Two symbols come
      // before the opening tag, and the two after it print inside the fact element.
      case 93:
      {
        Object RESULT =null;
        if(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).value != null) RESULT = ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).value;
        out("</fact>\n");
        CUP$parser$result = new java_cup.runtime.Symbol(34,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-4)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Empty alternative for index 35. When it matches, no superclass is added.
      case 94:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(35,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // This mid-rule action passes the superclass name to addSuperClass as soon as the name is
      // read, before the rest of its rule.
      case 95:
      {
        Object RESULT =null;
        int superClassNameleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int superClassNameright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        String superClassName = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
        parser.helper.addSuperClass(superClassName);
        CUP$parser$result = new java_cup.runtime.Symbol(59,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Three-symbol rule: the name at top-2, case 95's action at top-1 and one more symbol at
      // top-0. The span starts at the name.
      case 96:
      {
        Object RESULT =null;
        if(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value != null) RESULT = ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value;
        int superClassNameleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-2)).left;
        int superClassNameright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-2)).right;
        String superClassName = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).value;
        CUP$parser$result = new java_cup.runtime.Symbol(35,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Prints the name token's text as a value with no quotes added. This differs from case 110,
      // which wraps string tokens in double quotes.
      case 97:
      {
        Object RESULT =null;
        int nleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int nright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        String n = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
        out(n.toString());
        CUP$parser$result = new java_cup.runtime.Symbol(20,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // A number value is printed through its toString. The same number therefore keeps the form
      // of whatever object the token carried.
      case 98:
      {
        Object RESULT =null;
        int numberleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int numberright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        Object number = (Object)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
        out(number.toString());
        CUP$parser$result = new java_cup.runtime.Symbol(20,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // This value alternative prints nothing, so a relation option or slot value that matches it
      // is left empty between its quotes or tags.
      case 99:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(20,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Two-symbol value alternative with no output of its own. Anything printed comes from the
      // reductions of its two symbols.
      case 100:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(20,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // This mid-rule action prints the token at top-0 as soon as it is read. It runs before the
      // inner symbols of its rule, so this token is the first thing printed for the group.
      case 101:
      {
        Object RESULT =null;
        int lleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int lright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        Object l = (Object)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
        out(l.toString());
        CUP$parser$result = new java_cup.runtime.Symbol(60,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Four-symbol rule: the token printed by case 101 at top-3, the action symbol at top-2, an
      // inner symbol at top-1, and the token at top-0. The output is l's text, then whatever the
      // inner symbol printed, then r's text.
      case 102:
      {
        Object RESULT =null;
        if(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).value != null) RESULT = ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).value;
        int lleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-3)).left;
        int lright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-3)).right;
        Object l = (Object)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-3)).value;
        int rleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int rright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        Object r = (Object)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
    // r is printed last, after the inner symbol's own output, with no separator added.
    out(r.toString());
        CUP$parser$result = new java_cup.runtime.Symbol(40,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-3)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Empty start for the index 41 sequence, which prints nothing.
      case 103:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(41,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // This two-symbol reduction prints one space after both of its symbols have been reduced.
      // The space therefore follows whatever the right-hand symbol printed rather than coming
      // before it.
      case 104:
      {
        Object RESULT =null;
        out(" ");
        CUP$parser$result = new java_cup.runtime.Symbol(41,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // This index 42 alternative reads no value and prints nothing.
      case 105:
      {
        Object RESULT =null;
        CUP$parser$result = new java_cup.runtime.Symbol(42,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Prints a number token inside an expression through toString, the same way case 98 prints a
      // value.
      case 106:
      {
        Object RESULT =null;
        int numberleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int numberright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        Object number = (Object)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
        out(number.toString());
        CUP$parser$result = new java_cup.runtime.Symbol(42,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Prints the fixed word OPERATOR for this token. The token's own value is never read, so
      // every operator in the input comes out as the same word.
      case 107:
      {
        Object RESULT =null;
        out("OPERATOR");
        CUP$parser$result = new java_cup.runtime.Symbol(42,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Prints a name token inside an expression as plain text.
      case 108:
      {
        Object RESULT =null;
        int nleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int nright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        String n = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
        out(n.toString());
        CUP$parser$result = new java_cup.runtime.Symbol(42,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Prints a literal dot for this token.
      case 109:
      {
        Object RESULT =null;
        out(".");
        CUP$parser$result = new java_cup.runtime.Symbol(42,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Wraps the string token's text in double quotes. Inside a relation-option attribute, these
      // quotes sit inside the attribute's own quotes, exactly as printed.
      case 110:
      {
        Object RESULT =null;
        int dleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).left;
        int dright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-0)).right;
        String d = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).value;
        out("\""+d.toString()+"\"");
        CUP$parser$result = new java_cup.runtime.Symbol(42,(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).left),(((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-0)).right),RESULT);
      }
      return CUP$parser$result;

      // Every number from 0 through 110 has a case. Any other number means the parse table and
      // this switch do not match, and the Exception propagates out of do_action to the caller.
      default:
        throw new Exception(
          "Invalid action number found in internal parse table");

    }
  }
}
