/*
 * A tokens section whose declared names GrammarParser collects while parsing it.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.ast.ITokensSpec;
import valbeVan.core.parser.tree.IncrementalNode;

import java.util.ArrayList;
import java.util.List;

/**
 * tokens { A; B="b"; "lit"; }
 */
public class TokensSpecNode extends IncrementalNode implements ITokensSpec {

  private final List<String> tokenRefs = new ArrayList<String>();

  /**
   * Returns the list itself, not a copy; GrammarParser fills it through this call.
   */
  public List<String> getTokenRefs() {
    return tokenRefs;
  }
}
