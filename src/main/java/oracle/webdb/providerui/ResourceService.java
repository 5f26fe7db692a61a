/*
 * Looks up messages by key in one resource bundle fixed at construction.
 */
package oracle.webdb.providerui;

import java.util.ResourceBundle;

/**
 * Messages of a resource bundle.
 */
public class ResourceService
{
  private final ResourceBundle mBundle;

  public ResourceService(ResourceBundle bundle)
  {
    mBundle = bundle;
  }

  public String getMessage(String key)
  {
    // An unknown key makes getString throw MissingResourceException.
    return mBundle.getString(key);
  }
}
