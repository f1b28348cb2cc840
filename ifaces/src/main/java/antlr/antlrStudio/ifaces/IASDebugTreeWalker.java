/*
 * Defines a member-less interface, so implementing it requires no methods at all.
 */
package antlr.antlrStudio.ifaces;

public interface IASDebugTreeWalker {
}
