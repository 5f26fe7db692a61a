package oracle.webdb.providerui;

/**
 * Values a wizard step was given are not valid.
 */
public class ValidationException extends ProviderUIException
{
  public ValidationException(String bundle, String key)
  {
    super(bundle, key, null);
  }

  public ValidationException(String bundle, String key, Object[] args)
  {
    super(bundle, key, args);
  }
}
