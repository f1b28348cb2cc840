/*
 * ClassDefNode implements this; GrammarDefNode reads its type through its parent.
 */
package valbeVan.core.ast;

/**
 * One grammar class of a file; its type comes from the class it extends.
 */
public interface IClassDef {

  ClassDefType getClassDefType();
}
