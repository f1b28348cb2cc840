/*
 * Shows, inside the debugger, the syntax tree held by a suspended grammar's Java stack frame.
 * Input arrives on two paths: debug events (a breakpoint or step-end suspend uses the thread's top
 * frame, other resumes and terminates clear the tree) and selections in the Debug view.
 * setInputFrame keeps only frames whose "G" stratum source ends in ".g"; setInputVariable
 * classifies the frame by the interfaces its type implements, picks the variable according to the
 * two toolbar toggles, and posts the new input to the UI thread. The content and label providers
 * then read nodes through the shared astValueProvider, caching child tests and labels.
 */
package valbeVan.debug.views;

import valbeVan.ASImages;
import valbeVan.AntlrStudioPlugin;
import valbeVan.debug.ASDebugUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.ui.AbstractDebugView;
import org.eclipse.jdt.debug.core.IJavaObject;
import org.eclipse.jdt.debug.core.IJavaReferenceType;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jdt.debug.core.IJavaThread;
import org.eclipse.jdt.debug.core.IJavaValue;
import org.eclipse.jdt.debug.core.IJavaVariable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

/**
*
* <b>Description:</b><br>
* Display the current Abstract Syntax Tree in a structured way for grammars that
* can generate AST.
* <p>
*/
public class ASTView extends AbstractDebugView implements IDebugEventSetListener, ISelectionListener {
	
	/**
	 * Name of a field of the frame's "this" object, read through getFieldVar in parser frames when
	 * the parse-tree toggle is on.
	 */
	private static final String PARSE_TREE_VARNAME = "_as_parseTree_" ;
	/**
	 * Name of a frame variable read in tree-parser frames when the passed-AST toggle is on.
	 */
	private static final String PASSED_AST_VAR = "_t" ;
	private static final String ROOT_VAR = "root" ;
	/**
	 * getAstVar reads this local and then its "root" field; used when neither toggle applies.
	 */
	private static final String CURRENT_AST_VAR = "currentAST" ;
	
	/**
	 * Shared by both providers; setInputVariable points it at the frame's thread and declaring
	 * type before each new input.
	 */
	private final AstValueProvider astValueProvider = new AstValueProvider() ;
	
	private TreeViewer treeViewer ;
	
	private Action showParseTreeAction, showPassedASTAction ;
	
	/**
	 * Both start false, so by default the tree shows currentAST.root; the toolbar actions change
	 * them.
	 */
	private boolean bShowParseTree, bShowPassedAST ;
	
	/**
	 * Chosen by getGrammarType; NONE disables both toolbar toggles and empties the tree.
	 */
	private enum GrammarType {
		PARSER,
		TREEPARSER,
		NONE
	} ;
	
	/**
	 * Keyed by debug value and cleared only on terminate, so labels are reused across suspends of
	 * one run. Synchronized: the UI thread fills it while the debug event thread clears it.
	 */
	private final Map<IValue, String> nodeLabelCache = Collections.synchronizedMap(new HashMap<IValue, String>()) ;
	
	/**
	 * Kept in a field so the label provider can reuse its cached hasChildren answers when picking
	 * icons.
	 */
	private ASTViewContentProvider contentProvider ; 
	
	
	/**
	 * Registered here and removed again in dispose.
	 */
	public ASTView() {
		DebugPlugin.getDefault().addDebugEventListener(this);
	}
	
	protected Viewer createViewer(Composite parent) {
		treeViewer = new ASTTreeViewer(parent);
		treeViewer.setLabelProvider(new ASTTreeViewLabelProvider());
		contentProvider = new ASTViewContentProvider() ;

		treeViewer.setContentProvider(contentProvider) ;
		// Level 2 opens the root together with its direct children.
		treeViewer.setAutoExpandLevel(2);
		treeViewer.setInput(null) ;
		// follows the frame selected in the Debug view
		getSite().getPage().addSelectionListener("org.eclipse.debug.ui.DebugView", this) ;

		return treeViewer ;
	}

