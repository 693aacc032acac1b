package edu.ou.kmi.apollo.core;

/**
 * Interface ParserErrors describes some common error codes used to describe
 * irregularities in ontology files
 * <p>
 */
public interface ParserErrors
{
      /**************************************
	 	 * MISSING SYMBOL/SYNTAX ERRORS
		 *************************************/
 	/** Missing name of an ontology item */
	public static int OBJECT_NAME_MISSING=10;
 	/** Missing opening brace */
	public static int OPENING_BRACE_MISSING=11;
 	/** Missing closing brace */
	public static int CLOSING_BRACE_MISSING=12;
  	/** Missing slot type (one of _forward, _backward etc.) */
	public static int SLOT_TYPE_MISSING=13;
  	/** Missing instance type */
	public static int INSTANCE_TYPE_MISSING=14;
  	/** Missing "=" symbol */
	public static int EQUALS_MISSING=15;

	/**************************************
	 * DEFINITION REFERENCE ERRORS
	 *************************************/
  /** An attempt to add an instance to nonexistent ontology */
	public static int UNDEFINED_ONTOLOGY=20;
  /** An attempt to add an object to nonexistent class */
	public static int UNDEFINED_CLASS=21;
  /** An attempt to assign value to nonexistent slot */
	public static int UNDEFINED_SLOT=22;
  /** An attempt to perform an operation on a unknown object */
	public static int UNKNOWN_OBJECT=23;

	/**************************************
	 * DEFINITION REDEFINITION ERRORS
	 *************************************/
  /** An attempt to redefine class (instance, slot etc) */
	public static int OBJECT_REDEFINITION=24;
  /** An attempt to redefine a slot with a different type */
  	public static int SLOT_REDEFINITION=25;
  /** An attempt to create cyclic definition of classes (instances) */
	public static int CYCLIC_DEFINITION=26;
  /** An attempt to use incorrect super class (class of a super instance) */
	public static int BAD_SUPER_CLASS=27;
  /** An attempt to use incorrect super ontology */
  public static int BAD_SUPER_ONTOLOGY=28;
  /** Reading an ontology with an existing name */
  public static int ONTOLOGY_EXISTS=29;

	/**************************************
	 * SYNTACTIC ERRORS
	 *************************************/
	/** Expected string as a slot value */
	public static int STRING_EXPECTED=30;
	/** Expected number as a slot value */
	public static int NUMBER_EXPECTED=31;
	/** Expected boolean as a slot value */
	public static int BOOLEAN_EXPECTED=32;
	/** Expected value list */
	public static int VALUE_LIST_EXPECTED=33;
	/** Expected extends tag */
	public static int EXTENDS_OR_BRACE_EXPECTED=34;
	/** Expected ',' or '{' */
	public static int COMMA_OR_BRACE_EXPECTED=35;

	/**************************************
	 * VALUE COMPATABILITY ERRORS
	 *************************************/
	/** An attempt to assign value with mixed types */
	public static int VALUE_HETEROGENEOUS=40;
	/** An attempt to assign value with incorrect number of objects */
	public static int BAD_CARDINALITY=41;

	/**************************************
	 * UNRECOGNISED ERRORS
	 *************************************/
	/** Parser error */
	public static int PARSER_ERROR=50;
	/** A fatal parser error that cannot be continued */
	public static int FATAL_PARSER_ERROR=51;
}
