/*
 * Stand-in for the portal API's portlet definition type.
 */
package oracle.portal.provider.v2;

public interface PortletDefinition
{
  String getId();

  String getName();

  ParameterDefinition[] getInputParameters();

  EventDefinition[] getEvents();
}
