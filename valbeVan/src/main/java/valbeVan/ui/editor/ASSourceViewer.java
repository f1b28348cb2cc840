package valbeVan.ui.editor;

import valbeVan.AntlrStudioPlugin;
import valbeVan.core.ast.IGrammar;
import valbeVan.core.parser.GrammarParser;
import valbeVan.core.parser.incremental.GrammarDefDelta;
import valbeVan.core.parser.tree.antlr.GrammarNode;
import valbeVan.core.symbols.GrammarTable;
import valbeVan.debug.ColInfo;
import valbeVan.debug.IASDebugEvntListener;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * The viewer of a grammar editor. It keeps the parse tree of its document, parsed anew on every
 * change, feeds each change to the editor's GrammarTable, and follows the position a debugged
 * parser reports.
 */
public class ASSourceViewer extends SourceViewer implements IASDebugEvntListener {

	private final GrammarTable grammarTable;

	private GrammarNode parseTree;

	private final IDocumentListener documentListener = new IDocumentListener() {
		public void documentAboutToBeChanged(DocumentEvent event) {
		}

		public void documentChanged(DocumentEvent event) {
			reparse();
		}
	};

	public ASSourceViewer(Composite parent, IVerticalRuler verticalRuler, IOverviewRuler overviewRuler,
			boolean showAnnotationsOverview, int styles, GrammarTable grammarTable) {
		super(parent, verticalRuler, overviewRuler, showAnnotationsOverview, styles);
		this.grammarTable = grammarTable;
	}

	@Override
	protected void inputChanged(Object newInput, Object oldInput) {
		if (oldInput instanceof IDocument)
			((IDocument) oldInput).removeDocumentListener(documentListener);
		if (newInput instanceof IDocument)
			((IDocument) newInput).addDocumentListener(documentListener);
		reparse();
		super.inputChanged(newInput, oldInput);
	}

	private void reparse() {
		IDocument document = getDocument();
		GrammarNode newTree = document == null ? null : new GrammarParser(document.get()).parse();
		grammarTable.update(new GrammarDefDelta(parseTree, newTree));
		parseTree = newTree;
	}

	public IGrammar getParseTree() {
		return parseTree;
	}

	/**
	 * Moves the caret to the reported line and column and reveals it. Runs on the UI thread and
	 * returns once it is done.
	 */
	public void colChanged(final ColInfo colInfo) {
		getTextWidget().getDisplay().syncExec(new Runnable() {
			public void run() {
				try {
					int offset = getDocument().getLineOffset(colInfo.getLine() - 1) + colInfo.getColumn();
					setSelectedRange(offset, 0);
					revealRange(offset, 0);
				} catch (BadLocationException e) {
					AntlrStudioPlugin.log(e);
				}
			}
		});
	}
}
