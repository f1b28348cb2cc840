/*
 * Reports whether an SWT widget exists and has not been disposed.
 */
package valbeVan.ui.codeComplete;

import org.eclipse.swt.widgets.Widget;

public class Helper {
	
	public static boolean okToUse(Widget widget) {
		return widget != null && !widget.isDisposed();
	}

}
