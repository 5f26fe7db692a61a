/*
 * Stand-in for the page framework's per-request context: the servlet request and response, the
 * locale context, and the request's event result.
 */
package oracle.cabo.servlet;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class BajaContext
{
  private final ServletRequest mRequest;
  private final ServletResponse mResponse;
  private final LocaleContext mLocaleContext = new LocaleContext();
  private Object mEventResult;

  public BajaContext(ServletRequest request, ServletResponse response)
  {
    mRequest = request;
    mResponse = response;
  }

  public ServletRequest getServletRequest()
  {
    return mRequest;
  }

  public ServletResponse getServletResponse()
  {
    return mResponse;
  }

  public LocaleContext getLocaleContext()
  {
    return mLocaleContext;
  }

  public Object getEventResult()
  {
    return mEventResult;
  }

  public void setEventResult(Object eventResult)
  {
    mEventResult = eventResult;
  }

  /** Reading direction of the page: 1 left to right (the default), 2 right to left. */
  public static class LocaleContext
  {
    private int mReadingDirection = 1;

    public int getReadingDirection()
    {
      return mReadingDirection;
    }

    public void setReadingDirection(int direction)
    {
      mReadingDirection = direction;
    }
  }
}
