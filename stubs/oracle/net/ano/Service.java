/*
 * Stand-in for the Oracle network library's advanced security service: the names of the
 * encryption and checksum levels.
 */
package oracle.net.ano;

public class Service
{
  private static final String[] LEVELS = { "REJECTED", "ACCEPTED", "REQUESTED", "REQUIRED" };

  public static String getLevelString(int level)
  {
    return LEVELS[level];
  }
}
