package oracle.webdb.providerui;

/**
 * A wizard step's source could not be fetched.
 */
public class SourceDataNotAvailableException extends ProviderUIException
{
  public SourceDataNotAvailableException(String bundle, String key, Object[] args)
  {
    super(bundle, key, args);
  }
}
