/*
 * Routes provider requests by path, content type and method. It is also the single servlet
 * instance whose init loads the log level, the list of secure ports and a shared daemon Timer.
 * service turns the path info into a "urn:" service name and wraps the request with a secure flag
 * taken from the port. POST requests with an XML body go through doSOAPCall, which parses the
 * body, hands it to the version 1 processor and writes back the reply or a SOAP fault. Every other
 * request goes through doHTTPCall, which calls handleHttp on the located service by reflection.
 * Each request gets its own InternalPerfMonitor, built on the request thread and timed across the
 * call.
 */
package oracle.webdb.provider.v2.adapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.portal.log.LogManager;
import oracle.portal.log.MessageContext;
import oracle.portal.utils.NameValue;
import oracle.portal.utils.xml.v2.XMLUtil;
import oracle.webdb.log.ServletLogger;
import oracle.webdb.provider.v2.adapter.soapV1.SOAPProcessorV1;
import oracle.webdb.provider.v2.monitor.InternalPerfMonitor;
import oracle.webdb.provider.v2.utils.http.ProviderRequestWrapper;
import oracle.webdb.provider.v2.utils.soap.SOAPContext;
import oracle.webdb.provider.v2.utils.soap.SOAPProcessor;
import oracle.xml.parser.v2.XMLDocument;

public class SOAPServlet extends HttpServlet
{

  /**
   * Adapter Handle HTTP method name to be called on registered SOAPServiceImpl objects.
   */
  private static final String METHOD_HANDLE_HTTP = "handleHttp";

  /**
   * SOAP Action header
   */
  private static final String HTTP_HEADER_SOAP_ACTION = "SOAPAction";
  /**
   * SOAP Action for v1 calls
   */
  private static final String SOAP_ACTION_V1 = "\"http://www.oracle.com/portal/provider/1.0\"";

  /**
   * Default service name, used when the path info names no service
   */
  private static final String DEFAULT_SERVICE_NAME = "_default";
  /**
   * Service id http parameter
   */
  private static final String HTTP_PARAM_SERVICE_ID = "_service_id";
  /**
   * Default Service Id
   */
  private static final String DEFAULT_SERVICE_ID = "http://www.oracle.com/portal";
  /**
   * Init param httpsports for specifying a list of https ports
   */
  private static final String HTTPS_PORTS = "httpsports";

  /**
   * Debug parameter
   */
  private static final String HTTP_PARAM_DEBUG = "_debug";
  /**
   * Debug on param value
   */
  private static final String DEBUG_ON = "1";
  /**
   * Header name for request Id
   */
  private static final String REQUEST_ID_HEADER = "Oracle-ECID";

  /**
   * Provider version 1 processor
   */
  private SOAPProcessor mProcessor = new SOAPProcessorV1(DEFAULT_SERVICE_ID);

  private LogManager mLogManager;

  /**
   * Log context
   */
  private String mLogContext;

  /**
   * doHTTPCall looks up this signature with getMethod, so a service needs a public
   * handleHttp(SOAPContext, String). Without one, the NoSuchMethodException is rethrown as a
   * ServletException.
   */
  static Class[] sHandleHttpParamTypes = new Class[] { SOAPContext.class, String.class };

  /**
   * Array of declared secure ports
   */
  private int[] mSecurePorts = null;

  /**
   * Servlet config containing init parameters
   */
  private ServletConfig mServletConfig;

  /**
   * Timer used for monitoring
   */
  private Timer mTaskScheduler;

  /**
   * Debug flag
   */
  private boolean mDebugRequest = false;

  public SOAPServlet()
  {
  }

