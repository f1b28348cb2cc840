package valbeVan.debug.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.jdt.debug.core.IJavaClassType;
import org.eclipse.jdt.debug.core.IJavaFieldVariable;
import org.eclipse.jdt.debug.core.IJavaInterfaceType;
import org.eclipse.jdt.debug.core.IJavaObject;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jdt.debug.core.IJavaThread;
import org.eclipse.jdt.debug.core.IJavaVariable;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import valbeVan.Stub;
import valbeVan.Stub.Answer;

import antlr.ASTPair;
import antlr.CommonAST;
import antlr.antlrStudio.ifaces.IASDebugTreeWalker;
import antlr.antlrStudio.ifaces.IASParseTreeProvider;

/**
 * Plays the Java debugger's part: JDT's debug model is stood in for by proxies over objects of this
 * JVM, which call their methods and read their fields by reflection.
 */
public class ASTViewTest {

  public static class GeneratedParser implements IASParseTreeProvider {
    public CommonAST _as_parseTree_ = tree("parseTree", "leaf");
  }

  public static class GeneratedTreeWalker implements IASDebugTreeWalker {
  }

  @BeforeClass
  public static void needsTableTree() {
    Assume.assumeFalse("no SWT build for aarch64 has the TableTree that jface 3.12's viewers load",
        "aarch64".equals(System.getProperty("os.arch")));
  }

  private final Shell shell = new Shell();

  private final ASTView view;

  private final Tree tree;

  public ASTViewTest() throws Exception {
    new DebugPlugin();
    view = new ASTView();
    view.init(Stub.of(IViewSite.class, "getPage", Stub.of(IWorkbenchPage.class), "getActionBars",
        Stub.of(IActionBars.class, "getToolBarManager", new ToolBarManager())));
    tree = ((ASTTreeViewer) view.createViewer(shell)).getTree();
    view.createActions();
  }

  @After
  public void disposeShell() {
    shell.dispose();
  }

  private static CommonAST tree(String root, String... children) {
    CommonAST node = new CommonAST();
    node.setText(root);
    for (String child : children)
      node.addChild(tree(child));
    return node;
  }

  private static IJavaObject mirror(final Object object) {
    return Stub.of(IJavaObject.class, "isNull", object == null, "getValueString", String.valueOf(object),
        "sendMessage", new Answer() {
          public Object answer(Object[] args) throws Exception {
            return mirror(object.getClass().getMethod((String) args[0]).invoke(object));
          }
        }, "getField", new Answer() {
          public Object answer(Object[] args) throws Exception {
            return variable((String) args[0], object.getClass().getField((String) args[0]).get(object), false);
          }
        }, "getVariables", new Answer() {
          public Object answer(Object[] args) throws Exception {
            List<IJavaVariable> fields = new ArrayList<IJavaVariable>();
            for (Field field : object.getClass().getFields())
              fields.add(variable(field.getName(), field.get(object), false));
            return fields.toArray(new IJavaVariable[fields.size()]);
          }
        });
  }

  private static IJavaFieldVariable variable(String name, Object value, boolean local) {
    return Stub.of(IJavaFieldVariable.class, "getName", name, "getValue", mirror(value), "isLocal", local);
  }

  /** A thread suspended in a method of the object, in a frame of a .g file that holds one local. */
  private static IJavaThread suspendedIn(Object object, final String localName, Object localValue) {
    List<IJavaInterfaceType> interfaces = new ArrayList<IJavaInterfaceType>();
    for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
      for (Class<?> implemented : type.getInterfaces())
        interfaces.add(Stub.of(IJavaInterfaceType.class, "getName", implemented.getName()));
    }
    IJavaClassType classType = Stub.of(IJavaClassType.class, "getAllInterfaces",
        interfaces.toArray(new IJavaInterfaceType[interfaces.size()]));
    final IJavaThread[] thread = new IJavaThread[1];
    final IJavaVariable local = variable(localName, localValue, true);
    IJavaStackFrame frame = Stub.of(IJavaStackFrame.class, "isSuspended", true, "getSourceName", "Calc.g",
        "getThread", new Answer() {
          public Object answer(Object[] args) {
            return thread[0];
          }
        }, "getDeclaringType", classType, "getReferenceType", classType, "getThis", mirror(object),
        "findVariable", new Answer() {
          public Object answer(Object[] args) {
            return localName.equals(args[0]) ? local : null;
          }
        });
    thread[0] = Stub.of(IJavaThread.class, "getTopStackFrame", frame);
    return thread[0];
  }

  private void fire(IJavaThread thread, int kind, int detail) {
    view.handleDebugEvents(new DebugEvent[] { new DebugEvent(thread, kind, detail) });
    while (Display.getDefault().readAndDispatch())
      ;
  }

  private List<String> shownTree() {
    List<String> labels = new ArrayList<String>();
    for (TreeItem root : tree.getItems()) {
      labels.add(root.getText());
      for (TreeItem child : root.getItems())
        labels.add(" " + child.getText());
    }
    return labels;
  }

  @Test
  public void showsTheCurrentASTThenTheParseTreeAndClearsOnResume() throws Exception {
    ASTPair currentAST = new ASTPair();
    currentAST.root = tree("expr", "left", "right");
    IJavaThread thread = suspendedIn(new GeneratedParser(), "currentAST", currentAST);
    fire(thread, DebugEvent.SUSPEND, DebugEvent.BREAKPOINT);
    assertEquals(Arrays.asList("expr", " left", " right"), shownTree());

    fire(thread, DebugEvent.RESUME, DebugEvent.CLIENT_REQUEST);
    assertEquals(Arrays.asList(), shownTree());

    view.setShowParseTree(true);
    fire(thread, DebugEvent.SUSPEND, DebugEvent.STEP_END);
    assertEquals(Arrays.asList("parseTree", " leaf"), shownTree());
  }

  @Test
  public void showsTheASTPassedToATreeParser() throws Exception {
    view.setShowPassedAST(true);
    fire(suspendedIn(new GeneratedTreeWalker(), "_t", tree("PLUS", "INT")), DebugEvent.SUSPEND, DebugEvent.BREAKPOINT);
    assertEquals(Arrays.asList("PLUS", " INT"), shownTree());
  }

  @Test
  public void aClosedViewNoLongerHandlesDebugEvents() throws Exception {
    final boolean[] asked = new boolean[1];
    IJavaThread thread = Stub.of(IJavaThread.class, "getTopStackFrame", new Answer() {
      public Object answer(Object[] args) {
        asked[0] = true;
        return null;
      }
    });
    view.dispose();
    final CountDownLatch delivered = new CountDownLatch(1);
    DebugPlugin.getDefault().addDebugEventListener(new IDebugEventSetListener() {
      public void handleDebugEvents(DebugEvent[] events) {
        delivered.countDown();
      }
    });
    DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[] { new DebugEvent(thread, DebugEvent.SUSPEND, DebugEvent.BREAKPOINT) });
    assertTrue(delivered.await(10, TimeUnit.SECONDS));
    assertFalse(asked[0]);
  }
}
