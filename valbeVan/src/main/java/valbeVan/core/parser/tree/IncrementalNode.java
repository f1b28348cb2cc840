/*
 * A branch node whose range comes from its first and last child. Because addChild refuses empty
 * branches, every branch in a tree has real offsets, and -1 appears only for an empty node such as
 * the root of an empty text.
 */
package valbeVan.core.parser.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node made of other nodes; it runs from its first child's first character to its last child's
 * last one.
 */
public class IncrementalNode extends AntlrAST {

  private final List<AntlrAST> children = new ArrayList<AntlrAST>();

  /**
   * A node made of nothing has no range, so it is not added.
   */
  public void addChild(AntlrAST child) {
    // GrammarParser adds fresh nodes without checking them, so an empty alternative or spec
    // disappears here.
    if (child instanceof IncrementalNode && child.getNumberOfChildren() == 0)
      return;
    child.setParent(this);
    children.add(child);
  }

  @Override
  public int getNumberOfChildren() {
    return children.size();
  }

  @Override
  public AntlrAST getChild(int index) {
    // Out-of-range indexes give null instead of throwing, which lets callers look one child ahead.
    return index >= 0 && index < children.size() ? children.get(index) : null;
  }

  @Override
  public int getBeginingOffset() {
    return children.isEmpty() ? -1 : children.get(0).getBeginingOffset();
  }

  @Override
  public int getEndOffset() {
    return children.isEmpty() ? -1 : children.get(children.size() - 1).getEndOffset();
  }
}
