package valbeVan.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import valbeVan.AntlrStudioPlugin;
import valbeVan.Stub;
import valbeVan.ui.editor.ASEditor;
import valbeVan.ui.editor.ASSourceViewer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.junit.Test;
import org.osgi.framework.BundleContext;

public class DebugServerTest {

  private static IEditorPart editorOn(String extension) {
    IResource resource = Stub.of(IResource.class, "getFileExtension", extension);
    return Stub.of(IEditorPart.class, "getEditorInput", Stub.of(IEditorInput.class, "getAdapter", resource));
  }

  @Test
  public void colChangedMovesTheCaretBeforeOkAndByeEndsTheConnection() throws Exception {
    AntlrStudioPlugin plugin = new AntlrStudioPlugin();
    plugin.start(Stub.of(BundleContext.class));
    final Display display = Display.getDefault();
    Shell shell = new Shell(display);
    final ASSourceViewer viewer = ASEditor.createGrammarViewer(shell, null, null, false, SWT.NONE, null);
    viewer.setDocument(new Document("class P extends Parser;\nrule : A ;\n"));
    final Object[] replies = new Object[3];
    Thread client = new Thread() {
      public void run() {
        try {
          Socket socket = null;
          while (socket == null) {
            try {
              socket = new Socket("localhost", 55551);
            } catch (java.net.ConnectException notYetListening) {
              Thread.sleep(50);
            }
          }
          PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
          BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
          out.println("colChanged 2 5");
          replies[0] = in.readLine();
          display.syncExec(new Runnable() {
            public void run() {
              replies[1] = viewer.getSelectedRange().x;
            }
          });
          out.println("bye");
          replies[2] = in.readLine();
          socket.close();
        } catch (Exception e) {
          replies[2] = e;
        }
      }
    };
    client.start();
    while (client.isAlive())
      display.readAndDispatch();
    shell.dispose();
    plugin.getDebugServer().shutdown();

    assertEquals("ok", replies[0]);
    assertEquals(24 + 5, replies[1]);
    assertNull(replies[2]);
  }

  @Test
  public void aServerWhosePortIsTakenStopsCleanly() throws Exception {
    ServerSocket taken = new ServerSocket(55551);
    try {
      DebugServer server = new DebugServer();
      server.start();
      server.shutdown();
    } finally {
      taken.close();
    }
  }

  @Test
  public void breakpointsToggleOnlyInGrammarFiles() {
    GrammarLineBreakpointAdapter adapter = new GrammarLineBreakpointAdapter();
    assertTrue(adapter.canToggleLineBreakpoints(editorOn("g"), null));
    assertTrue(adapter.canToggleBreakpoints(editorOn("g"), null));
    assertFalse(adapter.canToggleLineBreakpoints(editorOn("java"), null));
    assertFalse(adapter.canToggleBreakpoints(editorOn("java"), null));
  }
}
