/*
 * Base of every parse-tree node, keeping a parent link; leaves keep the defaults of no children
 * and a null child.
 */
package valbeVan.core.parser.tree;

/**
 * A node of the parse tree. Offsets are those of the node's first and last character, both
 * inclusive.
 */
public abstract class AntlrAST {

  private AntlrAST parent;

  public AntlrAST getParent() {
    return parent;
  }

  /**
   * Package-private, so code outside the tree package cannot set a parent; addChild sets it.
   */
  void setParent(AntlrAST parent) {
    this.parent = parent;
  }

  public int getNumberOfChildren() {
    return 0;
  }

  /**
   * @return the child at that index, or null past the last child
   */
  public AntlrAST getChild(int index) {
    return null;
  }

  public abstract int getBeginingOffset();

  public abstract int getEndOffset();
}
