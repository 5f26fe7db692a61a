/*
 * Stand-in for the portal API's renderer utility: stores submitted personalization through the
 * portlet's personalization manager (the instance's defaults in edit-defaults mode, else the
 * user's).
 */
package oracle.portal.provider.v2.render;

import oracle.portal.provider.v2.DefaultPortletDefinition;
import oracle.portal.provider.v2.personalize.PersonalizationObject;
import oracle.portal.provider.v2.personalize.PortletReference;

public class PortletRendererUtil
{
  public static void submitEditData(PortletRenderRequest request, PersonalizationObject data)
  {
    PortletReference ref = request.getMode() == 5 ? new PortletReference(request.getPortletInstance(), null, request.getLocale())
        : request.getPortletReference();
    ((DefaultPortletDefinition) request.getPortletDefinition()).getPersonalizationManager().write(ref, data);
  }
}
