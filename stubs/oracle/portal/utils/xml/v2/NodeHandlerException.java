/*
 * Stand-in for the portal XML utility's failure to turn an element into an object.
 */
package oracle.portal.utils.xml.v2;

public class NodeHandlerException extends Exception
{
  public NodeHandlerException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
