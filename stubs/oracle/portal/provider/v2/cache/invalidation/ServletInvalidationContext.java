/*
 * Stand-in for the portal API's invalidation context: what to drop from the cache (the provider's
 * path, and a portlet, an instance or one user's view of an instance) and the call that drops it.
 */
package oracle.portal.provider.v2.cache.invalidation;

import oracle.portal.provider.v2.PortletInstance;
import oracle.portal.provider.v2.personalize.PortletReference;
import oracle.portal.provider.v2.render.http.ServletPortletRenderRequest;

public abstract class ServletInvalidationContext
{
  private String mProviderPath;
  private String mPortletId;
  private String mInstanceName;
  private String mUser;

  public void setFullProviderPath(ServletPortletRenderRequest request)
  {
    mProviderPath = request.getServletRequest().getRequestURI();
  }

  public void setPortlet(PortletInstance instance)
  {
    mPortletId = instance.getPortletDefinition().getId();
  }

  public void setPortletInstanceName(String name)
  {
    mInstanceName = name;
  }

  public void setPortletReference(PortletReference ref)
  {
    setPortlet(ref.getPortletInstance());
    mInstanceName = ref.getPortletInstance().getInstanceName();
    mUser = ref.getUser();
  }

  public String getProviderPath()
  {
    return mProviderPath;
  }

  public String getPortletId()
  {
    return mPortletId;
  }

  public String getInstanceName()
  {
    return mInstanceName;
  }

  public String getUser()
  {
    return mUser;
  }

  public abstract void invalidate() throws Exception;
}
