/*
 * Supplies content-assist proposals inside grammar actions. computeCompletionProposals first drops
 * offsets that the inherited finder places in a string or single-line comment. After a '$' it
 * offers the fixed macro names. Otherwise it asks ContextProvider for the context of the character
 * before the caret, and inside a rule it offers that rule's tree symbols that start with the
 * identifier typed before the caret. Each call stores the viewer and its document in fields, and
 * getDocChar and the string check read them, so they must be set before those helpers run.
 */
package valbeVan.ui.codeComplete;

import valbeVan.ASImages;
import valbeVan.AntlrStudioPlugin;
import valbeVan.core.ast.IGrammar;
import valbeVan.core.ast.IRule;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.core.parser.tree.TokenNode;
import valbeVan.core.parser.tree.antlr.GrammarNode;
import valbeVan.core.parser.tree.antlr.IdNode;
import valbeVan.ui.editor.ASSourceViewer;
import valbeVan.ui.editor.formatting.ActionStringAndCommentFinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/** Completion code for Actions. It computes two kind of completion proposals:
 *
 *  1. macros, proposed directly after a '$'.
 *  
 *  2. tree elements. The set of available tree elements is collected from
 *  the rule that encloses the current position.
 */
public class ActionCompletionProcessor extends ActionStringAndCommentFinder 
												  implements IContentAssistProcessor {
	
	/**
	 * Each name is inserted at the caret with a replacement length of zero, so nothing already
	 * typed is overwritten.
	 */
	private String[] macroSymbols = new String[]
	    { "append",  "setText", "getText", "setToken", "setType"};
	
	/**
	 * One instance is reused across calls, and reset() is called before every context query.
	 */
	private final ContextProvider contextProvider = new ContextProvider();
	
	private ContextInfo contextInfo;
	
	private ASSourceViewer sourceViewer;

	/** Returns true if the position is in a String, SL-Comment or what
	 *  ever that means the computeProposals(..) are not evaluated.   
	 */
	private boolean isCurrentLineInSLorString(final int offset) {
		// If the offset lookup throws, line stays 0 and the check still runs with that line.
		int line = 0;
		try {
			line = doc.getLineOfOffset(offset);
		} catch (final BadLocationException e) {
			e.printStackTrace();
		}
		// Passes offset - 1 so the character just typed decides, not the one after the caret.
		return isLineInSLCommentOrString(line, offset -1);
	}
	
	/** {@inheritDoc}
	 */
	@Override
	public ICompletionProposal[] computeCompletionProposals(
			final ITextViewer viewer, int offset) {
		sourceViewer = (ASSourceViewer) viewer;
		// doc is the inherited field read by isCurrentLineInSLorString, so it must be assigned
		// before that call.
		doc = sourceViewer.getDocument();
		if(isCurrentLineInSLorString(offset)) {
			return null;
		}
    	// At offset 0 this reads position -1; getDocChar catches the exception and returns char 0,
    	// so the rule branch runs instead.
    	if (getDocChar(offset - 1) == '$') {
    		return createMacroProposals(offset);
    	} else {
			final IGrammar parseTree = sourceViewer.getParseTree();
			if (parseTree == null) {
				return null;
			}
			contextProvider.reset();
			// The cast requires the parse tree to be a GrammarNode, and offset - 1 places the
			// typed character inside the enclosing rule.
			contextInfo = contextProvider.getContextInfo((GrammarNode) parseTree, offset - 1);
			if(contextInfo == ContextInfo.RULE) {
				
				final IRule ruleNode = contextProvider.getRuleNode();
				if(ruleNode == null) {
					return null;
				} 
				return computeProposals(new RuleTreeSymbolProvider(ruleNode).getTreeSymbols()
						, getStringToCompare(offset - 1), offset);
			}
		}
		return null;			
	}
	
	/** Creates the proposals for the '$'-character. 
	 */
	private ICompletionProposal[] createMacroProposals(final int offset) {
		final ICompletionProposal[] macroSymbols = new ICompletionProposal[this.macroSymbols.length];
		for (int i = 0; i < this.macroSymbols.length; i++) {
			final String token = this.macroSymbols[i];
			// The replacement offset is the caret and the length is 0, so the cursor ends just
			// after the inserted name.
			macroSymbols[i] = new RuleCompletionProposal(token, offset, 0, token.length(), 
					ASImages.get(ASImages.MACRO), null, null, null);
		}
		return macroSymbols;
	}
	
	private ICompletionProposal[] computeProposals(final Set<String> allNonTerminals,
			final String stringToCompare, final int offset) {
		final ArrayList<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		// The typed prefix is replaced by the whole symbol.
		final int prefixLength = stringToCompare == null ? 0 : stringToCompare.length();
		for (final String token : allNonTerminals) {
			if (isValid(stringToCompare, token)) {
				proposals.add(
						new RuleCompletionProposal(token, offset - prefixLength, prefixLength, token.length(), 
								ASImages.get(ASImages.ACTIONSYMB), null, null, null));
			}
		}
		return proposals.toArray(new ICompletionProposal[proposals.size()]);
	}

	/**
	 * A null prefix accepts every symbol. An exact match is rejected because nothing is left to
	 * complete. Otherwise the match is a case-sensitive prefix test.
	 */
	private boolean isValid(String stringToComplete, String symbol) {
		if(stringToComplete == null)
			return true;
		if(symbol.equals(stringToComplete))
			return false;
		if(symbol.startsWith(stringToComplete)) {
			return true;
		} 
		return false;
	}
	
	/**
	 * Walks backwards collecting letters, digits and underscores, then reverses them. With
	 * "a+ex_1" and lastPos on '1' it returns "ex_1"; it returns null if lastPos is not an
	 * identifier character.
	 */
	private String getStringToCompare(int lastPos) {
		char docChar = getDocChar(lastPos);
		if(!(Character.isLetterOrDigit(docChar) || docChar == '_')) {
			return null;
		}
		final StringBuilder builder = new StringBuilder();
		builder.append(docChar);
		
		lastPos--;
		// Stops at the document start, so an identifier beginning at offset 0 is fully collected.
		while(lastPos >= 0) {
			docChar = getDocChar(lastPos--);
			if(Character.isLetterOrDigit(docChar) || docChar == '_') {
				builder.append(docChar);
			} else {
				break;
			}
		}
		builder.reverse();
		return builder.toString();
	}
	
	private char getDocChar(final int lastPos) {
		// Char 0 on a bad location is neither a letter, a digit, '_' nor '$', so callers treat it
		// as a non-identifier.
		char docChar = 0;
		try {
			docChar = sourceViewer.getDocument().getChar(lastPos);
		} catch (final BadLocationException e) {
			AntlrStudioPlugin.log(e);
		}
		return docChar;
	}
	
	/** {@inheritDoc}
	 */
	@Override
	public IContextInformation[] computeContextInformation(
			ITextViewer viewer, int offset) {
		return null;
	}

	/** {@inheritDoc}
	 */
	@Override
	public char[] getCompletionProposalAutoActivationCharacters() {
		// Both characters trigger auto-activation, but only '$' has its own branch; '#' goes
		// through the rule lookup.
		return new char[] {'#', '$'};
	}

	/** {@inheritDoc}
	 */
	@Override
	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	/** {@inheritDoc}
	 */
	@Override
	public String getErrorMessage() {
		return null;
	}

	/** {@inheritDoc}
	 */
	@Override
	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}

	/** Provides all available Tree-Elements of a Rule */
	private static final class RuleTreeSymbolProvider {
		
		/**
		 * The set removes duplicates, so a token referenced several times is proposed once.
		 */
		private Set<String> treeSymbols = new HashSet<String>();
		
		public RuleTreeSymbolProvider(final IRule ruleNode) {
			processNode((IncrementalNode) ruleNode);
			final String ruleName = ruleNode.getName();
			if (ruleName != null) {
				treeSymbols.add(ruleName);
			}
		}
		
		/**
		 * Recurses depth-first. Every child that is neither a TokenNode nor an IdNode is cast to
		 * IncrementalNode and descended into.
		 */
		private void processNode(final IncrementalNode node) {
			for (int i = 0; i < node.getNumberOfChildren(); i++) {
				final AntlrAST child = node.getChild(i);
				if (child instanceof TokenNode) {
					final TokenNode tokenNode = (TokenNode) child;
					if (tokenNode.getType() == TokenNode.TOKEN_REF) {
						treeSymbols.add(tokenNode.getText());
					}
				} else if (child instanceof IdNode) {
					final IdNode idNode = (IdNode) child;
					// A rule-reference IdNode is collected only when its next sibling is a COLON
					// token.
					if (idNode.getIdType() == TokenNode.RULE_REF &&
						isNextChildColon(node, i + 1)) {
						treeSymbols.add(idNode.getId());
					}
				} else {
					processNode((IncrementalNode) child);
				}
			}
		}
		
		/**
		 * Returns false when the child at i is null or is not a COLON token.
		 */
		private boolean isNextChildColon(final IncrementalNode node, final int i) {
			final AntlrAST child = node.getChild(i);
			if (child != null && child instanceof TokenNode &&
				((TokenNode)child).getType() == TokenNode.COLON) {
				return true;
			}
			return false;
		}

		/**
		 * Returns the field itself, so a caller's changes affect this provider's set.
		 */
		Set<String> getTreeSymbols() {
			return treeSymbols;
		}

	}

}
