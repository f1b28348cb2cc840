/*
 * One grammar's content node. The accessors rely on the layout GrammarParser builds: the spec
 * first, then only rules.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.ast.ClassDefType;
import valbeVan.core.ast.IClassDef;
import valbeVan.core.ast.IRule;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;

/**
 * Child 0 is the grammar spec: the GrammarDeclNode, then the options, tokens and member action.
 * Every later child is a RuleNode.
 */
public class GrammarDefNode extends IncrementalNode {

  private final String name;

  public GrammarDefNode(String name) {
    this.name = name;
  }

  /**
   * @return the grammar's class name, or null when it is not typed yet
   */
  public String getName() {
    return name;
  }

  public ClassDefType getClassDefType() {
    // Assumes the parent is an IClassDef, which holds whenever GrammarParser built the tree.
    return ((IClassDef) getParent()).getClassDefType();
  }

  public IRule[] getRules() {
    // One slot per child after the spec; five children give four rules, and a node with no
    // children gives an empty array.
    IRule[] rules = new IRule[Math.max(getNumberOfChildren() - 1, 0)];
    for (int i = 0; i < rules.length; i++)
      rules[i] = (IRule) getChild(i + 1);
    return rules;
  }

  public GrammarOptionsSpecNode getGrammarOptions() {
    return (GrammarOptionsSpecNode) findInSpec(GrammarOptionsSpecNode.class);
  }

  public TokensSpecNode getTokensSpec() {
    return (TokensSpecNode) findInSpec(TokensSpecNode.class);
  }

  /**
   * Searches only the spec's direct children and returns the first match, or null when the spec or
   * the node is missing.
   */
  private AntlrAST findInSpec(Class<? extends AntlrAST> nodeClass) {
    AntlrAST spec = getChild(0);
    for (int i = 0; spec != null && i < spec.getNumberOfChildren(); i++) {
      if (nodeClass.isInstance(spec.getChild(i)))
        return spec.getChild(i);
    }
    return null;
  }
}