  /**
   * @see javax.servlet.GenericServlet#init(ServletConfig)
   */
  public void init(ServletConfig config) throws ServletException
  {
    // The superclass keeps the config so that GenericServlet accessors such as getServletContext
    // work later.
    super.init(config);

    mServletConfig = config;

    mLogManager = LogManager.getInstance();

    // set-up logging for this adapter
    ServletContext servletContext = mServletConfig.getServletContext();
    String logLevelInitParam = servletContext.getInitParameter("oracle.portal.log.LogLevel");
    int logLevel = 0;
    try
    {
      // parseInt(null) also throws NumberFormatException, so a missing context parameter lands in
      // the catch block just like a malformed one.
      logLevel = Integer.parseInt(logLevelInitParam);
    }
    catch (NumberFormatException nfe)
    {
      // The fallback level is 4, used for input like "abc" or when the parameter is absent.
      logLevel = 4;
      nfe.printStackTrace();
      servletContext.log("NumberFormatException while initializing Logger. Defaulting LogLevel to " + logLevel);
    }

    // The returned context string is kept for the life of the servlet. It is bound to each request
    // thread, handed to every perf monitor and released in destroy.
    mLogContext = LogManager.init(new ServletLogger(servletContext, logLevel));

    try
    {
      // A malformed httpsports value fails init, so the container does not put the servlet into
      // service.
      mSecurePorts = buildHttpsPorts(config.getInitParameter(HTTPS_PORTS));
    }
    catch (NumberFormatException e)
    {
      ServletException ex = new ServletException(e);
      LogManager.severe("SOAPServlet.service() - invalid https ports defined", ex);
      throw ex;
    }

    // The true argument makes the timer thread a daemon. One timer is shared by the monitors of
    // all requests and is cancelled in destroy.
    mTaskScheduler = new Timer(true);
  }

  /**
   * @see javax.servlet.GenericServlet#destroy()
   */
  public void destroy()
  {
    LogManager.destroy(mLogContext);
    mLogContext = null;
    mLogManager = null;
    mTaskScheduler.cancel();
    mTaskScheduler = null;
  }

