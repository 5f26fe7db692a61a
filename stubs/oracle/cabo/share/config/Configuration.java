/*
 * Stand-in for the page framework's configuration: named, registered sets of properties.
 */
package oracle.cabo.share.config;

import java.util.HashMap;
import java.util.Map;

public abstract class Configuration
{
  public static final String RENDERER_MANAGER = "rendererManager";

  static final Map<String, Configuration> sRegistered = new HashMap<String, Configuration>();

  public static synchronized Configuration getConfiguration(String name)
  {
    return sRegistered.get(name);
  }

  public abstract Object getProperty(Object key);
}
