/*
 * Runs the grammar viewer as a plain SWT program. The plug-in activator is started first with a
 * proxy BundleContext, which creates its DebugServer and the server's thread. A shell is then
 * built around an ASSourceViewer holding the file named by the first argument, and the SWT event
 * loop runs until that shell is closed.
 */
package valbeVan.example;

import valbeVan.AntlrStudioPlugin;
import valbeVan.ui.editor.ASEditor;
import valbeVan.ui.editor.ASSourceViewer;
import valbeVan.ui.editor.ASSourceViewerConfiguration;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.VerticalRuler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Stands in for the Eclipse workbench, which cannot run here, and does its part only: it starts the
 * plug-in's activator with a stand-in bundle context, opens a window with what the grammar editor
 * shows for the .g file named on the command line (its viewer made and configured the way ASEditor
 * does), binds Ctrl+Space to content assist as Eclipse's key binding does, and leaves the viewer
 * registered with the activator's debug server, so a debugged parser's colChanged lines move its
 * caret.
 */
public class GrammarEditorExample {

  public static void main(String[] args) throws Exception {
    AntlrStudioPlugin plugin = new AntlrStudioPlugin();
    // The inner proxy gets a null bundle, so any Bundle-typed call on it yields null; the outer
    // context hands that proxy out wherever a Bundle is returned.
    plugin.start(standIn(BundleContext.class, standIn(Bundle.class, null)));

    Display display = new Display();
    Shell shell = new Shell(display);
    // The first argument is both the window title and the file path, so running with no argument
    // fails here with ArrayIndexOutOfBoundsException.
    shell.setText(args[0]);
    shell.setLayout(new FillLayout());
    final ASSourceViewer viewer = ASEditor.createGrammarViewer(shell, new VerticalRuler(12), null, false,
        SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER, null);
    viewer.configure(new ASSourceViewerConfiguration(null));
    // The whole file is read and decoded as UTF-8 before it becomes the document.
    viewer.setDocument(new Document(new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8")));
    viewer.appendVerifyKeyListener(new VerifyKeyListener() {
      public void verifyKey(VerifyEvent event) {
        // The state mask is compared for equality, so Ctrl+Space opens proposals and
        // Ctrl+Shift+Space does not.
        if (event.stateMask == SWT.CTRL && event.character == ' ') {
          viewer.doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
          // Clearing doit keeps the space from also being typed into the text.
          event.doit = false;
        }
      }
    });
    shell.setSize(800, 600);
    shell.open();
    // When no event is waiting, sleep blocks until one arrives instead of spinning.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch())
        display.sleep();
    }
    // The debug server thread is a daemon, so it does not keep the JVM alive after main returns.
    display.dispose();
  }

  /**
   * A stand-in of an OSGi framework type: it hands out the given bundle where one is asked for,
   * the plug-in's id as any name, and nothing else.
   */
  private static <T> T standIn(Class<T> type, final Bundle bundle) {
    // The proxy routes every call through this handler, toString, hashCode and equals included, so
    // toString gives the plug-in id, hashCode gives 0 and equals gives false.
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) {
        Class<?> returnType = method.getReturnType();
        if (returnType == Bundle.class)
          return bundle;
        if (returnType == String.class)
          return AntlrStudioPlugin.PLUGIN_ID;
        // Primitive return types need a boxed value, because a proxy whose handler returns null
        // for a primitive throws NullPointerException.
        if (returnType == boolean.class)
          return false;
        if (returnType == int.class)
          return 0;
        if (returnType == long.class)
          return 0L;
        return null;
      }
    }));
  }
}
