package oracle.webdb.reformlet.definition;

/**
 * A column of the data that the container shows, with its label.
 */
public class DataFieldDefinition extends Definition
{
    static public final String NODE_NAME = "dataField";

    private String mLabel;

    public String getNodeName()
    {
        return NODE_NAME;
    }

    public String getLabel()
    {
        return mLabel == null ? getName() : mLabel;
    }

    public void setLabel(String label)
    {
        mLabel = label;
    }
}
