/* Scanner of the meta format that MetaIOPlugin.writeOntology writes, the source of
   MetaScanner.java (see README, "Regenerating the parsers"). Names may hold the writer's prefix,
   its class:instance separator and the ":" of facet names; strings are unescaped. */
package edu.ou.kmi.apollo.plugins.io.meta;

import edu.ou.kmi.apollo.core.FormatException;
import edu.ou.kmi.util.ParseSymbol;
import java_cup.runtime.Symbol;

%%

%class MetaScanner
%public
%cup
%unicode
%line
%column

%{
  private Symbol symbol(int type, Object value) {
    return new ParseSymbol(type, yyline + 1, yycolumn + 1, value);
  }

  private Symbol symbol(int type) {
    return symbol(type, yytext());
  }
%}

%eofval{
  return symbol(sym.EOF, null);
%eofval}

DIGITS = [0-9]+
EXPONENT = [eE][+-]?{DIGITS}

%%

[ \t\r\n\f]+                { }
"//" [^\n]*                 { }
"/*" ~"*/"                  { }

";"                         { return symbol(sym.SEMICOLON); }
","                         { return symbol(sym.COMMA); }
"{"                         { return symbol(sym.LBRACE); }
"}"                         { return symbol(sym.RBRACE); }
"="                         { return symbol(sym.EQ); }

"ontology"                  { return symbol(sym.ONTOLOGY); }
"class"                     { return symbol(sym.CLASS); }
"instance"                  { return symbol(sym.INSTANCE); }
"relational"                { return symbol(sym.RELATIONAL); }
"slot"                      { return symbol(sym.SLOT); }
"of"                        { return symbol(sym.OF); }
"extends"                   { return symbol(sym.EXTENDS); }
"relation"                  { return symbol(sym.RELATION); }
"intensional"               { return symbol(sym.INTENSIONAL); }
"extensional"               { return symbol(sym.EXTENSIONAL); }
"function"                  { return symbol(sym.FUNCTION); }
"procedure"                 { return symbol(sym.PROCEDURE); }
"axiom"                     { return symbol(sym.AXIOM); }
"rule"                      { return symbol(sym.RULE); }
"body"                      { return symbol(sym.BODY); }
"documentation"             { return symbol(sym.DOCUMENTATION); }

"true" | "false"            { return symbol(sym.BOOLEAN_LITERAL); }
[+-]? {DIGITS}              { return symbol(sym.INTEGER_LITERAL); }
[+-]? {DIGITS} ("." {DIGITS} {EXPONENT}? | {EXPONENT})   { return symbol(sym.FLOATING_POINT_LITERAL); }
\"([^\"\\]|\\.)*\"          { return symbol(sym.STRING_LITERAL,
                                yytext().substring(1, yylength() - 1).replaceAll("\\\\(.)", "$1")); }
[A-Za-z_:?][A-Za-z0-9_:?.\-]*   { return symbol(sym.IDENTIFIER); }

.                           { throw new FormatException("Illegal character \"" + yytext() + "\"",
                                symbol(sym.error).toString()); }
