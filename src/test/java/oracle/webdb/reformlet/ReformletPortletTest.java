/*
 * Starts one WebAppServer for the class and drives portlet 1 of the sample provider over HTTP.
 * Each test first saves edit defaults with _mode=5&_save=1 and then renders show with _mode=1 for
 * the same instance name. Each test uses its own instance name, so the defaults one test saves
 * don't affect another.
 */
package oracle.webdb.reformlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import oracle.webdb.WebAppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The sample reformlet portlet as the provider service renders it. */
public class ReformletPortletTest
{
  private static WebAppServer sServer;

  @BeforeClass
  public static void start() throws Exception
  {
    sServer = new WebAppServer(2, "");
  }

  @AfterClass
  public static void stop() throws Exception
  {
    sServer.stop();
  }

  private static String get(String instance, String query) throws Exception
  {
    // Returns only the response body; the query is appended unencoded, so callers must pass values
    // that are already URL encoded.
    return WebAppServer.body(sServer.get("/providers/sample?_portlet=1&_instance_name=" + instance + "&" + query));
  }

  private static String editDefaults(String instance, String values) throws Exception
  {
    return get(instance, "_mode=5&_save=1&" + values);
  }

  @Test
  public void editDefaultsChooseTheStyleThatShowRenders() throws Exception
  {
    // Each pair is a style value and a fragment that show must contain once that style is saved,
    // and every style must also still print the header text.
    String[][] styles = { { "bullet", "<ul class=\"bullet\">\n<li>Jones 2975 Jonas 7566</li>" },
        { "news", "<div class=\"item\"><h4>Jones</h4><p>2975 Jonas 7566 </p></div>" },
        { "form", "<tr><th>Last name</th><td>Jones</td></tr>" }, { "chart", "<img src=\"http://127.0.0.1:" },
        { "tabular", "<tr><th>Last name</th><th>Salary</th><th>First name</th><th>Number</th></tr>" } };
    for (String[] style : styles)
    {
      assertTrue(editDefaults("style", "employees_style=" + style[0]).contains("Saved."));
      String show = get("style", "_mode=1");
      assertTrue(style[0] + ": " + show, show.contains(style[1]) && show.contains("Team of King"));
    }
    // An unknown style is saved without complaint, but show then renders the error that lists the
    // allowed styles.
    editDefaults("style", "employees_style=pie");
    String error = get("style", "_mode=1");
    assertTrue(error, error.contains("The reformlet style is not one of chart, tabular, news, bullet or form."));
  }

  @Test
  public void theRowLimitCapsTheRowsAndZeroShowsAll() throws Exception
  {
    // A limit of 2 cuts off a row that appears when the limit is 0, so 0 means no limit.
    editDefaults("rows", "data_numRows=2");
    String show = get("rows", "_mode=1");
    assertTrue(show, show.contains("Blake") && !show.contains("Clark"));
    editDefaults("rows", "data_numRows=0");
    assertTrue(get("rows", "_mode=1").contains("Clark"));
  }

  /**
   * The timeout makes a hung request fail the test instead of blocking the run.
   */
  @Test(timeout = 30000)
  public void headerTextTakesTheParameterFromRequestOverEditDefaultsOverProviderDefault() throws Exception
  {
    assertTrue(get("param", "_mode=1").contains("Team of King"));
    editDefaults("param", "manager_default=Queen&header_show=true&footer_show=false");
    String show = get("param", "_mode=1");
    assertTrue(show, show.contains("Team of Queen"));
    assertFalse(show, show.contains("footer"));
    // The request parameter wins over the saved default and is HTML escaped; values made of #
    // signs, or of ##manager##, are printed as given and are not substituted again.
    assertTrue(get("param", "_mode=1&manager=Boss%20%3Cb%3E").contains("Team of Boss &lt;b&gt;"));
    assertTrue(get("param", "_mode=1&manager=%23%23%23").contains("Team of ###"));
    assertTrue(get("param", "_mode=1&manager=%23%23manager%23%23").contains("Team of ##manager##"));
  }
}
