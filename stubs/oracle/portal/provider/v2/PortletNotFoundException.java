/*
 * Stand-in for the portal API's "no such portlet" failure.
 */
package oracle.portal.provider.v2;

public class PortletNotFoundException extends PortletException
{
  public PortletNotFoundException(String message)
  {
    super(message);
  }
}
