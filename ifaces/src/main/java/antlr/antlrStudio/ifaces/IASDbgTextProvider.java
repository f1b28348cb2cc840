/*
 * Declares an empty interface with no methods, usable only as a marker type.
 */
package antlr.antlrStudio.ifaces;

public interface IASDbgTextProvider {
}
