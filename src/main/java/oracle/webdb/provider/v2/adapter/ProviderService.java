/*
 * Serves one portlet provider. init loads the provider definition that the deployment properties
 * name and sets up the image cache folder. After that, handleHttp and the SOAP operation
 * getPortlets read the same definition and provider instance on every call. An HTTP call either
 * streams a cached image or renders one portlet instance through the renderer for the requested
 * mode, and the request's performance monitor times the render. getPortlets builds its elements in
 * the request document, and SOAPProcessorV1 imports them into the reply envelope. init must
 * complete before any call, because every handler uses the fields it sets.
 */
package oracle.webdb.provider.v2.adapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.portal.log.LogManager;
import oracle.portal.provider.v2.DefaultPortletDefinition;
import oracle.portal.provider.v2.DefaultPortletInstance;
import oracle.portal.provider.v2.EventDefinition;
import oracle.portal.provider.v2.ParameterDefinition;
import oracle.portal.provider.v2.PortletException;
import oracle.portal.provider.v2.ProviderDefinition;
import oracle.portal.provider.v2.ProviderInstance;
import oracle.portal.provider.v2.render.http.ResourceRenderer;
import oracle.portal.provider.v2.render.http.ServletPortletRenderRequest;
import oracle.portal.utils.xml.v2.XMLUtil;
import oracle.webdb.provider.v2.monitor.InternalPerfMonitor;
import oracle.webdb.provider.v2.utils.soap.SOAPContext;
import oracle.webdb.reformlet.ReformletConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The provider service: serves the portlets of the provider definition that its deployment file
 * names (property "definition", a path inside the web app). In the definition, ${NAME} stands for
 * a deployment property, and ${webapp} for the web app's root URL.
 * <p>
 * HTTP: _portlet, _instance_name, _mode (1 show, 5 edit defaults) and _user render a portlet
 * instance through its renderer for that mode; "image" streams a file of the image cache folder
 * that portlets render into. SOAP: getPortlets lists each portlet with its input parameters and
 * events.
 */
public class ProviderService extends SOAPServiceImpl
{
  /** Servlet context attribute holding the image cache folder (a File). */
  public static final String IMAGE_CACHE_DIR = "oracle.webdb.provider.imageCacheDir";
  /**
   * Namespace of every element that getPortlets creates.
   */
  private static final String NS = "urn:oracle:portal:provider";

  /**
   * Id the deployment gave this service. SOAPProcessorV1 fills it with the resolved id when the
   * deployment file has none.
   */
  private String mServiceId;
  /**
   * Provider definition parsed once in init and shared by all later calls.
   */
  private ProviderDefinition mDefinition;
  /**
   * Provider instance built from mDefinition and handed to each render request.
   */
  private ProviderInstance mProvider;
  /**
   * Folder "images" under the servlet temp dir. Portlets render into it and sendImage serves from
   * it.
   */
  private File mImageDir;

  public void init(ServletContext context, Properties deployment) throws Exception
  {
    mServiceId = deployment.getProperty("serviceId");
    String path = deployment.getProperty("definition");
    // A missing "definition" property gives a null stream, so it fails with the same exception as
    // a path that does not exist.
    InputStream in = path == null ? null : context.getResourceAsStream(path);
    if (in == null)
      throw new Exception("No provider definition " + path + " for " + mServiceId);
    // Every deployment property becomes a ${NAME} variable for the definition.
    Map<String, String> variables = new HashMap<String, String>();
    for (String name : deployment.stringPropertyNames())
      variables.put(name, deployment.getProperty(name));
    // This is put after the copied properties, so a deployment property named "webapp" is replaced
    // by the web app root URL.
    variables.put("webapp", context.getResource("/").toString());
    try
    {
      // The definition is read as UTF-8 whatever its XML declaration says.
      Document doc = XMLUtil.parseDocument(new InputStreamReader(in, "UTF-8"), null).getDocument();
      // createObject turns the root element into the ProviderDefinition and substitutes the
      // variables along the way.
      mDefinition = (ProviderDefinition) XMLUtil.createObject(doc.getDocumentElement(), variables);
    }
    finally
    {
      // The stream is closed in finally, so a parse failure does not leave the resource open.
      in.close();
    }
    mProvider = new ProviderInstance(mDefinition);
    // mkdirs does nothing when the folder already exists. Publishing the File as a context
    // attribute lets code outside this class find the same folder.
    mImageDir = new File((File) context.getAttribute(ServletContext.TEMPDIR), "images");
    mImageDir.mkdirs();
    context.setAttribute(IMAGE_CACHE_DIR, mImageDir);
  }

