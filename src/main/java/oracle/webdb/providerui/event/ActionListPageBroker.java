/*
 * Serves the action list pages as a UIX page broker and sets up the services those pages depend
 * on. Each instance builds its own parser manager with the action list factory registered. A
 * static block registers one shared configuration, under a fixed name, with the action list
 * renderer manager, and getConfiguration returns it. init creates log and builder-factory
 * contexts; requestStarted binds them to the current thread and requestEnded unbinds them, so they
 * must be called in pairs around each request. requestStarted also refreshes the deployed
 * providers at most once every ten minutes. renderPage redirects requests with an empty page name
 * to the navigator, fills in the Error page's texts and links, and sets the shared image URLs
 * before delegating rendering.
 */
package oracle.webdb.providerui.event;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import oracle.cabo.servlet.BajaContext;
import oracle.cabo.servlet.Page;
import oracle.cabo.servlet.event.EventResult;
import oracle.cabo.servlet.xml.PageDescriptionUtils;
import oracle.cabo.servlet.xml.UIXPageBroker;
import oracle.cabo.share.config.Configuration;
import oracle.cabo.share.config.ConfigurationImpl;
import oracle.cabo.share.xml.ParserManager;
import oracle.portal.log.LogManager;
import oracle.webdb.log.ServletLogger;
import oracle.webdb.providerui.PbUtils;
import oracle.webdb.providerui.RequestContext;
import oracle.webdb.providerui.ResourceService;
import oracle.webdb.providerui.builder.BuilderFactory;
import oracle.webdb.providerui.builder.BuilderUtils;
import oracle.webdb.providerui.builder.impl.http.ProviderBuilderRequestContext;
import oracle.webdb.providerui.service.ProviderStore;

/**
 *  Page Broker that loads and renders the action list pages.
 */
public class ActionListPageBroker extends UIXPageBroker
{
  /**
   * Built in the constructor and returned by getDefaultParserManager, so every page this broker
   * parses goes through it.
   */
  private ParserManager _parserManager;

  /**
   *  Create a new ActionListPageBroker
   */
  public ActionListPageBroker()
  {
    _parserManager = PageDescriptionUtils.createDefaultManager();
    ActionListUtils.registerActionListFactory(_parserManager);
  }

  private static final String _CONFIG_NAME = "ActionListConfig";
  /**
   * Runs once when the class is loaded; getConfiguration later looks this configuration up by the
   * same name.
   */
  static
  {
    ConfigurationImpl config = new ConfigurationImpl(_CONFIG_NAME);
    config.putProperty(Configuration.RENDERER_MANAGER, 
                       ActionListUtils.getDefaultRendererManager());
    config.register();
  }
  private LogManager mLogManager;
  private String mLogContext;
  private BuilderFactory mBuilderFactory;
  private String mBuilderFactoryContext;
  /**
   * Starting at 1 makes the difference on the first request far larger than 600000, so that
   * request triggers a provider refresh.
   */
  private long mLastRefreshTimeInMillis = 1;

  /**
   * initialize the PageBroker
   *
   * @param servlet Servlet
   * @param config ServletConfig
   * @throws ServletException
   */
  public void init(Servlet servlet, ServletConfig config)
    throws ServletException
  {
    // Superclass initialisation comes first, before the broker's own contexts are created.
    super.init(servlet, config);
    mLogManager = LogManager.getInstance();
    mBuilderFactory = BuilderFactory.getInstance();

    ServletContext context = config.getServletContext();
    String logLevelStr = context.getInitParameter("oracle.portal.log.LogLevel");

    // Falls back to log level 4 when the parameter is not a number
    int logLevel;
    try
    {
      // A missing parameter reaches parseInt as null, which also throws NumberFormatException, so
      // it too gives level 4.
      logLevel = Integer.parseInt(logLevelStr);
    }
    catch (NumberFormatException nfe)
    {
      logLevel = 4;
      nfe.printStackTrace();
      context.log("NumberFormatException while initializing Logger. Defaulting LogLevel to 4");
    }
    // The returned context handles are later bound per thread in requestStarted and released in
    // destroy.
    mLogContext = LogManager.init(new ServletLogger(context, logLevel));
    mBuilderFactoryContext = BuilderFactory.init(new BuilderFactory(config));
    // Stays null when the UIXPath init parameter is absent; getUIXPath tests for that.
    mUIXPath = config.getInitParameter("UIXPath");
  }

  /**
   * Destroys the servlet.
   */
  public void destroy()
  {
    // Releases the contexts created in init and clears the fields that hold them.
    super.destroy();
    LogManager.destroy(mLogContext);
    BuilderFactory.destroy(mBuilderFactoryContext);
    mLogContext = null;
    mLogManager = null;
    mBuilderFactoryContext = null;
    mBuilderFactory = null;
  }