	protected void createActions() {
		showParseTreeAction = new Action("Parse Tree") {
			public void run() {
				setShowParseTree(isChecked()) ;
			}
		} ;
		showParseTreeAction.setImageDescriptor(ASImages.getDescriptor(ASImages.PARSETREE)) ;
		showParseTreeAction.setToolTipText("Show Parse Tree") ; //$NON-NLS-1$
		showParseTreeAction.setDisabledImageDescriptor(ASImages.getDescriptor(ASImages.PARSETREE_DIS)) ;
		
		showPassedASTAction = new Action("Passed AST") {
			public void run() {
				setShowPassedAST(isChecked()) ;
			}
		} ;
		showPassedASTAction.setImageDescriptor(ASImages.getDescriptor(ASImages.RULEAST)) ;
		showPassedASTAction.setDisabledImageDescriptor(ASImages.getDescriptor(ASImages.RULEAST_DIS)) ;
		showPassedASTAction.setToolTipText("Show AST being passed") ; //$NON-NLS-1$
		
		// Check state mirrors the flags, which are false at this point.
		showParseTreeAction.setChecked(shouldShowParseTree()) ;
		showPassedASTAction.setChecked(shouldShowPassedAST()) ;
		
		// Both stay disabled until a suspended frame's grammar type is known.
		showParseTreeAction.setEnabled(false) ;
		showPassedASTAction.setEnabled(false) ;
	}

	protected String getHelpContextId() {
		return null;
	}

	protected void fillContextMenu(IMenuManager menu) {
	}
	
	protected void configureToolBar(IToolBarManager tbm) {
		tbm.add(showParseTreeAction) ;
		tbm.add(showPassedASTAction) ;
	}


	/**
	 * Each event of the batch is handled in turn; kinds other than resume, suspend and terminate
	 * are ignored.
	 */
	public void handleDebugEvents(DebugEvent[] events) {
		for (DebugEvent evnt : events) {
			switch (evnt.getKind()) {
			case DebugEvent.RESUME:
				doHandleResumeEvent(evnt) ;
				break ;
			case DebugEvent.SUSPEND:
				doHandleSuspendEvent(evnt) ;
				break ;
			case DebugEvent.TERMINATE:
				doHandleTerminateEvent() ;
				break;
				
			}
		}
	}

	
	/**
	 * Besides emptying the tree, drops every cached label, so the cache only lives for one run.
	 */
	private void doHandleTerminateEvent() {
		setActionEnablement(GrammarType.NONE) ;
		setViewerInput(null) ;
		nodeLabelCache.clear() ;
	}
	
	private void doHandleResumeEvent(DebugEvent evnt) {
		// Resumes caused by an expression evaluation or by starting a step keep the tree; any
		// other resume clears it.
		if (!evnt.isEvaluation() && !evnt.isStepStart())
			setViewerInput(null) ;
	}
	
	private void doHandleSuspendEvent(DebugEvent evnt) {
		// only on step end or breakpoint
		if (evnt.getDetail() == DebugEvent.BREAKPOINT || evnt.getDetail() == DebugEvent.STEP_END) {
			Object source = evnt.getSource() ;
			if (source instanceof IJavaThread) {
				IJavaThread jThread = (IJavaThread) source ;
				try {
					// The top frame is cast to IJavaStackFrame, so the thread is expected to
					// belong to a Java debug target.
					setInputFrame((IJavaStackFrame)jThread.getTopStackFrame()) ;
				} catch (DebugException e) {
					AntlrStudioPlugin.log(e) ;
				}
			}
		}
	}

	
	public void dispose() {
		DebugPlugin.getDefault().removeDebugEventListener(this) ;
		getSite().getPage().removeSelectionListener("org.eclipse.debug.ui.DebugView", this) ;
		treeViewer.getTree().dispose() ;
		super.dispose();
	}
	

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// refreshes the tree when current selection changes

