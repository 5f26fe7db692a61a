package oracle.webdb.log;

import javax.servlet.ServletContext;

import oracle.portal.log.Logger;

/**
 * Logger that writes through the servlet context's log, at the level given by the context
 * parameter oracle.portal.log.LogLevel.
 */
public class ServletLogger implements Logger
{
  private final ServletContext mContext;
  private final int mLevel;

  public ServletLogger(ServletContext context, int level)
  {
    mContext = context;
    mLevel = level;
  }

  public int getLevel()
  {
    return mLevel;
  }

  public void write(String message, Throwable error)
  {
    if (error == null)
      mContext.log(message);
    else
      mContext.log(message, error);
  }
}
