/*
 * Stand-in for the portal API's provider definition, as provider.xml builds it: its portlets, the
 * invalidation caching setting, the warning and kill timeouts in seconds (0 = none), its proxy and
 * the provider builder's data.
 */
package oracle.portal.provider.v2;

import java.util.ArrayList;
import java.util.List;

public class ProviderDefinition
{
  private final List<DefaultPortletDefinition> mPortlets = new ArrayList<DefaultPortletDefinition>();
  private boolean mInvalidationCaching;
  private long mWarningTimeout;
  private long mKillTimeout;
  private ProxyInformation mProxyInfo;
  private Object mProviderBuilder;

  public void setProxyInfo(Object proxyInfo)
  {
    mProxyInfo = (ProxyInformation) proxyInfo;
  }

  /** The provider builder's own data about this provider. */
  public void setProviderBuilder(Object builderData)
  {
    mProviderBuilder = builderData;
  }

  public void setPortlet(Object portlet)
  {
    mPortlets.add((DefaultPortletDefinition) portlet);
  }

  public List<DefaultPortletDefinition> getPortlets()
  {
    return mPortlets;
  }

  public DefaultPortletDefinition getPortlet(String id) throws PortletNotFoundException
  {
    for (DefaultPortletDefinition portlet : mPortlets)
      if (portlet.getId().equals(id))
        return portlet;
    throw new PortletNotFoundException("No portlet " + id);
  }

  public void setInvalidationCaching(String enabled)
  {
    mInvalidationCaching = Boolean.valueOf(enabled.trim()).booleanValue();
  }

  public boolean isInvalidationCachingEnabled()
  {
    return mInvalidationCaching;
  }

  public void setWarningTimeout(String seconds)
  {
    mWarningTimeout = Long.parseLong(seconds.trim());
  }

  public long getWarningTimeout()
  {
    return mWarningTimeout;
  }

  public void setKillTimeout(String seconds)
  {
    mKillTimeout = Long.parseLong(seconds.trim());
  }

  public long getKillTimeout()
  {
    return mKillTimeout;
  }
}
