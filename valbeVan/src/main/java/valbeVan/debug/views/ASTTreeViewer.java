/*
 * A TreeViewer subclass whose constructors and inputChanged only pass through to TreeViewer,
 * adding no behavior of its own.
 */
package valbeVan.debug.views;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

public class ASTTreeViewer extends TreeViewer {

	public ASTTreeViewer(Composite parent, int style) {
		super(parent, style);
	}

	public ASTTreeViewer(Composite parent) {
		super(parent);
	}

	public ASTTreeViewer(Tree tree) {
		super(tree);
	}

	protected void inputChanged(Object input, Object oldInput) {
		super.inputChanged(input, oldInput) ;
	}
	
	
}
