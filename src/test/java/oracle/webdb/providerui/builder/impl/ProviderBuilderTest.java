/*
 * Integration tests of the provider builder through its example host page, on a server that also
 * maps WizardStepServlet at /step. They check the loading of each provider's settings into name
 * and value pairs and the writing of its escaped XML definition. They also check the fetching of a
 * wizard step's source, with its error codes, and the validation of proxy and repository-database
 * values posted as form data. The expected URLs include the server's randomly chosen port, so they
 * are built from sServer.port at run time.
 */
package oracle.webdb.providerui.builder.impl;

import static org.junit.Assert.assertTrue;

import oracle.webdb.WebAppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The provider builder's plug-ins as the builder configuration joins them, through the example
 * host page; validation against the PostgreSQL that .ci/run starts (user and password "portal",
 * database "portaltest" on 127.0.0.1:5432).
 */
public class ProviderBuilderTest
{
  private static WebAppServer sServer;

  @BeforeClass
  public static void start() throws Exception
  {
    // The extra web.xml text declares and maps the step servlet. The https ports list is empty and
    // the log level is 2.
    sServer = new WebAppServer(2, "", "<servlet><servlet-name>step</servlet-name><servlet-class>" + WizardStepServlet.class.getName()
        + "</servlet-class></servlet><servlet-mapping><servlet-name>step</servlet-name><url-pattern>/step</url-pattern></servlet-mapping>");
  }

  @AfterClass
  public static void stop() throws Exception
  {
    sServer.stop();
  }

  private static String example(String query) throws Exception
  {
    // GET of the example page. The query chooses the implementation style, the provider and,
    // optionally, the wizard step.
    return WebAppServer.body(sServer.get("/providerBuilderExample?" + query));
  }

  private static String validate(String query, String values) throws Exception
  {
    // POST of form values to the same page, which validates them against the step named in the
    // query, or step 0 when none is named.
    return WebAppServer.body(sServer.post("/providerBuilderExample?" + query, "application/x-www-form-urlencoded", values));
  }

  private static void assertContains(String text, String... parts)
  {
    // Every part must occur. The message shows the missing part and the whole text.
    for (String part : parts)
      assertTrue(part + " in " + text, text.contains(part));
  }

  @Test
  public void editingAProviderLoadsItsSettingsAndWritesItsDefinition() throws Exception
  {
    String base = "http://127.0.0.1:" + sServer.port;
    // Settings appear as dt and dd pairs. The generated provider definition is shown HTML-escaped,
    // hence the &lt; forms of the XML tags.
    assertContains(example("style=url&provider=sample"), "<dt>providerName</dt><dd>sample</dd>", "<dt>displayName</dt><dd>Sample reformlet provider</dd>",
        "<dt>providerURL</dt><dd>" + base + "/portalTools/providers/sample</dd>", "<dt>timeout</dt><dd>20</dd>",
        "<dt>timeoutMessage</dt><dd>The sample provider timed out</dd>", "<dt>loginFrequency</dt><dd>Once per session</dd>",
        "<dt>proxyHost</dt><dd>proxy.example.com</dd>", "sample " + base + "/portalTools/providers/sample timeout=20 loginFrequency=Once per session",
        "&lt;httpProxyHost&gt;proxy.example.com&lt;/httpProxyHost&gt;", "&lt;httpProxyPort&gt;3128&lt;/httpProxyPort&gt;",
        "&lt;implementationStyle&gt;url&lt;/implementationStyle&gt;", "&lt;seededProvider&gt;true&lt;/seededProvider&gt;");
    assertContains(example("style=url&provider=test"), "<dt>loginURL</dt><dd>http://apps.example.com/login</dd>", "<dt>userNameField</dt><dd>user</dd>",
        "<dt>userPasswordField</dt><dd>pass</dd>");
    assertContains(example("style=dataView&provider=sample"), "<dt>providerURL</dt><dd>" + base + "/portalTools/dataView/providers/dataView</dd>");
    // An unknown provider name shows an InitializationException in the page's error paragraph, not
    // a failed request.
    assertContains(example("style=url&provider=nosuch"), "<p class=\"error\">InitializationException");
    // Validated values replace the loaded ones in the output, so the timeout and the proxy host
    // and port reflect the posted form.
    assertContains(validate("style=url&provider=sample&step=1", "timeout=45&proxyHost=proxy2.example.com&proxyPort=8081"), "Step 1 is valid.", "timeout=45",
        "&lt;httpProxyHost&gt;proxy2.example.com&lt;/httpProxyHost&gt;", "&lt;httpProxyPort&gt;8081&lt;/httpProxyPort&gt;");
  }

  @Test
  public void theStepSourceIsFetchedFromInsideTheWebApp() throws Exception
  {
    String page = example("style=url&provider=sample&step=1");
    // Cuts from the step div to the first closing div, which assumes that the step fragment holds
    // no nested div.
    String step = page.substring(page.indexOf("<div class=\"step\">"), page.indexOf("</div>"));
    assertContains(step, "<label>Timeout (seconds) <input name=\"timeout\" value=\"20\"></label>", "<input name=\"proxyHost\" value=\"proxy.example.com\">");
    // The fetched source is inserted as a fragment, without its own form, body or html elements.
    assertTrue(step, !step.contains("<form") && !step.contains("<body") && !step.contains("</html"));
    // A missing source, a source outside the web app and a file that does not exist give the codes
    // 2031, 2032 and 2033.
    assertContains(WebAppServer.body(sServer.get("/step")), "2031: Wizard step 0 of implementation style url has no source.");
    assertContains(WebAppServer.body(sServer.get("/step?source=http://example.com/x")), "2032: Implementation style url:");
    assertContains(WebAppServer.body(sServer.get("/step?source=nosuch.html")), "2033: The source of wizard step 0 (url) could not be fetched:", "nosuch.html");
  }

  @Test
  public void stepZeroChecksProxyAndRepositoryDatabase() throws Exception
  {
    String database = "databaseHost=127.0.0.1&databaseSid=portaltest&databaseUsername=portal&useASO=false";
    // The correct password validates against the test database. A wrong one reports the driver's
    // authentication error, and a missing port is reported before any connection is tried.
    assertContains(validate("style=webClipping&provider=sample", database + "&databasePort=5432&databasePassword=portal"), "Step 0 is valid.");
    assertContains(validate("style=webClipping&provider=sample", database + "&databasePort=5432&databasePassword=wrong"),
        "ValidationException: Cannot connect to the database: FATAL: password authentication failed for user");
    assertContains(validate("style=webClipping&provider=sample", database + "&databasePassword=portal"), "ValidationException: Enter the database port.");
    // Without the host, SID, username and port, even a wrong password passes step 0.
    assertContains(validate("style=webClipping&provider=sample", "databasePassword=wrong&useASO=false"), "Step 0 is valid.");
    // A proxy port that is not a number is rejected with the allowed range in the message.
    assertContains(validate("style=url&provider=sample&step=1", "proxyHost=proxy&proxyPort=x"), "ValidationException: The proxy port x is not a number from 1 to 65535.");
  }
}
