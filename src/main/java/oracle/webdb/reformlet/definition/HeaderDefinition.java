/*
 * Header node, written and customized under the node name "header"; its text handling comes from
 * TextDefinition.
 */
package oracle.webdb.reformlet.definition;

/**
 * The reformlet's header.
 */
public class HeaderDefinition extends TextDefinition
{
    static public final String NODE_NAME = "header";

    public String getNodeName()
    {
        return NODE_NAME;
    }
}
