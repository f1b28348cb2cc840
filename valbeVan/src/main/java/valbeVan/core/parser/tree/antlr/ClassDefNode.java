/*
 * One grammar of the file; its type is fixed when it is created, from the superclass GrammarParser
 * finds.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.ast.ClassDefType;
import valbeVan.core.ast.IClassDef;
import valbeVan.core.parser.tree.IncrementalNode;

/**
 * One grammar: an optional preamble action, then its GrammarDefNode.
 */
public class ClassDefNode extends IncrementalNode implements IClassDef {

  private final ClassDefType classDefType;

  public ClassDefNode(ClassDefType classDefType) {
    this.classDefType = classDefType;
  }

  public ClassDefType getClassDefType() {
    return classDefType;
  }
}
