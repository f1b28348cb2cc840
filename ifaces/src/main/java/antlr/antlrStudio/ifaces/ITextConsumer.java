package antlr.antlrStudio.ifaces;

import antlr.ASdebug.TokenOffsetInfo;

/**
 * Lookahead and guess offsets are both reported as antlr.ASdebug.TokenOffsetInfo values.
 */
public interface ITextConsumer {

	String getEntireText();

	int getLengthConsumed();

	/**
	 * @return Tokenoffsets of current lookahead.
	 */
	TokenOffsetInfo getLookAheadInfo();

	/**
	 * @return Tokenoffsets of the current guess.
	 */
	TokenOffsetInfo getGuessInfo();
}
