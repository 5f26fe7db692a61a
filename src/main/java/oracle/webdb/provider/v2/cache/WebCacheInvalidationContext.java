/*
 * Sends one invalidation message to the web cache. invalidate reads the cache's host, port and
 * credentials from the config file on every call. It builds a small XML element from the page
 * fields set on the context, then POSTs it with HTTP Basic authentication. setCacheConfigFile must
 * be called before invalidate to use a file other than the default.
 */
package oracle.webdb.provider.v2.cache;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import oracle.portal.log.LogManager;
import oracle.portal.provider.v2.cache.invalidation.ServletInvalidationContext;
import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Element;

/**
 * Invalidation context of the web cache. The cache's host, invalidation port, user and password
 * come from a config file (setCacheConfigFile), else from the default config shipped with the app;
 * invalidate() POSTs one invalidation request for the pages set on the context.
 */
public class WebCacheInvalidationContext extends ServletInvalidationContext
{
  /**
   * A relative resource name, so getResourceAsStream resolves it in this class's package.
   */
  private static final String DEFAULT_CONFIG = "cache.xml";

  /**
   * Path of the config file. When null, the default resource is used.
   */
  private String mConfigFile;

  public void setCacheConfigFile(String file)
  {
    mConfigFile = file;
  }

  public void invalidate() throws Exception
  {
    DOMParser parser = new DOMParser();
    // The config is reparsed on each call, so edits to the file apply to the next invalidation.
    InputStream config = mConfigFile == null ? getClass().getResourceAsStream(DEFAULT_CONFIG) : new FileInputStream(mConfigFile);
    try
    {
      parser.parse(config);
    }
    finally
    {
      config.close();
    }
    Element root = parser.getDocument().getDocumentElement();
    URL url = new URL("http", value(root, "host"), Integer.parseInt(value(root, "invalidationPort")), "/invalidate");

    // Example: provider "p" and portlet "12" with no instance or user give <invalidation
    // provider="p" portlet="12"/>.
    StringBuffer body = new StringBuffer("<invalidation");
    attribute(body, "provider", getProviderPath());
    attribute(body, "portlet", getPortletId());
    attribute(body, "instance", getInstanceName());
    attribute(body, "user", getUser());
    body.append("/>");

    HttpURLConnection c = (HttpURLConnection) url.openConnection();
    // Connecting and reading are each limited to 5 seconds, so an unresponsive cache makes the
    // call fail instead of waiting.
    c.setConnectTimeout(5000);
    c.setReadTimeout(5000);
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
    String credentials = value(root, "user") + ":" + value(root, "password");
    // The header value is the Base64 form of "user:password" encoded as UTF-8.
    c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
    OutputStream out = c.getOutputStream();
    out.write(body.toString().getBytes("UTF-8"));
    out.close();
    // getResponseCode completes the request and reads the status. Anything other than 200 becomes
    // an exception naming the URL and body.
    int status = c.getResponseCode();
    c.disconnect();
    if (status != HttpURLConnection.HTTP_OK)
    {
      throw new Exception("Web cache at " + url + " refused the invalidation " + body + ": HTTP " + status);
    }
    LogManager.debug("WebCacheInvalidationContext: sent " + body + " to " + url);
  }

  private static String value(Element root, String name)
  {
    // Takes the trimmed text of the first element with that tag anywhere under the root. A missing
    // tag makes item(0) null, and the call fails with a NullPointerException.
    return root.getElementsByTagName(name).item(0).getTextContent().trim();
  }

  private static void attribute(StringBuffer sb, String name, String value)
  {
    if (value != null)
    {
      // Null values are left out. '&' is replaced first so the entities added afterwards are not
      // escaped again. For example, a"b is written as a&quot;b.
      sb.append(' ').append(name).append("=\"").append(value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append('"');
    }
  }
}
