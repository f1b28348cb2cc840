/*
 * Indexes declared rules by name, mapping each name to the RuleInfo objects that declare it, so
 * one name can be declared by several rules. A name stays a key only while its list is non-empty,
 * because removeName drops the key once its last info goes.
 */
package valbeVan.core.symbols;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DeclaredNames {
  private Map<String, List<RuleInfo>> declaredNames = new HashMap<String, List<RuleInfo>>();

  public void addName(String name, RuleInfo ruleInfo) {
    List<RuleInfo> list = declaredNames.get(name);
    if (list == null) {
      list = new LinkedList<RuleInfo>();
      list.add(ruleInfo);
      declaredNames.put(name, list);
    } else {
      // A name can occur in more than one rule
      if (!list.contains(ruleInfo)) {
        list.add(ruleInfo);
      }
    }
  }

  public void removeName(String name, RuleInfo ruleInfo) {
    List<RuleInfo> list = declaredNames.get(name);
    if (list != null) {
      list.remove(ruleInfo);
      if (list.isEmpty()) {
        declaredNames.remove(name);
      }
    }
  }

  public Set<String> getNames() {
    return declaredNames.keySet();
  }

  public boolean contains(String name) {
    return declaredNames.containsKey(name);
  }

  /**
   * Returns null rather than an empty array for an unknown name, so callers test for null.
   */
  RuleInfo[] getInfos(String name) {
    List<RuleInfo> list = declaredNames.get(name);
    if (list != null && !list.isEmpty()) {
      return list.toArray(new RuleInfo[list.size()]);
    }
    return null;
  }

  String[] getAllNames() {
    Set<String> keys = declaredNames.keySet();
    return keys.toArray(new String[keys.size()]);
  }

}
