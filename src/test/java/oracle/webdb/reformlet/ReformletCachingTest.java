/*
 * Runs a WebAppServer against a WebCacheStandIn on port 0 and checks how reformlet show responses
 * are marked for caching and how saving edit defaults sends invalidations. start sets the system
 * property oracle.home to a new temporary directory and creates portal/conf/cache.xml under it,
 * and both happen before the server is created. Before each test, configure rewrites that file
 * with the cache's port and expected password and clears the captured cache output, so each test's
 * assertions see only the messages its own requests produced. The last test writes a different
 * cache.xml and relies on configure to restore it for the next test.
 */
package oracle.webdb.reformlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import oracle.portal.provider.v2.ProviderDefinition;
import oracle.portal.provider.v2.ProviderInstance;
import oracle.portal.provider.v2.render.http.ServletPortletRenderRequest;
import oracle.portal.utils.xml.v2.XMLUtil;
import oracle.webdb.WebAppServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import webcache.WebCacheStandIn;

/** Invalidation caching of reformlet pages, with the web cache stand-in on an ephemeral port. */
public class ReformletCachingTest
{
  private static WebAppServer sServer;
  private static WebCacheStandIn sCache;
  /**
   * Everything the cache prints lands here through an auto-flushing PrintStream, so assertions
   * read it back as UTF-8 text right after a request.
   */
  private static ByteArrayOutputStream sCacheOut = new ByteArrayOutputStream();
  private static File sConfig;

  @BeforeClass
  public static void start() throws Exception
  {
    // Port 0 lets the system choose a free port, and getPort gives the real one that config writes
    // into cache.xml; the last test shows that a password other than the one given here is
    // answered with refused.
    sCache = new WebCacheStandIn(0, "inv", "secret", new PrintStream(sCacheOut, true));
    // createTempFile reserves a unique name, and deleting that file frees the name so mkdirs below
    // can create it as a directory.
    File home = File.createTempFile("oracle-home", "");
    home.delete();
    sConfig = new File(home, "portal/conf/cache.xml");
    sConfig.getParentFile().mkdirs();
    System.setProperty("oracle.home", home.getPath());
    sServer = new WebAppServer(3, "");
  }

  @AfterClass
  public static void stop() throws Exception
  {
    // The property is cleared so that later test classes in the same JVM don't see this temporary
    // home.
    sServer.stop();
    sCache.stop();
    System.clearProperty("oracle.home");
  }

  @Before
  public void configure() throws Exception
  {
    config(sCache.getPort(), "secret");
    sCacheOut.reset();
  }

  private static void config(int port, String password) throws Exception
  {
    // FileWriter replaces the previous content, and try-with-resources closes the file before any
    // request that follows.
    try (FileWriter w = new FileWriter(sConfig))
    {
      w.write("<cacheConfig><host>127.0.0.1</host><invalidationPort>" + port + "</invalidationPort><user>inv</user><password>" + password
          + "</password></cacheConfig>");
    }
  }

  private static HttpURLConnection get(String provider, String query) throws Exception
  {
    // Every request targets portlet 1 of the named provider; the query is appended raw after an
    // ampersand, so callers pass values that are already URL encoded.
    return sServer.get("/providers/" + provider + "?_portlet=1&" + query);
  }

