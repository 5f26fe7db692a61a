/*
 * Adapts a servlet request to the builder's RequestContext. Named parameters come from a private
 * map first and fall back to the request's own parameters, while session and application scopes
 * read attributes directly. The map starts with the request, response and servlet context, and
 * setParameter adds or overrides entries for this object's lifetime.
 */
package oracle.webdb.providerui.builder.impl.http;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webdb.providerui.RequestContext;

/**
 * Request context of an HTTP request to the provider builder. The request, response and servlet
 * context are its parameters "HttpServletRequest", "HttpServletResponse" and "ServletContext".
 */
public class ProviderBuilderRequestContext implements RequestContext
{
  private final HttpServletRequest mRequest;
  private final ServletContext mServletContext;
  private final Map<String, Object> mParameters = new HashMap<String, Object>();

  public ProviderBuilderRequestContext(HttpServletRequest request, HttpServletResponse response, ServletContext servletContext)
  {
    mRequest = request;
    mServletContext = servletContext;
    mParameters.put("HttpServletRequest", request);
    mParameters.put("HttpServletResponse", response);
    mParameters.put("ServletContext", servletContext);
  }

  public Object getParameter(String name)
  {
    Object value = mParameters.get(name);
    // A map entry shadows a request parameter of the same name. For example, after
    // setParameter("step", "2") the request's own step value is no longer returned.
    return value != null ? value : mRequest.getParameter(name);
  }

  public Object getParameter(String name, int scope)
  {
    if (scope == SESSION_SCOPE)
      return mRequest.getSession().getAttribute(name);
    if (scope == APPLICATION_SCOPE)
      return mServletContext.getAttribute(name);
    return getParameter(name);
  }

  public void setParameter(String name, String value)
  {
    mParameters.put(name, value);
  }

  public Locale getLocale()
  {
    return mRequest.getLocale();
  }

  public String getBaseReference()
  {
    return mRequest.getScheme() + "://" + mRequest.getServerName() + ":" + mRequest.getServerPort();
  }

  /** URL of the provider builder's pages, ending in "/". */
  public String getProviderBuilderURL()
  {
    return getBaseReference() + mRequest.getContextPath() + mRequest.getServletPath() + "/";
  }
}
