package oracle.webdb.providerui;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.servlet.BajaContext;

/**
 * Helpers of the provider builder pages.
 */
public class PbUtils
{
  private static final List<String> BIDI_LANGUAGES = Arrays.asList(new String[] { "ar", "fa", "he", "iw", "ur" });

  /** Whether the request's locale reads right to left. */
  public static boolean isBidi(BajaContext context)
  {
    return BIDI_LANGUAGES.contains(context.getServletRequest().getLocale().getLanguage());
  }

  /** Full URL of a resource of the web app, e.g. "images/home.gif". */
  public static String getResourceURL(RequestContext context, String path)
  {
    HttpServletRequest request = (HttpServletRequest) context.getParameter("HttpServletRequest");
    return context.getBaseReference() + request.getContextPath() + getPartialResourceURL(context, path);
  }

  /** Path of a resource of the web app relative to the web app, starting with "/". */
  public static String getPartialResourceURL(RequestContext context, String path)
  {
    return path.startsWith("/") ? path : "/" + path;
  }

  /** The text with the markup characters escaped. */
  public static String escapeTag(String text)
  {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
