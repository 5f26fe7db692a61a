/*
 * Stand-in for the page framework's configuration implementation.
 */
package oracle.cabo.share.config;

import java.util.HashMap;
import java.util.Map;

public class ConfigurationImpl extends Configuration
{
  private final String mName;
  private final Map<Object, Object> mProperties = new HashMap<Object, Object>();

  public ConfigurationImpl(String name)
  {
    mName = name;
  }

  public void putProperty(Object key, Object value)
  {
    mProperties.put(key, value);
  }

  public Object getProperty(Object key)
  {
    return mProperties.get(key);
  }

  public void register()
  {
    synchronized (Configuration.class)
    {
      sRegistered.put(mName, this);
    }
  }
}
