package oracle.webdb.providerui;

/**
 * A builder or data handler could not be set up.
 */
public class InitializationException extends Exception
{
  public InitializationException(Throwable cause)
  {
    super(cause);
  }
}
