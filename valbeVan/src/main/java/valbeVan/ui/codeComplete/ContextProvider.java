/*
 * Classifies a caret offset in a parsed grammar tree into a ContextInfo category for code
 * completion. getContextInfo descends from the grammar root through class definitions, the grammar
 * definition, its spec section and its rules. At each level it picks the child whose begin and end
 * offsets enclose the offset, and it answers a broader category when the offset falls in a gap
 * between children. Rules are found by a binary search that relies on their order by offset. State
 * outlives a lookup: the rule found stays readable through getRuleNode until reset(), and the last
 * grammar definition visited lets getGrammarType report its class definition's type.
 */
package valbeVan.ui.codeComplete;

import valbeVan.core.ast.ClassDefType;
import valbeVan.core.ast.IClassDef;
import valbeVan.core.ast.IRule;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.TokenNode;
import valbeVan.core.parser.tree.antlr.ClassDefNode;
import valbeVan.core.parser.tree.antlr.FileOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.GrammarDeclNode;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;
import valbeVan.core.parser.tree.antlr.GrammarNode;
import valbeVan.core.parser.tree.antlr.GrammarOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.IdNode;
import valbeVan.core.parser.tree.antlr.RuleNode;
import valbeVan.core.parser.tree.antlr.RuleOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.SubRuleOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.TokensSpecNode;

public class ContextProvider {
	/**
	 * Set only by the binary search in findContextInfoForRules and cleared only by reset(), so it
	 * carries over between lookups unless reset() is called first.
	 */
	private IRule ruleNode = null;

	/**
	 * Last grammar definition a lookup descended into; reset() leaves it unchanged, and
	 * getGrammarType reads its parent.
	 */
	private GrammarDefNode gDef = null;
		
	public void reset() {
		setRuleNode(null);
	}
	
	public ContextInfo getContextInfo(GrammarNode n, int offset) {
		// Children before the first class definition are file-level sections; the first
		// ClassDefNode hands the rest of the scan, from its own index, to visitClassDefs.
		for (int i = 0; i < n.getNumberOfChildren(); i++) {
			AntlrAST child = n.getChild(i);
			if (child instanceof ClassDefNode) {
				return visitClassDefs(n, i, offset);
			}
			if (between(child, offset) == true) {
				if (child instanceof FileOptionsSpecNode)
					return ContextInfo.FILE_OPTIONS;
				return ContextInfo.UNKNOWN;
			}
		}
		// No section encloses the offset and no class definition follows, so the caret is at
		// grammar file level.
		return ContextInfo.GRAMMAR;
	}

	private ContextInfo visitClassDefs(GrammarNode n, int start, int offset) {
		AntlrAST child;
		// Every child from start on is cast to ClassDefNode when it encloses the offset, so
		// children after the first class definition must all be class definitions.
		for (int i = start; i < n.getNumberOfChildren(); i++) {
			child = n.getChild(i);
			if (between(child, offset) == true) {
				return getClassDefContextInfo((ClassDefNode) child, offset);
			} 
			// An offset past this definition and before the next one, or past one whose next child
			// is null, lies between definitions.
			if (offset > child.getEndOffset()) {
				AntlrAST next = n.getChild(i + 1);
				if (next == null)
					return ContextInfo.GRAMMAR_DEF;
				if (offset < next.getBeginingOffset()) {
					return ContextInfo.GRAMMAR_DEF;
				}
			}
		}		
		// Reached when no definition encloses the offset and it lies in no gap after one, for
		// instance before the first class definition.
		return ContextInfo.UNKNOWN;
	}

	private ContextInfo getClassDefContextInfo(ClassDefNode c, int offset) {
		AntlrAST child ;
		for (int i = 0; i < c.getNumberOfChildren(); i++) {
			child = c.getChild(i);
			if (between(child, offset) == true) {
				if (child instanceof GrammarDefNode)
					return getGDefContextInfo((GrammarDefNode) child, offset);
				return ContextInfo.UNKNOWN;
			}
		}
		// The offset is inside the class definition but outside all of its children.
		return ContextInfo.CLASS_DEF;
	}

	private ContextInfo getGDefContextInfo(GrammarDefNode g, int offset) {
		// Stored before any child test, so getGrammarType reflects this definition even when the
		// result is UNKNOWN.
		this.gDef = g;
		// Child 0 is treated as the grammar spec section; rules start at index 1, which
		// findContextInfoForRules relies on.
		AntlrAST child = g.getChild(0); 
		if (between(child, offset) == true) {
			return getGrammarSpecContext(child, offset);
		}
		if (g.getNumberOfChildren() > 1)
			return findContextInfoForRules(g, offset);
		return ContextInfo.UNKNOWN;
	}

	public IRule getRuleNode() {
		return ruleNode;
	}

	public void setRuleNode(IRule ruleNode) {
		this.ruleNode = ruleNode;
	}

