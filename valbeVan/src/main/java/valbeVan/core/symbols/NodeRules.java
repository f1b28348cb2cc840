/*
 * Keeps the declared rules of one grammar and the reference graph between them. Each named rule
 * node gets a RuleInfo, registered both in declaredNodes and in the name index of names. Every id
 * the rule mentions is then linked to a declared RuleInfo, or to a placeholder in the undeclared
 * list. Subclasses pick which RuleNames resolve terminals and which resolve non-terminals.
 * Deleting a rule unlinks it from its targets, drops placeholders nobody references any more, and
 * passes it to SymbolUtils for the rules that still point at it.
 */
package valbeVan.core.symbols;

import valbeVan.core.ast.IRule;
import valbeVan.core.parser.incremental.RulesDelta;

import java.util.Set;

/*
 * Assumes that there is a lexer table instance present for all parser types
 * (since there will always be a lexer)
 */

public abstract class NodeRules {

  protected RuleNames names;

  private DeclaredNodes declaredNodes;

  public NodeRules(RuleNames names) {
    this.names = names;
    this.declaredNodes = new DeclaredNodes();
  }

  private void addDeclaredNode(IRule ruleNode, RuleInfo ruleInfo) {
    declaredNodes.add(ruleNode, ruleInfo);
    names.declaredRules.addName(ruleNode.getName(), ruleInfo);

  }

  private void removeDeclaredNode(IRule ruleNode, RuleInfo ruleInfo) {
    declaredNodes.remove(ruleNode);
    names.declaredRules.removeName(ruleNode.getName(), ruleInfo);
  }

  /**
   * Rules without a name are skipped. If the undeclared list yields an info for this name, that
   * same object is reused, so the links of rules that already reference it are kept.
   */
  private void addRule(IRule ruleNode) {
    String ruleName = ruleNode.getName();
    if (ruleName == null)
      return;
    RuleInfo ruleInfo = names.undeclaredRules.convertRuleToDeclared(ruleName, ruleNode);
    if (ruleInfo == null) {
      ruleInfo = new RuleInfo(ruleNode);
    }
    addDeclaredNode(ruleNode, ruleInfo);
  }

  /**
   * Unknown nodes are ignored. Say rule a is the only rule referencing undeclared X: removing a's
   * back link leaves X with zero referencers, so X leaves the undeclared list.
   */
  private void deleteRule(IRule ruleNode) {
    RuleInfo ruleInfo = declaredNodes.getInfo(ruleNode);
    if (ruleInfo == null)
      return;
    Set<RuleInfo> refsSet = ruleInfo.getReferencedRules();
    for (RuleInfo refRuleInfo : refsSet) {
      refRuleInfo.removeReferencingRule(ruleInfo);
      if (refRuleInfo.isUndeclared()) {
        int noOfRefs = refRuleInfo.getNoOfReferencingRules();
        if (noOfRefs == 0)
          removeFromUndeclaredList(refRuleInfo);
      }
    }
    removeDeclaredNode(ruleNode, ruleInfo);
    // The declared entry is removed before SymbolUtils reworks the rules that still reference this
    // info.
    SymbolUtils.modifyReferencingRules(ruleInfo, names);
  }

  protected void removeFromUndeclaredList(RuleInfo ruleInfo) {
    names.undeclaredRules.removeRule(ruleInfo.getRuleName());
  }

  /**
   * When several rules declare an id, the first info wins. An id with no declaration reuses or
   * creates a placeholder, and self-references are dropped by addReferencedRule.
   */
  private void processIds(String[] ids, RuleInfo fromRuleInfo, RuleNames names) {
    RuleInfo toRuleInfo;
    DeclaredNames declaredNames = names.declaredRules;
    UndeclaredRules undeclaredRules = names.undeclaredRules;
    for (String id : ids) {
      RuleInfo[] toDeclaredRuleInfos = declaredNames.getInfos(id);
      if (toDeclaredRuleInfos != null) {
        toRuleInfo = toDeclaredRuleInfos[0];
      } else {
        RuleInfo toUndeclaredRuleInfo = undeclaredRules.getRule(id);
        if (toUndeclaredRuleInfo == null)
          toUndeclaredRuleInfo = undeclaredRules.createNew(id);
        toRuleInfo = toUndeclaredRuleInfo;
      }
      fromRuleInfo.addReferencedRule(toRuleInfo);
    }
  }

  /**
   * Each rule is declared before its ids are processed, because processAllIds looks the rule's
   * info up in declaredNodes.
   */
  public void addRules(IRule[] ruleNodes) {
    for (IRule ruleNode : ruleNodes) {
      addRule(ruleNode);
      processAllIds(ruleNode);
    }
  }

  public void deleteRules(IRule[] ruleNodes) {
    for (IRule ruleNode : ruleNodes) {
      deleteRule(ruleNode);
    }
  }

  private void processAllIds(IRule ruleNode) {
    RuleTokenProvider provider = new RuleTokenProvider(ruleNode);
    RuleInfo fromRuleInfo = declaredNodes.getInfo(ruleNode);
    // A rule without a name yet was not declared by addRule, so it has no references to record.
    if (fromRuleInfo == null)
      return;
    processTerminals(fromRuleInfo, provider);
    processNonTerminals(fromRuleInfo, provider);
  }

  /**
   * Names that terminal references are resolved against; null skips them
   */
  protected abstract RuleNames getTerminalNames();

  protected abstract RuleNames getNonTerminalNames();

  private void processTerminals(RuleInfo fromRuleInfo, RuleTokenProvider provider) {
    RuleNames terminalNames = getTerminalNames();
    if (terminalNames != null)
      processIds(provider.getTerminals(), fromRuleInfo, terminalNames);
  }

  private void processNonTerminals(RuleInfo fromRuleInfo, RuleTokenProvider provider) {
    RuleNames nonTerminalNames = getNonTerminalNames();
    if (nonTerminalNames != null)
      processIds(provider.getNonTerminals(), fromRuleInfo, nonTerminalNames);
  }

  /**
   * Removals run before additions, so a name that moves to a new node is released before it is
   * declared again.
   */
  public void updateRules(RulesDelta rulesDelta) {
    deleteRules(rulesDelta.removedRules);
    addRules(rulesDelta.addedRules);
  }

  /**
   * The key set is copied to an array first because deleteRule removes entries from the same map
   * while the loop runs.
   */
  public void dispose() {
    Set<IRule> ruleNodes = declaredNodes.getRules();
    deleteRules(ruleNodes.toArray(new IRule[ruleNodes.size()]));
  }

  public RuleInfo[] getRulesWithUndecRefs() {
    return declaredNodes.getRulesWithUndeclaredRefs();
  }

}
