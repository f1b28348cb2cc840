/*
 * Holds the two rule arrays as given; the constructor neither copies nor checks them.
 */
package valbeVan.core.parser.incremental;

import valbeVan.core.ast.IRule;

/**
 * The rules one grammar definition lost and gained between two parses.
 */
public final class RulesDelta {

  public final IRule[] removedRules;

  public final IRule[] addedRules;

  public RulesDelta(IRule[] removedRules, IRule[] addedRules) {
    this.removedRules = removedRules;
    this.addedRules = addedRules;
  }
}
