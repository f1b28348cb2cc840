/*
 * Lets the workbench toggle line breakpoints from editors whose underlying resource has the
 * extension "g". getEditorPart is the shared filter: each can-toggle and toggle method first asks
 * it for the editor and does nothing (or answers false) when it returns null. A toggle deletes the
 * first breakpoint found on the same resource and line, or otherwise creates a Java stratum
 * breakpoint in stratum "G" for that resource. Method breakpoints and watchpoints are reported as
 * unsupported.
 */
package valbeVan.debug;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTargetExtension;
import org.eclipse.jdt.debug.core.JDIDebugModel;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;

/*
 * Adapts to toggling of breakpoints from the *.g file
 * editor.
 */


public class GrammarLineBreakpointAdapter implements IToggleBreakpointsTarget, IToggleBreakpointsTargetExtension {

	/**
	 * Returns the part itself only when it is an editor whose input adapts to a resource with
	 * extension "g"; anything else, including a non-editor part or an input without a resource,
	 * yields null.
	 */
	public static IEditorPart getEditorPart(Object selectedObj)
    {
        IEditorPart result = null;
        if (selectedObj instanceof IEditorPart) {
            IEditorPart e = (IEditorPart) selectedObj;
            IResource res = e.getEditorInput().getAdapter(IResource.class);
            if (res != null)
            {
                String ext = res.getFileExtension();
                if (ext != null && ext.equals("g")) // $NON-NLS-1$
                    result = e;
            }
        }
        return result;
    }


	/**
	 * The selection is cast to ITextSelection, so callers must pass a text selection from the
	 * grammar editor.
	 */
	public void toggleLineBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
		// toggle the line breakpoint
		
		IEditorPart ep = getEditorPart(part) ;
		if (ep == null) {
			return ;
		}
		
		IResource resource = ep.getEditorInput().getAdapter(IResource.class) ;
		int lineNum = ((ITextSelection) selection).getStartLine() ;

		// if bp exists - delete it
		IBreakpoint[] bps = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints() ;
		// Scans every breakpoint in the manager, keeping only those whose marker sits on this
		// grammar resource.
		for (IBreakpoint bp : bps) {
			if (resource.equals(bp.getMarker().getResource())) {
				if (((ILineBreakpoint)bp).getLineNumber() == lineNum + 1) {
					bp.delete() ;
					// Returning here makes the action a true toggle: an existing breakpoint is
					// removed and no new one is created.
					return;
				}
			}
		}
		
		// else - create new bp
		JDIDebugModel.createStratumBreakpoint(resource, "G", resource.getName(), null, null, lineNum+1, -1, -1, 0, true, null);
		
	}



	
	/**
	 * Enabled exactly when getEditorPart accepts the part, that is for editors of ".g" resources.
	 */
	public boolean canToggleLineBreakpoints(IWorkbenchPart part, ISelection selection) {
		IEditorPart ep = getEditorPart(part) ;
		if (ep != null) {
			return true ;
		} else {
			return false;
		}
	}
	


	public void toggleMethodBreakpoints(IWorkbenchPart part, ISelection selection)
			throws CoreException {
		// not supported
		
	}


	public boolean canToggleMethodBreakpoints(IWorkbenchPart part,
			ISelection selection) {
		// not supported
		return false;
	}


	public void toggleWatchpoints(IWorkbenchPart part, ISelection selection)
			throws CoreException {
		// not supported
		
	}


	public boolean canToggleWatchpoints(IWorkbenchPart part, ISelection selection) {
		// not supported
		return false;
	}


	/**
	 * Same steps as toggleLineBreakpoints: delete a breakpoint on the selected line if one exists,
	 * otherwise create one on start line + 1.
	 */
	public void toggleBreakpoints(IWorkbenchPart part, ISelection selection)
			throws CoreException {
		// duplicates the toggleLineBreakpoints functionality
		IEditorPart ep = getEditorPart(part) ;
		if (ep == null) {
			return ;
		}
		
		IResource resource = ep.getEditorInput().getAdapter(IResource.class) ;
		int lineNum = ((ITextSelection) selection).getStartLine() ;

		// if bp exists - delete it
		IBreakpoint[] bps = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints() ;
		for (IBreakpoint bp : bps) {
			if (resource.equals(bp.getMarker().getResource())) {
				if (((ILineBreakpoint)bp).getLineNumber() == lineNum + 1) {
					bp.delete() ;
					return;
				}
			}
		}
		
		// else - create new bp
		JDIDebugModel.createStratumBreakpoint(resource, "G", resource.getName(), null, null, lineNum+1, -1, -1, 0, true, null);
		
	}


	/**
	 * Same test as canToggleLineBreakpoints.
	 */
	public boolean canToggleBreakpoints(IWorkbenchPart part, ISelection selection) {
		// same as the toggle line breakpoints functionality
		IEditorPart ep = getEditorPart(part) ;
		if (ep != null) {
			return true ;
		} else {
			return false;
		}
	}

	

	
	
}
