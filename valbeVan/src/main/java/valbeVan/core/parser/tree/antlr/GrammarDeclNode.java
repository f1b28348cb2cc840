package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

/**
 * class X extends Parser;
 */
public class GrammarDeclNode extends IncrementalNode {
}
