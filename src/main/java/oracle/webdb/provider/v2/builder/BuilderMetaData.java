package oracle.webdb.provider.v2.builder;

/**
 * The providerBuilder section of a provider definition: which implementation style of the
 * provider builder edits the provider, and whether the provider is seeded.
 */
public class BuilderMetaData
{
  private String mImplementationStyle;
  private String mSeededProvider;

  public void setImplementationStyle(String style) { mImplementationStyle = style; }
  public void setSeededProvider(String seeded) { mSeededProvider = seeded; }
}
