/*
 * Stand-in for the provider group API's plain extra login field.
 */
package oracle.portal.providerGroup.v1;

public class DefaultFieldNameValue implements FieldNameValue
{
  private final String mName;
  private final String mValue;

  public DefaultFieldNameValue(String name, String value)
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
