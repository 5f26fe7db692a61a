/*
 * Stand-in for the portal API's access failure.
 */
package oracle.portal.provider.v2.security;

public class AccessControlException extends Exception
{
  public AccessControlException(String message)
  {
    super(message);
  }
}
