/*
 * Captures an included page's output in memory. The writer and the output stream both feed one
 * byte buffer, and status, error and redirect calls are recorded instead of being passed to the
 * wrapped response. After the include, the caller reads the data, status, redirect URL and error
 * message, and reset clears them for reuse.
 */
package oracle.webdb.providerui.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response that keeps what an included page writes, with its status, redirect and error message,
 * instead of sending it.
 */
public class JSPResponseWrapper extends HttpServletResponseWrapper
{
  private final ByteArrayOutputStream mData = new ByteArrayOutputStream();
  private PrintWriter mWriter;
  private ServletOutputStream mStream;
  private int mStatus = SC_OK;
  private String mRedirectUrl;
  private String mErrorMessage;

  public JSPResponseWrapper(HttpServletResponse response)
  {
    super(response);
  }

  public PrintWriter getWriter() throws IOException
  {
    // Created once and reused; it encodes as UTF-8, the same charset getData decodes with.
    if (mWriter == null)
      mWriter = new PrintWriter(new OutputStreamWriter(mData, "UTF-8"));
    return mWriter;
  }

  public ServletOutputStream getOutputStream()
  {
    if (mStream == null)
    {
      mStream = new ServletOutputStream()
      {
        public void write(int b)
        {
          mData.write(b);
        }

        public boolean isReady()
        {
          // Always reports ready and never calls a listener, because every write completes at once
          // into the in-memory buffer.
          return true;
        }

        public void setWriteListener(WriteListener listener)
        {
        }
      };
    }
    return mStream;
  }

  public void setStatus(int status)
  {
    mStatus = status;
  }

  public void sendError(int status)
  {
    mStatus = status;
  }

  public void sendError(int status, String message)
  {
    mStatus = status;
    mErrorMessage = message;
  }

  public void sendRedirect(String location)
  {
    // Records status 302 and the location; nothing is sent to the client.
    mStatus = SC_MOVED_TEMPORARILY;
    mRedirectUrl = location;
  }

  public int getStatusCode()
  {
    return mStatus;
  }

  public String getRedirectUrl()
  {
    return mRedirectUrl;
  }

  public String getErrorMessage()
  {
    return mErrorMessage;
  }

  /** What the page wrote, as UTF-8 text. */
  public String getData() throws IOException
  {
    // Flushing first is needed, or text still held in the writer's buffer would be missing from
    // the result.
    if (mWriter != null)
      mWriter.flush();
    return mData.toString("UTF-8");
  }

  /** Forgets what was kept. */
  public void reset()
  {
    // The writer and stream stay in place and keep writing into the emptied buffer.
    mData.reset();
    mStatus = SC_OK;
    mRedirectUrl = null;
    mErrorMessage = null;
  }
}
