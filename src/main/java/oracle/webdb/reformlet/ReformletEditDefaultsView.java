/*
 * Renders and saves a reformlet portlet's edit-defaults form. Each request first collects one
 * field per customizable value as a triple of personalization key, label and current value. The
 * order is fixed: style, then rows when the portlet has data, header and footer, caching, page
 * expiry, and then each parameter. On a save, posted values overwrite the matching triples and the
 * personalization before it is saved and cached pages are invalidated. The form is then drawn from
 * the same triples, so it shows the values just saved. Parameters listed in HIDDEN are echoed back
 * as hidden inputs when present.
 */
package oracle.webdb.reformlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.portal.provider.v2.render.http.ResourceRenderer;
import oracle.portal.provider.v2.render.http.ServletPortletRenderRequest;
import oracle.webdb.reformlet.definition.DataDefinition;
import oracle.webdb.reformlet.definition.Definition;
import oracle.webdb.reformlet.definition.ParameterDefinition;
import oracle.webdb.reformlet.definition.ReformletDefinition;
import oracle.webdb.reformlet.definition.ReformletPersonalizationObject;
import oracle.webdb.reformlet.renderer.ReformletHtmlRenderer;

/**
 * Edit-defaults view of a reformlet portlet, included by its resource renderer: a form of the
 * customizable values (style, row limit, header and footer shown, invalidation caching, page
 * expiry, each parameter's value), each field named by its personalization key. A request with
 * _save stores the values it carries, saves the personalization and invalidates the portlet's
 * cached pages.
 */
public class ReformletEditDefaultsView extends HttpServlet
{
    /**
     * Name of the submit button; its presence with any value marks a save.
     */
    private static final String SAVE = "_save";
    private static final String[] HIDDEN = { "_portlet", "_instance_name", "_mode", "_user" };

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // Set by the including resource renderer. Without it, the first use inside try throws
        // NullPointerException, which the catch below does not handle.
        ServletPortletRenderRequest prr = (ServletPortletRenderRequest) request.getAttribute(ResourceRenderer.RENDER_REQUEST);
        // A missing label key throws MissingResourceException, which this method does not catch.
        ResourceBundle labels = ResourceBundle.getBundle("oracle.webdb.reformlet.resource.ReformletUIBundle", request.getLocale());
        try
        {
            ReformletPortlet portlet = (ReformletPortlet) prr.getPortletDefinition();
            ReformletDefinition def = (ReformletDefinition) portlet.getDefinition();
            ReformletPersonalizationObject p = ReformletPersonalizationObject.load(prr);

            // Each entry is a String[3] of key, label and value; the save step updates index 2 in
            // place.
            List fields = new ArrayList();
            fields.add(new String[] { def.getCustomizeName(ReformletDefinition.ATTR_STYLE), labels.getString("style"), def.getStyle(p) });
            DataDefinition data = def.getData();
            if (data != null)
            {
                fields.add(new String[] { data.getCustomizeName(DataDefinition.ATTR_NUM_ROWS), labels.getString("numRows"), data.getNumRows(p) });
            }
            // Header and footer share one pattern, and each uses its definition's node name as the
            // label key.
            Definition[] texts = { def.getHeader(), def.getFooter() };
            for (int i = 0; i < texts.length; i++)
            {
                fields.add(new String[] { texts[i].getCustomizeName(Definition.ATTR_SHOW), labels.getString(texts[i].getNodeName()), texts[i].getShow(p) });
            }
            fields.add(new String[] { ReformletPortlet.ATTR_USE_INVALIDATION_CACHING, labels.getString(ReformletPortlet.ATTR_USE_INVALIDATION_CACHING),
                portlet.getUseInvalidationCaching(p) });
            fields.add(new String[] { ReformletPortlet.ATTR_PAGE_EXPIRES, labels.getString(ReformletPortlet.ATTR_PAGE_EXPIRES), portlet.getPageExpires(p) });
            List params = def.getParameterDefinitions();
            for (int i = 0; i < params.size(); i++)
            {
                ParameterDefinition pd = (ParameterDefinition) params.get(i);
                String value = pd.getEditDefaultsValue(p);
                // A stored edit-defaults value wins; when there is none, the parameter's default
                // is shown.
                fields.add(new String[] { pd.getCustomizeName(ParameterDefinition.ATTR_DEFAULT), pd.getDisplayName(), value == null ? pd.getDefaultValue(p) : value });
            }

            PrintWriter out = response.getWriter();
            if (request.getParameter(SAVE) != null)
            {
                for (int i = 0; i < fields.size(); i++)
                {
                    String[] field = (String[]) fields.get(i);
                    // A field missing from the request keeps its stored value, but an empty string
                    // still overwrites it.
                    String value = request.getParameter(field[0]);
                    if (value != null)
                    {
                        p.putString(field[0], value);
                        field[2] = value;
                    }
                }
                // Saved once after all fields are put. The caches are then invalidated so pages
                // rendered with the old defaults are not served.
                p.save(prr);
                ReformletCachingUtil.invalidate(prr);
                out.println("<p>" + ReformletHtmlRenderer.escape(labels.getString("saved")) + "</p>");
            }

            out.println("<h3>" + ReformletHtmlRenderer.escape(labels.getString("title")) + "</h3>");
            // Posts back to the same URI, so the next request runs this view again with _save set.
            out.println("<form method=\"post\" action=\"" + ReformletHtmlRenderer.escape(request.getRequestURI()) + "\">");
            for (int i = 0; i < HIDDEN.length; i++)
            {
                String value = request.getParameter(HIDDEN[i]);
                if (value != null)
                {
                    out.println("<input type=\"hidden\" name=\"" + HIDDEN[i] + "\" value=\"" + ReformletHtmlRenderer.escape(value) + "\">");
                }
            }
            for (int i = 0; i < fields.size(); i++)
            {
                String[] field = (String[]) fields.get(i);
                out.println("<label>" + ReformletHtmlRenderer.escape(field[1]) + " <input name=\"" + ReformletHtmlRenderer.escape(field[0])
                    + "\" value=\"" + ReformletHtmlRenderer.escape(field[2]) + "\"></label><br>");
            }
            out.println("<input type=\"submit\" name=\"" + SAVE + "\" value=\"" + ReformletHtmlRenderer.escape(labels.getString("save")) + "\">");
            out.println("</form>");
        }
        catch (ReformletException e)
        {
            // Wrapped so the container receives a ServletException that carries the cause.
            throw new ServletException(e.getMessage(), e);
        }
    }
}
