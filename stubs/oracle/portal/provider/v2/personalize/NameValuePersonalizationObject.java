/*
 * Stand-in for the portal API's name/value personalization data.
 */
package oracle.portal.provider.v2.personalize;

import java.util.HashMap;
import java.util.Map;

public class NameValuePersonalizationObject implements PersonalizationObject
{
  private final Map<String, String> mValues = new HashMap<String, String>();
  private String mContentVersion;
  private String mPortletTitle;

  public synchronized String getString(String name)
  {
    return mValues.get(name);
  }

  public synchronized void putString(String name, String value)
  {
    mValues.put(name, value);
  }

  public void setContentVersion(String version)
  {
    mContentVersion = version;
  }

  public void setPortletTitle(String title)
  {
    mPortletTitle = title;
  }
}
