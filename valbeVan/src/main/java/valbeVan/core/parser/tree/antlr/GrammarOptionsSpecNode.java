/*
 * One grammar's options block with a lookup for importVocab.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.core.parser.tree.TokenNode;

/**
 * The options of one grammar: each option is a name token, '=', its OptionValueNode and ';'.
 */
public class GrammarOptionsSpecNode extends IncrementalNode {

  /**
   * @return the value of the importVocab option, or null when it is not set
   */
  public OptionValueNode getImportVocabValue() {
    for (int i = 0; i < getNumberOfChildren(); i++) {
      AntlrAST child = getChild(i);
      // getChild returns null past the end, so looking two ahead needs no range check; k=; has no
      // value node there, so nothing is returned for it.
      AntlrAST value = getChild(i + 2);
      if (child instanceof TokenNode && ((TokenNode) child).getText().equals("importVocab")
          && value instanceof OptionValueNode)
        return (OptionValueNode) value;
    }
    return null;
  }
}
