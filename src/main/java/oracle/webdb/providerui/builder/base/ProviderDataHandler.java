package oracle.webdb.providerui.builder.base;

import oracle.portal.providerGroup.v1.ProviderMetadata;
import oracle.webdb.providerui.InitializationException;

import org.w3c.dom.Node;

/**
 * Loads a provider's editable settings and turns them back into provider metadata and a provider
 * definition.
 */
public interface ProviderDataHandler
{
  void initAttributes(Node providerDef, String providerEncodedName) throws InitializationException;

  void setProviderBuilder(ProviderBuilder builder);

  ProviderBuilder getProviderBuilder();

  String getProviderName();

  ProviderMetadata getProviderMetadata();

  String getVersion();

  boolean isWritable();

  String toXML();
}
