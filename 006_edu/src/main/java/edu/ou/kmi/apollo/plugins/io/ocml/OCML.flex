/* Scanner of the OCML reader, the source of OCMLScanner.java (see README, "Regenerating the
   parsers"). It reads the OCML that OCMLIOPlugin.writeOntology writes: Lisp forms, ";" comments,
   and the ontology header the writer leaves commented out (";; (def-ontology ...", ";; )",
   ";; (in-ontology ...)"), which is read as code, and an instance's "(documentation "...")", which is
   read as its string. A whole "(def-relation ...)", "(def-function
   ...)" and the like form is one token whose value is a FunctionalObject with its name and text. */
package edu.ou.kmi.apollo.plugins.io.ocml;

import edu.ou.kmi.apollo.core.FormatException;
import edu.ou.kmi.util.ParseSymbol;
import java_cup.runtime.Symbol;

%%

%class OCMLScanner
%public
%cup
%unicode
%ignorecase
%line
%column

%{
  /** the functional form being read, its token and where it starts */
  private FunctionalObject func;
  private int funcToken, funcLine, funcColumn;

  private Symbol symbol(int type, Object value) {
    return new ParseSymbol(type, yyline + 1, yycolumn + 1, value);
  }

  private Symbol symbol(int type) {
    return symbol(type, yytext());
  }

  private void beginForm(int token, int type) {
    func = new FunctionalObject();
    func.init(type);
    func.parenCount = 1;
    func.appendBody(yytext());
    funcToken = token;
    funcLine = yyline;
    funcColumn = yycolumn;
    yybegin(FORM);
  }

  /** a string literal's text without its quotes and escapes */
  private String string() {
    return yytext().substring(1, yylength() - 1).replaceAll("\\\\(.)", "$1");
  }
%}

%eofval{
  if (yystate() == FORM)
    throw new FormatException("Unterminated form",
        new ParseSymbol(funcToken, funcLine + 1, funcColumn + 1, null).toString());
  return symbol(sym.EOF, null);
%eofval}

%state FORM, DOC_STRING

WS = [ \t\r\n\f]+
DELIMITER = [ \t\r\n\f()\";]
ATOM = [^ \t\r\n\f()\";]+
NUMBER = [+-]?[0-9]+("."[0-9]+)?([eE][+-]?[0-9]+)?
STRING = \"([^\"\\]|\\.)*\"

%%

<YYINITIAL> {
  ";; " ("(def-ontology" | "(in-ontology" | ")") [^\n]*   { yypushback(yylength() - 3); }
  ";" [^\n]*                { }
  {WS}                      { }

  "(" {WS}? "def-relation" / {DELIMITER}       { beginForm(sym.DEFRELATION, FunctionalObject.TYPE_RELATION); }
  "(" {WS}? "def-function" / {DELIMITER}       { beginForm(sym.DEFFUNCTION, FunctionalObject.TYPE_FUNCTION); }
  "(" {WS}? "def-procedure" / {DELIMITER}      { beginForm(sym.DEFPROCEDURE, FunctionalObject.TYPE_PROCEDURE); }
  "(" {WS}? "def-axiom" / {DELIMITER}          { beginForm(sym.DEFAXIOM, FunctionalObject.TYPE_AXIOM); }
  "(" {WS}? "def-rule" / {DELIMITER}           { beginForm(sym.DEFRULE, FunctionalObject.TYPE_RULE); }
  "(" {WS}? "def-lisp-function" / {DELIMITER}  { beginForm(sym.DEFLISPFUNCTION, FunctionalObject.TYPE_LISPFUNCTION); }

  "("                       { return symbol(sym.LPAREN); }
  ")"                       { return symbol(sym.RPAREN); }
  "."                       { return symbol(sym.DOT); }
  "=" | "<" | ">" | "<=" | ">=" | "/="   { return symbol(sym.RELATION); }

  "in-package"              { return symbol(sym.INPACKAGE); }
  "in-ontology"             { return symbol(sym.INONTOLOGY); }
  "def-ontology"            { return symbol(sym.DEFONTOLOGY); }
  "def-class"               { return symbol(sym.DEFCLASS); }
  "def-instance"            { return symbol(sym.DEFINSTANCE); }
  "tell"                    { return symbol(sym.TELL); }
  ":author"                 { return symbol(sym.AUTHOR); }
  ":files"                  { return symbol(sym.FILES); }
  ":allowed-editors"        { return symbol(sym.ALLOWEDEDITORS); }
  ":task"                   { return symbol(sym.TASK); }
  ":method"                 { return symbol(sym.METHOD); }
  ":domain"                 { return symbol(sym.DOMAIN); }
  ":def"                    { return symbol(sym.DEF); }
  ":iff-def"                { return symbol(sym.IFF); }
  ":prove-by"               { return symbol(sym.PROVEBY); }
  ":axiom-def"              { return symbol(sym.AXIOMDEF); }
  ":no-op"                  { return symbol(sym.NOOP); }
  ":sufficient"             { return symbol(sym.SUFFICIENT); }
  ":constraint"             { return symbol(sym.CONSTRAINT); }
  ":own-slots"              { return symbol(sym.OWNSLOTS); }
  ":documentation"          { return symbol(sym.DOCUMENTATION); }
  ":default-value"          { return symbol(sym.DEFAULTVALUE); }
  ":value"                  { return symbol(sym.VALUE); }
  ":type"                   { return symbol(sym.TYPE); }
  ":min-cardinality"        { return symbol(sym.MINCARDINALITY); }
  ":max-cardinality"        { return symbol(sym.MAXCARDINALITY); }
  ":cardinality"            { return symbol(sym.CARDINALITY); }
  ":inheritance"            { return symbol(sym.INHERITANCE); }

  "(" {WS}? "documentation" {WS} {STRING} {WS}? ")"   { yypushback(yylength() - yytext().indexOf('"'));
                              yybegin(DOC_STRING); }
  {STRING}                  { return symbol(sym.STRING_LITERAL, string()); }
  {NUMBER}                  { return symbol(sym.NUMBER); }
  {ATOM}                    { return symbol(sym.IDENTIFIER); }
  \"                        { throw new FormatException("Unterminated string", symbol(sym.error).toString()); }
}

<DOC_STRING> {
  {STRING}                  { return symbol(sym.STRING_LITERAL, string()); }
  {WS}? ")"                 { yybegin(YYINITIAL); }
}

<FORM> {
  {STRING} | \\. | ";" [^\n]*   { func.parsingName = false; func.appendBody(yytext()); }
  {WS}                      { if (func.name.length() > 0) func.parsingName = false;
                              func.appendBody(yytext()); }
  "("                       { func.parsingName = false; func.parenCount++; func.appendBody(yytext()); }
  ")"                       { func.parsingName = false; func.appendBody(yytext());
                              if (--func.parenCount == 0) {
                                yybegin(YYINITIAL);
                                return new ParseSymbol(funcToken, funcLine + 1, funcColumn + 1, func);
                              } }
  [^ \t\r\n\f()\";\\]+ | \" { if (func.parsingName) func.appendName(yytext());
                              func.appendBody(yytext()); }
}
