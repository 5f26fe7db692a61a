/*
 * Test SOAP service that returns the operation's text in an echoResponse element and answers plain
 * HTTP with whether the request counted as secure.
 */
package oracle.webdb.provider.v2.adapter;

import oracle.portal.log.LogManager;
import oracle.webdb.provider.v2.utils.soap.SOAPContext;

import org.w3c.dom.Element;

/** Test service: answers a SOAP echo and HTTP calls with what the adapter handed it. */
public class EchoService extends SOAPServiceImpl
{
  /**
   * Counts constructions across all tests. The servlet tests compare it before and after requests
   * to check that the service is not created again.
   */
  public static int sCreated;

  public EchoService()
  {
    sCreated++;
  }

  public Element echo(SOAPContext context, Element operation)
  {
    Element reply = operation.getOwnerDocument().createElementNS("urn:test", "t:echoResponse");
    reply.setTextContent(operation.getTextContent());
    return reply;
  }

  public void handleHttp(SOAPContext context, String body) throws Exception
  {
    LogManager.severe("echo handled");
    // The logged line lets tests find the request's log context, and the printed flag reflects the
    // servlet's https-ports setting.
    context.getResponse().getWriter().print("echo secure=" + context.getRequest().isSecure());
  }
}
