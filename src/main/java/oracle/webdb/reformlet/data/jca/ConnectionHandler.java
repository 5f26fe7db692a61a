package oracle.webdb.reformlet.data.jca;

import java.io.Writer;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionSpec;

import oracle.webdb.reformlet.ReformletException;

/**
 * The adapter's connection factory and the connection spec it is asked with, both set from the
 * definition XML by class.
 */
public class ConnectionHandler
{
    private ConnectionFactory mConnectionFactory = null;
    private ConnectionSpec    mConnectionSpec    = null;

    public void setConnectionFactory(Object factory) throws ReformletException
    {
        if (!(factory instanceof ConnectionFactory))
        {
            throw new ReformletException(null, "JcaInit");
        }
        mConnectionFactory = (ConnectionFactory) factory;
    }

    public ConnectionFactory getConnectionFactory()
    {
        return mConnectionFactory;
    }

    public void setConnectionSpec(Object spec) throws ReformletException
    {
        if (!(spec instanceof ConnectionSpec))
        {
            throw new ReformletException(null, "JcaInit");
        }
        mConnectionSpec = (ConnectionSpec) spec;
    }

    /**
     * A new connection from the factory, asked with the spec when there is one.
     */
    public Connection getConnection() throws ResourceException
    {
        return mConnectionSpec == null ? mConnectionFactory.getConnection() : mConnectionFactory.getConnection(mConnectionSpec);
    }

    public void toXML(Writer writer) throws Exception
    {
        writer.write("<handler class=\"" + getClass().getName() + "\">");
        BeanXML.write("connectionFactory", mConnectionFactory, writer);
        BeanXML.write("connectionSpec", mConnectionSpec, writer);
        writer.write("</handler>");
    }
}
