/*
 * Holds the InteractionSpec, checked by type when it is set, and writes it back through BeanXML
 * inside a handler element.
 */
package oracle.webdb.reformlet.data.jca;

import java.io.Writer;

import javax.resource.cci.InteractionSpec;

import oracle.webdb.reformlet.ReformletException;

/**
 * The interaction spec the adapter's interactions are executed with, set from the definition XML
 * by class.
 */
public class InteractionHandler
{
    private InteractionSpec mInteractionSpec = null;

    public void setInteractionSpec(Object spec) throws ReformletException
    {
        // Anything that is not an InteractionSpec, null included, throws "JcaInit" and leaves the
        // earlier spec in place.
        if (!(spec instanceof InteractionSpec))
        {
            throw new ReformletException(null, "JcaInit");
        }
        mInteractionSpec = (InteractionSpec) spec;
    }

    public InteractionSpec getInteractionSpec()
    {
        return mInteractionSpec;
    }

    public void toXML(Writer writer) throws Exception
    {
        writer.write("<handler class=\"" + getClass().getName() + "\">");
        // A null spec gives an empty handler element, because BeanXML.write writes nothing for
        // null.
        BeanXML.write("interactionSpec", mInteractionSpec, writer);
        writer.write("</handler>");
    }
}
