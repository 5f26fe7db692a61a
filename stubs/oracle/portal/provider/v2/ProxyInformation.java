/*
 * Stand-in for the portal API's proxy settings of a provider, as provider.xml's proxyInfo holds
 * them.
 */
package oracle.portal.provider.v2;

public class ProxyInformation
{
  private String mHttpProxyHost;
  private String mHttpProxyPort;
  private String mDontProxyFor;

  public void setHttpProxyHost(String host) { mHttpProxyHost = host; }
  public void setHttpProxyPort(String port) { mHttpProxyPort = port; }
  public void setDontProxyFor(String hosts) { mDontProxyFor = hosts; }
}
