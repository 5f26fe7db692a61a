/*
 * Tests the provider builder's pages as served under /providerBuilder on a shared embedded server.
 * They cover the root redirect, the localized error page with text direction chosen from the
 * request language, absolute image URLs that resolve, and a refresh of the deployed-provider list
 * that is logged once within ten minutes.
 */
package oracle.webdb.providerui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

import oracle.webdb.WebAppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The provider builder pages through the page servlet. */
public class ActionListPageBrokerTest
{
  private static WebAppServer sServer;

  @BeforeClass
  public static void start() throws Exception
  {
    sServer = new WebAppServer(4, "");
  }

  @AfterClass
  public static void stop() throws Exception
  {
    sServer.stop();
  }

  /**
   * Sets Accept-Language before the request is sent, so that the page chooses its locale and text
   * direction from it. Any status other than 200 fails the test.
   */
  private static String page(String name, String language) throws Exception
  {
    HttpURLConnection c = sServer.get("/providerBuilder/" + name);
    c.setRequestProperty("Accept-Language", language);
    assertEquals(200, c.getResponseCode());
    return WebAppServer.body(c);
  }

  @Test
  public void theRootRedirectsToTheNavigator() throws Exception
  {
    HttpURLConnection c = sServer.get("/providerBuilder/");
    // Redirects are not followed, so the 302 and its absolute Location can be checked directly.
    c.setInstanceFollowRedirects(false);
    assertEquals(302, c.getResponseCode());
    assertEquals("http://127.0.0.1:" + sServer.port + "/portalTools/providerBuilder/Navigator?event=init", c.getHeaderField("Location"));
  }

  @Test
  public void theErrorPageShowsLocalizedMessagesRightToLeftForArabic() throws Exception
  {
    String url = "http://127.0.0.1:" + sServer.port + "/portalTools/providerBuilder/Navigator?event=init";
    String error = page("Error", "en");
    assertTrue(error, error.startsWith("<html dir=\"ltr\">") && error.contains("<dt>errorHead</dt><dd>Error</dd>")
        && error.contains("<dd>The provider builder could not complete the request.</dd>") && error.contains("<dt>navigator</dt><dd>Navigator</dd>")
        && error.contains("<dt>home</dt><dd>Home</dd>") && error.contains("<dt>help</dt><dd>Help</dd>")
        && error.contains("<dt>navigatorURL</dt><dd>" + url + "</dd>") && error.contains("<dt>homeURL</dt><dd>" + url + "</dd>"));
    // An Arabic language request switches the html element to right-to-left.
    assertTrue(page("Error", "ar").startsWith("<html dir=\"rtl\">"));
  }

  @Test
  public void everyPageGetsTheImageURLs() throws Exception
  {
    String navigator = page("Navigator", "en");
    String base = "http://127.0.0.1:" + sServer.port + "/portalTools/";
    String[][] images = { { "homeGifURL", "images/home.gif" }, { "helpGifURL", "images/helpl.gif" }, { "navigatorGifURL", "images/pobexp.gif" },
        { "logoGifURL", "images/logo9i.gif" }, { "infoGifURL", "cabo/images/info.gif" }, { "lovGifURL", "images/lov.gif" } };
    for (String[] image : images)
    {
      assertTrue(navigator, navigator.contains("<dt>" + image[0] + "</dt><dd>" + base + image[1] + "</dd>"));
      // Each image URL on the page must also be served, not just be well formed.
      assertEquals(200, ((HttpURLConnection) new java.net.URL(base + image[1]).openConnection()).getResponseCode());
    }
  }

  @Test
  public void theDeployedProvidersAreRefreshedOnceInTenMinutes() throws Exception
  {
    page("Navigator", "en");
    page("Other", "en");
    // Two page loads in a row produce a single refresh line, and the refreshed list names the
    // providers in sorted order.
    assertEquals(1, sServer.logLines("ProviderStore: refreshed the deployed providers [echo, sample, test]").size());
  }
}
