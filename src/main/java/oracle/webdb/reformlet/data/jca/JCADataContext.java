package oracle.webdb.reformlet.data.jca;

import java.sql.ResultSet;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.Record;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;

import oracle.webdb.reformlet.Reformlet;
import oracle.webdb.reformlet.ReformletException;
import oracle.webdb.reformlet.api.data.DataSourceContext;
import oracle.webdb.reformlet.api.data.DataSourceDefinition;

/**
 *
 * The <code>JCADataContext</code> class is a broker over a JCA adapter interaction,
 * that allows the Reformlet to directly execute and fetch an output record from
 * the specified JCA adapter, by calling the <code>execute</code> method.
 *
 */
public class JCADataContext
    implements DataSourceContext
{
    /**
     * Holds the reference to the <code>javax.resource.cci.Interaction</code> object.
     */
    private Interaction mInteraction = null;

    /**
     * Holds the reference to the associated DataSourceDefinition object.
     */
    private DataSourceDefinition mDSDef = null;

    /**
     * Constructor.
     *
     * @param interaction The interaction to be used to broker call to the JCA adapter
     * @param dataDefn The Definition the reformlet provides for creating the context
     */
    public JCADataContext(Interaction interaction, DataSourceDefinition dataDefn)
        throws ReformletException
    {
        // The interaction is checked first, so a call with both arguments null is reported as a
        // null interaction. Either null throws "UnexpectedError", so a constructed context always
        // holds both.
        if (null == interaction)
        {
            Reformlet.log("JCADataContext[Constructor]: Interaction object is null!!!");
            throw new ReformletException(null, "UnexpectedError");
        }
        mInteraction = interaction;

        if (null == dataDefn)
        {
            Reformlet.log("JCADataContext[Constructor]: DataSourceDefinition is null!!!");
            throw new ReformletException(null, "UnexpectedError");
        }
        mDSDef = dataDefn;
    }

    /**
     *
     * This method executes a call to the JCA adapter using the <code>execute</code>
     * interfaces as defined in the JCA specification, and forwards results from the
     * adapter to the reformlet servicing a given request.
     *
     * @param maxRows The maximum number of rows as a hint that the grid widget
     *                need visualization for.
     *
     * @exception ReformletException On any error during execution of a call to the
     *                               adapter.
     */
    public ResultSet execute(int maxRows, int pageSize)
        throws ReformletException
    {
        // ReformletExceptions pass through unchanged. ResourceExceptions become "JcaOutRec".
        // Anything else becomes "UnexpectedError", including a ClassCastException when the
        // definition is not a JCADataDefinition.
        try
        {
            // retrieve the interaction spec from the associated data definition
            JCADataDefinition defn = (JCADataDefinition) getDefinition();
            Reformlet.assertTrue(defn.getInteractionHandler() != null);
            InteractionSpec ispec =
                defn.getInteractionHandler().getInteractionSpec();

            // retrieve the flag from the ResourceAdapterMetaData object asserting
            // whether the adapter supports execute call with input and/or output
            // records or not - this is needed to make a call to the adapter
            boolean bHasInOutRecords = false;
            RecordFactory rf = null;

            Reformlet.assertTrue(defn.getConnectionHandler () != null);
            Reformlet.assertTrue(
                defn.getConnectionHandler().getConnectionFactory() != null);
            // An adapter that throws NotSupportedException here leaves bHasInOutRecords false, so
            // the two-argument execute is used. The sample factory always throws here.
            try
            {
                ResourceAdapterMetaData mdata =
                    defn.getConnectionHandler().getConnectionFactory().getMetaData();
                if (null != mdata)
                    bHasInOutRecords = mdata.supportsExecuteWithInputAndOutputRecord();
            }
            catch(NotSupportedException nse){/* supress this */}
            // Without a record factory, rf stays null and createInputRecord is handed null.
            try
            {
                rf =
                    defn.getConnectionHandler().getConnectionFactory().getRecordFactory();
            }
            catch(NotSupportedException nse){/* supress this too */}

            // use the InputRecordHandler object of the data definition to
            // create the input record
            Record ri =
                defn.getInputRecordHandler().createInputRecord(rf);
            // Made by the record factory for the in/out call, else given by execute; a null at the
            // check below is reported as "JcaOutRec".
            Record ro = null;

            if (bHasInOutRecords)
            {
                // this adapter supports and needs input and output objects for executing
                // the call.
                ro = rf.createIndexedRecord("output");
                if (!mInteraction.execute(ispec,ri,ro))
                    ro = null; // something went wrong.
            }
            else
            {
                // execute the call with just the input record. This signature is valid
                // only if the interaction can execute the call using only the
                // output_enabled parameter of InteractionSpec object (just like SQL).
                ro = mInteraction.execute(ispec, ri);
            }

            // The two-argument execute may return null. The sample interaction does so for a
            // method name it does not recognise.
            if (null == ro)
            {
                // check the output record
                Reformlet.log(
                    "JCADataContext: Execute call to the adapter returned null output.");
                throw new ReformletException(null, "JcaOutRec");
            }

            // now marshal this output back to the reformlet
            if (!(ro instanceof javax.resource.cci.ResultSet))
            {
                // this adapter natively supports only ResultSet type output record
                Reformlet.log(
                    "JCADataContext: Returned record from the adapter is not of ResultSet type.");
                throw new ReformletException(null, "JcaOutRec");
            }
            // A cci ResultSet is also a java.sql.ResultSet, so no conversion is needed to return
            // it.
            return (javax.resource.cci.ResultSet) ro;
        }
        catch(ReformletException re)
        {
            // Rethrown as is so its message key is not replaced by the generic keys below.
            throw re;
        }
        catch(ResourceException re)
        {
            Reformlet.log("JCADataContext: Exception occured to execute call ==>");
            Reformlet.log(re.getLocalizedMessage());

            throw new ReformletException(re, "JcaOutRec");
        }
        catch(Exception e)
        {
            // any other exception will be generically caught here
            Reformlet.log("JCADataContext: Exception occured to execute call.");

            throw new ReformletException(e, "UnexpectedError");
        }
    }

    /**
     *
     * This mehtod returns the associated definition object.
     */
    public DataSourceDefinition getDefinition()
    {
        // Never null, because the constructor rejects a null definition.
        return mDSDef;
    }

    /**
     *
     * This method is a Reformlet call back, and any resources maintained by
     * this context is freed in this method. This context holds nothing that
     * needs to be released.
     */
    public void dispose()
    {
    }
}
