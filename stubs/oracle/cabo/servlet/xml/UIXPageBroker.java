/*
 * Stand-in for the page framework's page broker: the base of the brokers that the page servlet
 * hosts. renderPage renders the page with the renderer manager of the broker's configuration.
 */
package oracle.cabo.servlet.xml;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import oracle.cabo.servlet.BajaContext;
import oracle.cabo.servlet.Page;
import oracle.cabo.share.config.Configuration;
import oracle.cabo.share.xml.ParserManager;
import oracle.cabo.ui.RendererManager;

public class UIXPageBroker
{
  private Servlet mServlet;

  public void init(Servlet servlet, ServletConfig config) throws ServletException
  {
    mServlet = servlet;
  }

  public void destroy()
  {
    mServlet = null;
  }

  public Servlet getServlet()
  {
    return mServlet;
  }

  public void requestStarted(BajaContext context) throws ServletException
  {
  }

  public void requestEnded(BajaContext context) throws ServletException
  {
  }

  protected Configuration getConfiguration(BajaContext context, Page page)
  {
    return null;
  }

  protected ParserManager getDefaultParserManager()
  {
    return PageDescriptionUtils.createDefaultManager();
  }

  public void renderPage(BajaContext context, Page page) throws IOException, ServletException
  {
    Configuration config = getConfiguration(context, page);
    Object manager = config == null ? null : config.getProperty(Configuration.RENDERER_MANAGER);
    context.getServletResponse().setContentType("text/html; charset=UTF-8");
    (manager instanceof RendererManager ? (RendererManager) manager : new RendererManager()).render(context, page,
        context.getServletResponse().getWriter());
  }
}
