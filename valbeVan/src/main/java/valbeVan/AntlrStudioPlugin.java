/*
 * Activator that also serves as the plug-in's static access point. start creates a DebugServer and
 * runs its start method on a separate daemon thread, and stop shuts it down. log sends errors to
 * the platform log, or to standard error when no platform is running.
 */
package valbeVan;

import valbeVan.debug.DebugServer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The bundle activator. While the plug-in runs, its DebugServer listens on a thread of its own.
 */
public class AntlrStudioPlugin extends AbstractUIPlugin {

  public static final String PLUGIN_ID = "valbeVan"; //$NON-NLS-1$

  private static AntlrStudioPlugin plugin;

  private DebugServer debugServer;

  public AntlrStudioPlugin() {
    // The static is set when the object is constructed, so getDefault returns the most recently
    // constructed instance even before start.
    plugin = this;
  }

  @Override
  public void start(BundleContext context) throws Exception {
    super.start(context);
    debugServer = new DebugServer();
    // start runs on its own thread, so activation returns without waiting for the server.
    Thread serverThread = new Thread(new Runnable() {
      public void run() {
        debugServer.start();
      }
    }, "ANTLR grammar debug server"); //$NON-NLS-1$
    // As a daemon thread, the server does not keep the JVM running by itself.
    serverThread.setDaemon(true);
    serverThread.start();
  }

  @Override
  public void stop(BundleContext context) throws Exception {
    // The server is shut down before the superclass tears down the bundle state.
    debugServer.shutdown();
    super.stop(context);
  }

  public static AntlrStudioPlugin getDefault() {
    return plugin;
  }

  public DebugServer getDebugServer() {
    return debugServer;
  }

  /**
   * Writes the error into the plug-in's log, or to standard error where no Eclipse platform runs.
   */
  public static void log(Throwable e) {
    // String.valueOf turns a null message into the text null, so the Status always gets a message.
    if (Platform.isRunning())
      getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e));
    else
      e.printStackTrace();
  }
}
