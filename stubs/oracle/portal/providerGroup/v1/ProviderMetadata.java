/*
 * Stand-in for the provider group API's provider metadata type.
 */
package oracle.portal.providerGroup.v1;

public interface ProviderMetadata
{
  String getName();

  String getHttpURL();

  int getTimeout();

  String getLoginFrequency();

  ExternalApplicationMetadata getExternalApplication();
}
