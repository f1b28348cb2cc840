/*
 * Keeps the plug-in's icon keys and turns them into descriptors or images. Each key is also a file
 * name under /icons on the class path. get creates its ImageRegistry on first use and registers
 * each key's descriptor the first time that key is asked for.
 */
package valbeVan;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * The plug-in's icons, each a file of the icons folder named by its key.
 */
public final class ASImages {

  /**
   * Keys double as file names: getDescriptor resolves PARSETREE to /icons/parsetree.png.
   */
  public static final String PARSETREE = "parsetree.png"; //$NON-NLS-1$

  public static final String PARSETREE_DIS = "parsetree_dis.png"; //$NON-NLS-1$

  public static final String RULEAST = "ruleast.png"; //$NON-NLS-1$

  public static final String RULEAST_DIS = "ruleast_dis.png"; //$NON-NLS-1$

  public static final String ASTPARENT = "astparent.png"; //$NON-NLS-1$

  public static final String ASTCHILD = "astchild.png"; //$NON-NLS-1$

  public static final String MACRO = "macro.png"; //$NON-NLS-1$

  public static final String ACTIONSYMB = "actionsymb.png"; //$NON-NLS-1$

  private static ImageRegistry registry;

  private ASImages() {
  }

  public static ImageDescriptor getDescriptor(String key) {
    return ImageDescriptor.createFromURL(ASImages.class.getResource("/icons/" + key)); //$NON-NLS-1$
  }

  /**
   * The image is made once, on the UI thread, and kept.
   */
  public static Image get(String key) {
    // The no-argument ImageRegistry uses the current thread's display, which is why get must run
    // on the UI thread.
    if (registry == null)
      registry = new ImageRegistry();
    // A key is registered only once, so later calls reuse the existing entry.
    if (registry.getDescriptor(key) == null)
      registry.put(key, getDescriptor(key));
    // The registry builds the image from the descriptor on the first request and returns that same
    // image afterwards.
    return registry.get(key);
  }
}
