package oracle.webdb.reformlet.data.jca;

import java.io.Writer;
import java.net.URL;
import java.sql.ResultSetMetaData;
import java.util.Map;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;

import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.utils.xml.v2.InitializableXMLObject;
import oracle.portal.utils.xml.v2.NodeHandlerException;
import oracle.webdb.reformlet.Reformlet;
import oracle.webdb.reformlet.ReformletException;
import oracle.webdb.reformlet.Utility;
import oracle.webdb.reformlet.api.data.DataSourceContext;
import oracle.webdb.reformlet.api.data.DataSourceDefinition;
import oracle.webdb.reformlet.api.data.DefaultResultSetMetaData;
import oracle.webdb.reformlet.data.xml.SchemaHandler;
import oracle.webdb.reformlet.definition.ReformletPersonalizationObject;
import oracle.webdb.utils.SimpleStringBuffer;

/**
 * A JCA adapter interaction definition, that also takes care of serializing
 * and de-serializing the definition data to a definition XML and back.
 * The DataDefinition element consists of a Connection Handler, a Interaction Handler,
 * an InputRecordHandler, any static values for input record and the properties
 * of a SchemaHandler.
 *
 * A sample JcaDataDefinition element looks like this:
 * <pre>
 * <!-- GENERIC DATA DEFINITION -->
 * <!-- WHAT ARE THE ATTRIBUTES READ SEPARATELY -->
 * <dataSource class="oracle.webdb.reformlet.data.jca.JcaDataDefinition">
 *   <version>1.0</version>
 *   <name>Jca</name>
 *   <connectionHandler class="oracle.webdb.reformlet.data.jca.JcaConnectionHandler" />
 *      <connectionSpec class="oracle.webdb.reformlet.data.jca.JcaConnectionSpec">
 *         <parameter name="dataFileLocation">c:\testFiles\xml\employees.xml</parameter>
 *         <parameter name="username">scott</parameter>
 *         <parameter name="password">tiger</parameter>
 *      </connectionSpec>
 *    </connectionHandler>
 *    <interactionHandler class="oracle.webdb.reformlet.data.jca.JcaInteractionHandler">
 *      <interactionSpec class="oracle.webdb.reformlet.data.jca.JcaInteractionSpec">
 *         <parameter name="method">getEmployee</parameter>
 *         <parameter name="maxrow">5</parameter>
 *      </interactionSpec>
 *    </interactionHandler>
 *    <inputRecordHandler class="oracle.webdb.reformlet.data.jca.JcaInputRecordHandler">
 *     <inputRecord class="oracle.webdb.reformlet.driver.DefaultInputRecordHandler">
 *       <inputParam name="EmployeeNumber" datatype="NUMBER" bindName="EmployeeNumber" default="&lt;%%bind.emp%&gt;"/>
 *       <inputParam name="ManagerEmployeeNumber" datatype="CHAR" bindName="ManagerEmployeeNumber" default="&lt;%%bind.mgr%&gt;"/>
 *     </inputRecord>
 *     <outputRecord class="oracle.webdb.reformlet.driver.DefaultOutputRecordHandler" >
 *       <metadata column="EmployeeNumber" sqlType="CHAR" length="6" />
 *       <metadata column="LastName" sqlType="CHAR" length="15" />
 *       <metadata column="FirstName" sqlType="CHAR" length="12" />
 *     </outputRecord>
 *   </inputRecordHandler>
 *   <schemaHandler class="oracle.webdb.reformlet.driver.SchemaHandler"
 *    schemaURI="http://${::serverhost}:${::serverport}/webdb/portal/xmlschema/attributesOfDS?page=${::page}&ds=jca&docDefType=${::docDefType}&docDefId=${::docDefId}" />
 *  </dataSource>
 *        OR
 * <dataSource class="oracle.webdb.reformlet.data.jca.JcaDataDefinition">
 *   <version>1.0</version>
 *   <name>Jca</name>
 *   <connectionHandler class="oracle.webdb.reformlet.data.jca.JcaConnectionHandler">
 *      <connectionSpec class="oracle.webdb.reformlet.data.jca.JcaConnectionSpec">
 *         <parameter name="dataFileLocation">c:\testFiles\xml\employees.xml</parameter>
 *         <parameter name="username">scott</parameter>
 *         <parameter name="password">tiger</parameter>
 *      </connectionSpec>
 *    </connectionHandler>
 *    <interactionHandler class="oracle.webdb.reformlet.data.jca.JcaInteractionHandler">
 *      <interactionSpec class="oracle.webdb.reformlet.data.jca.JcaInteractionSpec">
 *         <parameter name="method">getEmployeesUnderManager</parameter>
 *         <parameter name="maxrow">8</parameter>
 *      </interactionSpec>
 *    </interactionHandler>
 *    <inputRecordHandler class="oracle.webdb.reformlet.data.jca.JcaInputRecordHandler">
 *     <inputRecord class="oracle.webdb.reformlet.driver.DefaultInputRecordHandler">
 *       <inputParam name="EmployeeNumber" datatype="NUMBER" bindName="EmployeeNumber" default="&lt;%%bind.emp%&gt;"/>
 *       <inputParam name="ManagerEmployeeNumber" datatype="CHAR" bindName="ManagerEmployeeNumber" default="&lt;%%bind.mgr%&gt;"/>
 *     </inputRecord>
 *     <outputRecord class="oracle.webdb.reformlet.driver.DefaultOutputRecordHandler" >
 *       <metadata column="EmployeeNumber" sqlType="CHAR" length="6" />
 *       <metadata column="LastName" sqlType="CHAR" length="15" />
 *       <metadata column="FirstName" sqlType="CHAR" length="12" />
 *     </outputRecord>
 *   </inputRecordHandler>
 *   <schemaHandler class="oracle.webdb.reformlet.driver.SchemaHandler"
 *    schemaURI="http://${::serverhost}:${::serverport}/webdb/portal/xmlschema/attributesOfDS?page=${::page}&ds=jca&docDefType=${::docDefType}&docDefId=${::docDefId}" />
 *  </dataSource>
 * </pre>
 */
