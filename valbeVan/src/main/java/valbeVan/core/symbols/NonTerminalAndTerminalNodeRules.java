/*
 * Node rules for a grammar that resolves non-terminals in its own names and terminals in a
 * separate RuleNames; ParserTable passes the lexer table's names as that separate set.
 */
package valbeVan.core.symbols;

public class NonTerminalAndTerminalNodeRules extends NodeRules {

  RuleNames terminalNames;

  public NonTerminalAndTerminalNodeRules(RuleNames nonTerminalNames, RuleNames terminalNames) {
    super(nonTerminalNames);
    this.terminalNames = terminalNames;
  }

  @Override
  protected RuleNames getTerminalNames() {
    return terminalNames;
  }

  @Override
  protected RuleNames getNonTerminalNames() {
    return this.names;
  }

  /**
   * Assumes that only one of the tables contain this rule
   */
  @Override
  protected void removeFromUndeclaredList(RuleInfo ruleInfo) {
    if (terminalNames.undeclaredRules.contains(ruleInfo.getRuleName()))
      terminalNames.undeclaredRules.removeRule(ruleInfo.getRuleName());
    else
      super.removeFromUndeclaredList(ruleInfo);
  }

}
