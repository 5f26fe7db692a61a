package oracle.webdb.reformlet.definition;

/**
 * Container of the bullet style: a list item per record.
 */
public class BulletDefinition extends Definition
{
    static public final String NODE_NAME = "bullet";

    public String getNodeName()
    {
        return NODE_NAME;
    }
}
