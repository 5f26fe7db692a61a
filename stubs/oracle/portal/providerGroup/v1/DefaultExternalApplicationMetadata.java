/*
 * Stand-in for the provider group API's plain external application.
 */
package oracle.portal.providerGroup.v1;

public class DefaultExternalApplicationMetadata implements ExternalApplicationMetadata
{
  private String mName;
  private String mAuthenticationType;
  private String mLoginURL;
  private String mUsernameField;
  private String mPasswordField;
  private FieldNameValue[] mExtraFields;

  public void setName(String name)
  {
    mName = name;
  }

  public void setAuthenticationType(String type)
  {
    mAuthenticationType = type;
  }

  public String getLoginURL()
  {
    return mLoginURL;
  }

  public void setLoginURL(String url)
  {
    mLoginURL = url;
  }

  public String getUsernameField()
  {
    return mUsernameField;
  }

  public void setUsernameField(String field)
  {
    mUsernameField = field;
  }

  public String getPasswordField()
  {
    return mPasswordField;
  }

  public void setPasswordField(String field)
  {
    mPasswordField = field;
  }

  public FieldNameValue[] getExtraFields()
  {
    return mExtraFields;
  }

  public void setExtraFields(FieldNameValue[] fields)
  {
    mExtraFields = fields;
  }
}
