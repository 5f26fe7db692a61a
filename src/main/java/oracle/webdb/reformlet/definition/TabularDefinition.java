package oracle.webdb.reformlet.definition;

/**
 * Container of the tabular style: a table: a header row of field labels, then a row per record.
 */
public class TabularDefinition extends Definition
{
    static public final String NODE_NAME = "tabular";

    public String getNodeName()
    {
        return NODE_NAME;
    }
}
