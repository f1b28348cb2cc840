package valbeVan.ui.codeComplete;

import org.eclipse.jface.text.IEventConsumer;
import org.eclipse.swt.events.VerifyEvent;

/**
 * Package-private; adds key verification to IEventConsumer's event processing.
 */
interface IContentAssistListener extends IEventConsumer {

	
	/**
	     * @param event the verify event representing the key stroke
	     */
	    public boolean verifyKey(VerifyEvent event);
	
}
