/*
 * Footer node, written and customized under the node name "footer"; its text handling comes from
 * TextDefinition.
 */
package oracle.webdb.reformlet.definition;

/**
 * The reformlet's footer.
 */
public class FooterDefinition extends TextDefinition
{
    static public final String NODE_NAME = "footer";

    public String getNodeName()
    {
        return NODE_NAME;
    }
}
