package oracle.webdb.reformlet.data.jca.sample;

import javax.naming.Reference;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;

/**
 * A <code>javax.resource.cci.ConnectionFactory</code> implementation of a
 * JCA adapter that can be used to create a connection with an external
 * underlying EIS.
 */
public class SampleConnectionFactory
    implements ConnectionFactory
{
    /**
     * The JNDI Naming reference. If the adapter registers this factory with
     * JNDI, this is the reference that will be used by the container.
     */
    private Reference mRef = null;

    /**
     * Attempts to get a connection to the underlying EIS instance, after
     * checking the user name and password of the given connection spec.
     *
     * @param spec the spec
     * @return the connection
     * @throws ResourceException the resource exception
     */
    public Connection getConnection(ConnectionSpec spec)
        throws ResourceException
    {
        // use the connection spec to create a physical connection
        String userName = ((SampleConnectionSpec) spec).getUserName();
        // A spec of any other type fails this cast with ClassCastException rather than a
        // ResourceException.
        String password = ((SampleConnectionSpec) spec).getPassword();

        // Only one fixed user name and password pair is accepted. A null value fails exactly like
        // a wrong one.
        if (null == userName || !userName.equals("scott") ||
                (null == password || !(password.equals("tiger"))))
            throw new ResourceException("Failed to authenticate.");

        // The data location is not checked here. A bad location surfaces only when an interaction
        // executes.
        return new SampleConnection(
            ((SampleConnectionSpec) spec).getDataLocation());
    }

    /**
     * Not supported without a connection spec; always fails.
     *
     * @return the connection
     * @throws ResourceException always
     */
    public Connection getConnection()
        throws ResourceException
    {
        // The no-argument form always fails, so callers must pass a SampleConnectionSpec.
        throw new ResourceException("Missing properties to create connection.");
    }

    /**
     * Gets the record factory
     *
     * @return the record factory
     * @throws ResourceException the resource exception
     */
    public RecordFactory getRecordFactory()
        throws ResourceException
    {
        // JCADataContext suppresses this exception and passes a null record factory to the input
        // record handler.
        throw new NotSupportedException("Not supported by the Sample Adapter");
    }

    /**
     * Adapter meta-data is not supported by the sample adapter.
     *
     * @return the meta data
     * @throws ResourceException the resource exception
     */
    public ResourceAdapterMetaData getMetaData()
        throws ResourceException
    {
        // JCADataContext suppresses this exception, leaving its in/out flag false, so the
        // two-argument execute is used.
        throw new NotSupportedException("Not supported by the Sample Adapter");
    }

    /**
     * Sets the reference associated with this connection factory.
     *
     * @param ref the reference
     */
    public void setReference(Reference ref)
    {
        // Only stored and returned; nothing else in this adapter reads it.
        mRef = ref;
    }

    /**
     * Gets the reference.
     *
     * @return the reference associated with this connection factory.
     */
    public Reference getReference()
    {
        return mRef;
    }
}
