/*
 * Shared string constants naming debug identifiers, gathered for other classes to reference.
 */
package valbeVan.debug;

public interface IASDebugVars {
	String SHOULDFIRE_VARNAME = "bShouldFire"; //$NON-NLS-1$
	String DBGCOL_VARNAME = "_dbgCol_"; //$NON-NLS-1$
	String NEXTCALL_VARNAME = "_nextCall_" ; //$NON-NLS-1$
	String BEGINSTEP = "_as_beginStep"; //$NON-NLS-1$
}
