/*
 * Bundles the servlet, request, response and performance monitor of one adapter call. Services
 * such as ProviderService and SOAPProcessorV1 read them through the getters. All four are fixed at
 * construction.
 */
package oracle.webdb.provider.v2.utils.soap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webdb.provider.v2.monitor.InternalPerfMonitor;

/**
 * What a service call gets from the adapter servlet: the servlet, the request, the response and
 * the request's performance monitor.
 */
public class SOAPContext
{
  /**
   * The servlet is how SOAPProcessorV1 reaches the ServletContext to read deployment files.
   */
  private final HttpServlet mServlet;
  private final HttpServletRequest mRequest;
  private final HttpServletResponse mResponse;
  /**
   * Per-request monitor that services tag with provider, portlet and operation properties.
   */
  private final InternalPerfMonitor mPerfMonitor;

  public SOAPContext(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response, InternalPerfMonitor perfMonitor)
  {
    mServlet = servlet;
    mRequest = request;
    mResponse = response;
    mPerfMonitor = perfMonitor;
  }

  public HttpServlet getServlet()
  {
    return mServlet;
  }

  public HttpServletRequest getRequest()
  {
    return mRequest;
  }

  public HttpServletResponse getResponse()
  {
    return mResponse;
  }

  public InternalPerfMonitor getPerfMonitor()
  {
    return mPerfMonitor;
  }
}
