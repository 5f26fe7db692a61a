/*
 * Runs SOAP 1.1 calls for the adapter. process checks the envelope, gets the target service from
 * locateService, and calls the public method named by the Body's first element by reflection. It
 * then wraps the returned element in a fresh reply envelope. locateService creates each service
 * lazily from its deployment properties and keeps it in a map shared by all threads, so every
 * later call to the same id reuses that instance. generateSOAPFault builds the fault envelope that
 * the caller sends when processing throws.
 */
package oracle.webdb.provider.v2.adapter.soapV1;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.portal.log.LogManager;
import oracle.webdb.provider.v2.adapter.SOAPServiceImpl;
import oracle.webdb.provider.v2.utils.soap.SOAPContext;
import oracle.webdb.provider.v2.utils.soap.SOAPProcessor;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SOAP 1.1 processor. A service id "urn:NAME" is declared by WEB-INF/deployment/NAME.properties,
 * whose serviceClass names the service; the default service id stands for "urn:_default". The
 * first element of the envelope's Body names the operation: the service's public method of that
 * name taking (SOAPContext, Element).
 */
public class SOAPProcessorV1 implements SOAPProcessor
{
  /**
   * The envelope's namespace URI. process accepts only this, and newEnvelope and the fault use it.
   */
  public static final String SOAP_ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
  private static final String DEPLOYMENT_DIR = "/WEB-INF/deployment/";
  private static final String URN_PREFIX = "urn:";

  /**
   * Id that callers use for the default service. locateService maps it, and null, to
   * "urn:_default".
   */
  private final String mDefaultServiceId;
  /**
   * Service instances by resolved id. The map is guarded by its own monitor in locateService.
   */
  private final Map<String, Object> mServices = new HashMap<String, Object>();

  public SOAPProcessorV1(String defaultServiceId)
  {
    mDefaultServiceId = defaultServiceId;
  }

  public XMLDocument process(SOAPContext context, XMLDocument soapDoc, String serviceId) throws Exception
  {
    Element envelope = soapDoc.getDocumentElement();
    // The Body is looked up before the envelope is checked. An envelope with no Body, or a Body
    // with no child element, leaves operation null and fails the check below.
    Element body = firstChild(envelope, "Body");
    Element operation = body == null ? null : firstChild(body, null);
    if (!"Envelope".equals(envelope.getLocalName()) || !SOAP_ENV_NS.equals(envelope.getNamespaceURI()) || operation == null)
    {
      throw new Exception("Not a SOAP 1.1 envelope with an operation in its Body");
    }
    Object service = locateService(context, serviceId);
    // getLocalName is null for nodes built without namespace support. In that case the node name,
    // prefix included, is used as the method name.
    String name = operation.getLocalName() == null ? operation.getNodeName() : operation.getLocalName();
    Method method;
    try
    {
      // Only public methods with exactly the parameters (SOAPContext, Element) count as
      // operations.
      method = service.getClass().getMethod(name, new Class[] { SOAPContext.class, Element.class });
    }
    catch (NoSuchMethodException e)
    {
      throw new Exception("Service " + serviceId + " has no operation " + name);
    }
    LogManager.debug("SOAPProcessorV1.process: " + serviceId + " " + name);
    Element result;
    try
    {
      result = (Element) method.invoke(service, new Object[] { context, operation });
    }
    catch (InvocationTargetException ite)
    {
      // The service's own exception is unwrapped, so generateSOAPFault reports its message. A
      // thrown Error stays wrapped in the InvocationTargetException.
      Throwable cause = ite.getTargetException();
      throw cause instanceof Exception ? (Exception) cause : ite;
    }
    Document reply = newEnvelope();
    if (result != null)
    {
      // The result belongs to the request's document, so it is deep-imported before being
      // appended. A null result gives an empty Body.
      firstChild(reply.getDocumentElement(), "Body").appendChild(reply.importNode(result, true));
    }
    // The reply keeps the request document's encoding. Faults always use UTF-8.
    return new XMLDocument(reply, soapDoc.getEncoding());
  }

