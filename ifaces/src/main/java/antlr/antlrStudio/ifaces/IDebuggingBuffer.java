package antlr.antlrStudio.ifaces;

/**
 * Implementers owe only getStreamText, which returns the whole stream text.
 */
public interface IDebuggingBuffer {

	/**
	 * @return text of the stream
	 */
	public String getStreamText();
}
