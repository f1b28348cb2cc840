package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

/**
 * The options of a subrule: ( options {...} : ... ).
 */
public class SubRuleOptionsSpecNode extends IncrementalNode {
}
