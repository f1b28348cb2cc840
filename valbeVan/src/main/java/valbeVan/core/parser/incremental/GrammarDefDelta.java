/*
 * Compares the grammar definitions of an old and a new parse tree. Every old definition starts out
 * as removed. Each new one takes the first remaining old one with an equal name, which then leaves
 * the removed list, and the two become a ChangedGrammarDefInfo. Null names match each other, so
 * two unnamed grammars are paired.
 */
package valbeVan.core.parser.incremental;

import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.antlr.ClassDefNode;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;
import valbeVan.core.parser.tree.antlr.GrammarNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The grammar definitions that changed between two parses of a file, paired by grammar name.
 */
public final class GrammarDefDelta {

  private final List<GrammarDefNode> removedGrammarDefs;

  private final List<ChangedGrammarDefInfo> changedGrammarDefInfos = new ArrayList<ChangedGrammarDefInfo>();

  /**
   * @param oldTree null on the first parse
   */
  public GrammarDefDelta(GrammarNode oldTree, GrammarNode newTree) {
    removedGrammarDefs = grammarDefs(oldTree);
    for (GrammarDefNode newNode : grammarDefs(newTree)) {
      GrammarDefNode oldNode = null;
      for (GrammarDefNode candidate : removedGrammarDefs) {
        if (Objects.equals(candidate.getName(), newNode.getName())) {
          oldNode = candidate;
          break;
        }
      }
      // With no match, remove(null) finds nothing; with a repeated name, the second new grammar
      // gets null because the first has already taken the old node.
      removedGrammarDefs.remove(oldNode);
      changedGrammarDefInfos.add(new ChangedGrammarDefInfo(oldNode, newNode));
    }
  }

  private static List<GrammarDefNode> grammarDefs(GrammarNode tree) {
    List<GrammarDefNode> grammarDefs = new ArrayList<GrammarDefNode>();
    // A null tree yields an empty list, which makes every new grammar count as new.
    for (int i = 0; tree != null && i < tree.getNumberOfChildren(); i++) {
      AntlrAST child = tree.getChild(i);
      if (child instanceof ClassDefNode)
        grammarDefs.add((GrammarDefNode) child.getChild(child.getNumberOfChildren() - 1));
    }
    return grammarDefs;
  }

  /**
   * @return the old grammar definitions that have no counterpart in the new tree
   */
  public GrammarDefNode[] getRemovedGrammarDefs() {
    return removedGrammarDefs.toArray(new GrammarDefNode[removedGrammarDefs.size()]);
  }

  /**
   * @return one info for every grammar definition of the new tree
   */
  public ChangedGrammarDefInfo[] getChangedGrammarDefInfos() {
    return changedGrammarDefInfos.toArray(new ChangedGrammarDefInfo[changedGrammarDefInfos.size()]);
  }
}
