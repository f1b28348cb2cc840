/*
 * A completion proposal that replaces a range of the document with a fixed string and puts the
 * caret at a set distance into it. The extension methods find the identifier prefix typed before
 * the caret, made of letters, digits and underscores. isValidFor uses that prefix to decide
 * whether the proposal still fits as typing goes on. The three-argument apply uses it to replace
 * exactly the typed prefix.
 */
package valbeVan.ui.codeComplete;

import org.eclipse.jface.text.Assert;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class RuleCompletionProposal implements ICompletionProposal,
		ICompletionProposalExtension {
	private String fDisplayString;

	private String fReplacementString;

	/**
	 * Start of the replaced range; the three-argument apply moves it to the prefix start, and
	 * getSelection and getContextInformationPosition read the moved value.
	 */
	private int fReplacementOffset;

	private int fReplacementLength;

	/**
	 * Caret distance from the replacement start, not an absolute document offset.
	 */
	private int fCursorPosition;

	private Image fImage;

	private IContextInformation fContextInformation;

	private String fAdditionalProposalInfo;
	
	public RuleCompletionProposal(String replacementString,
			int replacementOffset, int replacementLength, int cursorPosition) {
		// No image, display string, context information or extra info; the display falls back to
		// the replacement string.
		this(replacementString, replacementOffset, replacementLength,
				cursorPosition, null, null, null, null);
	}

	public RuleCompletionProposal(String replacementString,
			int replacementOffset, int replacementLength, int cursorPosition,
			Image image, String displayString,
			IContextInformation contextInformation,
			String additionalProposalInfo) {
		// Rejects a null replacement and negative offset, length or cursor position when the
		// proposal is built.
		Assert.isNotNull(replacementString);
		Assert.isTrue(replacementOffset >= 0);
		Assert.isTrue(replacementLength >= 0);
		Assert.isTrue(cursorPosition >= 0);

		this.fReplacementString = replacementString;
		this.fReplacementOffset = replacementOffset;
		this.fReplacementLength = replacementLength;
		this.fCursorPosition = cursorPosition;
		this.fImage = image;
		this.fDisplayString = displayString;
		this.fContextInformation = contextInformation;
		this.fAdditionalProposalInfo = additionalProposalInfo;
	}

	/**
	 * @see ICompletionProposal#apply(IDocument)
	 */
	public void apply(IDocument document) {
		try {
			// A range outside the document raises BadLocationException, which is swallowed, so the
			// call returns quietly.
			document.replace(fReplacementOffset, fReplacementLength,
					fReplacementString);
		} catch (BadLocationException x) {
			// ignore
		}
	}

	/**
	 * @see ICompletionProposal#getSelection(IDocument)
	 */
	public Point getSelection(IDocument document) {
		// Zero-length selection: with replacement offset 10 and cursor position 3 the caret lands
		// at 13.
		return new Point(fReplacementOffset + fCursorPosition, 0);
	}

	/**
	 * @see ICompletionProposal#getContextInformation()
	 */
	public IContextInformation getContextInformation() {
		return fContextInformation;
	}

	/**
	 * @see ICompletionProposal#getImage()
	 */
	public Image getImage() {
		return fImage;
	}

	/**
	 * @see ICompletionProposal#getDisplayString()
	 */
	public String getDisplayString() {
		if (fDisplayString != null)
			return fDisplayString;
		return fReplacementString;
	}

	/**
	 * @see ICompletionProposal#getAdditionalProposalInfo()
	 */
	public String getAdditionalProposalInfo() {
		return fAdditionalProposalInfo;
	}

	/*
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposalExtension#apply(org.eclipse.jface.text.IDocument,
	 *      char, int)
	 */
	public void apply(IDocument document, char trigger, int offset) {
		StringBuilder sb=new StringBuilder();
		// end keeps the caret offset while the scan starts at the character before it.
		int end=offset--;
		try {
			char c;
			// Walks back over letters, digits and underscores, down to the document's start. For
			// "a foo" with the caret at 5, the loop stops at the space, so the prefix "foo" starts
			// at 5-3=2.
			while(offset>=0&&(Character.isLetterOrDigit(c=document.getChar(offset--))||c=='_')){
				sb.append(c);
			}
		} catch (BadLocationException e) {
			// On a failed read the prefix gathered so far is still used.
			e.printStackTrace();
		}
		// Characters were collected walking backward, so they are reversed into reading order.
		sb=sb.reverse();
		String prefix=sb.toString();
		// An empty prefix also matches, which inserts the replacement at the caret without
		// removing anything.
		if(this.fReplacementString.startsWith(prefix)){
			fReplacementOffset=end-prefix.length();
			try {
				document.replace(fReplacementOffset, prefix.length(), fReplacementString);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}else{
			// Text before the caret that the replacement does not extend falls back to the stored
			// range.
			apply(document);
		}
	}

	/*
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposalExtension#isValidFor(org.eclipse.jface.text.IDocument,
	 *      int)
	 */
	public boolean isValidFor(IDocument document, int offset) {
		StringBuilder sb=new StringBuilder();
		try {
			// The character right before the caret must be an identifier character, or the
			// proposal is dropped.
			char c=document.getChar(--offset);
			if(!(Character.isLetterOrDigit(c)||c=='_')){
				return false;
			}
			// The loop reads that same character again, so it becomes the last character of the
			// prefix.
			while(offset>=0&&(Character.isLetterOrDigit(c=document.getChar(offset--))||c=='_')){
				sb.append(c);
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		sb=sb.reverse();
		String prefix=sb.toString();
		// With replacement "expr": typed "ex" keeps the proposal, typed "expr" drops it as
		// complete, and typed "x" drops it as a mismatch.
		if(this.fReplacementString.equals(prefix)){
			return false;
		}else if(this.fReplacementString.startsWith(prefix)){
			return true;
		}else{
			return false;
		}
	}

	/*
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposalExtension#getTriggerCharacters()
	 */
	public char[] getTriggerCharacters() {
		// Null means no characters trigger insertion.
		return null;
	}

	/*
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposalExtension#getContextInformationPosition()
	 */
	public int getContextInformationPosition() {
		return fReplacementOffset;
	}
}
