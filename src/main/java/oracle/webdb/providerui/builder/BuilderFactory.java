/*
 * Keeps each provider builder servlet's factory in a static registry under a generated context
 * name. A per-thread slot holds the factory and request context chosen for the current request. A
 * servlet calls init once, calls initCurrentThread at the start of each request and
 * resetCurrentThread at its end, and calls destroy when it shuts down. The static getters read the
 * thread slot first and otherwise fall back to the factory registered last. getBuilder creates the
 * data handler, validator and wizard steps that the loaded configuration names for a style.
 */
package oracle.webdb.providerui.builder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webdb.providerui.InitializationException;
import oracle.webdb.providerui.RequestContext;
import oracle.webdb.providerui.ResourceService;
import oracle.webdb.providerui.builder.base.ProviderBuilder;
import oracle.webdb.providerui.builder.impl.DefaultProviderValidator;
import oracle.webdb.providerui.builder.impl.DefaultWizardStep;
import oracle.webdb.providerui.builder.impl.URLWizardStep;
import oracle.webdb.providerui.builder.impl.http.ProviderBuilderRequestContext;
import oracle.webdb.providerui.service.ProviderStore;

/**
 * The provider builder of a web app: its provider store and the builder configuration
 * (WEB-INF/providerBuilder.properties, which names per implementation style STYLE the data handler
 * STYLE.dataHandler, the validator STYLE.validator and the sources of the wizard steps
 * STYLE.steps). Each servlet registers its factory with init and picks it for a request's thread
 * with initCurrentThread, which also gives the thread its request context.
 */
public class BuilderFactory
{
  private static final String CONFIG = "/WEB-INF/providerBuilder.properties";

  /**
   * Factories by context name. It is concurrent because servlets register and look up from
   * different threads.
   */
  private static final Map<String, BuilderFactory> sFactories = new ConcurrentHashMap<String, BuilderFactory>();
  /**
   * Source of the numbers in context names "builder1", "builder2" and so on, which are unique
   * within the JVM.
   */
  private static final AtomicInteger sCounter = new AtomicInteger();
  /**
   * Context name of the factory registered last. getInstance falls back to it when the thread has
   * no slot.
   */
  private static volatile String sLatest;
  /**
   * Per-thread pair: slot 0 holds the BuilderFactory and slot 1 the RequestContext.
   */
  private static final ThreadLocal<Object[]> sThread = new ThreadLocal<Object[]>();

  private final ServletContext mContext;
  private final ProviderStore mStore;
  /**
   * Builder configuration. It stays empty when the file is absent or cannot be read.
   */
  private final Properties mConfig = new Properties();

  public BuilderFactory(ServletConfig config)
  {
    mContext = config.getServletContext();
    mStore = new ProviderStore(mContext);
    try
    {
      // A missing file is not an error. Every style is then unknown to getBuilder.
      InputStream in = mContext.getResourceAsStream(CONFIG);
      if (in != null)
      {
        mConfig.load(in);
        in.close();
      }
    }
    catch (Exception e)
    {
      // A read failure is only logged, so construction still succeeds with whatever was loaded.
      mContext.log("BuilderFactory: cannot read " + CONFIG, e);
    }
  }

  /** The factory of the current thread, else the one registered last. */
  public static BuilderFactory getInstance()
  {
    Object[] state = sThread.get();
    // Once the latest factory is destroyed, the fallback finds nothing and returns null.
    return state != null ? (BuilderFactory) state[0] : sLatest == null ? null : sFactories.get(sLatest);
  }

  public static String init(BuilderFactory factory)
  {
    // The first call returns "builder1". The caller keeps the name for initCurrentThread and
    // destroy.
    String context = "builder" + sCounter.incrementAndGet();
    sFactories.put(context, factory);
    sLatest = context;
    return context;
  }

  public static void destroy(String context)
  {
    // A null name is ignored. sLatest is left unchanged even when it names the removed factory.
    if (context != null)
      sFactories.remove(context);
  }

  public static void initCurrentThread(String context, ServletRequest request, ServletResponse response)
  {
    // The context must name a registered factory, because its servlet context is read on the next
    // line.
    BuilderFactory factory = sFactories.get(context);
    sThread.set(new Object[] { factory,
        new ProviderBuilderRequestContext((HttpServletRequest) request, (HttpServletResponse) response, factory.mContext) });
  }

  public static void resetCurrentThread()
  {
    // Clears the thread's slot, so a pooled thread does not carry the last request's factory and
    // context into its next request.
    sThread.remove();
  }

  public static RequestContext getRequestContext()
  {
    Object[] state = sThread.get();
    // Null outside a request that called initCurrentThread.
    return state == null ? null : (RequestContext) state[1];
  }

  public static ProviderStore getProviderStore()
  {
    // Follows getInstance, so outside a request this is the store of the latest registered
    // factory.
    BuilderFactory factory = getInstance();
    return factory == null ? null : factory.mStore;
  }

  public static ResourceService getResourceService(String bundle, Locale locale)
  {
    // Creates a new ResourceService on each call. Caching is left to ResourceBundle.getBundle.
    return new ResourceService(ResourceBundle.getBundle(bundle, locale));
  }

  /**
   * A new builder of the implementation style, as the builder configuration describes it.
   */
  public ProviderBuilder getBuilder(String style) throws InitializationException
  {
    try
    {
      // A style without this property makes Class.forName fail on null. Like any other failure,
      // this reaches the caller as InitializationException.
      AbstractDataHandler handler = (AbstractDataHandler) Class.forName(mConfig.getProperty(style + ".dataHandler")).newInstance();
      DefaultProviderValidator validator = (DefaultProviderValidator) Class.forName(mConfig.getProperty(style + ".validator")).newInstance();
      List<DefaultWizardStep> steps = new ArrayList<DefaultWizardStep>();
      // Example: "a.html, ,b.html" gives steps with ids 0, 1 and 2 and sources a.html, null and
      // b.html. An absent property still gives one step with a null source, because "".split(",")
      // returns one empty string.
      String[] sources = mConfig.getProperty(style + ".steps", "").split(",");
      for (int i = 0; i < sources.length; i++)
      {
        URLWizardStep step = new URLWizardStep();
        step.setId(i);
        step.setSource(sources[i].trim().length() == 0 ? null : sources[i].trim());
        steps.add(step);
      }
      return new ProviderBuilder(style, handler, validator, steps);
    }
    catch (Exception e)
    {
      throw new InitializationException(e);
    }
  }
}
