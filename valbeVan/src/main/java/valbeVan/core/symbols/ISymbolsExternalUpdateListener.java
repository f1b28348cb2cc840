/*
 * Callback that GrammarTable's fireExternalUpdate invokes with no arguments.
 */
package valbeVan.core.symbols;

public interface ISymbolsExternalUpdateListener {

  void onUpdate();
}
