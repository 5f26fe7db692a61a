/*
 * Tests the SOAP servlet end to end against EchoService on a shared embedded server. They cover
 * SOAP dispatch to a named service's operation, faults for bad input, plain HTTP GET routed to the
 * service's handleHttp, reuse of one service instance, performance logging and the debug block.
 * They also cover how the https ports setting marks requests secure or makes servlet init fail.
 * Log assertions count lines before and after a request, or use values unique to one test, because
 * all tests share one log.
 */
package oracle.webdb.provider.v2.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

import oracle.webdb.WebAppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SOAPServletTest
{
  /**
   * Both %s slots take the operation name, for the element's start and end tags. The body text
   * hello is what the echo must return.
   */
  private static final String ENVELOPE = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
      + "<SOAP-ENV:Body><t:%s xmlns:t=\"urn:test\">hello</t:%s></SOAP-ENV:Body></SOAP-ENV:Envelope>";

  private static WebAppServer sServer;

  @BeforeClass
  public static void start() throws Exception
  {
    sServer = new WebAppServer(7, "443:8443");
  }

  @AfterClass
  public static void stop() throws Exception
  {
    sServer.stop();
  }

  private static String envelope(String operation)
  {
    return String.format(ENVELOPE, operation, operation);
  }

  @Test
  public void soapPostRunsTheOperationOfTheNamedService() throws Exception
  {
    HttpURLConnection c = sServer.post("/providers/echo", "text/xml; charset=UTF-8", envelope("echo"));
    assertEquals(200, c.getResponseCode());
    String body = WebAppServer.body(c);
    assertTrue(body, body.contains("echoResponse") && body.contains(">hello<") && body.contains("Envelope"));
    assertFalse(body, body.contains("Fault"));
  }

  @Test
  public void soapErrorsComeBackAsFaultsWithContentLength() throws Exception
  {
    // Malformed XML, an unknown service path and an unknown operation each have to come back as a
    // SOAP fault with status 200. The Content-Length must equal the fault's UTF-8 byte length.
    String[][] calls = { { "/providers/echo", "this is not xml" }, { "/providers/nosuch", envelope("echo") },
        { "/providers/echo", envelope("nosuchOperation") } };
    for (String[] call : calls)
    {
      HttpURLConnection c = sServer.post(call[0], "text/xml", call[1]);
      assertEquals(200, c.getResponseCode());
      String body = WebAppServer.body(c);
      assertTrue(body, body.contains("Fault") && body.contains("faultstring"));
      assertEquals(body.getBytes("UTF-8").length, c.getContentLength());
    }
  }

  @Test
  public void httpGetGoesToHandleHttpOfTheServiceCreatedOnce() throws Exception
  {
    HttpURLConnection c = sServer.get("/providers/echo");
    assertEquals(200, c.getResponseCode());
    // Read after the first GET has surely created the service, so no later request in this test,
    // including the one routed by _service_id from another path, may construct it again.
    int created = EchoService.sCreated;
    c = sServer.get("/providers/echo");
    // The request id sent in this header has to appear in the log context of the line the service
    // logs.
    c.setRequestProperty("Oracle-ECID", "ecid-42");
    assertEquals(200, c.getResponseCode());
    assertEquals("echo secure=false", WebAppServer.body(c));
    assertEquals(1, sServer.logLines("[SEVERE] [id=ecid-42 instance=null] echo handled").size());

    c = sServer.get("/providers/other?_service_id=urn:echo");
    assertEquals("echo secure=false", WebAppServer.body(c));
    assertEquals(created, EchoService.sCreated);
  }

  @Test
  public void httpGetOfAnUndeclaredServiceIsAServerError() throws Exception
  {
    assertEquals(500, sServer.get("/providers/nosuch").getResponseCode());
    assertEquals(500, sServer.get("/providers/echo?_service_id=urn:nosuch").getResponseCode());
  }

  @Test
  public void perfLevelWritesOnePerfLinePerRequestAndDebugAppendsTheBlock() throws Exception
  {
    // Counted before the request because the log is shared. At log level 7 one request adds
    // exactly one perf line, and only _debug adds the information block.
    int before = sServer.logLines("[perf-provider]").size();
    HttpURLConnection c = sServer.get("/providers/echo?_debug=1");
    String body = WebAppServer.body(c);
    assertTrue(body, body.startsWith("echo secure=false") && body.contains("Web Provider Information"));
    assertEquals(before + 1, sServer.logLines("[perf-provider]").size());
    assertFalse(WebAppServer.body(sServer.get("/providers/echo")).contains("Web Provider Information"));
  }

  @Test
  public void httpsPortsMarkRequestsSecureAndABadListFailsInit() throws Exception
  {
    // The PORT placeholder becomes this server's own port, so plain HTTP to it counts as secure.
    // At log level 4 no perf lines are written.
    WebAppServer secure = new WebAppServer(4, "443:PORT");
    try
    {
      assertEquals("echo secure=true", WebAppServer.body(secure.get("/providers/echo")));
      assertTrue(secure.logLines("[perf-provider]").isEmpty());
    }
    finally
    {
      secure.stop();
    }
    // An https ports list that cannot be parsed fails servlet init. Requests then get 503, and the
    // failure is logged once.
    WebAppServer bad = new WebAppServer(4, "44x");
    try
    {
      assertEquals(503, bad.get("/providers/echo").getResponseCode());
      assertEquals(1, bad.logLines("invalid https ports").size());
    }
    finally
    {
      bad.stop();
    }
  }
}
