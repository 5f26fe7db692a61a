/*
 * Extends the default handler with HTTP proxy settings. After the inherited initialisation, it
 * copies the host, port and exclusion list from the first proxyInfo element of the definition into
 * the attributes. toXML writes these values back, together with the builder metadata, into a URL
 * provider definition. Subclasses can call extractProxyMap to merge proxy settings into their own
 * maps. The keys proxyHost, proxyPort and proxyDont link extraction to output.
 */
package oracle.webdb.providerui.builder.impl;

import java.util.HashMap;
import java.util.Map;

import oracle.webdb.providerui.InitializationException;
import oracle.webdb.providerui.PbUtils;
import oracle.webdb.providerui.builder.BuilderUtils;
import oracle.webdb.utils.SimpleStringBuffer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class URLProviderDataHandler
  extends DefaultProviderDataHandler {

  private static final String PROXY_INFO = "proxyInfo";
  private static final String HTTP_PROXY_HOST = "httpProxyHost";
  private static final String HTTP_PROXY_PORT = "httpProxyPort";
  private static final String HTTP_PROXY_DONT = "dontProxyFor";
  
  protected static String NEW_LINE = System.getProperty("line.separator");
  
  public URLProviderDataHandler() {
  }

  public void initAttributes(Node providerDef, String providerEncodedName)
    throws InitializationException {

    super.initAttributes(providerDef, providerEncodedName);
    
    Map map = extractProxyMap(providerDef);
    // Proxy settings are passed to setAttributes with 1, the same number the inherited connection
    // settings use; nothing is stored when no proxy child was found.
    if (!map.isEmpty()) setAttributes(1, map);
        
  }

  /**
   * Writes a proxyInfo block only when the trimmed host is non-blank; the host is also escaped for
   * the tag.
   */
  protected void appendProxyInfo(SimpleStringBuffer sb) {
    Object obj = getAttribute("proxyHost");
    Object portObj = getAttribute("proxyPort");
    Object dontObj = getAttribute("proxyDont");

    if (obj != null) {    
    
      String host = obj.toString().trim();
    
      if (!host.equals("")) {

        host = PbUtils.escapeTag(host);
        sb.append("  <").append(PROXY_INFO).append(" class=\"oracle.portal.provider.v2.ProxyInformation\">").append(NEW_LINE).
          append("      <").append(HTTP_PROXY_HOST).append('>').append(host).append("</").
          append(HTTP_PROXY_HOST).append('>').append(NEW_LINE);

        // A blank or missing port becomes 80; for example, host proxy with no port gives
        // <httpProxyPort>80.
        Object port = "80";
        if (portObj != null && !portObj.toString().trim().equals("")) {
          port = portObj;
        }  

        sb.append("      <").append(HTTP_PROXY_PORT).append('>').append(port).
          append("</").append(HTTP_PROXY_PORT).append('>').append(NEW_LINE);

        // A missing exclusion list is written as an empty element.
        sb.append("      <").append(HTTP_PROXY_DONT).append('>').append(dontObj == null ? "" : dontObj).
          append("</").append(HTTP_PROXY_DONT).append('>').append(NEW_LINE);

        sb.append("  </").append(PROXY_INFO).append('>').append(NEW_LINE);
      }
    }
  }

  public String toXML() {
    String newLine = System.getProperty("line.separator");
    SimpleStringBuffer sb = new SimpleStringBuffer(500);
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>").append(newLine);
    sb.append("<?providerDefinition version=\"3.1\"?>").append(newLine).append(newLine);
    sb.append("<provider class=\"oracle.portal.provider.v2.http.URLProviderDefinition\">").append(newLine);
    sb.append("  <providerInstanceClass>oracle.portal.provider.v2.http.URLProviderInstance</providerInstanceClass>").append(newLine);
    sb.append("  <session>true</session>").append(newLine);
    String prefStoreName = getProviderName() + "prefStore";
    sb.append("  <preferenceStore class=\"oracle.portal.provider.v2.preference.FilePreferenceStore\">").append(newLine);
    sb.append("      <name>").append(prefStoreName).append("</name>").append(newLine);
    sb.append("  </preferenceStore>").append(newLine);
    // The proxy block, if any, sits between the preference store and the builder metadata.
    appendProxyInfo(sb);    

    // implementationStyle is written only when an implementationStyle attribute exists.
    Object typeObj = getAttribute("implementationStyle");
    String providerType = typeObj == null ? null : (String)typeObj;
    Object seedObj = getAttribute("seededProvider");
    // A missing seededProvider attribute is written as false.
    String seeded = seedObj == null ? "false" : (String)seedObj;
  
    sb.append("  <providerBuilder class=\"oracle.webdb.provider.v2.builder.BuilderMetaData\">").append(newLine);
    if (providerType != null)
      {
        sb.append("      <implementationStyle>").append(providerType).append("</implementationStyle>").append(newLine);
      }
    if (seeded != null)
      {
        sb.append("      <seededProvider>").append(seeded).append("</seededProvider>").append(newLine);
      }
    sb.append("  </providerBuilder>").append(newLine);

    sb.append("</provider>");

    return sb.toString();
  }   

  /**
   * Returns a new map, which is empty when the definition has no proxyInfo element; providerDef
   * must be an Element. Only children named httpProxyHost, httpProxyPort and dontProxyFor are
   * kept, under the keys that appendProxyInfo reads.
   */
  protected Map extractProxyMap(Node providerDef) {

    Map map = new HashMap();
    
    Element docElement = ((Element)providerDef);
    NodeList proxyInfoNodes = docElement.getElementsByTagName(PROXY_INFO);

    if (proxyInfoNodes == null || proxyInfoNodes.getLength() == 0) return map;

    Node childNode = proxyInfoNodes.item(0);

    do {

      NodeList nodes = childNode.getChildNodes();
      int nodesLength = nodes.getLength();

      for (int i = 0; i < nodesLength; i++) {
        Node node = nodes.item(i);
        String nodeName = node.getNodeName();
        String nodeValue = BuilderUtils.getNodeValue(node);
        if (nodeName != null && nodeName.equals(HTTP_PROXY_HOST)) {
          map.put("proxyHost", nodeValue);
        } else if (nodeName != null && nodeName.equals(HTTP_PROXY_PORT)) {
          map.put("proxyPort", nodeValue);
        } else if (nodeName != null && nodeName.equals(HTTP_PROXY_DONT)) {
          map.put("proxyDont", nodeValue);
        }
      }
      // Leaves after one pass, so only the first proxyInfo element is read.
      break;
    } while (true);

    return map;
  }
  
}
