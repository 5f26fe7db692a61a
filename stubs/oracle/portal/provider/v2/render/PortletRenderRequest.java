/*
 * Stand-in for the portal API's render request: who asks for which portlet instance in which mode.
 */
package oracle.portal.provider.v2.render;

import java.util.Locale;

import oracle.portal.provider.v2.PortletDefinition;
import oracle.portal.provider.v2.PortletInstance;
import oracle.portal.provider.v2.ProviderInstance;
import oracle.portal.provider.v2.personalize.PortletReference;

public interface PortletRenderRequest
{
  int getMode();

  String getUser();

  Locale getLocale();

  RenderContext getRenderContext();

  PortletInstance getPortletInstance();

  PortletDefinition getPortletDefinition();

  PortletReference getPortletReference();

  ProviderInstance getProviderInstance();

  String[] getParameterValues(String name);
}
