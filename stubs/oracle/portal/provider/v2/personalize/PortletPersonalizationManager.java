/*
 * Stand-in for the portal API's personalization store, kept in memory. A reference with no stored
 * object reads the instance's defaults (the reference with no user); defaults are created from the
 * configured data class on first read.
 */
package oracle.portal.provider.v2.personalize;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import oracle.portal.provider.v2.render.RenderContext;

public class PortletPersonalizationManager
{
  private String mDataClass = NameValuePersonalizationObject.class.getName();
  private final Map<PortletReference, PersonalizationObject> mStore = new HashMap<PortletReference, PersonalizationObject>();

  public void setDataClass(String className)
  {
    mDataClass = className;
  }

  public synchronized PersonalizationObject read(PortletReference ref, RenderContext context) throws IOException
  {
    PersonalizationObject data = mStore.get(ref);
    if (data == null)
    {
      PortletReference defaults = new PortletReference(ref.getPortletInstance(), null, null);
      data = mStore.get(defaults);
      if (data == null)
      {
        try
        {
          data = (PersonalizationObject) Class.forName(mDataClass, true, getClass().getClassLoader()).newInstance();
        }
        catch (Exception e)
        {
          throw new IOException(e);
        }
        mStore.put(defaults, data);
      }
    }
    return data;
  }

  public synchronized void write(PortletReference ref, PersonalizationObject data)
  {
    mStore.put(ref, data);
  }
}
