/*
 * Portlet instance that keeps its edit-defaults personalization data in a field after the first
 * successful read. Later calls on the same instance get that object back instead of reading again
 * through the portlet definition's personalization manager.
 */
package oracle.webdb.reformlet;

import java.io.IOException;

import oracle.portal.provider.v2.DefaultPortletInstance;
import oracle.portal.provider.v2.PortletNotFoundException;
import oracle.portal.provider.v2.personalize.PersonalizationObject;
import oracle.portal.provider.v2.personalize.PortletPersonalizationManager;
import oracle.portal.provider.v2.personalize.PortletReference;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.provider.v2.security.AccessControlException;

public class ReformletPortletInstance
        extends DefaultPortletInstance
{

    // Stores the default edit customization data
    private PersonalizationObject mEditDefaultsData = null;

    /**
     * Overriding the Defaultportletinstance method to cache the personalization object
     */

    public Object getEditDefaultsData(PortletRenderRequest pRequest)
            throws
            IOException,
            PortletNotFoundException,
            AccessControlException
    {
        // A cached object is returned as is, whatever the request's locale.
        PersonalizationObject persData = getCachedEditDefaultsData();
        if (persData != null) return persData;

        // Now get the PersonalizationManager and read the prefs from them
        PortletReference portletRef = new PortletReference(this, null, pRequest.getLocale());
        // Requires the definition to be a ReformletPortlet.
        ReformletPortlet portlet = (ReformletPortlet) this.getPortletDefinition();
        PortletPersonalizationManager mgr = portlet.getPersonalizationManager();
        // With no manager, null is returned and nothing is cached. A null read result also leaves
        // the cache empty, so the next call reads again.
        if (mgr != null)
        {
            persData = mgr.read(portletRef, null);
            // Now store it in the local cache
            setCachedEditDefaultsData(persData);
        }
        return persData;
    }

    private void setCachedEditDefaultsData(PersonalizationObject pPersData)
    {
        mEditDefaultsData = pPersData;
    }

    private PersonalizationObject getCachedEditDefaultsData()
    {
        return mEditDefaultsData;
    }

}
