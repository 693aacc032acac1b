/*
 * Gives each token kind a distinct int code as implicitly public static final interface constants;
 * the 44 values cover 0 through 43 exactly once, so code comparing these numbers can tell every
 * kind apart.
 */
package edu.ou.kmi.apollo.plugins.io.ocml;

public interface sym {
	int STRING_LITERAL	= 42;
	int CARDINALITY	= 34;
	int DEFAULTVALUE	= 29;
	int SUFFICIENT	= 36;
	int TASK	= 13;
	int INHERITANCE	= 35;
	int DEFLISPFUNCTION	= 40;
	int MAXCARDINALITY	= 33;
	int LPAREN	= 2;
	int NOOP	= 27;
	int DEFPROCEDURE	= 19;
	int DEFRELATION	= 17;
	int RPAREN	= 3;
	int PREFIX	= 6;
	int TYPE	= 31;
	int MINCARDINALITY	= 32;
	int INONTOLOGY	= 8;
	int DOT	= 4;
	int RELATION	= 5;
	/**
	 * EOF takes 0 and error takes 1; a new kind needs an unused code, such as 44.
	 */
	int EOF	= 0;
	int METHOD	= 14;
	int error	= 1;
	int DOCUMENTATION	= 28;
	int NUMBER	= 41;
	int FILES	= 11;
	int DEFINSTANCE	= 20;
	int CONSTRAINT	= 37;
	int OWNSLOTS	= 38;
	int PROVEBY	= 25;
	int AUTHOR	= 10;
	int AXIOMDEF	= 26;
	int DEF	= 23;
	int DEFFUNCTION	= 18;
	int VALUE	= 30;
	int TELL	= 39;
	int DOMAIN	= 15;
	int DEFONTOLOGY	= 9;
	int DEFAXIOM	= 21;
	int ALLOWEDEDITORS	= 12;
	int DEFRULE	= 22;
	int IFF	= 24;
	int INPACKAGE	= 7;
	int DEFCLASS	= 16;
	int IDENTIFIER	= 43;
}
