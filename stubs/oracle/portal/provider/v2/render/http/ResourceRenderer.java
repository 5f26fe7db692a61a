/*
 * Stand-in for the portal API's resource renderer: after prepareResponse agrees, it includes its
 * page (a view inside the web app) with the render request handed over as a request attribute.
 */
package oracle.portal.provider.v2.render.http;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;

import oracle.portal.provider.v2.PortletException;
import oracle.portal.provider.v2.PortletNotFoundException;
import oracle.portal.provider.v2.render.PortletRenderRequest;

public class ResourceRenderer
{
  /** Request attribute under which the included page finds the render request. */
  public static final String RENDER_REQUEST = "oracle.portal.PortletRenderRequest";

  private String mPage;

  public void setPage(String page)
  {
    mPage = page;
  }

  public boolean prepareResponse(PortletRenderRequest request) throws PortletException, PortletNotFoundException
  {
    ((ServletPortletRenderRequest) request).getServletResponse().setContentType("text/html; charset=ISO-8859-1");
    return true;
  }

  public void renderBody(PortletRenderRequest request) throws PortletException
  {
    if (!prepareResponse(request))
      return;
    ServletPortletRenderRequest servletRequest = (ServletPortletRenderRequest) request;
    HttpServletRequest httpRequest = servletRequest.getServletRequest();
    RequestDispatcher dispatcher = httpRequest.getServletContext().getRequestDispatcher(mPage);
    if (dispatcher == null)
      throw new PortletException("No page " + mPage);
    httpRequest.setAttribute(RENDER_REQUEST, request);
    try
    {
      dispatcher.include(httpRequest, servletRequest.getServletResponse());
    }
    catch (Exception e)
    {
      throw new PortletException(e);
    }
    finally
    {
      httpRequest.removeAttribute(RENDER_REQUEST);
    }
  }
}
