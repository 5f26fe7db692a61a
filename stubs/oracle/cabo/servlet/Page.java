/*
 * Stand-in for the page framework's page: a name and its properties.
 */
package oracle.cabo.servlet;

import java.util.Map;
import java.util.TreeMap;

public class Page
{
  private final String mName;
  private final Map<String, String> mProperties = new TreeMap<String, String>();

  public Page(String name)
  {
    mName = name;
  }

  public String getName()
  {
    return mName;
  }

  public void setProperty(String name, String value)
  {
    mProperties.put(name, value);
  }

  public Map<String, String> getProperties()
  {
    return mProperties;
  }
}
