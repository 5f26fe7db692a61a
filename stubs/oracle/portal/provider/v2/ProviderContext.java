/*
 * Stand-in for the portal API's provider context: the provider-wide settings a portlet reads.
 */
package oracle.portal.provider.v2;

public class ProviderContext
{
  private final ProviderDefinition mDefinition;

  ProviderContext(ProviderDefinition definition)
  {
    mDefinition = definition;
  }

  public boolean isInvalidationCachingEnabled()
  {
    return mDefinition.isInvalidationCachingEnabled();
  }
}
