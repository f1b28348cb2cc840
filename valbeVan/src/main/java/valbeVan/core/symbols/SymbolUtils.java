package valbeVan.core.symbols;

/**
 * Helpers shared by the rule containers.
 */
final class SymbolUtils {

  private SymbolUtils() {
  }

  /**
   * Called after a declaration is gone: its referrers move to another declaration of the same
   * name if one is left, else the info becomes undeclared and stays listed while anything refers
   * to it.
   */
  static void modifyReferencingRules(RuleInfo ruleInfo, RuleNames names) {
    String ruleName = ruleInfo.getRuleName();
    RuleInfo[] declarations = names.declaredRules.getInfos(ruleName);
    if (declarations != null) {
      for (RuleInfo referrer : ruleInfo.getRulesReferencing()) {
        referrer.changeReferencedRule(ruleInfo, declarations[0]);
        declarations[0].addReferencingRule(referrer);
      }
    } else {
      ruleInfo.makeUndeclared();
      if (ruleInfo.getNoOfReferencingRules() > 0)
        names.undeclaredRules.addRule(ruleInfo);
    }
  }
}
