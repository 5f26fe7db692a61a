package oracle.webdb.providerui;

/**
 * No provider of that name is deployed.
 */
public class ProviderNotFoundException extends Exception
{
  public ProviderNotFoundException(String encodedName)
  {
    super("Provider not found: " + encodedName);
  }
}
