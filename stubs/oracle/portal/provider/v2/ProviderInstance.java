/*
 * Stand-in for the portal API's running provider: its definition and context.
 */
package oracle.portal.provider.v2;

public class ProviderInstance
{
  private final ProviderContext mContext;

  public ProviderInstance(ProviderDefinition definition)
  {
    mContext = new ProviderContext(definition);
  }

  public ProviderContext getProviderContext()
  {
    return mContext;
  }
}
