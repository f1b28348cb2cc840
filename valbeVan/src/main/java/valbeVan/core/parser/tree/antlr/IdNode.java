/*
 * A named leaf: its id, its TOKEN_REF or RULE_REF type and its start offset.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.AntlrAST;

/**
 * An identifier that names something: a rule being declared, a rule reference or a label.
 */
public class IdNode extends AntlrAST {

  private final int idType;

  private final String id;

  private final int offset;

  /**
   * @param idType TokenNode.TOKEN_REF for an upper-case name, TokenNode.RULE_REF for a lower-case one
   */
  public IdNode(int idType, String id, int offset) {
    this.idType = idType;
    this.id = id;
    this.offset = offset;
  }

  public String getId() {
    return id;
  }

  /**
   * RuleTokenProvider counts only RULE_REF ids as rule references.
   */
  public int getIdType() {
    return idType;
  }

  @Override
  public int getBeginingOffset() {
    return offset;
  }

  @Override
  public int getEndOffset() {
    // A rule name expr at offset 20 spans 20 to 23.
    return offset + id.length() - 1;
  }
}
