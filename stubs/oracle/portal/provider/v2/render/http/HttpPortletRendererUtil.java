/*
 * Stand-in for the portal API's HTTP renderer utility: marks a response as cacheable by the web
 * cache for some minutes, through the Surrogate-Control header the cache reads.
 */
package oracle.portal.provider.v2.render.http;

import oracle.portal.provider.v2.render.PortletRenderRequest;

public class HttpPortletRendererUtil
{
  public static void useInvalidationCaching(PortletRenderRequest request, int minutes)
  {
    ((ServletPortletRenderRequest) request).getServletResponse().setHeader("Surrogate-Control", "max-age=" + (minutes * 60L));
  }
}
