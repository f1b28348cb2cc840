package valbeVan.core.parser.tree.antlr;

import valbeVan.core.ast.IGrammar;
import valbeVan.core.parser.tree.IncrementalNode;

/**
 * The root: header actions, then the file options, then one ClassDefNode per grammar.
 */
public class GrammarNode extends IncrementalNode implements IGrammar {
}