  public void requestStarted(BajaContext context)
    throws ServletException
  {
    super.requestStarted(context);
    long startTime = System.currentTimeMillis();
    // Binding must come before BuilderFactory.getRequestContext a few lines below, which depends
    // on the per-thread setup.
    LogManager.initCurrentThread(mLogContext, null);
    BuilderFactory.initCurrentThread(mBuilderFactoryContext, context.getServletRequest(), context.getServletResponse());
    LogManager.perf(new StringBuffer().append("PageBroker Start of Page Request at ").append(startTime).append(" ms.").toString());
    RequestContext rContext = BuilderFactory.getRequestContext();
    if (PbUtils.isBidi(context))
    {
       // Switches the reading direction only when PbUtils reports a bidirectional locale for this
       // request.
       context.getLocaleContext().setReadingDirection(2);
    }
    long currentTimeInMilis = System.currentTimeMillis();
    // For example, if the last refresh was at 1000 ms and now is 700000 ms, the difference is
    // 699000, which exceeds 600000, so a refresh runs.
    long diff = currentTimeInMilis - mLastRefreshTimeInMillis;
    if (diff > 600000) // 10 mins in ms
    {
      ProviderStore pstore = BuilderFactory.getProviderStore();
      if (pstore == null)
      {
        LogManager.debug("PSTORE IS NULL");
      }
      else
        pstore.refreshDeployedProviders(rContext);
      // The timestamp advances even when the store is null, so the next attempt waits another ten
      // minutes.
      mLastRefreshTimeInMillis = currentTimeInMilis;
    }
  }

  public void requestEnded(BajaContext context)
    throws ServletException
  {
    super.requestEnded(context);
    long endTime = System.currentTimeMillis();
    LogManager.perf(new StringBuffer().append("PageBroker End of Page Request at ").append(endTime).append(" ms.").toString());
    // Clears the per-thread bindings made in requestStarted so the thread does not keep this
    // request's contexts.
    LogManager.resetCurrentThread();
    BuilderFactory.resetCurrentThread();
  }

  /**
   *  Returns the real path of "/htdocs/uix" when no UIXPath init parameter
   *  is set, otherwise the UIXPath appended to the provider builder path.
   */
  private String mUIXPath; 
  public String getUIXPath()
  {
    if(mUIXPath==null)
      return getServlet().getServletConfig().getServletContext().getRealPath("/htdocs/uix");
    else
    {
      // For example, a providerBuilderPath of "/pb" and a UIXPath of "/uix" give "/pb/uix".
      String contextPath = (String)BuilderFactory.getRequestContext().getParameter("providerBuilderPath",RequestContext.APPLICATION_SCOPE);
      return BuilderUtils.concatenateStrings(contextPath,mUIXPath);
    }
  }

  /**
   *  Returns the shared action list configuration.
   */
  protected Configuration getConfiguration(BajaContext context, Page page)
  {
    // Every page shares the one configuration registered in the static block, whatever the context
    // or page.
    return Configuration.getConfiguration(_CONFIG_NAME);
  }

  /**
   *  Retrieve the default parser manager for the UIX servlet. This one
   *  is created on construction. 
   */
  protected ParserManager getDefaultParserManager()
  {
    return _parserManager;
  }

  public void renderPage(BajaContext context, Page page)
    throws IOException, ServletException
  {
    RequestContext rc = BuilderFactory.getRequestContext();
    // The cast requires the request context to be a ProviderBuilderRequestContext. The navigator
    // URL is the provider builder URL followed by "Navigator?event=init".
    String  navigatorURL = BuilderUtils.concatenateStrings(((ProviderBuilderRequestContext) rc).getProviderBuilderURL(), "Navigator?event=init");
    String pageName = page.getName();

    // An empty page name renders nothing; the user is only redirected to the navigator.
    if (pageName.equals(""))
    {
      LogManager.debug(BuilderUtils.concatenateStrings("Redirect the user to :",navigatorURL));
      HttpServletResponse response = (HttpServletResponse)context.getServletResponse();
      response.sendRedirect(navigatorURL);
    }
    else if (pageName.equals("Error"))
    {
        LogManager.debug("Error Page render");
        ResourceService rs = BuilderFactory.getResourceService("oracle.webdb.providerui.resource.ProviderUIBundle", rc.getLocale());
        ResourceService es = BuilderFactory.getResourceService("oracle.webdb.providerui.resource.ProviderUIErrorBundle", rc.getLocale());
        // The heading and message come from the error bundle and the link labels from the UI
        // bundle, both in the request's locale. The help URL is the navigator URL with "help"
        // appended.
        page.setProperty("errorHead", es.getMessage("00000"));
        page.setProperty("errorMessage", es.getMessage("1001"));
        page.setProperty("navigator", rs.getMessage("navigator"));
        page.setProperty("home", rs.getMessage("home"));
        page.setProperty("help", rs.getMessage("help"));
        page.setProperty("navigatorURL", navigatorURL);
        page.setProperty("helpURL", BuilderUtils.concatenateStrings(navigatorURL, "help"));
        page.setProperty("homeURL", navigatorURL);
        setImageURLs(context);
        super.renderPage(context, page);
    }
    else
    {
        // Image URLs are set before super.renderPage so the page sees them in this request's event
        // result.
        setImageURLs(context);
        super.renderPage(context, page);
    }
  }

  private void setImageURLs(BajaContext context)
  {
    RequestContext rc = BuilderFactory.getRequestContext();
    // The URLs go on the event result of this context, each resolved through
    // PbUtils.getResourceURL.
    EventResult er = EventResult.getEventResult(context);
    er.setProperty("homeGifURL", PbUtils.getResourceURL(rc, "images/home.gif"));
    er.setProperty("helpGifURL", PbUtils.getResourceURL(rc, "images/helpl.gif"));
    er.setProperty("navigatorGifURL", PbUtils.getResourceURL(rc, "images/pobexp.gif"));
    er.setProperty("logoGifURL", PbUtils.getResourceURL(rc, "images/logo9i.gif"));
    er.setProperty("infoGifURL", PbUtils.getResourceURL(rc, "cabo/images/info.gif"));
    er.setProperty("lovGifURL", PbUtils.getResourceURL(rc, "images/lov.gif"));
  }
}
