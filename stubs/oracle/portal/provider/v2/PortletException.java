/*
 * Stand-in for the portal API's portlet failure.
 */
package oracle.portal.provider.v2;

public class PortletException extends Exception
{
  public PortletException(String message)
  {
    super(message);
  }

  public PortletException(Throwable cause)
  {
    super(cause);
  }
}
