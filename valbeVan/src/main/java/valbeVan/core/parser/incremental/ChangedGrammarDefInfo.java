/*
 * Pairs a grammar definition of the newer parse with its earlier counterpart and builds a
 * RulesDelta from their getRules arrays.
 */
package valbeVan.core.parser.incremental;

import valbeVan.core.ast.IRule;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;

/**
 * A grammar definition of the new tree with its counterpart in the old one, if any. Every old rule
 * counts as removed and every new one as added; the symbol tables re-link referrers by name.
 */
public final class ChangedGrammarDefInfo {

  /** Null for a new grammar */
  public final GrammarDefNode oldNode;

  public final GrammarDefNode newChangedNode;

  public final RulesDelta rulesDelta;

  public ChangedGrammarDefInfo(GrammarDefNode oldNode, GrammarDefNode newChangedNode) {
    this.oldNode = oldNode;
    this.newChangedNode = newChangedNode;
    // With no old node the removed side is an empty array, so a new grammar yields only added
    // rules; a rule present in both trees appears on both sides.
    this.rulesDelta = new RulesDelta(oldNode == null ? new IRule[0] : oldNode.getRules(),
        newChangedNode.getRules());
  }
}
