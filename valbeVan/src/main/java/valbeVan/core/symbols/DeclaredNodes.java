/*
 * Maps each declared rule node to its RuleInfo; NodeRules keeps it next to the name index and asks
 * it which rules still point at undeclared names.
 */
package valbeVan.core.symbols;

import valbeVan.core.ast.IRule;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DeclaredNodes {
  protected Map<IRule, RuleInfo> declaredNodes = new HashMap<IRule, RuleInfo>();

  public void add(IRule ruleNode, RuleInfo ruleInfo) {
    declaredNodes.put(ruleNode, ruleInfo);
  }

  public void remove(IRule ruleNode) {
    declaredNodes.remove(ruleNode);
  }

  public RuleInfo getInfo(IRule ruleNode) {
    return declaredNodes.get(ruleNode);
  }

  public Set<IRule> getRules() {
    return declaredNodes.keySet();
  }

  /**
   * Scans every entry and keeps those whose undeclared-reference flag is set; returns an empty
   * array, not null, when none match.
   */
  public RuleInfo[] getRulesWithUndeclaredRefs() {
    Collection<RuleInfo> values = declaredNodes.values();
    List<RuleInfo> ruleList = new LinkedList<RuleInfo>();
    for (RuleInfo ruleInfo : values) {
      if (ruleInfo.containsUndeclaredRefs())
        ruleList.add(ruleInfo);
    }
    return ruleList.toArray(new RuleInfo[ruleList.size()]);
  }

}
