/*
 * Holds the integer token codes shared by the meta format scanner and parser. Each terminal,
 * keywords and punctuation as well as literal kinds and identifiers, has its own code, and the
 * codes run from 0 to 27.
 */
package edu.ou.kmi.apollo.plugins.io.meta;

/** Symbol constants for the meta format parser. */
public interface sym {

  /* terminals */
  public static final int PROCEDURE = 18;
  public static final int CLASS = 8;
  public static final int SEMICOLON = 2;
  public static final int INTENSIONAL = 15;
  public static final int RELATIONAL = 10;
  public static final int DOCUMENTATION = 22;
  public static final int RBRACE = 5;
  public static final int ONTOLOGY = 7;
  public static final int BOOLEAN_LITERAL = 25;
  public static final int IDENTIFIER = 27;
  public static final int FUNCTION = 17;
  public static final int RELATION = 14;
  public static final int LBRACE = 4;
  public static final int OF = 12;
  public static final int STRING_LITERAL = 26;
  public static final int INSTANCE = 9;
  public static final int EXTENSIONAL = 16;
  public static final int SLOT = 11;
  public static final int COMMA = 3;
  /**
   * EOF and error take the two lowest codes, 0 and 1. Every keyword, punctuation and literal token
   * starts at 2.
   */
  public static final int EOF = 0;
  public static final int RULE = 20;
  public static final int error = 1;
  public static final int FLOATING_POINT_LITERAL = 24;
  public static final int EQ = 6;
  public static final int INTEGER_LITERAL = 23;
  public static final int BODY = 21;
  public static final int AXIOM = 19;
  public static final int EXTENDS = 13;
}
