/*
 * Stand-in for the portal API's portlet instance: a named instance of a portlet definition whose
 * personalization is read through the definition's personalization manager.
 */
package oracle.portal.provider.v2;

import java.io.IOException;
import java.util.Locale;

import oracle.portal.provider.v2.personalize.PortletPersonalizationManager;
import oracle.portal.provider.v2.personalize.PortletReference;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.provider.v2.render.RenderContext;
import oracle.portal.provider.v2.security.AccessControlException;

public class DefaultPortletInstance implements PortletInstance
{
  private DefaultPortletDefinition mDefinition;
  private String mInstanceName;

  void init(DefaultPortletDefinition definition, String instanceName)
  {
    mDefinition = definition;
    mInstanceName = instanceName;
  }

  public PortletDefinition getPortletDefinition()
  {
    return mDefinition;
  }

  public String getInstanceName()
  {
    return mInstanceName;
  }

  /** The user's personalization, or the instance's defaults when the user has none. */
  public Object getEditData(String user, Locale locale, RenderContext context) throws IOException
  {
    PortletPersonalizationManager mgr = mDefinition.getPersonalizationManager();
    return mgr == null ? null : mgr.read(new PortletReference(this, user, locale), context);
  }

  public Object getEditDefaultsData(PortletRenderRequest request) throws IOException, PortletNotFoundException, AccessControlException
  {
    PortletPersonalizationManager mgr = mDefinition.getPersonalizationManager();
    return mgr == null ? null : mgr.read(new PortletReference(this, null, request.getLocale()), request.getRenderContext());
  }
}
