/*
 * Pairs one table's list of undeclared rules with its index of declared names.
 */
package valbeVan.core.symbols;

public class RuleNames {

  UndeclaredRules undeclaredRules;

  DeclaredNames declaredRules;

  public RuleNames() {
    this.undeclaredRules = new UndeclaredRules();
    this.declaredRules = new DeclaredNames();
  }

}
