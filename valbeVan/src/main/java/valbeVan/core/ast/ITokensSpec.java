package valbeVan.core.ast;

import java.util.List;

/**
 * A grammar's tokens {} section.
 */
public interface ITokensSpec {

  /**
   * @return the token names the section declares, literals left out
   */
  List<String> getTokenRefs();
}
