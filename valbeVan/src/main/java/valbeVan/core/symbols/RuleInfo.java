/*
 * A node in the rule reference graph: either a declared rule, known by a node or a name, or an
 * undeclared placeholder known only by its name. It keeps both directions of every reference, plus
 * a count of referenced rules that are still undeclared. When an info switches between declared
 * and undeclared, it adjusts the counts of the rules that reference it.
 */
package valbeVan.core.symbols;

import valbeVan.core.ast.IRule;
import valbeVan.core.parser.tree.antlr.RuleNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RuleInfo {

  // Name used when there is no ruleNode
  private String ruleName;

  private boolean isUndeclared;

  private IRule ruleNode;

  /*
   * Set of rules that this rule references
   */
  private final Set<RuleInfo> referencedRules = new HashSet<RuleInfo>();

  /*
   * Set of rules that refer to this rule node
   */
  private final Set<RuleInfo> rulesReferencing = new HashSet<RuleInfo>();

  private boolean containsUndeclaredRefs;

  /**
   * containsUndeclaredRefs turns true on any increment and false once this count falls to zero or
   * below.
   */
  private int numUndeclaredRefs;

  /*
   * Generate a declared rule with a corresponding rule node.
   */
  public RuleInfo(IRule ruleNode) {
    this.ruleNode = ruleNode;
  }

  /*
   * Generate a rule known only by its name
   */
  public RuleInfo(String ruleName) {
    this.ruleName = ruleName;
  }

  /**
   * The name is taken from the node before the node is dropped, so the placeholder keeps it.
   * Outgoing references are cleared, and each rule referencing this one gains one undeclared
   * reference.
   */
  void makeUndeclared() {
    if (ruleNode != null)
      ruleName = ruleNode.getName();
    isUndeclared = true;
    referencedRules.clear();
    ruleNode = null;
    containsUndeclaredRefs = false;
    numUndeclaredRefs = 0;
    for (RuleInfo referencingRuleInfo : rulesReferencing) {
      referencingRuleInfo.incrementNumUndeclaredRefs();
    }
  }

  void makeDeclared(IRule ruleNode) {
    this.ruleNode = ruleNode;
    this.ruleName = null;
    internalMakeDeclared();
  }

  void makeDeclared(String ruleName) {
    this.ruleNode = null;
    this.ruleName = ruleName;
    internalMakeDeclared();
  }

  /**
   * Each referencing rule loses one undeclared reference. A rule at 2 drops to 1 and keeps its
   * flag set; when its second target is declared it reaches 0 and the flag clears.
   */
  private void internalMakeDeclared() {
    isUndeclared = false;
    for (RuleInfo referencingRuleInfo : rulesReferencing) {
      referencingRuleInfo.decrementNumUndeclaredRefs();
    }
  }

  public String getRuleName() {
    return ruleNode == null ? ruleName : ruleNode.getName();
  }

  boolean isUndeclared() {
    return isUndeclared;
  }

  void decrementNumUndeclaredRefs() {
    numUndeclaredRefs--;
    if (numUndeclaredRefs <= 0)
      containsUndeclaredRefs = false;
  }

  void incrementNumUndeclaredRefs() {
    numUndeclaredRefs++;
    if (!containsUndeclaredRefs)
      containsUndeclaredRefs = true;
  }

  /**
   * Self-references are skipped, whether by identity or by an equal name. Set.add returns false
   * for a duplicate, so the counter and the back link change at most once per target.
   */
  void addReferencedRule(RuleInfo ruleInfo) {
    if (ruleInfo == this || ruleInfo.getRuleName().equals(this.getRuleName()))
      // Don't allow adding of self rule reference
      return;
    if (referencedRules.add(ruleInfo)) {
      if (ruleInfo.isUndeclared())
        incrementNumUndeclaredRefs();
      ruleInfo.addReferencingRule(this);
    }
  }

  /*
   * Changes a rule reference from fromRuleInfo to toRuleInfo.
   */
  void changeReferencedRule(RuleInfo fromRuleInfo, RuleInfo toRuleInfo) {
    if (referencedRules.contains(fromRuleInfo)) {
      referencedRules.remove(fromRuleInfo);
      referencedRules.add(toRuleInfo);
    }
  }

  void addReferencingRule(RuleInfo ruleInfo) {
    rulesReferencing.add(ruleInfo);
  }

  void removeReferencingRule(RuleInfo ruleInfo) {
    rulesReferencing.remove(ruleInfo);
  }

  public int getNoOfReferencingRules() {
    return rulesReferencing.size();
  }

  Set<RuleInfo> getReferencedRules() {
    return referencedRules;
  }

  Set<RuleInfo> getRulesReferencing() {
    return rulesReferencing;
  }

  public boolean containsUndeclaredRefs() {
    return containsUndeclaredRefs;
  }

  void setContainsUndeclaredRefs(boolean containsUndeclaredRefs) {
    this.containsUndeclaredRefs = containsUndeclaredRefs;
  }

  /**
   * Returns null for placeholders and for rules declared only by name.
   */
  public RuleNode getRuleNode() {
    return (RuleNode) ruleNode;
  }

  /**
   * Names of the referenced rules that are undeclared at this moment, in HashSet iteration order.
   */
  public List<String> getUndeclaredRuleRefs() {
    List<String> undecRuleNames = new ArrayList<String>();
    for (RuleInfo ruleRef : referencedRules) {
      if (ruleRef.isUndeclared())
        undecRuleNames.add(ruleRef.getRuleName());
    }
    return undecRuleNames;
  }
}
