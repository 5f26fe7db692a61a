/*
 * Stand-in for the portal API's portlet instance type.
 */
package oracle.portal.provider.v2;

public interface PortletInstance
{
  String getInstanceName();

  PortletDefinition getPortletDefinition();
}
