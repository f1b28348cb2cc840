/*
 * GrammarParser picks one of these from the name after extends; UNKNOWN covers a missing or other
 * name.
 */
package valbeVan.core.ast;

/**
 * The kinds of grammar class: extends Lexer, Parser or TreeParser, or anything else.
 */
public enum ClassDefType {
  LEXER,
  PARSER,
  TREEPARSER,
  UNKNOWN
}
