package valbeVan.core.symbols;

/**
 * The lexer's rules: terminals resolve against its own names, and there are no nonterminals.
 */
public class TerminalNodeRules extends NodeRules {

  public TerminalNodeRules(RuleNames names) {
    super(names);
  }

  @Override
  protected RuleNames getTerminalNames() {
    return this.names;
  }

  @Override
  protected RuleNames getNonTerminalNames() {
    return null;
  }
}
