package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

/**
 * The options of one rule.
 */
public class RuleOptionsSpecNode extends IncrementalNode {
}
