package oracle.webdb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.log.StdErrLog;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web app in embedded Jetty at /portalTools: the app's web.xml and webapp folder, with the
 * test webapp folder layered under it, a log level and https ports given by an override
 * descriptor, JSP support, and every line of the servlet context's log kept in {@link #log}.
 */
public class WebAppServer
{
  public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
  public final int port;
  private final Server mServer;

  public WebAppServer(int logLevel, String httpsPorts) throws Exception
  {
    this(logLevel, httpsPorts, "");
  }

  /** With more web.xml elements, such as test servlets, in the override descriptor. */
  public WebAppServer(int logLevel, String httpsPorts, String moreWebXml) throws Exception
  {
    try (ServerSocket s = new ServerSocket(0))
    {
      port = s.getLocalPort();
    }
    mServer = new Server();
    // JSP support, as jetty:run has it: the annotation configuration starts the JSP initializer
    Configuration.ClassList.setServerDefault(mServer).addBefore(JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
    ServerConnector connector = new ServerConnector(mServer);
    connector.setHost("127.0.0.1");
    connector.setPort(port);
    mServer.addConnector(connector);

    File override = File.createTempFile("override-web", ".xml");
    override.deleteOnExit();
    try (FileWriter w = new FileWriter(override))
    {
      w.write("<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"4.0\">"
          + "<context-param><param-name>oracle.portal.log.LogLevel</param-name><param-value>" + logLevel + "</param-value></context-param>"
          + "<servlet><servlet-name>providers</servlet-name><init-param><param-name>httpsports</param-name><param-value>"
          + httpsPorts.replace("PORT", String.valueOf(port)) + "</param-value></init-param></servlet>" + moreWebXml + "</web-app>");
    }

    WebAppContext webapp = new WebAppContext();
    webapp.setContextPath("/portalTools");
    webapp.setBaseResource(new ResourceCollection(Resource.newResource("src/main/webapp"), Resource.newResource("src/test/webapp")));
    webapp.setDescriptor("src/main/webapp/WEB-INF/web.xml");
    webapp.setOverrideDescriptor(override.getAbsolutePath());
    webapp.setParentLoaderPriority(true);
    webapp.setLogger(new StdErrLog("portalTools")
    {
      public void info(String msg, Object... args)
      {
        log.add(msg);
      }

      public void warn(String msg, Throwable th)
      {
        log.add(msg + " " + th);
      }
    });
    mServer.setHandler(webapp);
    mServer.start();
  }

  public void stop() throws Exception
  {
    mServer.stop();
  }

  /** All log lines that contain the text. */
  public List<String> logLines(String text)
  {
    List<String> found = new ArrayList<String>();
    synchronized (log)
    {
      for (String line : log)
        if (line.contains(text))
          found.add(line);
    }
    return found;
  }

  public HttpURLConnection get(String path) throws Exception
  {
    return (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/portalTools" + path).openConnection();
  }

  public HttpURLConnection post(String path, String contentType, String body) throws Exception
  {
    HttpURLConnection c = get(path);
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", contentType);
    try (OutputStream out = c.getOutputStream())
    {
      out.write(body.getBytes("UTF-8"));
    }
    return c;
  }

  /** The body of the response, its error body when the status is 400 or more. */
  public static String body(HttpURLConnection c) throws Exception
  {
    InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    if (in != null)
    {
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0;)
        out.write(buf, 0, n);
      in.close();
    }
    return out.toString("UTF-8");
  }
}
