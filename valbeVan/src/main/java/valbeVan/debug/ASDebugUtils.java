package valbeVan.debug;

import org.eclipse.debug.core.DebugException;
import org.eclipse.jdt.debug.core.IJavaClassType;
import org.eclipse.jdt.debug.core.IJavaInterfaceType;
import org.eclipse.jdt.debug.core.IJavaReferenceType;

public final class ASDebugUtils {

	private ASDebugUtils() {
	}

	/**
	 * @return whether the debugged class implements the interface of that qualified name
	 */
	public static boolean implementsInterface(IJavaReferenceType type, String interfaceName) throws DebugException {
		if (type instanceof IJavaClassType) {
			for (IJavaInterfaceType implemented : ((IJavaClassType) type).getAllInterfaces()) {
				if (implemented.getName().equals(interfaceName))
					return true;
			}
		}
		return false;
	}
}
