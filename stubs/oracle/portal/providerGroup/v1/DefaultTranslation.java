/*
 * Stand-in for the provider group API's plain translation.
 */
package oracle.portal.providerGroup.v1;

public class DefaultTranslation implements Translation
{
  private final String mLanguage;
  private final String mText;

  public DefaultTranslation(String language, String text)
  {
    mLanguage = language;
    mText = text;
  }

  public String getLanguage()
  {
    return mLanguage;
  }

  public String getText()
  {
    return mText;
  }
}
