/*
 * Serves one page per request that walks a provider through one wizard step of its builder. init
 * creates a BuilderFactory context shared by all requests, and destroy releases it. service binds
 * that context, the wrapped request and the response to the current thread, and the finally block
 * resets that binding on success and on error. Each request refreshes the provider list and loads
 * the style's builder and data handler with the provider's definition. It then writes the
 * attributes, the step source, the validation note, the metadata and the definition XML in that
 * order. Any exception replaces the remaining sections with one error line.
 */
package oracle.webdb.providerui.builder.impl.http;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.portal.providerGroup.v1.ProviderMetadata;
import oracle.webdb.providerui.PbUtils;
import oracle.webdb.providerui.ProviderNotFoundException;
import oracle.webdb.providerui.RequestContext;
import oracle.webdb.providerui.builder.AbstractDataHandler;
import oracle.webdb.providerui.builder.BuilderFactory;
import oracle.webdb.providerui.builder.base.ProviderBuilder;
import oracle.webdb.providerui.builder.base.ProviderDataHandler;
import oracle.webdb.providerui.builder.impl.URLWizardStep;
import oracle.webdb.providerui.service.ProviderUIRequestWrapper;

import org.w3c.dom.Document;

/**
 * Example host of the provider builder (the wizard pages themselves belong to the page
 * framework): for ?style=STYLE&amp;provider=NAME&amp;step=N it loads the builder of that implementation
 * style, loads the provider's settings, shows the source of wizard step N (0 by default), validates
 * the values posted for that step and keeps them at the step's index when they are valid, and shows
 * the provider metadata and definition the builder makes of them.
 */
public class ProviderBuilderExampleServlet extends HttpServlet
{
  private String mFactoryContext;

  public void init(ServletConfig config) throws ServletException
  {
    super.init(config);
    mFactoryContext = BuilderFactory.init(new BuilderFactory(config));
  }

  public void destroy()
  {
    BuilderFactory.destroy(mFactoryContext);
  }

  protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    response.setContentType("text/html; charset=UTF-8");
    PrintWriter out = response.getWriter();
    out.println("<html><body>");
    // The BuilderFactory lookups below run after this binding; resetCurrentThread in finally
    // undoes it.
    BuilderFactory.initCurrentThread(mFactoryContext, new ProviderUIRequestWrapper(request), response);
    try
    {
      RequestContext rc = BuilderFactory.getRequestContext();
      // The provider list is rebuilt on every request, so a properties file added or removed under
      // the deployment folder is seen without a restart.
      BuilderFactory.getProviderStore().refreshDeployedProviders(rc);
      String provider = request.getParameter("provider");
      ProviderBuilder builder = BuilderFactory.getInstance().getBuilder(request.getParameter("style"));
      AbstractDataHandler data = builder.getDataHandler(rc);
      ProviderDataHandler handler = (ProviderDataHandler) data;

      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      Document definition;
      try
      {
        // A name with no deployment raises ProviderNotFoundException, caught just below. Other
        // failures, such as a definition path with no resource, go to the outer handler.
        String path = BuilderFactory.getProviderStore().getProviderMap(provider).getDefinitionPath();
        definition = dbf.newDocumentBuilder().parse(getServletContext().getResourceAsStream(path));
      }
      catch (ProviderNotFoundException e)
      {
        // For an unknown provider, an empty provider element still gives initAttributes a root
        // node to read.
        definition = dbf.newDocumentBuilder().newDocument();
        definition.appendChild(definition.createElement("provider"));
      }
      handler.initAttributes(definition.getDocumentElement(), provider);
      out.println("<h2>Attributes</h2><dl class=\"attributes\">");
      // Copied into a TreeMap so the attributes print sorted by key; the keys must therefore be
      // mutually comparable.
      Map attributes = new TreeMap(data.getAllAttributes());
      for (Object key : attributes.keySet())
        out.println("<dt>" + PbUtils.escapeTag(String.valueOf(key)) + "</dt><dd>" + PbUtils.escapeTag(String.valueOf(attributes.get(key))) + "</dd>");
      out.println("</dl>");

      // With no step parameter, step 0 is used, and step=1 selects the second wizard step. A
      // non-numeric value throws NumberFormatException, and an index past the list throws
      // IndexOutOfBoundsException. Both end up as the error line.
      int stepId = request.getParameter("step") == null ? 0 : Integer.parseInt(request.getParameter("step"));
      // The cast assumes every step of the chosen builder is a URLWizardStep.
      URLWizardStep step = (URLWizardStep) builder.getWizardSteps().get(stepId);
      out.println("<h2>Step " + stepId + "</h2><div class=\"step\">" + step.getSource(rc, builder, 2) + "</div>");

      if ("POST".equals(request.getMethod()))
      {
        // Holds each parameter's first value by name, including style, provider and step
        // themselves.
        Map values = new HashMap();
        for (Enumeration names = request.getParameterNames(); names.hasMoreElements();)
        {
          String name = (String) names.nextElement();
          values.put(name, request.getParameter(name));
        }
        // A failed check throws ValidationException, so the values are stored and the valid note
        // is printed only after validation passes.
        builder.getValidator().validate(rc, values, stepId);
        // The step id is also the index of the attributes that step edits.
        data.setAttributes(stepId, values);
        out.println("<p class=\"valid\">Step " + stepId + " is valid.</p>");
      }

      // Read only after any posted values have been stored.
      ProviderMetadata metadata = handler.getProviderMetadata();
      out.println("<h2>Metadata</h2><p class=\"metadata\">" + PbUtils.escapeTag(metadata.getName() + " " + metadata.getHttpURL() + " timeout="
          + metadata.getTimeout() + " loginFrequency=" + metadata.getLoginFrequency()) + "</p>");
      out.println("<h2>Definition</h2><pre class=\"definition\">" + PbUtils.escapeTag(handler.toXML()) + "</pre>");
    }
    catch (Exception e)
    {
      // The exception text is escaped like all other output, and the body and html tags are still
      // closed after this.
      out.println("<p class=\"error\">" + PbUtils.escapeTag(e.getClass().getSimpleName() + ": " + e.getMessage()) + "</p>");
    }
    finally
    {
      BuilderFactory.resetCurrentThread();
    }
    out.println("</body></html>");
  }
}
