package valbeVan.core.symbols;

import valbeVan.core.ast.IRule;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Names that are referred to and declared nowhere, each with the RuleInfo its referrers point at.
 */
public final class UndeclaredRules {

  private final Map<String, RuleInfo> undeclaredRules = new HashMap<String, RuleInfo>();

  public boolean isEmpty() {
    return undeclaredRules.isEmpty();
  }

  public boolean contains(String name) {
    return undeclaredRules.containsKey(name);
  }

  RuleInfo getRule(String name) {
    return undeclaredRules.get(name);
  }

  RuleInfo createNew(String name) {
    RuleInfo ruleInfo = new RuleInfo(name);
    ruleInfo.makeUndeclared();
    addRule(ruleInfo);
    return ruleInfo;
  }

  void addRule(RuleInfo ruleInfo) {
    undeclaredRules.put(ruleInfo.getRuleName(), ruleInfo);
  }

  void removeRule(String name) {
    undeclaredRules.remove(name);
  }

  /**
   * @return the info of that name, now declared by the node, or null when the name was not
   *         undeclared
   */
  RuleInfo convertRuleToDeclared(String name, IRule ruleNode) {
    RuleInfo ruleInfo = undeclaredRules.remove(name);
    if (ruleInfo != null)
      ruleInfo.makeDeclared(ruleNode);
    return ruleInfo;
  }

  String[] getNames() {
    Set<String> keys = undeclaredRules.keySet();
    return keys.toArray(new String[keys.size()]);
  }
}
