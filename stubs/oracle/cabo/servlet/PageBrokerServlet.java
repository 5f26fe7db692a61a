/*
 * Stand-in for the page framework's servlet: hosts the page broker named by the init parameter
 * "oracle.cabo.servlet.pageBroker". Each request starts, renders the page named by the path after
 * the servlet (the root is ""), and ends.
 */
package oracle.cabo.servlet;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.cabo.servlet.xml.UIXPageBroker;

public class PageBrokerServlet extends HttpServlet
{
  private UIXPageBroker mBroker;

  public void init(ServletConfig config) throws ServletException
  {
    super.init(config);
    try
    {
      mBroker = (UIXPageBroker) Class.forName(config.getInitParameter("oracle.cabo.servlet.pageBroker")).newInstance();
    }
    catch (Exception e)
    {
      throw new ServletException(e);
    }
    mBroker.init(this, config);
  }

  public void destroy()
  {
    mBroker.destroy();
  }

  protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    BajaContext context = new BajaContext(request, response);
    String path = request.getPathInfo();
    mBroker.requestStarted(context);
    try
    {
      mBroker.renderPage(context, new Page(path == null ? "" : path.substring(1)));
    }
    finally
    {
      mBroker.requestEnded(context);
    }
  }
}
