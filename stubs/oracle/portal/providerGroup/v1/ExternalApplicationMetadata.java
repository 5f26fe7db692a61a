/*
 * Stand-in for the provider group API's external application (the login a provider needs).
 */
package oracle.portal.providerGroup.v1;

public interface ExternalApplicationMetadata
{
  String getLoginURL();

  String getUsernameField();

  String getPasswordField();

  FieldNameValue[] getExtraFields();
}
