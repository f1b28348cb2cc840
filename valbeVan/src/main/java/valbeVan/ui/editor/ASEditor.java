package valbeVan.ui.editor;

import valbeVan.AntlrStudioPlugin;
import valbeVan.core.symbols.GrammarTable;
import valbeVan.debug.DebugServer;
import valbeVan.debug.GrammarLineBreakpointAdapter;

import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.editors.text.TextEditor;

/**
 * The editor of ANTLR grammar files (*.g).
 */
public class ASEditor extends TextEditor {

	@Override
	protected void initializeEditor() {
		super.initializeEditor();
		setSourceViewerConfiguration(new ASSourceViewerConfiguration(getPreferenceStore()));
	}

	@Override
	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		ISourceViewer viewer = createGrammarViewer(parent, ruler, getOverviewRuler(), isOverviewRulerVisible(), styles, this);
		// ensures the decoration support is created and configured
		getSourceViewerDecorationSupport(viewer);
		return viewer;
	}

	/**
	 * Makes the viewer of a grammar editor, with its symbol table, and registers it with the
	 * plug-in's debug server until its widget is disposed.
	 */
	public static ASSourceViewer createGrammarViewer(Composite parent, IVerticalRuler ruler,
			IOverviewRuler overviewRuler, boolean showOverview, int styles, TextEditor editor) {
		final ASSourceViewer viewer = new ASSourceViewer(parent, ruler, overviewRuler, showOverview, styles,
				new GrammarTable(editor, null));
		final DebugServer debugServer = AntlrStudioPlugin.getDefault().getDebugServer();
		debugServer.addListener(viewer);
		viewer.getTextWidget().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				debugServer.removeListener(viewer);
			}
		});
		return viewer;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IToggleBreakpointsTarget.class)
			return adapter.cast(new GrammarLineBreakpointAdapter());
		return super.getAdapter(adapter);
	}
}
