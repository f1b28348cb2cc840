/*
 * Lists the token and rule names a rule uses. The constructor finds the first COLON child, which
 * is the rule's ':' because the parser stops the rule header there, and collects from the next
 * child to the end, descending into branches. The results stay in their order of appearance,
 * duplicates included.
 */
package valbeVan.core.symbols;

import valbeVan.core.ast.IRule;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.TokenNode;
import valbeVan.core.parser.tree.antlr.IdNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The token and rule references in the block and exception handlers of a rule, that is, after its
 * ':'. Labels, names followed by ':', are no references.
 */
final class RuleTokenProvider {

  private final List<String> terminals = new ArrayList<String>();

  private final List<String> nonTerminals = new ArrayList<String>();

  RuleTokenProvider(IRule ruleNode) {
    AntlrAST rule = (AntlrAST) ruleNode;
    // With no ':' yet, colon ends at the child count and nothing is collected; for name ':' block
    // ';' collecting starts at the block.
    int colon = 0;
    while (colon < rule.getNumberOfChildren() && !isColon(rule.getChild(colon)))
      colon++;
    collect(rule, colon + 1);
  }

  private void collect(AntlrAST node, int first) {
    for (int i = first; i < node.getNumberOfChildren(); i++) {
      AntlrAST child = node.getChild(i);
      if (child instanceof TokenNode) {
        // Upper-case references stay TokenNodes, so they are counted here; an upper-case label is
        // an IdNode and is not counted.
        if (((TokenNode) child).getType() == TokenNode.TOKEN_REF)
          terminals.add(((TokenNode) child).getText());
      } else if (child instanceof IdNode) {
        IdNode id = (IdNode) child;
        // getChild gives null past the end, so an id in last place counts as a reference.
        if (id.getIdType() == TokenNode.RULE_REF && !isColon(node.getChild(i + 1)))
          nonTerminals.add(id.getId());
      } else {
        // Branches such as alternatives and subrules are searched from their first child.
        collect(child, 0);
      }
    }
  }

  private static boolean isColon(AntlrAST node) {
    return node instanceof TokenNode && ((TokenNode) node).getType() == TokenNode.COLON;
  }

  String[] getTerminals() {
    return terminals.toArray(new String[terminals.size()]);
  }

  String[] getNonTerminals() {
    return nonTerminals.toArray(new String[nonTerminals.size()]);
  }
}
