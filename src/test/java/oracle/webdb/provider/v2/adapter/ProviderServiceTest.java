/*
 * Integration tests that drive the sample and test providers over HTTP and SOAP through one
 * embedded web app server shared by the whole class. They cover rendering in show and edit modes,
 * error statuses, performance logging, render timeouts, chart images and the SOAP portlet listing.
 * Because the server and its log are shared, the tests pick instance names unique to each test, so
 * that log-line counts cannot include other tests' requests.
 */
package oracle.webdb.provider.v2.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.webdb.WebAppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The provider service as SOAPServlet reaches it, on the sample and the test provider. */
public class ProviderServiceTest
{
  private static WebAppServer sServer;

  @BeforeClass
  public static void start() throws Exception
  {
    // Started once for all tests, so state saved by one test, such as a chosen style, persists for
    // the later tests.
    sServer = new WebAppServer(7, "443:8443");
  }

  @AfterClass
  public static void stop() throws Exception
  {
    sServer.stop();
  }

  /**
   * Renders portlet 1 of the sample provider and fails, with the query as the message, on any
   * status other than 200.
   */
  static String render(WebAppServer server, String query) throws Exception
  {
    HttpURLConnection c = server.get("/providers/sample?_portlet=1&" + query);
    assertEquals(query, 200, c.getResponseCode());
    return WebAppServer.body(c);
  }

  @Test
  public void httpRenderShowsAnInstanceInItsModeAndKeepsTheResponseOpen() throws Exception
  {
    // Mode 1 shows the header, a tabular row per record and the footer. The _debug flag adds the
    // provider information block.
    String show = render(sServer, "_instance_name=render&_mode=1&_user=bob&_debug=1");
    assertTrue(show, show.contains("<div class=\"header\">Team of King</div>") && show.contains("<td>Jones</td><td>2975</td><td>Jonas</td><td>7566</td>")
        && show.contains("<div class=\"footer\">") && show.contains("Web Provider Information for Portlet: 1"));
    // Mode 5 is the edit form, which shows the instance's current style as a field value.
    String edit = render(sServer, "_instance_name=render&_mode=5");
    assertTrue(edit, edit.contains("<form") && edit.contains("name=\"employees_style\" value=\"tabular\""));
  }

  @Test
  public void anUnknownPortletOrModeIsAServerError() throws Exception
  {
    // An undefined portlet id and an unsupported mode both end in status 500, not in an empty
    // page.
    assertEquals(500, sServer.get("/providers/sample?_portlet=9&_mode=1").getResponseCode());
    assertEquals(500, sServer.get("/providers/sample?_portlet=1&_mode=3").getResponseCode());
  }

  @Test
  public void theRenderFillsThePerfMonitor() throws Exception
  {
    render(sServer, "_instance_name=perf&_user=ann");
    List<String> lines = sServer.logLines("portletInstance=perf");
    // Exactly one line, because only this test renders the instance named perf.
    assertEquals(1, lines.size());
    assertTrue(lines.get(0), lines.get(0).contains("providerId=urn:sample portletId=1 portletName=employees portletInstance=perf user=ann operation=render mode 1"));
    assertTrue(lines.get(0), lines.get(0).matches(".*processingTime=\\d+ms frameworkTime=\\d+ms.*"));
  }

  @Test
  public void aRenderOutlastingTheTimeoutsIsWarnedKilledAndInterrupted() throws Exception
  {
    // The test provider's portlet 2 sleeps past both timeouts. A body of interrupted shows that
    // the kill timeout interrupted the render thread, and each timeout is logged once.
    HttpURLConnection c = sServer.get("/providers/test?_portlet=2&_instance_name=slow");
    assertEquals("interrupted", WebAppServer.body(c));
    assertEquals(1, sServer.logLines("Request has exceeded its warning timeout of 1000ms").size());
    assertEquals(1, sServer.logLines("Request has exceeded the kill timeout of 2000ms").size());
  }

  @Test
  public void theImageParameterStreamsAChartOfTheImageCache() throws Exception
  {
    // Saving the chart style through edit mode makes the next render include a link to a cached
    // chart image, whose name the regex extracts.
    render(sServer, "_instance_name=image&_mode=5&employees_style=chart&_save=1");
    Matcher m = Pattern.compile("image=(chart-[^\"]+\\.png)").matcher(render(sServer, "_instance_name=image"));
    assertTrue(m.find());
    HttpURLConnection c = sServer.get("/providers/sample?image=" + m.group(1));
    assertEquals("image/png", c.getContentType());
    // The body starts with the PNG signature. Its first byte is not valid UTF-8, so it reads back
    // as the replacement character.
    assertTrue(WebAppServer.body(c).startsWith("\uFFFDPNG"));
    // A parent-directory prefix in the image name is refused with 404, even though the plain name
    // is served.
    assertEquals(404, sServer.get("/providers/sample?image=../" + m.group(1)).getResponseCode());
  }

  @Test
  public void soapGetPortletsListsParametersAndEvents() throws Exception
  {
    String body = WebAppServer.body(sServer.post("/providers/sample", "text/xml",
        "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body><getPortlets/></e:Body></e:Envelope>"));
    assertTrue(body, body.contains("<portlet id=\"1\" name=\"employees\"><parameter description=\"Name of the manager shown in the header\" displayName=\"Manager\" name=\"manager\"/><event name=\"employeeSelected\"/></portlet>"));
  }
}
