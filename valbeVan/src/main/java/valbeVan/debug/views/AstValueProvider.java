package valbeVan.debug.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.jdt.debug.core.IJavaClassType;
import org.eclipse.jdt.debug.core.IJavaObject;
import org.eclipse.jdt.debug.core.IJavaThread;
import org.eclipse.jdt.debug.core.IJavaValue;

/**
 * Reads an antlr.collections.AST of the debugged program by calling its methods in the suspended
 * thread.
 */
public class AstValueProvider {

	private static final String AST_SIGNATURE = "()Lantlr/collections/AST;"; //$NON-NLS-1$

	private IJavaThread thread;

	public void setThread(IJavaThread thread) {
		this.thread = thread;
	}

	/**
	 * The nodes are asked through their own AST methods, so the frame's type is not needed.
	 */
	public void setClassType(IJavaClassType classType) {
	}

	/**
	 * @return the node's first child, or null when it has none
	 */
	public IJavaValue getFirstChild(IJavaValue node) throws DebugException {
		return send(node, "getFirstChild", AST_SIGNATURE); //$NON-NLS-1$
	}

	/**
	 * @return the first child, then each next sibling in turn
	 */
	public IJavaValue[] getChildren(IJavaValue node) throws DebugException {
		List<IJavaValue> children = new ArrayList<IJavaValue>();
		for (IJavaValue child = getFirstChild(node); child != null; child = send(child, "getNextSibling", AST_SIGNATURE)) //$NON-NLS-1$
			children.add(child);
		return children.toArray(new IJavaValue[children.size()]);
	}

	/**
	 * @return the node's toString()
	 */
	public String getNodeName(IValue node) throws DebugException {
		IJavaValue name = send(node, "toString", "()Ljava/lang/String;"); //$NON-NLS-1$ //$NON-NLS-2$
		return name == null ? node.getValueString() : name.getValueString();
	}

	/**
	 * A null or non-object value answers nothing.
	 */
	private IJavaValue send(IValue node, String selector, String signature) throws DebugException {
		if (!(node instanceof IJavaObject) || ((IJavaObject) node).isNull())
			return null;
		IJavaValue result = ((IJavaObject) node).sendMessage(selector, signature, new IJavaValue[0], thread, false);
		return result == null || result.isNull() ? null : result;
	}
}
