/*
 * Test renderer that sleeps longer than the test provider's timeouts and then writes finished or
 * interrupted, depending on whether its thread was interrupted.
 */
package oracle.webdb.provider.v2.adapter;

import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.provider.v2.render.http.ResourceRenderer;
import oracle.portal.provider.v2.render.http.ServletPortletRenderRequest;

/** Test renderer that outlasts the test provider's timeouts, and says whether it was interrupted. */
public class SlowRenderer extends ResourceRenderer
{
  public boolean prepareResponse(PortletRenderRequest request)
  {
    String result = "finished";
    try
    {
      // Eight seconds outlasts both the warning and the kill timeout, so the framework has to
      // interrupt the sleep.
      Thread.sleep(8000);
    }
    catch (InterruptedException e)
    {
      result = "interrupted";
    }
    try
    {
      ((ServletPortletRenderRequest) request).getServletResponse().getWriter().print(result);
    }
    catch (Exception e)
    {
      // prepareResponse declares no checked exceptions, so a failure to write is rethrown
      // unchecked.
      throw new IllegalStateException(e);
    }
    return false;
  }
}