		// if we are not visible - do nothing
		// but when this view is activated again (point of
		// entry into setVisible(true)) - do a refresh with the then 
		// current selection
		if (!isAvailable() || !isVisible()) {
			// A hidden view skips work; becomesVisible later refreshes from the Debug view's
			// selection at that moment.
			return ;
		}

		if (selection instanceof IStructuredSelection) {
			setViewerInput((IStructuredSelection)selection) ;
		} else {
			setViewerInput(null) ;
		}
	}
	

	/**
	 * Extract frame and set input
	 */
	private void setViewerInput(final IStructuredSelection sel) {
		// Only a single selected Java stack frame sets input; an empty or multiple selection, or
		// another element type, clears the tree.
		if (sel != null && sel.size() == 1) {
			Object element = sel.getFirstElement() ;
			if (element instanceof IJavaStackFrame) {
				setInputFrame((IJavaStackFrame)element) ;
				return ;
			}
		}
		
		// else set the invalid input
		setNullInput();
	}


	private void setInputFrame(IJavaStackFrame jstack) {
		try {
			if (jstack != null && jstack.isSuspended()) {
				// Frames whose "G" source name is missing or doesn't end in ".g" leave the current
				// input as it is.
				String srcName = jstack.getSourceName("G") ; //$NON-NLS-1$
				if (srcName != null && srcName.endsWith(".g")) { //$NON-NLS-1$
					setInputVariable(jstack) ;
				}
			}
		} catch (DebugException e) {
			setNullInput() ;
		}
	}

	


	private void setNullInput() {
		// Viewer changes are posted with asyncExec since this can run on the debug event thread;
		// the runnable checks disposal because the view may close before it runs.
		final Display display = Display.getDefault() ;
		display.asyncExec(new Runnable() {
			public void run() {
				if (!treeViewer.getTree().isDisposed()) {
					// Skipping an already-null input spares a needless viewer refresh.
					if (treeViewer.getInput() != null)
						treeViewer.setInput(null) ;
				}
			}
		}) ;
	}

	
	private void setInputVariable(IJavaStackFrame jstack) throws DebugException {
		// The provider must know the thread and class before the viewer asks it for children or
		// labels.
		astValueProvider.setThread((IJavaThread) jstack.getThread()) ;
		astValueProvider.setClassType(jstack.getDeclaringType());
		
		GrammarType grammarType = getGrammarType(jstack) ;
		setActionEnablement(grammarType) ;
		if (grammarType == GrammarType.NONE) {
			setNullInput() ;
			return ;
		}
		
		// extract the ast and set it as input
		final IVariable astVariable ;
		
		// Example: a parser frame with the parse-tree toggle on shows field _as_parseTree_; with
		// it off, currentAST.root. A tree-parser frame shows _t when the passed-AST toggle is on,
		// otherwise currentAST.root.
		if (grammarType == GrammarType.PARSER) {
			if (bShowParseTree) {
				// show parseTree
				astVariable = getFieldVar(jstack, PARSE_TREE_VARNAME) ;
			} else {
				// show currentAst.root
				astVariable = getAstVar(jstack) ;
			}
		} else if (grammarType == GrammarType.TREEPARSER) {
			if (bShowPassedAST) {
				// show the passed _t value
				astVariable = jstack.findVariable(PASSED_AST_VAR) ;
			} else {
				// show currentAst.root
				astVariable = getAstVar(jstack) ;
			}
		} else {
			// NONE has already returned above; this branch only keeps the final variable
			// definitely assigned.
			astVariable = null ;
		}
		
		
		final Display display = Display.getDefault() ;
		display.asyncExec(new Runnable() {
			public void run() {
				try {
					if (!treeViewer.getTree().isDisposed()) {
						if (astVariable != null) {
							// wrap the value in ASTInput and set as input
							IValue value = astVariable.getValue() ;
							// Wrapping lets getElements tell a real input apart and return the
							// value as the single root.
							treeViewer.setInput(new ASTInput((IJavaValue)value)) ;
						} else {
							// A null variable, for instance when currentAST is not a local of the
							// frame, empties the tree.
							treeViewer.setInput(null) ;
						}
					}
					
				} catch (DebugException e) {
					AntlrStudioPlugin.log(e) ;
				}
			}
		}) ;
	}

	


	/**
	 * A parser enables only the parse-tree toggle, a tree parser only the passed-AST toggle, and
	 * NONE neither.
	 */
	private void setActionEnablement(GrammarType grammarType) {
		switch (grammarType) {
		case PARSER:
			showParseTreeAction.setEnabled(true) ;
			showPassedASTAction.setEnabled(false) ;
			break;
		case TREEPARSER:
			showParseTreeAction.setEnabled(false);
			showPassedASTAction.setEnabled(true) ;
			break;
		case NONE:
			showParseTreeAction.setEnabled(false);
			showPassedASTAction.setEnabled(false) ;
			break ;
		}
		
	}

	private GrammarType getGrammarType(IJavaStackFrame jstack) throws DebugException {
		IJavaReferenceType refType = jstack.getReferenceType();
		// The parse-tree provider interface is tested first, so a type implementing both
		// interfaces counts as PARSER.
		if (ASDebugUtils.implementsInterface(refType, "antlr.antlrStudio.ifaces.IASParseTreeProvider")) {
			return GrammarType.PARSER ;
		} else if (ASDebugUtils.implementsInterface(refType, "antlr.antlrStudio.ifaces.IASDebugTreeWalker")) {
			return GrammarType.TREEPARSER ; 
		}
		return GrammarType.NONE ;
	}


	private IVariable getAstVar(IJavaStackFrame jstackFrame) {
		try {
			IJavaVariable varCurrentAST = jstackFrame.findVariable(CURRENT_AST_VAR) ;
			// Returns null when the name is not found or resolves to something other than a local
			// variable.
			if (varCurrentAST == null || !varCurrentAST.isLocal()) {
				return null ;
			}
			IJavaObject objCurrentAST = (IJavaObject) varCurrentAST.getValue() ;
			// The value is cast to IJavaObject, and its "root" field becomes the tree's variable.
			return objCurrentAST.getField(ROOT_VAR, false) ;
		} catch (DebugException e) {
			AntlrStudioPlugin.log(e) ;
			return null ;
		}
	}
	

	//************************** implementation of AbstractDebugView ***************** 
	protected void becomesVisible() {
		super.becomesVisible();
		// refresh the view
		refreshTheViewWithSelection() ;
			
	}


	/**
	 * When the Debug view is not open, nothing is refreshed.
	 */
	private void refreshTheViewWithSelection() {
		// get the current object on the debug view 
		// and set it as object
		String id = "org.eclipse.debug.ui.DebugView" ;
		IViewPart vp = getSite().getPage().findView(id) ;
		if (vp != null) {
			// Goes through selectionChanged, so its visibility check applies here too.
			selectionChanged(vp, getSite().getPage().getSelection(id)) ;
		}
	}


	/**
	 * Searches the fields of the frame's "this" object by name; returns null when the frame has no
	 * "this" or no field matches.
	 */
	private IVariable getFieldVar(IJavaStackFrame jframe, String varName) throws DebugException {
		IJavaObject object = jframe.getThis() ;
		if (object != null) {
			IVariable[] fields = object.getVariables() ;
			for (IVariable var : fields) {
				if (var.getName().equals(varName)) {
					return var ;
				}
			}
			return null;
		}
		return null ;
	}

	
	protected void becomesHidden() {
		// Passing null clears the tree while the view is hidden.
		setViewerInput(null) ;
		super.becomesHidden();
	}

	
	static class ASTInput {
		IJavaValue element ;
		public ASTInput(IJavaValue _element) {
			element = _element ;
		}
	}
	class ASTViewContentProvider implements ITreeContentProvider {
		
		/**
		 * Memoizes, per value, whether a first child exists; cleared on every input change and on
		 * dispose, so entries last for one input.
		 */
		private Map<IJavaValue, Boolean> hasChildCache = new HashMap<IJavaValue, Boolean>() ;
		public Object[] getChildren(Object val) {
			if (val instanceof IJavaValue) {
				try {
					// A DebugException, for example after the frame has gone, yields null instead
					// of children.
					return astValueProvider.getChildren((IJavaValue)val) ;
				} catch (DebugException e) {
					 return null ; 
				}
			} else {
				return null ;
			}
		}

		public Object getParent(Object element) {
			// Parents are not tracked, so the viewer cannot reveal a node by walking upward.
			return null;
		}

		public boolean hasChildren(Object val) {
			if (val instanceof IJavaValue) {
				try {
					return getHasChildren((IJavaValue)val) ;
				} catch (DebugException e) {
					return false ;
				}
			} else {
				return false ;
			}
		}

		private boolean getHasChildren(IJavaValue val) throws DebugException {
			Boolean cacheVal = hasChildCache.get(val) ;
			if (cacheVal == null) {
				// A non-null first child is taken as proof that the node has children.
				if (astValueProvider.getFirstChild(val) != null) { 
					cacheVal = true ; 
				} else { 
					cacheVal = false ;
				}
				hasChildCache.put(val, cacheVal) ;
			}
			return cacheVal ;
		}

		public Object[] getElements(Object inputElement) {
			// display the tree
			
			if (inputElement instanceof ASTInput) {
				ASTInput input = (ASTInput)inputElement ;
				// The wrapped value is the only top-level element.
				return new Object[] {input.element} ;
			} else {
				return null;
			}
		}

		public void dispose() {
			hasChildCache.clear() ;
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			hasChildCache.clear() ;
		}
	}



	class ASTTreeViewLabelProvider extends LabelProvider {
		public String getText(Object obj) {
			if (astValueProvider != null) {
				if (obj instanceof IValue) {
					try {
						return getNodeLabel((IValue) obj);
					} catch (DebugException e) {
						// can occur if the underlying stack frame or the value is terminated
						return "" ; //$NON-NLS-1$
					}
				}
			}
			return super.getText(obj);
		}

		private String getNodeLabel(IValue val) throws DebugException {
			// Labels are keyed by value, so each node's name is fetched from the provider once per
			// run.
			String label = nodeLabelCache.get(val) ;
			if (label == null) {
				label = astValueProvider.getNodeName(val) ;
				nodeLabelCache.put(val, label) ;
			}
			return label ;
		}

		public Image getImage(Object obj) {
			if (astValueProvider != null) {
				if (obj instanceof IValue) {
					// Reuses the content provider's cached child test, so icons add no extra
					// lookups for nodes already checked.
					if (contentProvider.hasChildren(obj)) {
						return ASImages.get(ASImages.ASTPARENT);
					} else {
						return ASImages.get(ASImages.ASTCHILD);
					}
				}
			}
			return null;
		}
	}


	private boolean shouldShowParseTree() {
		return bShowParseTree ;
	}
	
	private boolean shouldShowPassedAST() {
		return bShowPassedAST ;
	}
	
	public void setShowParseTree(boolean bShowParseTree) {
		// After storing the flag, rereads the Debug view's selection so the tree switches at once.
		this.bShowParseTree = bShowParseTree ;
		refreshTheViewWithSelection() ;
	}
	
	public void setShowPassedAST(boolean bShowPassedAST) {
		// Same immediate refresh as setShowParseTree.
		this.bShowPassedAST = bShowPassedAST ;
		refreshTheViewWithSelection() ;
	}



}