  /**
   * Service entry point for SOAP calls
   */
  public void service(HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws ServletException, IOException
  {
    LogManager.debug("Entering SOAPServlet.service");
    // The monitor must be created on the request thread because it records the current thread.
    // Status starts as COMPLETE, and doSOAPCall lowers it to INCOMPLETE when processing fails.
    InternalPerfMonitor perfMonitor = new InternalPerfMonitor(mTaskScheduler, mLogContext);
    // Starting REQUEST_TIMER also records the start time that the monitor's timeout deadlines are
    // measured from.
    perfMonitor.startTimer(InternalPerfMonitor.REQUEST_TIMER);
    perfMonitor.setProperty(InternalPerfMonitor.STATUS, InternalPerfMonitor.STATUS_COMPLETE);

    // The check uses the port the request arrived on, compared against the httpsports list.
    ProviderRequestWrapper request = new ProviderRequestWrapper(httpRequest, isSecure(httpRequest.getServerPort()));

    NameValue[] nvArray = new NameValue[2];
    nvArray[0] = new NameValue("id", request.getHeader(REQUEST_ID_HEADER));
    nvArray[1] = new NameValue("instance", request.getParameter("_instance_name"));
    MessageContext context = new MessageContext(nvArray);
    // This binds the request id and instance name, either of which may be null, to the logging of
    // this thread. The finally block undoes it, since container threads are reused.
    LogManager.initCurrentThread(mLogContext, context);

    LogManager.debug("Entering SOAPServlet.service");

    try
    {
      // extract service name from path info
      String pathInfo = request.getPathInfo();
      String serviceName = pathInfo;
      // For example, "/weather" gives "urn:weather", while "/" or no path info gives
      // "urn:_default".
      if (pathInfo != null && pathInfo.startsWith("/"))
      {
        if (pathInfo.length() > 1)
        {
          serviceName = pathInfo.substring(1);
        }
        else
        {
          serviceName = null;
        }
      }

      if (serviceName == null)
      {
        serviceName = DEFAULT_SERVICE_NAME;
      }

      serviceName = "urn:" + serviceName;

      // if Http GET or Content-type != "text/xml" then do Http only path, else do SOAP
      String contentType = request.getContentType();
      // A content type such as "text/xml; charset=UTF-8" takes the SOAP path. A GET, a form post
      // or a missing content type takes the HTTP path.
      if (request.getMethod().equals("POST") && contentType != null && contentType.startsWith("text/xml"))
      {
        // do SOAP processing
        doSOAPCall(request, httpResponse, serviceName, perfMonitor);
      }
      else
      {
        // do HTTP processing
        doHTTPCall(request, httpResponse, serviceName, perfMonitor);
      }

      // The timer is finished before reporting because getTime throws while a timer is running.
      // Otherwise the request time would print as "(null)".
      perfMonitor.finishTimer(InternalPerfMonitor.REQUEST_TIMER);
      perfMonitor.cancel();
      // Log PERF closing entry
      if (LogManager.isPerfEnabled())
        perfMonitor.writePerformance();
      // This writes only when _debug=1 set the debug flag. doSOAPCall never sets it, so SOAP
      // replies get nothing appended.
      perfMonitor.writeResponse(httpResponse);
      LogManager.debug("Completed SOAPServlet.service()");
    }
    catch (ServletException se)
    {
      // When an exception escapes, the performance log and debug output are skipped. Only the
      // monitor's scheduled checks are stopped.
      perfMonitor.cancel();
      LogManager.severe("SOAPServlet.service() - Unhandled ServletException...", se);
      throw se;
    }
    catch (IOException ioe)
    {
      perfMonitor.cancel();
      LogManager.severe("SOAPServlet.service() - Unhandled IOException...", ioe);
      throw ioe;
    }
    finally
    {
      LogManager.resetCurrentThread();
    }
  }

  /**
   * Do SOAP call
   */
  protected void doSOAPCall(HttpServletRequest httpRequest, HttpServletResponse httpResponse, String serviceName, InternalPerfMonitor perfMonitor) throws ServletException, IOException
  {
    LogManager.debug("Entering SOAPServlet.doSOAPCall");
    SOAPContext context = new SOAPContext(this, httpRequest, httpResponse, perfMonitor);

    // receives the encoding read while parsing
    ByteArrayOutputStream encodingStream = new ByteArrayOutputStream();

    XMLDocument soapDoc;

    Reader inReader = httpRequest.getReader();
    XMLDocument reply = null;

    try
    {
      soapDoc = XMLUtil.parseDocument(inReader, encodingStream);
      // A null reply is answered with 204 below, not with a body.
      reply = mProcessor.process(context, soapDoc, serviceName);
      inReader.close();
    }
    catch (Exception e)
    {
      // A failure in either parsing or processing marks the request INCOMPLETE. A close error is
      // swallowed so that the fault reply is still produced.
      perfMonitor.setProperty(InternalPerfMonitor.STATUS, InternalPerfMonitor.STATUS_INCOMPLETE);
      try
      {
        inReader.close();
      }
      catch (Throwable noClose)
      {
      }
      LogManager.severe("Unhandled exception in SOAP call", e);
      // generate SOAP fault
      reply = mProcessor.generateSOAPFault(e);
    }

    // now send reply
    if (reply != null)
    {
      // One encoding drives both the charset header and the serialization, so the declared charset
      // matches the bytes.
      String encoding = reply.getEncoding();
      httpResponse.setContentType("text/xml; charset=" + encoding);
      httpResponse.setStatus(HttpServletResponse.SC_OK);

      // The reply is buffered in memory so its byte length is known before the Content-Length
      // header, which must be set before the body is written.
      ByteArrayOutputStream outStream = new ByteArrayOutputStream();
      // Write to stream to access contentLength for HTTP Header
      reply.print(outStream, encoding);
      outStream.close();
      byte[] buffer = outStream.toByteArray();
      httpResponse.setContentLength(buffer.length);
      OutputStream outputStream = httpResponse.getOutputStream();
      outputStream.write(buffer, 0, buffer.length);
      outputStream.close();
    }
    else
    {
      httpResponse.setStatus(HttpServletResponse.SC_NO_CONTENT);
    }
    LogManager.debug("Completed SOAPServlet.doSOAPCall");
  }

  /**
   * Do HTTP call
   */
  protected void doHTTPCall(HttpServletRequest httpRequest, HttpServletResponse httpResponse, String serviceName, InternalPerfMonitor perfMonitor) throws ServletException, IOException
  {
    LogManager.debug("Entering SOAPServlet.doHTTPCall");
    SOAPContext context = new SOAPContext(this, httpRequest, httpResponse, perfMonitor);

    // get request id
    String requestId = httpRequest.getHeader(REQUEST_ID_HEADER);
    if (requestId != null)
    {
      // The request id is recorded only on this path and only when the header is present.
      perfMonitor.setProperty(InternalPerfMonitor.REQUEST_ID, requestId);
    }

    // check debug flag
    String dbg = httpRequest.getParameter(HTTP_PARAM_DEBUG);
    // Debug output is turned on only when _debug is exactly "1"; any other value turns it off.
    perfMonitor.setDebug(DEBUG_ON.equals(dbg));

    String servId = httpRequest.getParameter(HTTP_PARAM_SERVICE_ID);
    if (servId == null)
    {
      // An absent _service_id, or one equal to the default service id, falls back to the "urn:"
      // name taken from the path. Any other value, such as _service_id=urn:foo, overrides the
      // path.
      servId = serviceName; // use potential default serviceName...
    }
    else
    {
      if (DEFAULT_SERVICE_ID.equals(servId))
      {
        servId = serviceName; // use potential default serviceName...
      }
    }

    try
    {
      // locate the service and call its handleHttp method by reflection
      Object service = mProcessor.locateService(context, servId);
      Class serviceClass = service.getClass();
      // getMethod finds public methods only, including inherited ones.
      Method m = serviceClass.getMethod(METHOD_HANDLE_HTTP, sHandleHttpParamTypes);
      // now call handleHttp...
      m.invoke(service, new Object[] { context, null });
    }
    catch (InvocationTargetException ite)
    {
      // The wrapped exception is unwrapped so that both the log and the ServletException carry the
      // service's own exception.
      LogManager.severe("Unhandled exception in HTTP call", ite.getTargetException());
      throw new ServletException(ite.getTargetException());
    }
    catch (Exception e)
    {
      // This covers lookup failures, a missing or inaccessible handleHttp, and a null service,
      // which fails at getClass.
      LogManager.severe("Unhandled exception in HTTP call", e);
      throw new ServletException(e);
    }
    LogManager.debug("Completed SOAPServlet.doHTTPCall");
  }

  /**
   * Parses a colon-separated list, e.g. "443:8443" gives {443, 8443}. Null or "" yields null, so
   * no port counts as secure. An empty entry ("443::8443"), a trailing colon or spaces make
   * Integer.parseInt throw NumberFormatException.
   */
  private int[] buildHttpsPorts(String httpsPortsList) throws NumberFormatException
  {
    if (httpsPortsList == null)
      return null;
    else if (httpsPortsList.equals(""))
      return null;

    // first loop through to count number of ports in list
    int cnt = 1;
    int start = 0;
    int index;
    // The first pass sizes the array as colons + 1, so "443:8443" gives 2 slots.
    while ((index = httpsPortsList.indexOf(":", start)) != -1)
    {
      start = index + 1;
      cnt++;
    }
    int[] httpsPorts = new int[cnt];
    start = 0;
    int value;
    cnt = 0;
    while ((value = httpsPortsList.indexOf(":", start)) != -1)
    {
      // The second pass parses each segment that ends at a colon and moves start past that colon.
      httpsPorts[cnt++] = Integer.parseInt(httpsPortsList.substring(start, value));
      start = value + 1;
    }
    // The segment after the last colon is parsed separately, because the loop stops when no colon
    // remains.
    httpsPorts[cnt] = Integer.parseInt(httpsPortsList.substring(start, httpsPortsList.length()));
    cnt++;
    return httpsPorts;
  }

  private boolean isSecure(int port)
  {
    // With no httpsports configured, every port counts as non-secure; otherwise this is a linear
    // scan for an exact match.
    if (mSecurePorts != null)
    {
      int count = mSecurePorts.length;
      for (int i = 0; i < count; i++)
      {
        if (port == mSecurePorts[i])
          return true;
      }
      return false;
    }
    else
    {
      return false;
    }
  }

}
