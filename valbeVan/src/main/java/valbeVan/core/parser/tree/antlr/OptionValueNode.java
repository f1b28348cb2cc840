/*
 * A token node that holds an option's raw value text, typed OPTION_VALUE.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.TokenNode;

/**
 * The value of one option, as written between '=' and ';'.
 */
public class OptionValueNode extends TokenNode {

  public OptionValueNode(String value, int offset) {
    super(OPTION_VALUE, value, offset);
  }

  public String getValue() {
    return getText();
  }
}
