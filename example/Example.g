header {
  package calc;
}

class CalcParser extends Parser;
options { buildAST=true; k=2; }
tokens { PLUS="+"; }

expr : left:term (PLUS^ right:term)* { #expr.setText("sum"); } ;

term : INT | LPAREN expr RPAREN ;

class CalcLexer extends Lexer;

INT : ('0'..'9')+ ;
LPAREN : '(' ;
RPAREN : ')' ;
WS : (' ' | '\n' { newline(); })+ { $setType(Token.SKIP); } ;
