/*
 * Stand-in for the Oracle JDBC thin driver: takes jdbc:oracle:thin:@HOST:PORT:SID URLs and hands
 * the connection on to PostgreSQL at HOST:PORT, database SID, with the same user and password.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver
{
  private static final String PREFIX = "jdbc:oracle:thin:@";

  private final Driver mPostgres = new org.postgresql.Driver();

  public boolean acceptsURL(String url)
  {
    return url != null && url.startsWith(PREFIX);
  }

  public Connection connect(String url, Properties info) throws SQLException
  {
    if (!acceptsURL(url))
      return null;
    String[] parts = url.substring(PREFIX.length()).split(":", -1);
    // Only host:port:sid passes; the real thin driver also takes //host:port/service and TNS
    // descriptors, which throw here.
    if (parts.length != 3)
      throw new SQLException("Expected " + PREFIX + "host:port:sid, not " + url);
    Properties pg = new Properties();
    pg.setProperty("user", info.getProperty("user", ""));
    pg.setProperty("password", info.getProperty("password", ""));
    return mPostgres.connect("jdbc:postgresql://" + parts[0] + ":" + parts[1] + "/" + parts[2], pg);
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
  {
    return new DriverPropertyInfo[0];
  }

  /**
   * A fixed 1.0; the real driver reports its release.
   */
  public int getMajorVersion()
  {
    return 1;
  }

  public int getMinorVersion()
  {
    return 0;
  }

  public boolean jdbcCompliant()
  {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException();
  }
}
