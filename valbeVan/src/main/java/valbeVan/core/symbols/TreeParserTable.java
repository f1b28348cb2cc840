package valbeVan.core.symbols;

import valbeVan.core.ast.ITokensSpec;
import valbeVan.core.parser.tree.antlr.GrammarOptionsSpecNode;

/**
 * A parser table whose tokens and options go to the lexer table's tree parser slots.
 */
public class TreeParserTable extends ParserTable {

  public TreeParserTable(LexerTable lexer) {
    super(lexer);
  }

  @Override
  protected void putTokens(ITokensSpec tokens) {
    this.lexer.putTreeParserTokens(tokens);
  }

  @Override
  protected void putGrammarOptions(GrammarOptionsSpecNode options) {
    this.lexer.putTreeParserOptions(options);
  }
}
