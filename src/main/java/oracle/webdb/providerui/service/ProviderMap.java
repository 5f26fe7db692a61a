/*
 * Holds one deployed provider's metadata; it is filled through setters and read through the
 * ProviderMetadata getters. Display names and timeout messages are kept per language and resolved
 * by the static helpers. Those helpers fall back to the first translation when the requested
 * language is absent. Base language, cookie domain, service id and HTTP app type have setters but
 * no getters in this class.
 */
package oracle.webdb.providerui.service;

import oracle.portal.providerGroup.v1.ExternalApplicationMetadata;
import oracle.portal.providerGroup.v1.ProviderMetadata;
import oracle.portal.providerGroup.v1.Translation;

/**
 * The metadata of a deployed provider as the provider builder edits it.
 */
public class ProviderMap implements ProviderMetadata
{
  private String mName;
  private Translation[] mDisplayNames;
  private String mHttpURL;
  private int mTimeout;
  private Translation[] mTimeoutMessages;
  private String mLoginFrequency;
  private String mBaseLanguage;
  private String mCookieDomain;
  private String mServiceId;
  private String mHttpAppType;
  private ExternalApplicationMetadata mExternalApplication;
  private String mDefinitionPath;

  /** The text in the language, else the first text, else null. */
  private static String translate(Translation[] texts, String language)
  {
    // A null or empty array yields null, so callers must expect a missing name or message.
    if (texts == null || texts.length == 0)
      return null;
    for (int i = 0; i < texts.length; i++)
      if (texts[i].getLanguage().equals(language))
        return texts[i].getText();
    return texts[0].getText();
  }

  /**
   * Static, reading the private array directly; a null map throws NullPointerException.
   */
  public static String getDisplayName(ProviderMap map, String language)
  {
    return translate(map.mDisplayNames, language);
  }

  public static String getTimeoutMessage(ProviderMap map, String language)
  {
    return translate(map.mTimeoutMessages, language);
  }

  public String getName() { return mName; }
  public void setName(String name) { mName = name; }
  public void setDisplayNames(Translation[] names) { mDisplayNames = names; }
  public String getHttpURL() { return mHttpURL; }
  public void setHttpURL(String url) { mHttpURL = url; }
  public int getTimeout() { return mTimeout; }
  /**
   * Sets the timeout in seconds. The String overload below trims before parsing, so " 20 " gives
   * 20.
   */
  public void setTimeout(int seconds) { mTimeout = seconds; }
  /** @throws NumberFormatException when the text is not a number */
  public void setTimeout(String seconds) { mTimeout = Integer.parseInt(seconds.trim()); }
  public void setTimeoutMessages(Translation[] messages) { mTimeoutMessages = messages; }
  public String getLoginFrequency() { return mLoginFrequency; }
  public void setLoginFrequency(String frequency) { mLoginFrequency = frequency; }
  public void setBaseLanguage(String language) { mBaseLanguage = language; }
  public void setCookieDomain(String domain) { mCookieDomain = domain; }
  public void setServiceId(String id) { mServiceId = id; }
  public void setHttpAppType(String type) { mHttpAppType = type; }
  public ExternalApplicationMetadata getExternalApplication() { return mExternalApplication; }
  public void setExternalApplication(ExternalApplicationMetadata application) { mExternalApplication = application; }
  /** Path of the provider definition inside the web app. */
  public String getDefinitionPath() { return mDefinitionPath; }
  public void setDefinitionPath(String path) { mDefinitionPath = path; }
}
