/*
 * Test servlet that loads one wizard step's source with the url builder and prints either the text
 * or the error key and message. The builder factory is set up once in init, and its per-thread
 * state is bound at the start of each request and cleared at the end.
 */
package oracle.webdb.providerui.builder.impl;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webdb.providerui.SourceDataNotAvailableException;
import oracle.webdb.providerui.builder.BuilderFactory;

/** Test host: fetches the wizard step source named by ?source= with the url builder. */
public class WizardStepServlet extends HttpServlet
{
  private String mContext;

  public void init(ServletConfig config) throws ServletException
  {
    super.init(config);
    // init returns the context name that every request needs in order to bind the factory to its
    // thread.
    mContext = BuilderFactory.init(new BuilderFactory(config));
  }

  protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    BuilderFactory.initCurrentThread(mContext, request, response);
    try
    {
      URLWizardStep step = new URLWizardStep();
      step.setSource(request.getParameter("source"));
      String text;
      try
      {
        text = step.getSource(BuilderFactory.getRequestContext(), BuilderFactory.getInstance().getBuilder("url"), 2);
      }
      catch (SourceDataNotAvailableException e)
      {
        // Writing the key as well as the message lets the tests check the numeric error code.
        text = e.getKey() + ": " + e.getMessage();
      }
      response.getWriter().print(text);
    }
    catch (Exception e)
    {
      throw new ServletException(e);
    }
    finally
    {
      // Runs in finally so that a pooled request thread never keeps one request's context for the
      // next request.
      BuilderFactory.resetCurrentThread();
    }
  }
}
