/*
 * A leaf holding a token's type, text and start offset; the type constants are the values
 * GrammarParser's tokenizer assigns.
 */
package valbeVan.core.parser.tree;

/**
 * One token of the grammar text.
 */
public class TokenNode extends AntlrAST {

  public static final int COLON = 42;

  /** An upper-case name */
  public static final int TOKEN_REF = 65;

  /** A lower-case name */
  public static final int RULE_REF = 66;

  public static final int ACTION = 67;

  public static final int ARG_ACTION = 68;

  public static final int STRING = 69;

  public static final int INT = 70;

  /**
   * Given to OptionValueNode; the tokenizer never produces it.
   */
  public static final int OPTION_VALUE = 71;

  /** Any other character */
  public static final int PUNCT = 72;

  private final int type;

  private final String text;

  private final int offset;

  public TokenNode(int type, String text, int offset) {
    this.type = type;
    this.text = text;
    this.offset = offset;
  }

  public int getType() {
    return type;
  }

  public String getText() {
    return text;
  }

  @Override
  public int getBeginingOffset() {
    return offset;
  }

  @Override
  public int getEndOffset() {
    // Inclusive end: text abc at offset 10 ends at 12.
    return offset + text.length() - 1;
  }
}
