/*
 * Table for a parser grammar: non-terminals resolve in its own names and terminals in the lexer
 * table's names. Its token spec and grammar options are both forwarded to the lexer table, which
 * keeps the tokens and loads the imported vocabulary.
 */
package valbeVan.core.symbols;

import valbeVan.core.ast.ITokensSpec;
import valbeVan.core.parser.tree.antlr.GrammarOptionsSpecNode;

public class ParserTable extends Symbols {

  LexerTable lexer;

  public ParserTable(LexerTable lexer) {
    this.lexer = lexer;
    this.nodeRules = new NonTerminalAndTerminalNodeRules(this.names, lexer.names);
  }

  /*
   * The tokens are forwarded to the lexer table, which keeps them.
   */
  @Override
  protected void putTokens(ITokensSpec tokens) {
    this.lexer.putParserTokens(tokens);
  }

  @Override
  protected void putGrammarOptions(GrammarOptionsSpecNode options) {
    this.lexer.putParserOptions(options);
  }

}
