/*
 * Renders a reformlet portlet's show mode into a memory buffer through a render context, then
 * writes the buffer to the response as text in the reformlet charset. The context is set up in
 * order before renderShow runs: portlet, image cache, output stream, customizations and
 * parameters.
 */
package oracle.webdb.reformlet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.portal.provider.v2.render.http.ResourceRenderer;
import oracle.portal.provider.v2.render.http.ServletPortletRenderRequest;
import oracle.webdb.provider.v2.adapter.ProviderService;
import oracle.webdb.reformlet.definition.ReformletPersonalizationObject;
import oracle.webdb.reformlet.renderer.ReformletRenderContext;

/**
 * Show view of a reformlet portlet, included by its resource renderer: renders the portlet with
 * its customizations and parameters. Images go to the provider's image cache folder and are
 * served through the provider's own URL.
 */
public class ReformletShowView extends HttpServlet
{
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        ServletPortletRenderRequest prr = (ServletPortletRenderRequest) request.getAttribute(ResourceRenderer.RENDER_REQUEST);
        try
        {
            ReformletPortlet portlet = (ReformletPortlet) prr.getPortletDefinition();
            ReformletRenderContext ctx = new ReformletRenderContext(prr);
            ctx.setPortlet(portlet);
            String url = (request.isSecure() ? "https" : "http") + "://" + request.getServerName() + ":" + request.getServerPort()
                + request.getRequestURI();
            // The image cache folder must be stored as a File attribute in the servlet context. If
            // it is absent, this throws NullPointerException, which is not caught here.
            ctx.setImageCache(((File) getServletContext().getAttribute(ProviderService.IMAGE_CACHE_DIR)).getPath(), url);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ctx.setOutputStream(out);
            ctx.setCustomizations(ReformletPersonalizationObject.load(prr));
            ctx.addParameters();
            portlet.renderShow(ctx);
            // Decoded with Reformlet.CHAR_ENCODING, which has to match the charset the renderer
            // wrote its bytes in.
            response.getWriter().write(out.toString(Reformlet.CHAR_ENCODING));
        }
        catch (ReformletException e)
        {
            throw new ServletException(e.getMessage(), e);
        }
    }
}
