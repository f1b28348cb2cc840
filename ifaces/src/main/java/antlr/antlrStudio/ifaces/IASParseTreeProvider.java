/*
 * Provides an empty interface that implementers satisfy without defining any methods.
 */
package antlr.antlrStudio.ifaces;

public interface IASParseTreeProvider {
}
