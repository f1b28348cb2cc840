/*
 * A parsed rule. Its name comes from the IdNode given at construction, which GrammarParser also
 * adds as a child.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.ast.IRule;
import valbeVan.core.parser.tree.IncrementalNode;

/**
 * [protected|public|private] name [!] [args] [returns [...]] [throws ...] [options] [init action]
 * ':' block ';' [exception handlers]
 */
public class RuleNode extends IncrementalNode implements IRule {

  private final IdNode name;

  public RuleNode(IdNode name) {
    this.name = name;
  }

  public String getName() {
    return name.getId();
  }
}
