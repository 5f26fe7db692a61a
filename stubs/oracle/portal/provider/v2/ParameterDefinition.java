/*
 * Stand-in for the portal API's portlet input parameter type.
 */
package oracle.portal.provider.v2;

import java.util.Locale;

public interface ParameterDefinition
{
  String getName();

  String getDisplayName(Locale locale);

  String getDescription(Locale locale);
}
