/*
 * Builds an in-memory index of the deployed providers from the web app's deployment folder. A
 * refresh reads every properties file there into a fresh map and then swaps it in with one
 * volatile write. Lookups therefore see either the old index or the complete new one. The index is
 * empty until the first refresh. A file that cannot be read is logged and left out without
 * affecting the others.
 */
package oracle.webdb.providerui.service;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.portal.log.LogManager;
import oracle.portal.providerGroup.v1.DefaultExternalApplicationMetadata;
import oracle.portal.providerGroup.v1.DefaultTranslation;
import oracle.portal.providerGroup.v1.Translation;
import oracle.webdb.providerui.ProviderNotFoundException;
import oracle.webdb.providerui.RequestContext;

/**
 * The providers deployed in the web app: one per WEB-INF/deployment/NAME.properties, served at
 * providers/NAME. Its displayName, timeout, timeoutMessage, loginFrequency and, for an external
 * application, loginURL, userNameField and userPasswordField are the provider's metadata; its
 * definition the path of the provider definition. Providers are found by URL-encoded name.
 */
public class ProviderStore
{
  private static final String DEPLOYMENT_DIR = "/WEB-INF/deployment/";

  private final ServletContext mContext;
  /**
   * Replaced whole and not changed after assignment; volatile makes the new map visible to other
   * threads.
   */
  private volatile Map<String, ProviderMap> mProviders = new HashMap<String, ProviderMap>();

  public ProviderStore(ServletContext context)
  {
    mContext = context;
  }

  public ProviderMap getProviderMap(String encodedName) throws ProviderNotFoundException
  {
    ProviderMap map = mProviders.get(encodedName);
    if (map == null)
      throw new ProviderNotFoundException(encodedName);
    return map;
  }

  public void refreshDeployedProviders(RequestContext context)
  {
    Map<String, ProviderMap> providers = new HashMap<String, ProviderMap>();
    Set<String> paths = mContext.getResourcePaths(DEPLOYMENT_DIR);
    // The request supplies the context path of each provider's URL, so the context must carry it
    // under this key, as ProviderBuilderRequestContext does.
    HttpServletRequest request = (HttpServletRequest) context.getParameter("HttpServletRequest");
    for (String path : paths == null ? new HashSet<String>() : paths)
    {
      if (!path.endsWith(".properties"))
        continue;
      // For example, /WEB-INF/deployment/news.properties gives the name news.
      String name = path.substring(DEPLOYMENT_DIR.length(), path.length() - ".properties".length());
      try
      {
        Properties p = new Properties();
        InputStream in = mContext.getResourceAsStream(path);
        try
        {
          p.load(in);
        }
        finally
        {
          in.close();
        }
        ProviderMap map = new ProviderMap();
        map.setName(name);
        map.setDisplayNames(new Translation[] { new DefaultTranslation("en", p.getProperty("displayName", name)) });
        map.setHttpURL(context.getBaseReference() + request.getContextPath() + "/providers/" + name);
        // A missing timeout defaults to 20. A non-numeric value throws NumberFormatException, and
        // the catch below then drops this provider.
        map.setTimeout(p.getProperty("timeout", "20"));
        map.setTimeoutMessages(new Translation[] { new DefaultTranslation("en", p.getProperty("timeoutMessage", "")) });
        map.setLoginFrequency(p.getProperty("loginFrequency"));
        map.setDefinitionPath(p.getProperty("definition"));
        // An external application is set up only when loginURL is present; its username and
        // password field names may still be null.
        if (p.getProperty("loginURL") != null)
        {
          DefaultExternalApplicationMetadata app = new DefaultExternalApplicationMetadata();
          app.setName(name);
          app.setLoginURL(p.getProperty("loginURL"));
          app.setUsernameField(p.getProperty("userNameField"));
          app.setPasswordField(p.getProperty("userPasswordField"));
          map.setExternalApplication(app);
        }
        // Keyed by the URL-encoded name, which is the form getProviderMap expects; "my provider"
        // becomes my+provider.
        providers.put(URLEncoder.encode(name, "UTF-8"), map);
      }
      catch (Exception e)
      {
        LogManager.warning("ProviderStore: cannot read " + path, e);
      }
    }
    mProviders = providers;
    LogManager.info("ProviderStore: refreshed the deployed providers " + new TreeSet<String>(providers.keySet()));
  }
}
