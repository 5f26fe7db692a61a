/*
 * Turns a stored provider record into keyed attribute maps for a provider builder, and turns those
 * maps back into provider metadata and a definition document. initAttributes loads the record by
 * encoded name and fills up to three numbered maps: names, connection settings and external login
 * details. It then adds builder metadata from the definition node, all through the inherited
 * setAttributes. getProviderMetadata reads every stored attribute back, copies each present String
 * value onto one reused metadata object and fills in defaults. toXML writes a fixed URL provider
 * definition whose preference store is named after the provider.
 */
package oracle.webdb.providerui.builder.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.portal.log.LogManager;
import oracle.portal.providerGroup.v1.DefaultExternalApplicationMetadata;
import oracle.portal.providerGroup.v1.DefaultFieldNameValue;
import oracle.portal.providerGroup.v1.DefaultTranslation;
import oracle.portal.providerGroup.v1.ExternalApplicationMetadata;
import oracle.portal.providerGroup.v1.FieldNameValue;
import oracle.portal.providerGroup.v1.ProviderMetadata;
import oracle.portal.providerGroup.v1.Translation;
import oracle.webdb.providerui.InitializationException;
import oracle.webdb.providerui.ProviderNotFoundException;
import oracle.webdb.providerui.builder.AbstractDataHandler;
import oracle.webdb.providerui.builder.BuilderFactory;
import oracle.webdb.providerui.builder.BuilderUtils;
import oracle.webdb.providerui.builder.base.ProviderBuilder;
import oracle.webdb.providerui.builder.base.ProviderDataHandler;
import oracle.webdb.providerui.service.ProviderMap;
import oracle.webdb.providerui.service.ProviderStore;
import oracle.webdb.utils.SimpleStringBuffer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultProviderDataHandler
  extends AbstractDataHandler
  implements ProviderDataHandler {

  /**
   * Every getProviderMetadata call reuses this object, so a field set by an earlier call stays
   * unless a later call overwrites it.
   */
  private ProviderMap mProviderMetadata = new ProviderMap();

  /**
   * Only the accessors below touch this field; nothing else in the class reads it.
   */
  private ProviderBuilder mProviderBuilder = null; 

  public DefaultProviderDataHandler () {
  }
  
  public void initAttributes(Node providerDef, String providerEncodedName)
    throws InitializationException {

    ProviderStore store = BuilderFactory.getProviderStore();
    ProviderMap providerMap = null;
    try {
      // A missing record raises ProviderNotFoundException, which is rethrown wrapped in
      // InitializationException, so none of the steps run for an unknown name.
      providerMap = store.getProviderMap(providerEncodedName);

      initStep1(providerMap);
      initStep2(providerMap);
      initStep3(providerMap);

      // Builder metadata comes from the definition node rather than the store, and it is stored
      // last.
      initBuilderAttributes(providerDef, providerEncodedName);
    } catch (ProviderNotFoundException pex) {
      throw new InitializationException(pex);
    }
  }
  
  /**
   * Passes the name and English display name to setAttributes with 0; getProviderName and
   * getProviderMetadata later read these keys back.
   */
  private void initStep1(ProviderMap providerMap) {

    String providerName = providerMap.getName();
    String displayName = ProviderMap.getDisplayName(providerMap, "en");

    Map map = new HashMap();
    map.put("providerName", providerName);
    map.put("displayName", displayName);
    setAttributes(0, map);
  }

  private void initStep2(ProviderMap providerMap) {

    String providerURL = providerMap.getHttpURL();
    // The timeout is kept as text, so 30 is stored as "30", because setProviderMetadataDetails
    // copies only String values back.
    String timeout = String.valueOf(providerMap.getTimeout());
    String timeoutMessage = ProviderMap.getTimeoutMessage(providerMap, "en");
    String loginFreq = providerMap.getLoginFrequency();

    Map map = new HashMap();
    map.put("providerURL", providerURL);
    map.put("timeout", timeout);
    map.put("timeoutMessage", timeoutMessage);
    map.put("loginFrequency", loginFreq);

    setAttributes(1, map);
  }
  
  private void initStep3(ProviderMap providerMap) {
    ExternalApplicationMetadata appMetadata = 
      providerMap.getExternalApplication();

    // When the record has no external application, no third map is stored, and getProviderMetadata
    // later finds no login details.
    if (appMetadata != null) {
      String loginURL = appMetadata.getLoginURL();
      String userName = appMetadata.getUsernameField();
      String passwd = appMetadata.getPasswordField();

      Map map = new HashMap();
      map.put("loginURL", loginURL);
      map.put("userNameField", userName);
      map.put("userPasswordField", passwd);

      FieldNameValue[] fieldNameValues = appMetadata.getExtraFields();
      if (fieldNameValues != null) {
	int fieldLength = fieldNameValues.length;
        for (int i = 0; i < fieldLength; i++) {
          String fieldName = fieldNameValues[i].getName();
          String fieldValue = fieldNameValues[i].getValue();
          // Extra fields are numbered from 1, so the second entry becomes additionalFieldName2 and
          // additionalFieldValue2; setFieldNameValueDetails reads back numbers 1 and 2 only.
          map.put("additionalFieldName" + (i+1),fieldName);
          map.put("additionalFieldValue" + (i+1),fieldValue);
        }
      }
      setAttributes(2, map);
    }
  }
  
  /**
   * providerDef must be an Element. Only the first providerBuilder descendant is read, and of its
   * children only implementationStyle and seededProvider are kept; a later child with the same
   * name replaces an earlier value.
   */
  protected void initBuilderAttributes(Node providerDef, 
                                       String providerEncodedName) {
    Element docElement = ((Element)providerDef);
    NodeList builderMetaDataNodes = docElement.getElementsByTagName("providerBuilder");
    if (builderMetaDataNodes != null && builderMetaDataNodes.getLength() > 0)
      {
        Node builderMetadataNode = builderMetaDataNodes.item(0);
        // The body runs once, because the break after storing leaves the loop.
        do {
          Map map = new HashMap();
          NodeList nodeList = builderMetadataNode.getChildNodes();
          int nodesLength = nodeList.getLength();
          for (int i =0; i < nodesLength; i++) {
            Node node = nodeList.item(i);
            String nodeName = node.getNodeName();
            String nodeValue = BuilderUtils.getNodeValue(node);
            if (nodeName != null && nodeName.equals("implementationStyle")) {
              map.put("implementationStyle", nodeValue);
            } else if (nodeName != null && nodeName.equals("seededProvider")) {
              map.put("seededProvider", nodeValue);
            }
          }
          // Stored through the unnumbered setAttributes overload, even when the map is empty.
          setAttributes(map);
          break;
        } while (true);
      }
  }

  public void setProviderBuilder(ProviderBuilder builder) {
    mProviderBuilder = builder;
  }

  public ProviderBuilder getProviderBuilder() {
    return mProviderBuilder;
  }
  
  public String getProviderName() {

    Object providerNameObj = getAttribute("providerName");
    LogManager.debug("ProviderMap:getProviderName: " + providerNameObj);

    // String.valueOf turns a missing name into the text "null" rather than null.
    return String.valueOf(providerNameObj);
  }

  /**
   * Order matters here. The type is first set to Portal and switched to External only if login
   * details are found, and the login-frequency default is applied after the stored values, so it
   * fills only a gap.
   */
  public ProviderMetadata getProviderMetadata() {
    Map data = getAllAttributes();
    mProviderMetadata.setHttpAppType("Portal");
    setProviderMetadataDetails(data);
    if(mProviderMetadata.getLoginFrequency() == null)
      mProviderMetadata.setLoginFrequency("Never");
    // Base language, cookie domain and service id are set on every call whatever the attributes
    // hold; the service id is the provider name.
    mProviderMetadata.setBaseLanguage("en");
    mProviderMetadata.setCookieDomain("portal.example");
    mProviderMetadata.setServiceId(getProviderName());
    return mProviderMetadata;
  }
  
  public String getVersion()
  {
    return "v2";
  }

  public boolean isWritable() {
    return true;
  }

  /**
   * Writes a fixed URL provider definition in which only the preference store name varies; for
   * example, provider weather gives weatherprefStore.
   */
  public String toXML() {
    String newLine = System.getProperty("line.separator");
    SimpleStringBuffer sb = new SimpleStringBuffer();
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>").append(newLine);
    sb.append("<?providerDefinition version=\"3.1\"?>").append(newLine);
    sb.append("<provider class=\"oracle.portal.provider.v2.http.URLProviderDefinition\">").append(newLine);
    sb.append("  <providerInstanceClass>oracle.portal.provider.v2.http.URLProviderInstance</providerInstanceClass>").append(newLine);
    sb.append("  <session>true</session>");
    String prefStoreName = getProviderName() + "prefStore";
    sb.append("  <preferenceStore class=\"oracle.portal.provider.v2.preference.FilePreferenceStore\">").append(newLine);
    sb.append("      <name>").append(prefStoreName).append("</name>").append(newLine);
    sb.append("  </preferenceStore>").append(newLine);
    sb.append("</provider>");
    return sb.toString();
  }
  
  /**
   * Each value is copied only when it is present and a String, so an absent or non-String entry
   * leaves the earlier field unchanged. Display names and timeout messages become single English
   * translations.
   */
  private void setProviderMetadataDetails(Map data) {    

    Object nameObj = data.get("providerName");
    if( nameObj != null && nameObj instanceof String){
      mProviderMetadata.setName((String)nameObj);
    }

    Object displayObj = data.get("displayName");
    if( displayObj != null && displayObj instanceof String) {

      Translation translation = new DefaultTranslation("en", (String)displayObj);
      Translation[] translationArr = {translation};
      mProviderMetadata.setDisplayNames(translationArr);
    }

    Object urlObj = data.get("providerURL");
    if( urlObj != null && urlObj instanceof String) {
      mProviderMetadata.setHttpURL((String)urlObj);
    }

    Object timeoutObj = data.get("timeout");
    if( timeoutObj != null && timeoutObj instanceof String) {
      try {
        mProviderMetadata.setTimeout((String)timeoutObj);
      }
      catch(Exception e){
        // Any exception from the String setter falls back to a timeout of 20.
        mProviderMetadata.setTimeout(20);
      }
    }

    Object timeoutMsgObj = data.get("timeoutMessage");
    if( timeoutMsgObj != null && timeoutMsgObj instanceof String) {

      Translation translation = new DefaultTranslation("en", (String)timeoutMsgObj);
      Translation[] translationArr = {translation};
      mProviderMetadata.setTimeoutMessages(translationArr);
    }

    Object loginFrequencyObj = data.get("loginFrequency");
    if( loginFrequencyObj != null && loginFrequencyObj instanceof String) { 
      mProviderMetadata.setLoginFrequency((String)loginFrequencyObj);
    }
    
    setExternalAppDetails(data);
  }

  private void setExternalAppDetails(Map params) {

    String loginURL = getParameter("loginURL", params);

    // A blank or absent loginURL means there is no external application, and the type stays
    // Portal.
    if (loginURL == null) return;  // no external application detail

    DefaultExternalApplicationMetadata appMetadata = new DefaultExternalApplicationMetadata();
    appMetadata.setName(mProviderMetadata.getName());
    // Login is always POST, and the application takes the provider name that
    // setProviderMetadataDetails set just before.
    appMetadata.setAuthenticationType("POST");
    appMetadata.setLoginURL(loginURL);
    appMetadata.setUsernameField( getParameter("userNameField", params) );
    appMetadata.setPasswordField( getParameter("userPasswordField", params) );
    setFieldNameValueDetails(appMetadata, params);
    mProviderMetadata.setExternalApplication(appMetadata);
    mProviderMetadata.setHttpAppType("External");
  }
  
  /**
   * Reads only additionalFieldName1 and additionalFieldName2. A blank name skips its slot and a
   * blank value becomes empty; for example, name1 absent and name2 dept with no value gives one
   * pair (dept, "").
   */
  private void setFieldNameValueDetails(ExternalApplicationMetadata appMetadata, Map params) {

    List fieldList = new ArrayList();   
    for (int i = 0; i < 2; i++) {
      String suffix = String.valueOf(i + 1);    
      String fieldName = getParameter("additionalFieldName" + suffix, params);

      if (fieldName == null) {
        continue; //ignore field not set
      }
      else{    	  
        String fieldValue = getParameter("additionalFieldValue" + suffix, params);
        if(fieldValue == null)
          fieldValue = "";
        fieldList.add(new DefaultFieldNameValue(fieldName, fieldValue));
      }
    }

    // The cast holds because setExternalAppDetails always passes a
    // DefaultExternalApplicationMetadata.
    DefaultExternalApplicationMetadata extendedMetadata = (DefaultExternalApplicationMetadata)
					appMetadata;
    // An empty list still yields a zero-length array, so the extra fields are set on every call.
    FieldNameValue[] fieldNameValues = new FieldNameValue[fieldList.size()];
    fieldList.toArray(fieldNameValues);
    extendedMetadata.setExtraFields(fieldNameValues);
  }
 
  /**
   * Treats null and whitespace-only values alike as absent and returns null for both; any other
   * value is returned as stored, cast to String.
   */
  private String getParameter(String key, Map params){
    Object obj = params.get(key);
    if( obj != null && !obj.toString().trim().equals(""))
      return (String)obj;
    else
      return null;
  }
}
