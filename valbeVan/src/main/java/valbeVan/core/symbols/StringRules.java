/*
 * Keeps a set of rules that exist only as names, registered in shared RuleNames tables.
 * createRuleMap declares each name and records its RuleInfo here, and deleteAllRules removes
 * exactly those recorded entries. This way the names declared by other owners are left alone.
 */
package valbeVan.core.symbols;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules known only by name: token specs, EOF and vocabularies.
 */
public class StringRules {

  /**
   * The declared and undeclared tables shared with the rest of the symbol code.
   */
  protected RuleNames names;

  private final List<RuleInfo> rules = new ArrayList<RuleInfo>();

  public StringRules(RuleNames names) {
    this.names = names;
  }

  /**
   * Declares each name. An undeclared info of that name is taken over, so its referrers become
   * declared.
   */
  protected void createRuleMap(List<String> ruleNames) {
    for (String ruleName : ruleNames) {
      RuleInfo ruleInfo = names.undeclaredRules.getRule(ruleName);
      if (ruleInfo == null) {
        ruleInfo = new RuleInfo(ruleName);
      } else {
        names.undeclaredRules.removeRule(ruleName);
        ruleInfo.makeDeclared(ruleName);
      }
      names.declaredRules.addName(ruleName, ruleInfo);
      rules.add(ruleInfo);
    }
  }

  /**
   * Each info is removed from the declared table before its referrers are updated, and the list is
   * cleared afterwards, so a second call does nothing.
   */
  protected void deleteAllRules() {
    for (RuleInfo ruleInfo : rules) {
      names.declaredRules.removeName(ruleInfo.getRuleName(), ruleInfo);
      SymbolUtils.modifyReferencingRules(ruleInfo, names);
    }
    rules.clear();
  }
}
