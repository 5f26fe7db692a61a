package oracle.webdb.providerui.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A request as the provider builder hands it to the sources of its wizard steps.
 */
public class ProviderUIRequestWrapper extends HttpServletRequestWrapper
{
  public ProviderUIRequestWrapper(HttpServletRequest request)
  {
    super(request);
  }
}
