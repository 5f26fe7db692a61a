/*
 * Stand-in for the portal API's plain input parameter: a name, display name and description.
 */
package oracle.portal.provider.v2;

import java.util.Locale;

public class DefaultParameterDefinition implements ParameterDefinition
{
  private final String mName;
  private final String mDisplayName;
  private final String mDescription;

  public DefaultParameterDefinition(String name, String displayName, String description)
  {
    mName = name;
    mDisplayName = displayName;
    mDescription = description;
  }

  public String getName()
  {
    return mName;
  }

  public String getDisplayName(Locale locale)
  {
    return mDisplayName;
  }

  public String getDescription(Locale locale)
  {
    return mDescription;
  }
}
