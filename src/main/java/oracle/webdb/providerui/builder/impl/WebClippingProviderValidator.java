/*
 * Checks a web clipping provider's settings when wizard step 0 is submitted: the proxy details
 * first, then the repository database. The repository check applies only when a host is given. It
 * then requires a port, SID, username and password, builds a JDBC thin URL and opens and closes a
 * real connection. Any failure comes back as a ValidationException; otherwise validate returns
 * true.
 */
package oracle.webdb.providerui.builder.impl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import oracle.jdbc.driver.OracleDriver;
import oracle.net.ano.Service;
import oracle.webdb.providerui.RequestContext;
import oracle.webdb.providerui.ValidationException;
import oracle.webdb.providerui.builder.BuilderUtils;
import oracle.webdb.utils.SimpleStringBuffer;

public class WebClippingProviderValidator extends DefaultProviderValidator
{
  public WebClippingProviderValidator()
  {
  }

  /**
   * Other step ids are not checked. The method returns true whenever it returns normally, because
   * failures are thrown.
   */
  public boolean validate(RequestContext context, Map map, int stepId)
    throws ValidationException
  {
    switch (stepId)
    {
      case 0:
      {
        validateProxyDetails(map);
        validateRepository(map);
        break;
      }
      default:
      {
        break;
      }
    }
    return true;
  }

  /**
   * Throws with only the bundle and error id when isValid rejects the value.
   */
  private void checkValid(String value, String bundleName, String errorId)
    throws ValidationException
  {
    if (!isValid(value))
      throw new ValidationException(bundleName, errorId);
  }

  private void validateRepository(Map map)
    throws ValidationException
  {
    // get the properties
    String host = getProperty(map, "databaseHost");
    String port = getProperty(map, "databasePort");
    String sid = getProperty(map, "databaseSid");
    String username = getProperty(map, "databaseUsername");
    String password = getProperty(map, "databasePassword");
    String asoStr = getProperty(map, "useASO");
    String bundleName = BuilderUtils.PROVIDERUI_ERROR_BUNDLE;
    // the remaining settings are only checked when a host is given
    if (isValid(host))
    {
      checkValid(host, bundleName, "6001");
      checkValid(port, bundleName, "6002");
      checkValid(sid, bundleName, "6003");
      checkValid(username, bundleName, "6004");
      checkValid(password, bundleName, "6005");
      SimpleStringBuffer ssb = new SimpleStringBuffer(50);
      // For example, host "db1", port "1521" and SID "orcl" give
      // "jdbc:oracle:thin:@db1:1521:orcl".
      ssb.append("jdbc:oracle:thin:@").append(host).append(':').append(port).append(':').append(sid);
      Properties connProperties = new Properties();
      connProperties.put("user", username);
      connProperties.put("password", password);
      if(asoStr.equalsIgnoreCase("true"))
        addASO(connProperties);
      try
      {
        // register the Oracle driver
        DriverManager.registerDriver(new OracleDriver());
        // now try to create a connection
        String url = ssb.toString();
        // The connection is opened only to prove the settings work and is closed right away. A
        // SQLException becomes error "6006" carrying the driver's message.
        Connection conn = DriverManager.getConnection(url, connProperties);
        // close the connection
        conn.close();
      }
      catch (SQLException ex)
      {
        String errorId = "6006";
        throw new ValidationException(bundleName, errorId,
          new Object[] { ex.getMessage() });
      }
    }
  }
  /* Add the ASO properties*/
  private void addASO(Properties connLevelProp)
  {
    // Sets the client encryption and checksum properties to the level string obtained from
    // Service. If that lookup throws, an empty level string is used, and the AES256 and SHA256
    // type lists are set either way.
    String anoString = "";
    int algoConfig = 3;
    try
    {
       anoString = Service.getLevelString(algoConfig);
    }
    catch(Exception e)
    {
       anoString = "";
    }
    connLevelProp.put("oracle.net.encryption_client", anoString);
    connLevelProp.put("oracle.net.encryption_types_client", "( AES256 )");
    connLevelProp.put("oracle.net.crypto_checksum_client", anoString);
    connLevelProp.put("oracle.net.crypto_checksum_types_client", "( SHA256 )");
  }
}
