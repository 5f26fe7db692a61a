package oracle.webdb.providerui.builder;

import oracle.webdb.providerui.RequestContext;

/**
 * A provider builder of one implementation style.
 */
public interface Builder
{
  String getImplementationStyle();

  AbstractDataHandler getDataHandler(RequestContext context);
}
