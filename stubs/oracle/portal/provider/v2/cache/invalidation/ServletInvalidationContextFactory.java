/*
 * Stand-in for the portal API's invalidation context factory: gives the web cache's context,
 * loaded by name.
 */
package oracle.portal.provider.v2.cache.invalidation;

public class ServletInvalidationContextFactory
{
  private static final String WEB_CACHE_CONTEXT = "oracle.webdb.provider.v2.cache.WebCacheInvalidationContext";

  public static ServletInvalidationContext getServletInvalidationContext() throws Exception
  {
    return (ServletInvalidationContext) Class.forName(WEB_CACHE_CONTEXT).newInstance();
  }
}
