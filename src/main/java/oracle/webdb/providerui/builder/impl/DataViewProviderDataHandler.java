/*
 * Builds the attribute set for a data-view provider: it reads the provider's name and English
 * display name from the provider store, merges them with any proxy settings from the definition
 * node, and sets the provider URL to the request's base reference followed by a fixed data-view
 * path.
 */
package oracle.webdb.providerui.builder.impl;

import java.util.Map;

import oracle.webdb.providerui.InitializationException;
import oracle.webdb.providerui.ProviderNotFoundException;
import oracle.webdb.providerui.builder.BuilderFactory;
import oracle.webdb.providerui.service.ProviderMap;
import oracle.webdb.providerui.service.ProviderStore;
import oracle.webdb.utils.SimpleStringBuffer;

import org.w3c.dom.Node;

public class DataViewProviderDataHandler
  extends URLProviderDataHandler {

  private static final String DATAVIEW_ROOT_CONTEXT = "/portalTools/dataView/providers/dataView";

  public DataViewProviderDataHandler() {
  }

  public void initAttributes(Node providerDef, String providerEncodedName)
    throws InitializationException {

    try {
      ProviderStore store = BuilderFactory.getProviderStore();
      ProviderMap metadata = store.getProviderMap(providerEncodedName);
      String providerName = metadata.getName();
      String displayName = ProviderMap.getDisplayName(metadata, "en");
      Map map = extractProxyMap(providerDef);
      map.put("providerName", providerName);
      map.put("displayName", displayName);

      SimpleStringBuffer sb = new SimpleStringBuffer(100);
      sb.append(BuilderFactory.getRequestContext().getBaseReference());
      sb.append(DATAVIEW_ROOT_CONTEXT);
      String providerURL = sb.toString();

      map.put("providerURL", providerURL);

      setAttributes(0, map);
      // Only the builder metadata is read from the node here, because the inherited
      // initAttributes, which loads timeout and login data from the store, is never run.
      super.initBuilderAttributes(providerDef, providerEncodedName);

    } catch (ProviderNotFoundException pex) {
      throw new InitializationException(pex);
    }

  }  

}
