/*
 * Stand-in for the provider group API's text in one language.
 */
package oracle.portal.providerGroup.v1;

public interface Translation
{
  String getLanguage();

  String getText();
}
