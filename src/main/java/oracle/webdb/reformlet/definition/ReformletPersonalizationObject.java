/*
 * Stores a reformlet portlet's customizations as name-value pairs, starting each new object with
 * the current content version and a default title. load fetches the portlet's edit-defaults data
 * when the render mode is 5 and the per-user edit data otherwise. save submits this object through
 * the portlet renderer utility. Both wrap any failure, including a failed cast or the non-null
 * assertion, in a ReformletException keyed "UnexpectedError".
 */
package oracle.webdb.reformlet.definition;

import oracle.portal.provider.v2.personalize.NameValuePersonalizationObject;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.provider.v2.render.PortletRendererUtil;
import oracle.webdb.reformlet.Reformlet;
import oracle.webdb.reformlet.ReformletException;
import oracle.webdb.reformlet.ReformletPortletInstance;

public class ReformletPersonalizationObject extends NameValuePersonalizationObject
{
    static public final String CURRENT_CONTENT_VERSION = "9.0.3";
    static public final String DEFAULT_TITLE           = "Reformlet";

    public ReformletPersonalizationObject()
    {
        super();
        setContentVersion( CURRENT_CONTENT_VERSION );
        setPortletTitle( DEFAULT_TITLE );
    }

    static public ReformletPersonalizationObject load(PortletRenderRequest request)
        throws ReformletException
    {
        try
        {
            // get portlet
            ReformletPortletInstance portlet = 
                (ReformletPortletInstance) request.getPortletInstance();

            // get personalization
            ReformletPersonalizationObject personalization = null;
            // mode 5 is edit defaults
            if (request.getRenderContext().getMode() == 5)
            {
                // The cast assumes the stored data is a ReformletPersonalizationObject; any other
                // type throws, and the catch below wraps the error.
                personalization = (ReformletPersonalizationObject) portlet.getEditDefaultsData(request);
            }
            else
            {
                // The user, locale and render context select this user's own customization record.
                personalization = (ReformletPersonalizationObject) portlet.getEditData(request.getUser(), request.getLocale(), request.getRenderContext());
            }

            // check postconditions        
            Reformlet.assertTrue(personalization != null);
            return personalization;
        }
        catch(Exception error)
        {
            throw new ReformletException(error, "UnexpectedError");
        }
    }

    public void save(PortletRenderRequest request)
        throws ReformletException
    {
        try
        {
        	PortletRendererUtil.submitEditData(request, this);
        }
        catch(Exception error)
        {
            throw new ReformletException(error, "UnexpectedError");
        }
    }
}