	private ContextInfo findContextInfoForRules(AntlrAST n, int offset) {
		int last = n.getNumberOfChildren() - 1;
		int first = 1;
		// Binary search over rule children 1..last, which must be sorted by offset and must not
		// overlap. With rules at 1..5 and the offset inside rule 4: middle 3 lies before it, so
		// first becomes 4, middle becomes (4+5)/2 = 4, and that rule matches.
		int middle = (last + first) / 2;
		AntlrAST current = n.getChild(middle);
		while (first <= last) {
			if (between(current, offset)) {
				setRuleNode((IRule) current);
				break;
			} else if (offset > current.getBeginingOffset()) {
				// The offset is after this rule's end; if there is no next rule, or it is also
				// before the next rule's start, it sits in the gap after this rule.
				if (middle == last || offset < n.getChild(middle + 1)
						.getBeginingOffset()) {
					return ContextInfo.GRAMMAR_DEF;
				} else
					first = middle + 1;
			} else {
				// The offset lies before this rule: before the first rule it is in the gap after
				// the spec section, and past the previous rule's end it is in the gap between two
				// rules.
				if (middle == 1)
					return ContextInfo.GRAMMAR_DEF;
				if (offset > n.getChild(middle - 1).getEndOffset()) {
					return ContextInfo.GRAMMAR_DEF;
				}
				last = middle - 1;
			}
			
			middle = (first + last) / 2;
			current = n.getChild(middle);
		}
		// Null here when no rule matched and reset() has cleared any rule from an earlier lookup.
		if (ruleNode == null) {
			return ContextInfo.UNKNOWN;
		}
		return getRuleContext((RuleNode) ruleNode, offset);
	}


	public ClassDefType getGrammarType() {
		// The cast needs the grammar definition's parent to implement IClassDef; until a lookup
		// reaches a grammar definition the type is UNKNOWN.
		if (gDef != null)
			return ((IClassDef) gDef.getParent()).getClassDefType();
		return ClassDefType.UNKNOWN;
	}

	private ContextInfo getGrammarSpecContext(AntlrAST spec, int offset) {
		AntlrAST child ;
		for (int i = 0; i < spec.getNumberOfChildren(); i++) {
			child = spec.getChild(i);
			if (between(child, offset) == true) {
				if (child instanceof GrammarOptionsSpecNode)
					return ContextInfo.GRAMMAR_OPTIONS;
				if (child instanceof TokensSpecNode)
					return ContextInfo.TOKENS;
				if (child instanceof GrammarDeclNode)
					return ContextInfo.GRAMMAR_SPEC; 
				return ContextInfo.UNKNOWN;
			} 
		}
		// The offset is inside the spec section but between its children.
		return ContextInfo.GRAMMAR_SPEC;
	}
	
	private boolean between(AntlrAST c, int offset) {
		// Both ends are inclusive: for a node spanning 10 to 15, offsets 10 and 15 both count as
		// inside.
		if (offset <= c.getEndOffset() && offset >= c.getBeginingOffset())
			return true;
		return false;
	}

	private ContextInfo getRuleContext(RuleNode rule, int offset) {
		AntlrAST child;
		for (int i = 0; i < rule.getNumberOfChildren(); i++) {
			child = rule.getChild(i);
			if (child instanceof TokenNode) {
				TokenNode token = (TokenNode) child;
				// token separating the rule name from the rule block
				if (token.getType() == TokenNode.COLON) {
					// An offset up to the colon's start belongs to the name part, even in a gap;
					// one past its end is resolved in the child right after the colon.
					if (offset <= token.getBeginingOffset())
						return ContextInfo.RULE_NAME;
					else if (offset > token.getEndOffset()) {
						return getContextInsideRuleBlock(rule, i + 1, offset);
					}
				} 
			}
			// Children before the colon are matched by their span, in order, before the colon is
			// reached.
			if (between(child, offset) == true) {
				if (child instanceof RuleOptionsSpecNode)
					return ContextInfo.RULE_OPTIONS;
				if (child instanceof IdNode)
					return ContextInfo.RULE_NAME;
				return ContextInfo.UNKNOWN;
			}
		}
		// No colon decided the offset and no child encloses it.
		return ContextInfo.RULE;
	}

	private ContextInfo getContextInsideRuleBlock(RuleNode node, int current,
			int offset) {
		AntlrAST child = node.getChild(current);
		// A null child after the colon gives the plain RULE category.
		if (child != null) {
			return lookInsideTree(child, offset);
		} else
			return ContextInfo.RULE;
	}

	private ContextInfo lookInsideTree(AntlrAST tree, int offset) {
		AntlrAST subRule;
		// Descends into the innermost child enclosing the offset. Only subrule options get their
		// own category; gaps and leaves in the block give RULE.
		for (int i = 0; i < tree.getNumberOfChildren(); i++) {
			subRule = tree.getChild(i);
			if (between(subRule, offset) == true) {
				if (subRule instanceof SubRuleOptionsSpecNode) {
					return ContextInfo.SUBRULE_OPTIONS;
				}
				return lookInsideTree(subRule, offset);
			}
		}
		return ContextInfo.RULE;
	}

}
