/*
 * Stand-in for the portal utility library's name/value pair (not available from a registry).
 */
package oracle.portal.utils;

public class NameValue
{
  private final String mName;
  private final String mValue;

  public NameValue(String name, String value)
  {
    mName = name;
    mValue = value;
  }

  public String getName()
  {
    return mName;
  }

  public String getValue()
  {
    return mValue;
  }
}