  public XMLDocument generateSOAPFault(Exception e)
  {
    try
    {
      Document reply = newEnvelope();
      Element fault = reply.createElementNS(SOAP_ENV_NS, "SOAP-ENV:Fault");
      Element code = reply.createElement("faultcode");
      code.setTextContent("SOAP-ENV:Server");
      Element text = reply.createElement("faultstring");
      // When the exception has no message, toString supplies at least its class name.
      text.setTextContent(e.getMessage() == null ? e.toString() : e.getMessage());
      fault.appendChild(code);
      fault.appendChild(text);
      firstChild(reply.getDocumentElement(), "Body").appendChild(fault);
      return new XMLDocument(reply, "UTF-8");
    }
    catch (Exception ex)
    {
      // If the fault itself cannot be built, the failure is logged and null is returned.
      LogManager.severe("SOAPProcessorV1.generateSOAPFault failed", ex);
      return null;
    }
  }

  public Object locateService(SOAPContext context, String serviceId) throws Exception
  {
    // Example: null or the default id resolves to "urn:_default" and is read from
    // /WEB-INF/deployment/_default.properties. "urn:provider" resolves to provider.properties.
    String id = serviceId == null || serviceId.equals(mDefaultServiceId) ? URN_PREFIX + "_default" : serviceId;
    // Lookup, loading and init all run under one lock. Each id is created and initialized only
    // once, even under concurrent first calls, and other lookups wait while an init runs.
    synchronized (mServices)
    {
      Object service = mServices.get(id);
      if (service != null)
        return service;
      // An id without the "urn:" prefix yields an empty name and is reported as not deployed.
      String name = id.startsWith(URN_PREFIX) ? id.substring(URN_PREFIX.length()) : "";
      ServletContext servletContext = context.getServlet().getServletContext();
      // A name containing '/' is refused, so only files directly in the deployment folder are
      // read.
      InputStream in = name.length() == 0 || name.indexOf('/') >= 0 ? null : servletContext.getResourceAsStream(DEPLOYMENT_DIR + name + ".properties");
      if (in == null)
        throw new Exception("Service not deployed: " + serviceId);
      Properties deployment = new Properties();
      try
      {
        deployment.load(in);
      }
      finally
      {
        in.close();
      }
      // An explicit serviceId in the file wins. Otherwise the resolved id is stored, which
      // ProviderService reads in its init.
      if (deployment.getProperty("serviceId") == null)
        deployment.setProperty("serviceId", id);
      String className = deployment.getProperty("serviceClass");
      if (className == null)
        throw new Exception("No serviceClass in the deployment of " + serviceId);
      // The thread's context class loader is used, and this class's loader only when none is set.
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      service = Class.forName(className.trim(), true, loader == null ? getClass().getClassLoader() : loader).newInstance();
      // Classes that do not extend SOAPServiceImpl are created but never initialized.
      if (service instanceof SOAPServiceImpl)
        ((SOAPServiceImpl) service).init(servletContext, deployment);
      // The service is cached only after init returns. If init throws, nothing is stored and the
      // next call tries again.
      mServices.put(id, service);
      LogManager.config("SOAPProcessorV1: deployed " + id + " as " + className, null);
      return service;
    }
  }

  /**
   * Builds an empty SOAP-ENV:Envelope holding one empty SOAP-ENV:Body.
   */
  private static Document newEnvelope() throws Exception
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Document doc = factory.newDocumentBuilder().newDocument();
    Element envelope = doc.createElementNS(SOAP_ENV_NS, "SOAP-ENV:Envelope");
    envelope.appendChild(doc.createElementNS(SOAP_ENV_NS, "SOAP-ENV:Body"));
    doc.appendChild(envelope);
    return doc;
  }

  /** The first child element, or the first with the local name given. */
  private static Element firstChild(Element parent, String localName)
  {
    // Skips text and comment nodes, such as the whitespace between Envelope and Body.
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName())))
        return (Element) n;
    }
    return null;
  }
}
