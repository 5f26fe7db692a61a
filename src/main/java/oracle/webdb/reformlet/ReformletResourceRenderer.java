/*
 * Resource renderer that, once the base class has prepared the response, turns on invalidation
 * caching for mode 1 requests. The flag and expiry come from the instance's edit-defaults data
 * through the ReformletPortlet getters, which supply defaults for unset values. Caching is
 * switched on only when the flag is "true" and the provider context allows invalidation caching.
 */
package oracle.webdb.reformlet;

import oracle.portal.log.LogManager;
import oracle.portal.provider.v2.PortletException;
import oracle.portal.provider.v2.PortletInstance;
import oracle.portal.provider.v2.PortletNotFoundException;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.provider.v2.render.http.HttpPortletRendererUtil;
import oracle.portal.provider.v2.render.http.ResourceRenderer;
import oracle.webdb.reformlet.definition.ReformletPersonalizationObject;
import oracle.webdb.utils.SimpleStringBuffer;

public class ReformletResourceRenderer extends ResourceRenderer
{

    public boolean prepareResponse(PortletRenderRequest pRequest) throws PortletException, PortletNotFoundException
    {
        // If the base class declines, return false and leave caching untouched.
        if (!super.prepareResponse(pRequest))
        {
            return false;
        }

        if (pRequest.getMode() == 1)
        {
            PortletInstance instance = pRequest.getPortletInstance();
            // Only a ReformletPortletInstance yields the ReformletPersonalizationObject needed
            // below. Any other instance class is logged and reported as a PortletException.
            if (!(instance instanceof ReformletPortletInstance))
            {
                ReformletException riie = new ReformletException(null, "InvalidPortletInstance");
                LogManager.throwing(
                        "Invalid <portletInstanceClass> in provider.xml.",
                        riie);
                throw new PortletException(riie);
            }

            try {
                ReformletPortletInstance reformletInst = (ReformletPortletInstance)instance;
                ReformletPersonalizationObject persData = (ReformletPersonalizationObject)reformletInst.getEditDefaultsData(pRequest);
                ReformletPortlet reformletDef = (ReformletPortlet)pRequest.getPortletDefinition();

                // Use Invalidation Caching
                String useInvalidationCaching = reformletDef.getUseInvalidationCaching(persData);
                // The getter falls back to "true", so this value is not null here. The match is
                // exact, so "TRUE" leaves caching off.
                if (useInvalidationCaching.equals(ReformletPortlet.VAL_USE_INVALIDATION_CACHING_TRUE)
                        && pRequest.getProviderInstance().getProviderContext().isInvalidationCachingEnabled())
                {
                    // Use Invalidation Caching is turned on. 

                    // page-expiry time
                    String pageExpires = reformletDef.getPageExpires(persData);
                    // An unset value defaults to "60". A non-numeric string throws
                    // NumberFormatException, which is caught below and wrapped as a
                    // PortletException.
                    int pageExpiryTimeInMinutes = Integer.parseInt(pageExpires);
                    // use default value if page-expires value is invalid.
                    if (pageExpiryTimeInMinutes > 0)
                    {
                        SimpleStringBuffer msg = new SimpleStringBuffer(100);
                        msg.append("Cache: ");
                        msg.append(reformletInst.getInstanceName());
                        msg.append(" uses invalidation caching with ");
                        msg.append(pageExpiryTimeInMinutes);
                        msg.append(" minutes expiry time");
                        LogManager.info(msg.toString());

                        // invoke HttpPortletRendereUtil class to turn on invalidation caching.
                        HttpPortletRendererUtil.useInvalidationCaching(pRequest, pageExpiryTimeInMinutes);
                    }
                    else
                    {
                        // No valid page-expiry time is given.
                        // Hence, use the maximum of one day in minutes.
                        LogManager.info("Cache: Using default invalidation caching max expiry time.");
                        // Zero or negative values such as "0" or "-5" get 1440 minutes, which is
                        // 24 × 60, one day.
                        HttpPortletRendererUtil.useInvalidationCaching(pRequest,1440);
                    }
                }
            }
            catch (Exception exception){
                // Every failure in this block, including a ReformletException from the getters,
                // reaches the caller as a PortletException.
                throw new PortletException(exception);
            }


        }


        return true;
    }

}
