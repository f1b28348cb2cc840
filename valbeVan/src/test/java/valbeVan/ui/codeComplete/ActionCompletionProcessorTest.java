/*
 * Checks the action completion processor against one small grammar. Typing `$` inside an action
 * should offer the macro names. Typing `#` should offer the enclosing rule's name, labels and
 * tokens, filtered by whatever prefix follows. Inside a string or comment it should offer nothing,
 * and applying a proposal should replace the typed prefix. JUnit builds a fresh shell, viewer and
 * document for each test, and the shell is disposed afterwards.
 */
package valbeVan.ui.codeComplete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import valbeVan.core.symbols.GrammarTable;
import valbeVan.ui.editor.ASSourceViewer;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

public class ActionCompletionProcessorTest {

  /**
   * The action holds a `#` inside a string literal and another after `//`, so suppression can be
   * tested. The `#l` is an unfinished label reference.
   */
  private static final String TEXT = "class P extends Parser;\n"
      + "prog : lbl:stmt ID { $ # #l x=\"#\"; // #\n } ;\nstmt : KW ;\n";

  private final Shell shell = new Shell();

  private final ASSourceViewer viewer = new ASSourceViewer(shell, null, null, false, SWT.NONE, new GrammarTable(null, null));

  private final Document document = new Document(TEXT);

  private final ActionCompletionProcessor processor = new ActionCompletionProcessor();

  @After
  public void disposeShell() {
    shell.dispose();
  }

  private ICompletionProposal[] proposalsAfter(String marker) {
    viewer.setDocument(document);
    // The caret goes just past the marker; for `{ $` it sits right after the dollar sign.
    return processor.computeCompletionProposals(viewer, TEXT.indexOf(marker) + marker.length());
  }

  private static Set<String> names(ICompletionProposal[] proposals) {
    Set<String> names = new TreeSet<String>();
    for (ICompletionProposal proposal : proposals)
      names.add(proposal.getDisplayString());
    return names;
  }

  @Test
  public void proposesMacrosAfterDollar() {
    assertEquals(new TreeSet<String>(Arrays.asList("append", "setText", "getText", "setToken", "setType")),
        names(proposalsAfter("{ $")));
  }

  @Test
  public void proposesTheRuleNameLabelsAndTokensOfTheEnclosingRule() {
    assertEquals(new TreeSet<String>(Arrays.asList("prog", "lbl", "ID")), names(proposalsAfter("$ #")));
    // The typed `l` narrows the candidates to those starting with it, leaving only `lbl`.
    assertEquals(new TreeSet<String>(Arrays.asList("lbl")), names(proposalsAfter("#l")));
  }

  @Test
  public void proposesNothingInAStringOrComment() {
    // Null, not an empty array, is expected when the caret is inside the quoted `#`.
    assertNull(proposalsAfter("\"#"));
    assertNull(proposalsAfter("// #"));
  }

  @Test
  public void applyingAProposalReplacesTheTypedPrefix() {
    ICompletionProposal[] proposals = proposalsAfter("#l");
    ((ICompletionProposalExtension) proposals[0]).apply(document, '\0', TEXT.indexOf("#l") + 2);
    assertEquals(TEXT.replace("#l", "#lbl"), document.get());

    // The first apply changed the document, so it is reset before the plain `apply(document)` path
    // is checked.
    document.set(TEXT);
    proposalsAfter("#l")[0].apply(document);
    assertEquals(TEXT.replace("#l", "#lbl"), document.get());
  }
}
