/*
 * Stand-in for the portal API's portlet event type.
 */
package oracle.portal.provider.v2;

public interface EventDefinition
{
  String getName();
}
