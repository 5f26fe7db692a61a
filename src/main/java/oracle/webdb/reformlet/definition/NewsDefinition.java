package oracle.webdb.reformlet.definition;

/**
 * Container of the news style: a headline (the first field) and text (the others) per record.
 */
public class NewsDefinition extends Definition
{
    static public final String NODE_NAME = "news";

    public String getNodeName()
    {
        return NODE_NAME;
    }
}
