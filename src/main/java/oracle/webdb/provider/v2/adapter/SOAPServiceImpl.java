package oracle.webdb.provider.v2.adapter;

import java.util.Properties;

import javax.servlet.ServletContext;

import oracle.webdb.provider.v2.utils.soap.SOAPContext;

/**
 * Base of the services that SOAPServlet routes to. A service is declared by
 * WEB-INF/deployment/NAME.properties, whose serviceClass names it; it is created once, handed its
 * deployment properties, and then serves every call. SOAP operations are its public methods taking
 * (SOAPContext, org.w3c.dom.Element) and returning the response Element.
 */
public abstract class SOAPServiceImpl
{
  /**
   * Called once after creation with the service's deployment properties.
   */
  public void init(ServletContext context, Properties deployment) throws Exception
  {
  }

  /**
   * Handles a plain HTTP request routed to this service.
   */
  public abstract void handleHttp(SOAPContext context, String body) throws Exception;
}
