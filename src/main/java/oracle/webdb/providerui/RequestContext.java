package oracle.webdb.providerui;

import java.util.Locale;

/**
 * What the provider builder knows of the current request: named parameters by scope, the locale
 * and the base reference (scheme, host and port) of the request.
 */
public interface RequestContext
{
  int REQUEST_SCOPE = 1;
  int SESSION_SCOPE = 2;
  int APPLICATION_SCOPE = 3;

  /** A request-scoped parameter: one set on the context, else the request's parameter. */
  Object getParameter(String name);

  Object getParameter(String name, int scope);

  void setParameter(String name, String value);

  Locale getLocale();

  String getBaseReference();
}
