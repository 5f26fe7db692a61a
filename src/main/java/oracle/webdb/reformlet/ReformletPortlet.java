package oracle.webdb.reformlet;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import oracle.portal.provider.v2.DefaultParameterDefinition;
import oracle.portal.provider.v2.DefaultPortletDefinition;
import oracle.portal.provider.v2.EventDefinition;
import oracle.portal.provider.v2.ParameterDefinition;
import oracle.portal.provider.v2.PortletDefinition;
import oracle.webdb.reformlet.definition.Definition;
import oracle.webdb.reformlet.definition.ReformletDefinition;
import oracle.webdb.reformlet.definition.ReformletPersonalizationObject;
import oracle.webdb.reformlet.renderer.ReformletRenderContext;
import oracle.webdb.utils.SimpleStringBuffer;

/**
 * PortletProvider reformlet portlet defintion
 */
public class ReformletPortlet extends DefaultPortletDefinition
{
	//Definitions for the invalidation caching attributes
    public static final String ATTR_USE_INVALIDATION_CACHING = "useInvalidationCaching";
    public static final String VAL_USE_INVALIDATION_CACHING_TRUE = "true";
    public static final String VAL_USE_INVALIDATION_CACHING_FALSE = "false";
    /**
     * Used when personalization holds no value. Callers compare the result with
     * VAL_USE_INVALIDATION_CACHING_TRUE through equals, so the case must match.
     */
    public static final String DEF_USE_INVALIDATION_CACHING = VAL_USE_INVALIDATION_CACHING_TRUE;


    //Definitions for the page expires attribute
    public static final String ATTR_PAGE_EXPIRES = "pageExpires";
    /**
     * Default for pageExpires. The renderer parses it as an integer count of minutes.
     */
    public static final String DEF_PAGE_EXPIRES = "60";

	/**
	 * Set only through setDefinition. getDefinition and both attribute getters fail while this is
	 * null.
	 */
	private Definition mDefinition = null;


    /**
     * init clears the definition and sets the UI resource bundle.
     */
    public ReformletPortlet()
    {
        init();
    }



	/**
	 * @return An array of DefaultParameterDefinition objects which reflect
	 * portlet's input parameters
	 */
	public ParameterDefinition[] getInputParameters()
	{
		// Any failure yields null after logging rather than an exception. This includes an unset
		// definition or a parameter of another class.
		try
		{
			Reformlet.log("ReformletPortlet.getInputParameters()");

			Vector inpParams = this.getDefinition().getParameters();
			Reformlet.assertTrue(inpParams != null);
			// Array sized from the vector. Each element must be a DefaultParameterDefinition, or
			// the cast throws before the assertion is reached.
			DefaultParameterDefinition[] result = new DefaultParameterDefinition[inpParams.size()];
			Enumeration e = inpParams.elements();

			int idx = 0;
			while (e.hasMoreElements())
			{
				DefaultParameterDefinition param = (DefaultParameterDefinition) e.nextElement();
				Reformlet.assertTrue(param instanceof DefaultParameterDefinition);
				Reformlet.log("getInputParameters() - param class: " + param.getClass().getName());
				Reformlet.log("getInputParameters() - name: " + param.getName());
				Reformlet.log("getInputParameters() - displayName: " + param.getDisplayName(null));
				Reformlet.log("getInputParameters() - description: " + param.getDescription(null));

				result[idx++] = param;
			}

			return result;
		}
		catch (Exception e)
		{
			try
			{
				Reformlet.log("ReformletPortlet.getInputParameters() - error - " + e.getMessage());
			}
			catch (Exception excep)
			{
		    }
	    }
	    return null;
    }


    /**
     * @return A array of {@link EventDefinition} objects which reflect
     * portlet's event generation capabilities.
     * @see EventDefinition
     */
    public EventDefinition[] getEvents()
    {
    	// Copies the definition's events in order. Returns null after logging on any failure,
    	// including an unset definition.
    	try
		{
			Reformlet.log("ReformletPortlet.getEvents()");

			Vector events = this.getDefinition().getEventDefinitions();
			Reformlet.assertTrue(events != null);

			EventDefinition[] result = new EventDefinition[events.size()];
			Enumeration e = events.elements();

			int idx = 0;
			while (e.hasMoreElements())
			{
				EventDefinition eventDef = (EventDefinition) e.nextElement();
				result[idx++] = eventDef;
			}

			return result;
		}
		catch (Exception e)
		{
			try
			{
				Reformlet.log("ReformletPortlet.getEvents() - error - " + e.getMessage());
			}
			catch (Exception excep)
			{
		    }
	    }
	    return null;
    }


