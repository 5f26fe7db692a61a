/*
 * Stand-in for the portal API's reference to one user's (or, with no user, the defaults')
 * personalization of a portlet instance.
 */
package oracle.portal.provider.v2.personalize;

import java.util.Locale;

import oracle.portal.provider.v2.PortletInstance;

public class PortletReference
{
  private final PortletInstance mInstance;
  private final String mUser;
  private final Locale mLocale;

  public PortletReference(PortletInstance instance, String user, Locale locale)
  {
    mInstance = instance;
    mUser = user;
    mLocale = locale;
  }

  public PortletInstance getPortletInstance()
  {
    return mInstance;
  }

  public String getUser()
  {
    return mUser;
  }

  public boolean equals(Object o)
  {
    return o instanceof PortletReference && ((PortletReference) o).mInstance == mInstance
        && (mUser == null ? ((PortletReference) o).mUser == null : mUser.equals(((PortletReference) o).mUser));
  }

  public int hashCode()
  {
    return System.identityHashCode(mInstance) * 31 + (mUser == null ? 0 : mUser.hashCode());
  }
}
