/*
 * Holds one implementation style's builder parts, fixed at construction, and hands them out
 * unchanged. The constructor also registers the builder with its data handler, so the handler can
 * reach the builder that owns it. The handler passed in must therefore also be a
 * ProviderDataHandler, or the cast throws ClassCastException.
 */
package oracle.webdb.providerui.builder.base;

import java.util.List;

import oracle.webdb.providerui.RequestContext;
import oracle.webdb.providerui.builder.AbstractDataHandler;
import oracle.webdb.providerui.builder.Builder;
import oracle.webdb.providerui.builder.impl.DefaultProviderValidator;
import oracle.webdb.providerui.builder.impl.DefaultWizardStep;

/**
 * A provider builder as the builder configuration describes it: an implementation style with its
 * data handler, validator and wizard steps.
 */
public class ProviderBuilder implements Builder
{
  private final String mStyle;
  private final AbstractDataHandler mDataHandler;
  private final DefaultProviderValidator mValidator;
  private final List<DefaultWizardStep> mSteps;

  public ProviderBuilder(String style, AbstractDataHandler dataHandler, DefaultProviderValidator validator, List<DefaultWizardStep> steps)
  {
    mStyle = style;
    mDataHandler = dataHandler;
    mValidator = validator;
    mSteps = steps;
    ((ProviderDataHandler) dataHandler).setProviderBuilder(this);
  }

  public String getImplementationStyle()
  {
    return mStyle;
  }

  /**
   * Returns the same handler for every request; the context is not consulted.
   */
  public AbstractDataHandler getDataHandler(RequestContext context)
  {
    return mDataHandler;
  }

  public DefaultProviderValidator getValidator()
  {
    return mValidator;
  }

  public List<DefaultWizardStep> getWizardSteps()
  {
    return mSteps;
  }
}
