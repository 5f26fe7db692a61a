package oracle.webdb.providerui;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * A provider builder failure whose message is a bundle's text for a key, filled with arguments.
 */
public class ProviderUIException extends Exception
{
  private final String mKey;

  public ProviderUIException(String bundle, String key, Object[] args)
  {
    super(MessageFormat.format(ResourceBundle.getBundle(bundle).getString(key), args == null ? new Object[0] : args));
    mKey = key;
  }

  public String getKey()
  {
    return mKey;
  }
}
