package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

/**
 * The options of the whole file, before its first grammar.
 */
public class FileOptionsSpecNode extends IncrementalNode {
}
