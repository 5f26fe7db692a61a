package oracle.webdb.reformlet.definition;

/**
 * An event the reformlet raises, as the portal lists it.
 */
public class EventDefinition extends Definition implements oracle.portal.provider.v2.EventDefinition
{
    static public final String NODE_NAME = "event";

    public String getNodeName()
    {
        return NODE_NAME;
    }
}
