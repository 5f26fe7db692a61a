/*
 * Invalidates cached portlet output through the portal's servlet invalidation context for a render
 * request, but only when the provider context has invalidation caching enabled. The request's mode
 * decides whether the portlet instance or the portlet reference is the target. A summary line is
 * logged before the context's invalidate call.
 */
package oracle.webdb.reformlet;

import java.io.File;

import oracle.portal.log.LogManager;
import oracle.portal.provider.v2.PortletInstance;
import oracle.portal.provider.v2.cache.invalidation.ServletInvalidationContext;
import oracle.portal.provider.v2.cache.invalidation.ServletInvalidationContextFactory;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.provider.v2.render.http.ServletPortletRenderRequest;
import oracle.webdb.provider.v2.cache.WebCacheInvalidationContext;
import oracle.webdb.reformlet.definition.ReformletPersonalizationObject;
import oracle.webdb.utils.SimpleStringBuffer;

public class ReformletCachingUtil
{

    public static final String DEFAULT_WC_CONFIG_FILE = "/portal/conf/cache.xml";


    /**
     * The casts below need the request to carry a ReformletPortlet and a ReformletPortletInstance.
     * A failure reading the edit defaults is rethrown as ReformletException "UnexpectedError". Any
     * Exception or NoClassDefFoundError raised during invalidation is only logged at config level,
     * so the caller carries on.
     */
    public static void invalidate(PortletRenderRequest pRequest) throws ReformletException
    {

        if (!pRequest.getProviderInstance().getProviderContext().isInvalidationCachingEnabled())
        {
            return;
        }

        ReformletPortlet definition = (ReformletPortlet) pRequest.getPortletDefinition();
        ReformletPortletInstance instance = (ReformletPortletInstance) pRequest.getPortletInstance();

        ReformletPersonalizationObject persData = null;
        try
        {
            persData = (ReformletPersonalizationObject) instance.getEditDefaultsData(pRequest);
        }
        catch (Exception ex)
        {
            throw new ReformletException(ex, "UnexpectedError");
        }

        int mode = pRequest.getMode();

        try
        {
            ServletInvalidationContext ctx = null;
            SimpleStringBuffer sb = new SimpleStringBuffer(100);

            ctx = ServletInvalidationContextFactory.getServletInvalidationContext();
            // Needs a ServletPortletRenderRequest; a failing cast is caught below and only logged.
            ctx.setFullProviderPath((ServletPortletRenderRequest) pRequest);

            SimpleStringBuffer cfgFile = new SimpleStringBuffer(100);

            // Set the config file property to <oracle.home>/portal/conf/cache.xml
            // if present. Else, the default config file is used.
            cfgFile.append(System.getProperty("oracle.home"));
            cfgFile.append(DEFAULT_WC_CONFIG_FILE);
            File f = new File(cfgFile.toString());
            if (f.exists())
            {
                ((WebCacheInvalidationContext) ctx).setCacheConfigFile(cfgFile.toString());
            }
            else
            {
                // The notice is put in the same buffer as the invalidation text, so both go out in
                // one log line: "Cache: Config File not found: ... Using default one instead."
                // followed by "Cache: invalidated ...".
                sb.append("Cache: Config File not found: ");
                sb.append(cfgFile.toString());
                sb.append(". Using default one instead.\n");
            }

            sb.append("Cache: invalidated ");

            // Mode 5 targets the portlet instance and its name, so the log shows just the instance
            // name. Any other mode targets the request's portlet reference and logs instance and
            // user, e.g. "inst1/user1".
            if (mode == 5)
            {
                PortletInstance pinstance = pRequest.getPortletInstance();
                ctx.setPortlet(pinstance);

                String pinstanceName = pinstance.getInstanceName();
                ctx.setPortletInstanceName(pinstanceName);
                sb.append(pinstanceName);
            }
            else
            {

                ctx.setPortletReference(pRequest.getPortletReference());
                sb.append(pRequest.getPortletInstance().getInstanceName());
                sb.append("/");
                sb.append(pRequest.getUser());
            }

            LogManager.log(sb.toString());

            // Runs after the log line, so the message is written even when invalidate fails; that
            // failure is caught below.
            ctx.invalidate();
        }
        catch (Exception ex)
        {
            LogManager.config((new ReformletException(ex, "InvalidationException").getLocalizedMessage()), ex);
        }
        // NoClassDefFoundError when the cache classes are not on the classpath
        catch (NoClassDefFoundError ncdfErr)
        {
            LogManager.config((new ReformletException(ncdfErr, "InvalidationException").getLocalizedMessage()), ncdfErr);

        }

    }

}
