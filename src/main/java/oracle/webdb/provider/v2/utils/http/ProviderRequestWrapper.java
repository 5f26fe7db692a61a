package oracle.webdb.provider.v2.utils.http;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Request whose isSecure() answers what the adapter decided from its https ports.
 */
public class ProviderRequestWrapper extends HttpServletRequestWrapper
{
  private final boolean mSecure;

  public ProviderRequestWrapper(HttpServletRequest request, boolean secure)
  {
    super(request);
    mSecure = secure;
  }

  public boolean isSecure()
  {
    return mSecure;
  }
}
