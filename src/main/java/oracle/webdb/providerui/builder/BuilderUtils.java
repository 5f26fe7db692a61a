/*
 * Static helpers of the provider builder for string concatenation and reading a DOM node's text,
 * along with the name of the error bundle.
 */
package oracle.webdb.providerui.builder;

import org.w3c.dom.Node;

/**
 * Helpers of the provider builder.
 */
public class BuilderUtils
{
  /**
   * Base name of the bundle that ValidationException and the other ProviderUIException types load
   * their messages from.
   */
  public static final String PROVIDERUI_ERROR_BUNDLE = "oracle.webdb.providerui.resource.ProviderUIErrorBundle";

  public static String concatenateStrings(String a, String b)
  {
    return concatenateStrings(new String[] { a, b });
  }

  public static String concatenateStrings(String a, String b, String c)
  {
    return concatenateStrings(new String[] { a, b, c });
  }

  public static String concatenateStrings(String a, String b, String c, String d)
  {
    return concatenateStrings(new String[] { a, b, c, d });
  }

  /**
   * The fixed-arity overloads delegate here. A null part is appended as the text "null".
   */
  public static String concatenateStrings(String[] parts)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < parts.length; i++)
      sb.append(parts[i]);
    return sb.toString();
  }

  /** The text of an element, or null when it has none. */
  public static String getNodeValue(Node node)
  {
    // Only the first child is read. For <a>x<b/>y</a> the result is "x", and when the first child
    // is an element the result is null, since an element's node value is null.
    Node child = node.getFirstChild();
    return child == null ? null : child.getNodeValue();
  }
}