  public void handleHttp(SOAPContext context, String body) throws Exception
  {
    HttpServletRequest request = context.getRequest();
    HttpServletResponse response = context.getResponse();
    // An image request takes priority, and none of the render parameters are read for it.
    String image = request.getParameter(ReformletConstants.IMAGE_URL_PARAM);
    if (image != null)
    {
      sendImage(image, response);
      return;
    }
    String portletId = request.getParameter("_portlet");
    String instanceName = request.getParameter("_instance_name");
    String user = request.getParameter("_user");
    String modeParam = request.getParameter("_mode");
    // Without _mode the portlet renders in mode 1 (show). A non-numeric value makes parseInt throw
    // NumberFormatException out of the call.
    int mode = modeParam == null ? 1 : Integer.parseInt(modeParam);

    // These properties are set before the portlet lookup, so a failed lookup is still tagged with
    // provider, portlet and user.
    InternalPerfMonitor perf = context.getPerfMonitor();
    perf.setProperty(InternalPerfMonitor.PROVIDER_ID, mServiceId);
    perf.setProperty(InternalPerfMonitor.PORTLET_ID, portletId);
    perf.setProperty(InternalPerfMonitor.PORTLET_INSTANCE, instanceName);
    perf.setProperty(InternalPerfMonitor.USER_NAME, user);
    perf.setProperty(InternalPerfMonitor.OPERATION, "render mode " + mode);

    DefaultPortletDefinition portlet = mDefinition.getPortlet(portletId);
    perf.setProperty(InternalPerfMonitor.PORTLET_NAME, portlet.getName());
    // Mode 5 picks the edit-defaults renderer. A mode the portlet lacks returns null and is
    // reported as a PortletException.
    ResourceRenderer renderer = portlet.getRenderer(mode);
    if (renderer == null)
      throw new PortletException("Portlet " + portletId + " has no mode " + mode);
    DefaultPortletInstance instance = portlet.getPortletInstance(instanceName);

    // Timeouts are passed only when the definition's kill timeout is positive. With zero or less,
    // setTimeouts is never called.
    if (mDefinition.getKillTimeout() > 0)
      perf.setTimeouts(mDefinition.getWarningTimeout(), mDefinition.getKillTimeout());
    perf.startTimer(InternalPerfMonitor.PROCESSING_TIMER);
    try
    {
      renderer.renderBody(new ServletPortletRenderRequest(request, response, mProvider, instance, mode, user));
    }
    finally
    {
      // finishTimer runs in finally, so the timer is closed even when renderBody throws.
      perf.finishTimer(InternalPerfMonitor.PROCESSING_TIMER);
      // a kill timeout may have interrupted this container thread
      Thread.interrupted();
    }
  }

  /**
   * Streams one file of mImageDir as a PNG.
   */
  private void sendImage(String name, HttpServletResponse response) throws Exception
  {
    File file = new File(mImageDir, name);
    // The name must be a plain file name directly in mImageDir. Any '/' or '\', a leading dot, or
    // a file that does not exist or is not regular gives 404. For example, "chart1.png" is served
    // and "../x.png" is refused.
    if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.startsWith(".") || !file.isFile())
    {
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    response.setContentType("image/png");
    response.setContentLength((int) file.length());
    OutputStream out = response.getOutputStream();
    InputStream in = new FileInputStream(file);
    try
    {
      byte[] buffer = new byte[8192];
      // read returns -1 at end of file, which ends the loop. Each chunk of up to 8192 bytes is
      // written as it is read.
      for (int n; (n = in.read(buffer)) > 0;)
        out.write(buffer, 0, n);
    }
    finally
    {
      in.close();
    }
  }

  /**
   * SOAP operation: each portlet of the provider with its input parameters and events.
   */
  public Element getPortlets(SOAPContext context, Element operation)
  {
    // The operation name tags this call in the performance monitor.
    context.getPerfMonitor().setProperty(InternalPerfMonitor.PROVIDER_ID, mServiceId);
    context.getPerfMonitor().setProperty(InternalPerfMonitor.OPERATION, "getPortlets");
    Document doc = operation.getOwnerDocument();
    Locale locale = context.getRequest().getLocale();
    // The result is created in the request's own document. SOAPProcessorV1 imports it into the
    // reply.
    Element result = doc.createElementNS(NS, "portlets");
    for (DefaultPortletDefinition portlet : mDefinition.getPortlets())
    {
      Element p = child(result, "portlet");
      p.setAttribute("id", portlet.getId());
      p.setAttribute("name", portlet.getName());
      ParameterDefinition[] params = portlet.getInputParameters();
      // A null parameter array counts as no parameters. The same holds for events below.
      for (int i = 0; params != null && i < params.length; i++)
      {
        Element e = child(p, "parameter");
        e.setAttribute("name", params[i].getName());
        // String.valueOf turns a missing localized display name or description into the text
        // "null".
        e.setAttribute("displayName", String.valueOf(params[i].getDisplayName(locale)));
        e.setAttribute("description", String.valueOf(params[i].getDescription(locale)));
      }
      EventDefinition[] events = portlet.getEvents();
      for (int i = 0; events != null && i < events.length; i++)
        child(p, "event").setAttribute("name", events[i].getName());
    }
    // getPortlets() is called a second time here only to log the count.
    LogManager.debug("ProviderService.getPortlets: " + mDefinition.getPortlets().size() + " portlets");
    return result;
  }

  /**
   * Creates an element in NS, appends it to parent and returns it, so callers can chain
   * setAttribute.
   */
  private static Element child(Element parent, String name)
  {
    Element e = parent.getOwnerDocument().createElementNS(NS, name);
    parent.appendChild(e);
    return e;
  }
}