	/**
	 *  Render
	 *  Generates portlet's paint or action commands which are sent to it's
	 *  front-end.
	 *  <p>
	 *  The renderer's input parameters are read from renderer's context.
	 *
	 * @param rendCtxt PortletProvider-reformlet specific renderer's context
	 * also used to carry all necessary rendering parameters
	 */

    public void renderShow(ReformletRenderContext rendCtxt)
			throws ReformletException
	{
		Reformlet.assertTrue(rendCtxt != null);

		// Missing context parts are filled in before rendering, starting with a stream that
		// buffers the output in memory.
		if (rendCtxt.getOutputStream() == null)
		{
			rendCtxt.setOutputStream(new ByteArrayOutputStream());
		}

		if (rendCtxt.getRenderer() == null)
		{
			rendCtxt.setDefaultRenderer();
		}

		// Customizations are loaded only when absent and a render request exists. Without a
		// request they stay null.
		if (rendCtxt.getCustomizations() == null && rendCtxt.getPortletRenderRequest() != null)
		{
			rendCtxt.setCustomizations
					(ReformletPersonalizationObject.load(rendCtxt.getPortletRenderRequest()));
		}

		Definition definition = this.getDefinition();
		definition.render(rendCtxt);
    }


    private void init()
    {
    	mDefinition = null;

    	// Reformlet's user interface resource bundle
		setResource("oracle.webdb.reformlet.resource.ReformletUIBundle");
	}


	public void setDefinition(Object pDef) throws ReformletException
	{
		Reformlet.log("ReformletPortlet.setDefinition(): " + pDef);
		// Only a ReformletDefinition is accepted. Null or any other object throws
		// ExpectedReformletDefinition and keeps the previous definition.
		if (pDef != null && pDef instanceof ReformletDefinition)
		{
			Reformlet.log("ReformletPortlet.setDefinition(): " + pDef);
			mDefinition = (Definition) pDef;
		}
		else
		{
			throw new ReformletException(null, "ExpectedReformletDefinition");
		}
	}


	public Definition getDefinition() throws ReformletException
	{
		// Throws through assertTrue when no definition has been set.
		Reformlet.assertTrue(mDefinition != null);
		return mDefinition;
	}


    /**
     * Get the Use Invalidation Caching Flag from the personalization objects
     * @param pPersData The ReformletPersonalizationObject object.
     * @return useInvalidationCachingFlag - "true" / "false"
     * @throws ReformletException
     */
    public String getUseInvalidationCaching(ReformletPersonalizationObject pPersData)
    throws ReformletException
    {

        // Requires a definition to be set. pPersData must not be null.
        Reformlet.assertTrue(mDefinition != null);
        String value = pPersData.getString(ReformletPortlet.ATTR_USE_INVALIDATION_CACHING);

        SimpleStringBuffer sb = new SimpleStringBuffer(60);
        sb.append("Cache: ReformletPortlet.getUseInvalidationCaching:");
        sb.append(value);
        Reformlet.devLog(sb.toString());


        // A missing value yields "true", so caching is on unless personalization says otherwise.
        return value == null ? ReformletPortlet.DEF_USE_INVALIDATION_CACHING : value;
    }



    /**
     * Get the Page Expires value from the personalization objects
     * @param pPersData The ReformletPersonalizationObject object.
     * @return pageExpires
     * @throws ReformletException
     */
    public String getPageExpires(ReformletPersonalizationObject pPersData)
    throws ReformletException
    {

        Reformlet.assertTrue(mDefinition != null);
        String value = pPersData.getString(ReformletPortlet.ATTR_PAGE_EXPIRES);

        SimpleStringBuffer sb = new SimpleStringBuffer(60);
        sb.append("Cache: ReformletPortlet.getPageExpires:");
        sb.append(value);
        Reformlet.devLog(sb.toString());


        // Returned unparsed. Non-numeric text only fails when the renderer parses it.
        return value == null ? ReformletPortlet.DEF_PAGE_EXPIRES : value;
    }
}
