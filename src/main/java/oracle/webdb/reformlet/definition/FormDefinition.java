package oracle.webdb.reformlet.definition;

/**
 * Container of the form style: a label and value per field of each record.
 */
public class FormDefinition extends Definition
{
    static public final String NODE_NAME = "form";

    public String getNodeName()
    {
        return NODE_NAME;
    }
}
