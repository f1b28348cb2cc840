package valbeVan.core.ast;

/**
 * The root of a parsed grammar file.
 */
public interface IGrammar {
}