  @Test
  public void showIsMarkedCacheableForThePersonalizedMinutes() throws Exception
  {
    // With default settings the header is max-age=3600; after pageExpires=0 is saved it reads
    // max-age=86400, and after useInvalidationCaching=false is saved it is gone while the page
    // still answers 200.
    assertEquals("max-age=3600", get("sample", "_instance_name=marked").getHeaderField("Surrogate-Control"));
    WebAppServer.body(get("sample", "_instance_name=marked&_mode=5&_save=1&pageExpires=0"));
    assertEquals("max-age=86400", get("sample", "_instance_name=marked").getHeaderField("Surrogate-Control"));
    WebAppServer.body(get("sample", "_instance_name=marked&_mode=5&_save=1&useInvalidationCaching=false"));
    HttpURLConnection c = get("sample", "_instance_name=marked");
    assertEquals(200, c.getResponseCode());
    assertNull(c.getHeaderField("Surrogate-Control"));
    // Instance off of provider test renders with 200 but carries no Surrogate-Control header.
    c = get("test", "_instance_name=off");
    assertEquals(200, c.getResponseCode());
    assertNull(c.getHeaderField("Surrogate-Control"));
    // Portlet 3 of provider test gives a 500 response.
    assertEquals(500, sServer.get("/providers/test?_portlet=3").getResponseCode());
  }

  @Test
  public void savingEditDefaultsInvalidatesTheInstance() throws Exception
  {
    // Saving instance saved makes the cache print exactly one removed line, naming the provider
    // path, portlet 1 and the instance, with no user attribute.
    assertTrue(WebAppServer.body(get("sample", "_instance_name=saved&_mode=5&_save=1")).contains("Saved."));
    assertEquals("removed <invalidation provider=\"/portalTools/providers/sample\" portlet=\"1\" instance=\"saved\"/>",
        sCacheOut.toString("UTF-8").trim());
    sCacheOut.reset();
    // A save on provider test sends no invalidation, so the buffer stays empty.
    assertTrue(WebAppServer.body(get("test", "_instance_name=off&_mode=5&_save=1")).contains("Saved."));
    assertEquals("", sCacheOut.toString("UTF-8"));
  }

  @Test
  public void invalidatingInAnotherModeNamesInstanceAndUser() throws Exception
  {
    // Builds the sample provider definition directly from its provider.xml, with the variable
    // webapp set to the webapp directory URI, so that ReformletCachingUtil.invalidate can be
    // called without an HTTP request.
    File webapp = new File("src/main/webapp");
    ProviderDefinition provider = (ProviderDefinition) XMLUtil.createObject(XMLUtil.parseDocument(
        new InputStreamReader(new FileInputStream(new File(webapp, "WEB-INF/providers/sample/provider.xml")), "UTF-8"), null)
        .getDocumentElement(), Collections.singletonMap("webapp", webapp.toURI().toString()));
    // The dynamic proxy answers getLocale with English and any other call with the provider path,
    // and that path is the one the assertion below expects in the provider attribute.
    HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] { HttpServletRequest.class }, (proxy, method, args) -> method.getName().equals("getLocale") ? Locale.ENGLISH
            : "/portalTools/providers/sample");
    // Unlike a save through the server, this call passes a user name, and the removed line then
    // also carries a user attribute.
    ReformletCachingUtil.invalidate(new ServletPortletRenderRequest(request, null, new ProviderInstance(provider),
        provider.getPortlet("1").getPortletInstance("direct"), 1, "zoe"));
    assertEquals("removed <invalidation provider=\"/portalTools/providers/sample\" portlet=\"1\" instance=\"direct\" user=\"zoe\"/>",
        sCacheOut.toString("UTF-8").trim());
  }

  @Test
  public void aCacheThatRefusesOrIsDownIsLoggedAndTheSaveSucceeds() throws Exception
  {
    // With the wrong password the cache prints refused, yet the save still reports Saved.
    config(sCache.getPort(), "wrong");
    assertTrue(WebAppServer.body(get("sample", "_instance_name=refused&_mode=5&_save=1")).contains("Saved."));
    assertEquals("refused", sCacheOut.toString("UTF-8").trim());
    // Port 1 plays the cache that is down; the test expects two log lines with the message,
    // matching the refused save and the down save.
    config(1, "secret");
    assertTrue(WebAppServer.body(get("sample", "_instance_name=down&_mode=5&_save=1")).contains("Saved."));
    assertEquals(2, sServer.logLines("The cached reformlet pages could not be invalidated.").size());
  }
}
