/*
 * Stand-in for the portal API's render request of a servlet call.
 */
package oracle.portal.provider.v2.render.http;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.portal.provider.v2.PortletDefinition;
import oracle.portal.provider.v2.PortletInstance;
import oracle.portal.provider.v2.ProviderInstance;
import oracle.portal.provider.v2.personalize.PortletReference;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.provider.v2.render.RenderContext;

public class ServletPortletRenderRequest implements PortletRenderRequest
{
  private final HttpServletRequest mRequest;
  private final HttpServletResponse mResponse;
  private final ProviderInstance mProvider;
  private final PortletInstance mInstance;
  private final RenderContext mRenderContext;
  private final String mUser;

  public ServletPortletRenderRequest(HttpServletRequest request, HttpServletResponse response, ProviderInstance provider,
      PortletInstance instance, int mode, String user)
  {
    mRequest = request;
    mResponse = response;
    mProvider = provider;
    mInstance = instance;
    mRenderContext = new RenderContext(mode);
    mUser = user;
  }

  public HttpServletRequest getServletRequest()
  {
    return mRequest;
  }

  public HttpServletResponse getServletResponse()
  {
    return mResponse;
  }

  public int getMode()
  {
    return mRenderContext.getMode();
  }

  public String getUser()
  {
    return mUser;
  }

  public Locale getLocale()
  {
    return mRequest.getLocale();
  }

  public RenderContext getRenderContext()
  {
    return mRenderContext;
  }

  public PortletInstance getPortletInstance()
  {
    return mInstance;
  }

  public PortletDefinition getPortletDefinition()
  {
    return mInstance.getPortletDefinition();
  }

  public PortletReference getPortletReference()
  {
    return new PortletReference(mInstance, mUser, getLocale());
  }

  public ProviderInstance getProviderInstance()
  {
    return mProvider;
  }

  public String[] getParameterValues(String name)
  {
    return mRequest.getParameterValues(name);
  }
}
