package oracle.webdb.providerui.event;

import oracle.cabo.share.xml.ParserManager;
import oracle.cabo.ui.RendererManager;

/**
 * Registration of the action list pages with the page framework.
 */
public class ActionListUtils
{
  /** Namespace of the action list page descriptions. */
  public static final String ACTION_LIST_NAMESPACE = "http://xmlns.oracle.com/webdb/providerui/actionList";

  private static final RendererManager sRendererManager = new RendererManager();

  /**
   * Registers the action list pages' renderer manager as the factory of their namespace.
   */
  public static void registerActionListFactory(ParserManager manager)
  {
    manager.registerFactory(ACTION_LIST_NAMESPACE, sRendererManager);
  }

  public static RendererManager getDefaultRendererManager()
  {
    return sRendererManager;
  }
}