public class JCADataDefinition
    implements InitializableXMLObject,
               DataSourceDefinition
{
    /**
     * Current xml interface version which is used for validation purposes
     */
    private static final String ATTR_VERSION = "version";
    /**
     * This is the only version setVersion accepts, and the one toXML always writes. The parsed
     * value is never stored.
     */
    private static final String VERSION_NUMBER = "1.0";

    /** JCA ConnectionHandler */
    private static final String ATTR_CONNECTION_HANDLER = "connectionHandler";

    /** JCA InteractionHandler */
    private static final String ATTR_INTERACTION_HANDLER = "interactionHandler";

    /** JCA InputRecordHandler */
    private static final String ATTR_INPUT_RECORD_HANDLER = "inputRecordHandler";

    /** Stores name of the Data Source */
    private String mName = null;

    /**
     * Holds the reference to the ConnectionHandler object to be used while
     * establishing a new connection to the adapter.
     */
    private ConnectionHandler mConnectionHandler = null;

    /**
     * Holds the reference to the InputRecordHandler object to be used while
     * creating the input record for an adapter to be executed with appropriate
     * parameters and values.
     */
    private InputRecordHandler mInputRecordHandler = null;

    /**
     * Holds the reference to the InteractionHandler object to be used while
     * creating the interaction to be used to invoke the operations
     * on the adapter.
     */
    private InteractionHandler mInteractionHandler = null;

    /**
     * The schema URI associated with the data source definition - used in
     * describing the definition's metadata.
     */
    private String mSchemaURI = null;

    /**
     * Flag asserting whether the datasource definition state has been locked
     * after completion of initialization.
     */
    private boolean mIsLocked = false;

    /** Connection to the adapter, shared by all contexts of this definition */
    Connection mConnection = null;

    /**
     * Creates a new JCADataDefinition object.
     */
    public JCADataDefinition(){}

    /**
     *
     * This method returns the interface version.
     */
    public String getVersion()
    {
        // Always the constant, whatever setVersion was given.
        return VERSION_NUMBER;
    }


    /**
     * Sets the version number.
     *
     * @param version the version number of the datasource definition
     */
    public void setVersion(String version)
        throws ReformletException
    {
        // Any value other than "1.0" fails the assertion. Unlike the other setters, this one is
        // not lock-checked.
        Reformlet.assertTrue(VERSION_NUMBER.equals(version));
    }

    /**
     *
     * This method returns the name associated with the Reformlet.
     */
    public String getName()
    {
        return mName;
    }

    /**
     * Sets the name.
     *
     * @param name The name of the data source
     */
    public void setName(String name)
        throws ReformletException
    {
        // checkLocked throws once postInitialize has run, so the name can only be set during XML
        // initialization.
        checkLocked("setName");

        mName = name;
    }

    /**
     *
     * This method returns the associated adapter's ConnectionHandler object.
     */
    public ConnectionHandler getConnectionHandler()
        throws ReformletException
    {
        return mConnectionHandler;
    }

    /**
     * Sets the connection handler.
     *
     * @param handler The connection handler
     */
    public void setConnectionHandler(Object handler)
        throws ReformletException
    {
        checkLocked("setConnectionHandler");

        // A null handler also fails instanceof, so it is rejected with "JcaInit" just like a
        // handler of the wrong type.
        if (!(handler instanceof ConnectionHandler))
        {
            Reformlet.log(
                "The tag \"connectionHandler\" must have attribute like, " +
                "class=\"oracle.webdb.reformlet.data.jca.ConnectionHandler\"");
            throw new ReformletException(null, "JcaInit");
        }
        mConnectionHandler = (ConnectionHandler) handler;
    }

    /**
     *
     * This method returns the InteractionHandler associated with this
     * data source definition containing properties for creating the
     * interaction object to execute a given adapter.
     */
    public InteractionHandler getInteractionHandler()
    {
        return mInteractionHandler;
    }

    /**
     * Sets the interaction handler.
     *
     * @param handler The interaction handler for the data source
     */
    public void setInteractionHandler(Object handler)
        throws ReformletException
    {
        checkLocked("setInteractionHandler");

        // As with the connection handler, null or a wrong type is rejected with "JcaInit".
        if (!(handler instanceof InteractionHandler))
        {
            Reformlet.log(
                "The tag \"interactionHandler\" must have attribute like, " +
                "class=\"oracle.webdb.reformlet.data.jca.InteractionHandler\"");
            throw new ReformletException(null, "JcaInit");
        }
        mInteractionHandler = (InteractionHandler) handler;
    }

    /**
     *
     * This method returns the InputRecordHandler object to be used when
     * creating an input record, or creating the parameters to be passed
     * to the interaction object.
     */
    public InputRecordHandler getInputRecordHandler()
    {
        return mInputRecordHandler;
    }

    /**
     * Sets the InputRecordHandler that stores all parameter
     * properties to be passed to an input record.
     *
     * @param handler the InputRecordHandler to be associated
     *                with this Definition
     */
    public void setInputRecordHandler(Object handler)
        throws ReformletException
    {
        checkLocked("setInputRecordHandler");

        // As with the other handlers, null or a wrong type is rejected with "JcaInit".
        if (!(handler instanceof InputRecordHandler))
        {
            Reformlet.log("The tag \"inputRecordHandler\" must have " +
                "attribute like, class="+
                "\"oracle.webdb.reformlet.data.jca.InputRecordHandler\"");
            throw new ReformletException(null, "JcaInit");
        }
        mInputRecordHandler = (InputRecordHandler) handler;
    }

    /**
     * Sets the URI for the schema
     *
     * @param schemaURI the schema's URI
     */
    public void setSchemaURI(String schemaURI)
    {
        // Unlike the handler setters, this has no lock check, so it can still change after
        // postInitialize.
        mSchemaURI = schemaURI;
    }

    /**
     *
     * This method returns the schema URI of this definition. The default
     * definition expects a well-defined format to compare against for
     * validation. Override this method to return a valid schemaURI for
     * the associated definition.
     */
    protected String getSchemaURI()
    {
        // The value may hold parameter placeholders. getMetaData passes it through
        // Utility.substituteParamValue with the request's params before use.
        return mSchemaURI;
    }

    //==========================================================================
    // OVERRIDDEN METHODS FROM INITIALIZABLEXMLOBJECT & DATASOURCEDEFINITION
    //==========================================================================

    /*
     * Pre-Initialization. Nothing to do here.
     *
     * @param elem Element whose associated properties are to be read
     */
    public void preInitialize(Object elem)
        throws NodeHandlerException
    {
    }

    /*
     * Post-initialization. Lock down the definition for modification.
     */
    public void postInitialize()
        throws NodeHandlerException
    {
        // lock down the attributes
        mIsLocked = true;
    }

    /*
     * Called to serialize the Definition object to a standard interchange format
     * of a Definition object which is an XML document.
     */
    public void toXML(Writer writer)
        throws Exception
    {
        try
        {
            // The class attribute comes from getClass(), so a subclass writes its own class name.
            // A null name makes Writer.write throw NullPointerException, which is reported as
            // "UnexpectedError".
            writer.write("<dataSource class=\"");
            writer.write(getClass().getName());
            writer.write("\">");
            // version attribute
            writer.write("<" + ATTR_VERSION + ">");
            writer.write(getVersion());
            writer.write("</" + ATTR_VERSION + ">");

            // name
            writer.write("<name>");
            writer.write(getName());
            writer.write("</name>");

            // connection handler
            if (null != getConnectionHandler())
            {
                // A handler that is not set produces no element at all. A set handler writes its
                // own content inside the wrapping element.
                writer.write("<" + ATTR_CONNECTION_HANDLER + ">");

                getConnectionHandler().toXML(writer);

                writer.write("</" + ATTR_CONNECTION_HANDLER + ">");
            }
            // interaction handler
            if (null != getInteractionHandler())
            {
                writer.write("<" + ATTR_INTERACTION_HANDLER + ">");

                getInteractionHandler().toXML(writer);

                writer.write("</" + ATTR_INTERACTION_HANDLER + ">");
            }
            // input record handler
            if (null != getInputRecordHandler())
            {
                writer.write("<" + ATTR_INPUT_RECORD_HANDLER + ">");

                getInputRecordHandler().toXML(writer);

                writer.write("</" + ATTR_INPUT_RECORD_HANDLER + ">");
            }
            // the schemaURI is not serialized here

            writer.write("</dataSource>");
        }
        catch(ReformletException e)
        {
            // Passed through so the handler's own message key is kept.
            throw e; // pass through.
        }
        catch (Exception e)
        {
            Reformlet.log(e);
            throw new ReformletException(e, "UnexpectedError");
        }
    }

    //==========================================================================
    // OVERRIDDEN METHODS FOR DATASOURCEDEFINITION
    //==========================================================================

    /*
     * Implements the DataSourceDefinition's <code>getParameters</code> method
     * to return parameters that received at runtime.
     * No parameters returned by returning a zero length array
     */
    /**
     * Gets the param names.
     *
     * @param reformletObject the reformlet object
     * @return the string []
     * @throws ReformletException the reformlet exception
     */
    public String[] getParameters(ReformletPersonalizationObject reformletObject)
        throws ReformletException
    {
        // returns a zero length array
        return new String[0];
    }

    /*
     * Returns the metadata described by the schema URI, after substituting
     * the values in the given map into it; a blank metadata object if there
     * is no schema URI.
     */
    /**
     * Gets the meta data.
     *
     * @param reformletObject the reformlet object
     * @param params the params
     * @return the meta data
     * @throws ReformletException the reformlet exception
     */
    public ResultSetMetaData getMetaData(ReformletPersonalizationObject reformletObject, Map params)
        throws ReformletException
    {
        try
        {
            ResultSetMetaData rsmd = null;

            // get the schemaURI from the definition object pupulated with
            // the parameters
            String schemaURI = 
                Utility.substituteParamValue(getSchemaURI(), params);

            // A null or empty URI after substitution skips the fetch and yields the blank metadata
            // below.
            if ((null != schemaURI) && (schemaURI.length() > 0))
            {
                // non-zero length URI supplied by the user-definition. Try
                // to get the meta-data from this URI
                URL schUrl = Utility.createURL(schemaURI);

                // A URI that Utility.createURL cannot turn into a URL is reported as "BadUrl",
                // carrying the URI.
                if (null == schUrl)
                {
                    throw new ReformletException(null, "BadUrl", schemaURI);
                }

                Reformlet.devLog(
                    new SimpleStringBuffer(50).
                        append("JCADataDefinition.getMetaData: try describe xsd - ").
                        append(schemaURI).
                        toString());

                // read the metadata from the schema URI embedded in
                // this definition
                rsmd =
                    SchemaHandler.getMetaDataFromRSRSchema(schUrl.openStream(), null);
            }

            // Also reached when the schema handler returns null for the fetched schema.
            if (null == rsmd)
            {
                Reformlet.devLog(
                    "JCADataDefinition.getMetaData: returning a blank ResultSetMetaData");

                rsmd = new DefaultResultSetMetaData(); // blank dummy result object
            }

            return rsmd;
        }
        catch(ReformletException re)
        {
            // Logged here and then rethrown unchanged, so the caller still sees the original
            // message key.
            Reformlet.log(re.toString());
            throw re;
        }
        catch(Exception e)
        {
            Reformlet.log(e.toString());
            throw new ReformletException(e, "JcaMetaData");
        }
    }

    /**
     * Creates a new Reformlet context from this definition. The
     * Reformlet context thus created will be used to execute the definition.
     *
     * @param reformletObject the reformlet object
     * @param params the params
     * @param portletRequest the portlet render request
     * @return the reformlet context created from this definition
     * @throws ReformletException the reformlet exception
     */
    public DataSourceContext createContext(
        ReformletPersonalizationObject reformletObject, Map params,
        PortletRenderRequest portletRequest)
        throws ReformletException
    {
        try
        {
            // Opens one connection on first use and shares it among all contexts. The lock keeps
            // two concurrent first calls from both opening one. Each context still gets its own
            // interaction.
            synchronized(this)
            {
                if (null == mConnection)
                    mConnection = mConnectionHandler.getConnection();
            }
            // Guards against a connection handler that returned null. A null mConnectionHandler
            // instead raises NullPointerException, which becomes "UnexpectedError".
            Reformlet.assertTrue(mConnection != null);
            return new JCADataContext(mConnection.createInteraction(), this);
        }
        catch (ReformletException re)
        {
            throw re;
        }
        catch (ResourceException re)
        {
            // Failures from getConnection or createInteraction both end up here as
            // "JcaExecuteErr".
            Reformlet.log(
                "JCADataDefinition: Failed to create context, ResourceException found ==>");
            Reformlet.log(re.getLocalizedMessage());
            throw new ReformletException(re, "JcaExecuteErr");
        }
        catch (Exception e)
        {
            Reformlet.log("JCADataDefinition: Failed to create context ==>");
            throw new ReformletException(e, "UnexpectedError");
        }
    }

    /**
     *
     * This method is a Reformlet call back, and any resources maintained by
     * this data definition is freed in this method. in our case, we close
     * our connection to the adapter.
     */
    public void dispose()
    {
        try
        {
            // If no context was ever created, mConnection is null and the resulting exception is
            // only logged. If close throws, the field keeps the old connection. Otherwise the next
            // createContext opens a fresh one.
            mConnection.close();
            mConnection = null;
        }
        catch(Exception e)
        {
            Reformlet.log(
                "Exception occured while closing the adapter connection.");
        }
    }


    /******************************************************
     * protected methods
     ******************************************************/

    /**
     * Check locked.
     *
     * @param methodName the method name
     * @throws ReformletException the reformlet exception
     */
    protected void checkLocked(String methodName)
        throws ReformletException
    {
        // Set by postInitialize. From then on every guarded setter throws, and the message names
        // the setter called.
        if (mIsLocked)
        {
            throw new ReformletException(
                new SimpleStringBuffer(100).
                    append("InteractionHandler: Illegal call to ").
                    append(methodName).
                    append(" after initialization").
                    toString());
        }
    }
}
