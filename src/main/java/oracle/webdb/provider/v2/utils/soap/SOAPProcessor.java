package oracle.webdb.provider.v2.utils.soap;

import oracle.xml.parser.v2.XMLDocument;

/**
 * Processes SOAP calls for the adapter servlet and locates the services they name.
 */
public interface SOAPProcessor
{
  /**
   * Runs the operation of the SOAP envelope on the named service and returns the response
   * envelope.
   */
  XMLDocument process(SOAPContext context, XMLDocument soapDoc, String serviceId) throws Exception;

  /**
   * Returns a SOAP fault envelope carrying the exception's message.
   */
  XMLDocument generateSOAPFault(Exception e);

  /**
   * Returns the service deployed under the service id.
   */
  Object locateService(SOAPContext context, String serviceId) throws Exception;
}
