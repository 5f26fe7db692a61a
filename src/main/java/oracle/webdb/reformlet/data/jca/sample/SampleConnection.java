package oracle.webdb.reformlet.data.jca.sample;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.ResultSetInfo;

/**
 * A sample adapter connection for using XML files.
 */
public class SampleConnection
    implements Connection
{

    /** Stores the data location */
    String mDataLoc = null;

    /**
     * Only code in this package or a subclass can create one. In the shown code that is
     * SampleConnectionFactory, after the credentials pass.
     */
    protected SampleConnection(String dataLoc)
    {
        mDataLoc = dataLoc;
    }

    /**
     * Creates a new interaction.
     *
     * @return the interaction
     * @throws ResourceException the resource exception
     */
    public Interaction createInteraction()
        throws ResourceException
    {
        // Each call returns a new interaction bound to this connection and the same data location.
        // No state is shared between interactions.
        return new SampleInteraction(this, mDataLoc);
    }

    /**
     * Closes the connection; there is nothing to release.
     *
     * @throws ResourceException the resource exception
     */
    public void close()
        throws ResourceException
    {
    }

    /**
     * Gets the local transaction.
     *
     * @return the local transaction
     * @throws ResourceException the resource exception
     */
    public LocalTransaction getLocalTransaction()
        throws ResourceException
    {
        // Not supported by the sample adapter
        throw new NotSupportedException("Not supported by the Sample Adapter");
    }

    /**
     * Gets the meta data.
     *
     * @return the meta data
     * @throws ResourceException the resource exception
     */
    public ConnectionMetaData getMetaData()
        throws ResourceException
    {
        // Not supported by the sample adapter
        throw new NotSupportedException("Not supported by the Sample Adapter");
    }

    /**
     * Gets the result set info.
     *
     * @return the result set info
     * @throws ResourceException the resource exception
     */
    public ResultSetInfo getResultSetInfo()
        throws ResourceException
    {
        // Not supported by the sample adapter
        throw new NotSupportedException("Not supported by the Sample Adapter");
    }
}
