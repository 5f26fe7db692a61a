/*
 * Stand-in for the page framework's renderer manager, which turns pages into markup. It writes a
 * plain HTML page: the page's name, its properties and the event result's properties, right to
 * left when the locale context says so.
 */
package oracle.cabo.ui;

import java.io.PrintWriter;
import java.util.Map;

import oracle.cabo.servlet.BajaContext;
import oracle.cabo.servlet.Page;
import oracle.cabo.servlet.event.EventResult;

public class RendererManager
{
  public void render(BajaContext context, Page page, PrintWriter out)
  {
    String dir = context.getLocaleContext().getReadingDirection() == 2 ? "rtl" : "ltr";
    out.println("<html dir=\"" + dir + "\"><head><title>" + escape(page.getName()) + "</title></head><body>");
    out.println("<h1>" + escape(page.getName()) + "</h1>");
    list(out, "page", page.getProperties());
    list(out, "event", EventResult.getEventResult(context).getProperties());
    out.println("</body></html>");
  }

  private static void list(PrintWriter out, String kind, Map<String, ?> properties)
  {
    out.println("<dl class=\"" + kind + "\">");
    for (Map.Entry<String, ?> e : properties.entrySet())
      out.println("<dt>" + escape(e.getKey()) + "</dt><dd>" + escape(String.valueOf(e.getValue())) + "</dd>");
    out.println("</dl>");
  }

  private static String escape(String text)
  {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
