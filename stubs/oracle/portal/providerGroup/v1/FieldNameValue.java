/*
 * Stand-in for the provider group API's extra login field of an external application.
 */
package oracle.portal.providerGroup.v1;

public interface FieldNameValue
{
  String getName();

  String getValue();
}
