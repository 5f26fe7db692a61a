/*
 * Stand-in for the web cache server that the portlets' invalidations are sent to (a server not
 * here). It listens on loopback, takes POST /invalidate requests carrying the configured user and
 * password (HTTP Basic), refuses others with 401, and prints what each request asked to remove.
 *
 *   java -cp target/classes webcache.WebCacheStandIn [port [user password]]
 *
 * Defaults: port 9401, user and password "invalidator", as the app's default cache.xml names.
 */
package webcache;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebCacheStandIn
{
  private final HttpServer mServer;

  public WebCacheStandIn(int port, String user, String password, final PrintStream out) throws Exception
  {
    final String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8"));
    mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    mServer.createContext("/invalidate", (HttpExchange exchange) -> {
      String body = read(exchange.getRequestBody());
      boolean allowed = "POST".equals(exchange.getRequestMethod()) && expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
      String answer = allowed ? "removed " + body : "refused";
      out.println(answer);
      byte[] bytes = answer.getBytes("UTF-8");
      exchange.sendResponseHeaders(allowed ? 200 : 401, bytes.length);
      try (OutputStream o = exchange.getResponseBody())
      {
        o.write(bytes);
      }
    });
    mServer.start();
  }

  public int getPort()
  {
    return mServer.getAddress().getPort();
  }

  public void stop()
  {
    mServer.stop(0);
  }

  private static String read(InputStream in) throws java.io.IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0;)
      out.write(buffer, 0, n);
    return out.toString("UTF-8");
  }

  public static void main(String[] args) throws Exception
  {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 9401;
    String user = args.length > 2 ? args[1] : "invalidator";
    String password = args.length > 2 ? args[2] : "invalidator";
    WebCacheStandIn cache = new WebCacheStandIn(port, user, password, System.out);
    System.out.println("web cache stand-in listening on 127.0.0.1:" + cache.getPort());
  }
}
