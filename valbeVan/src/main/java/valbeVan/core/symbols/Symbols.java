package valbeVan.core.symbols;

import valbeVan.core.ast.ITokensSpec;
import valbeVan.core.parser.incremental.ChangedGrammarDefInfo;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;
import valbeVan.core.parser.tree.antlr.GrammarOptionsSpecNode;

/**
 * The symbol table of one grammar definition: its own names and the rules that declare and use
 * them.
 */
public abstract class Symbols {

  final RuleNames names = new RuleNames();

  /** Set by each constructor */
  NodeRules nodeRules;

  /**
   * Fills the table from a grammar it has not seen: options, then tokens, then all its rules.
   */
  public void updateNew(ChangedGrammarDefInfo info) {
    putSpecs(info.newChangedNode);
    nodeRules.addRules(info.newChangedNode.getRules());
  }

  public void update(ChangedGrammarDefInfo info) {
    putSpecs(info.newChangedNode);
    nodeRules.updateRules(info.rulesDelta);
  }

  private void putSpecs(GrammarDefNode grammarDef) {
    putGrammarOptions(grammarDef.getGrammarOptions());
    putTokens(grammarDef.getTokensSpec());
  }

  /**
   * Drops the rules, then the tokens and options this grammar lent the lexer table.
   */
  public void dispose() {
    nodeRules.dispose();
    putTokens(null);
    putGrammarOptions(null);
  }

  protected abstract void putTokens(ITokensSpec tokens);

  protected abstract void putGrammarOptions(GrammarOptionsSpecNode options);

  public String[] getDeclaredNames() {
    return names.declaredRules.getAllNames();
  }

  public String[] getUnDeclaredNames() {
    return names.undeclaredRules.getNames();
  }
}
