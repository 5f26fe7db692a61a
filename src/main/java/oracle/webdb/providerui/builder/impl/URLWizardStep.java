/*
 * Fetches a wizard step's markup by including a relative servlet or JSP resource inside the
 * current request, then strips the page-level html, body and form tags so the fragment can sit
 * inside another page. The public getSource(context, builder, type) rejects a null or absolute
 * http/https source and makes sure the path starts with "/". It then copies request parameters,
 * step attributes and a renderMode into the RequestContext, and finally calls fetchSource.
 * fetchSource dispatches through the ServletContext with a wrapped request that reports the
 * resolved URL as its path and a JSPResponseWrapper that captures the output. A redirect, an HTTP
 * error status or an include failure becomes a SourceDataNotAvailableException.
 */
package oracle.webdb.providerui.builder.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import oracle.portal.log.LogManager;
import oracle.webdb.providerui.PbUtils;
import oracle.webdb.providerui.RequestContext;
import oracle.webdb.providerui.SourceDataNotAvailableException;
import oracle.webdb.providerui.builder.Builder;
import oracle.webdb.providerui.builder.BuilderUtils;
import oracle.webdb.providerui.service.JSPResponseWrapper;
import oracle.webdb.providerui.service.ProviderUIRequestWrapper;
import oracle.webdb.utils.SimpleStringBuffer;

public class URLWizardStep extends DefaultWizardStep
{
  /**
   * Resource path that supplies this step's content; while it is null, getSource(context, builder,
   * type) throws instead of fetching.
   */
  private String mSource = null;
  /**
   * setSource
   *
   * @param source String
   */
  public void setSource(String source)
  {
    mSource = source;
  }

  /**
   * getSource
   *
   * @return String
   */
  public String getSource()
  {
    return mSource;
  }

  /**
   * getSource
   *
   * @return String
   */
  public final String getSource(RequestContext context, Builder builder, int type)
    throws SourceDataNotAvailableException
  {
    String data = null;
    String source = getSource();
    // A missing source is reported under key "2031", with the step id and the builder's
    // implementation style as message arguments.
    if (source == null)
    {
      throw new SourceDataNotAvailableException(BuilderUtils.PROVIDERUI_ERROR_BUNDLE, "2031", new Object[] {String.valueOf(this.getId()), builder.getImplementationStyle()});
    }
    else if (source.trim().toLowerCase().startsWith("http://")||source.trim().toLowerCase().startsWith("https://"))
    {
      throw new SourceDataNotAvailableException(BuilderUtils.PROVIDERUI_ERROR_BUNDLE, "2032", new Object[] {builder.getImplementationStyle(), source});
    }
    else // a relative URL
    {
      // ensure that it starts with a /
      if (!source.trim().startsWith("/"))
        source = BuilderUtils.concatenateStrings("/", source);
      // Runs before the fetch so that request parameters, step attributes and renderMode are
      // already in the context when the included resource executes.
      populateRequestContext(context, builder,type);
      String newSource = fetchSource(context, builder, source, type);
      // For example, "<HTML><Body class=x>Hi</body></html>" comes back as "Hi".
      return cleanData(newSource);
    }
  }

  /**
   * Includes the resource in the current request and returns the captured body. Every failure is
   * thrown under the same key "2033" and differs only in its message arguments.
   */
  private String fetchSource(RequestContext context, Builder builder,
                             String strURL,int type)
    throws SourceDataNotAvailableException
  {
      LogManager.debug(BuilderUtils.concatenateStrings("URLWizardStep.fetchSource invoked URL= " , strURL));
      // The context must hold the servlet context, request and response under these exact
      // parameter names.
      ServletContext aContext   = (ServletContext )context.
                                        getParameter("ServletContext");
      HttpServletRequest  request  = (HttpServletRequest)context.
                                         getParameter("HttpServletRequest");
      HttpServletResponse response = (HttpServletResponse)context.
                                         getParameter("HttpServletResponse");
      if (request instanceof ProviderUIRequestWrapper)
      {
          LogManager.debug(" URLWizardStep.fetchSource request is instance of ProviderUIRequestWrapper");
      }
      // Wraps the real response; after the include it supplies the captured data, status code,
      // redirect URL and error message.
      JSPResponseWrapper jspResponse      = new JSPResponseWrapper(response);
      // Turns the relative path into the path that is handed to the request dispatcher.
      String       fullURL        = PbUtils.getPartialResourceURL(context, strURL);
      String       servletContext = request.getContextPath();
      LogManager.debug(BuilderUtils.concatenateStrings("URLWizardStep.fetchSource CONTEXTPATH=",servletContext," And passedURL=",fullURL));
      String       content        = "";
      // The step id becomes the first message argument of the failures raised after the include.
      String       validationMsg  = String.valueOf(this.getId());
      String       implStyle      = builder.getImplementationStyle();
      String       key            = "2033";
      String       resbName       = BuilderUtils.PROVIDERUI_ERROR_BUNDLE;
      // A null dispatcher means the container cannot map the path, so nothing is included.
      RequestDispatcher rd = aContext.getRequestDispatcher(fullURL);
      if (rd == null)
      {
          LogManager.severe(BuilderUtils.concatenateStrings("URLWizardStep.fetchSource Unable to obtain a RequestDispatcher for the resource: ", fullURL));
          throw new SourceDataNotAvailableException(resbName,
                                                key,
                                                new Object[] {implStyle,strURL
                                                             ,"URLWizardStep.fetchSource Unable to obtain a RequestDispatcher "});
      }
      try
      {
          // The wrapper makes the included resource see fullURL as its servlet path, path info,
          // translated path and request URI, and sees the original context path. Every other call
          // goes through to the original request.
          rd.include(new HttpServletRequestWrapper(request)
          {
            public String getContextPath()
            {
               return servletContext;
            }
            public String getServletPath()
            {
              return fullURL;
            }
            public String getPathInfo()
            {
              return fullURL;
            }
            public String getPathTranslated()
            {
               return fullURL;
            }
            public ServletContext getServletContext()
            {
               // HttpServletRequest.getSession() creates a session when none exists yet.
               return request.getSession().getServletContext();
            }
            public String getRequestURI()
            {

               // For example, with fullURL "/steps/a.jsp" and query "x=1", the result is
               // "/steps/a.jsp?x=1"; without a query it is just fullURL.
               StringBuffer strb = new StringBuffer();
               strb.append(fullURL);
               if(request.getQueryString() != null)
                 strb.append( "?" ).append( request.getQueryString() );
               return strb.toString();

            }
            public String getQueryString()
            {
                 if(request.getQueryString()!=null)
                   return request.getQueryString();
                 else
                  return null;
            }
          }, jspResponse);
          // The status is read only after include returns, because the wrapper records it while
          // the resource runs.
          int status = jspResponse.getStatusCode();
          SimpleStringBuffer buff = new SimpleStringBuffer(200);
          buff.append("URLWizardStep.fetchSource Servlet/JSP returned status:").append(status);
          LogManager.debug(buff.toString());
          // A 302 cannot be followed inside an include, so it is turned into an error and its
          // target is only logged.
          if (status == HttpServletResponse.SC_MOVED_TEMPORARILY)
          {
            String redirectURL = jspResponse.getRedirectUrl();
            buff.setLength(0);
            buff.append(BuilderUtils.concatenateStrings("URLWizardStep.fetchSource The source JSP required redirect  to ", redirectURL," and it is not supported. So Exiting."));
            LogManager.severe(buff.toString());
            throw new SourceDataNotAvailableException(resbName,
                                                      key,
                                                      new Object[] {validationMsg,implStyle,"Redirects Not Supported"});
          }
          else if ( status >= 400 )
          {
              // Any status of 400 or above is logged together with the captured body, and that
              // same text becomes the exception's third argument.
              buff.setLength(0);
              buff.append(" URLWizardStep.fetchSource ").append("Processing error content from Servlet/JSP")
                  .append("Resource \"").append(fullURL).append("\" returned HTTP Status: ")
                  .append(status).append(". Error message: ")
                  .append(jspResponse.getErrorMessage())
                  .append(". Content returned follows....")
                  .append(jspResponse.getData());
              LogManager.severe(buff.toString());
              throw new SourceDataNotAvailableException(resbName,
                                                        key,
                                                        new Object[] {validationMsg,implStyle,buff.toString()});
          }

          //If we have got this far then we must have a sucessful document to pass back
          LogManager.debug("URLWizardStep.fetchSource Processing  successful Servlet/JSP content");
          // Reached only when the status is neither 302 nor 400 or higher.
          content = jspResponse.getData();
         }
         catch (IOException ioe)
         {
           LogManager.severe("URLWizardStep.fetchSource- received IOException",ioe);
           throw new SourceDataNotAvailableException(resbName,
                                                     key,
                                                     new Object[] {validationMsg,implStyle,ioe.toString()});
         }
         catch (ServletException se)
         {
           LogManager.severe("URLWizardStep.fetchSource- received ServletException",se);
           throw new SourceDataNotAvailableException(resbName,
                                                     key,
                                                     new Object[] {validationMsg,implStyle,se.toString()});
         }
         finally
         {
           // Runs after success and after every thrown exception. On success, content already
           // holds the data as a String.
           jspResponse.reset();
         }
         return content;
  }

  /**
   * Prints data in the given encoding and flushes it. The stream is not closed, so os stays with
   * the caller.
   */
  private void writeData(OutputStream os, String data, String encoding)
    throws IOException
  {
    PrintWriter writer = new PrintWriter(new OutputStreamWriter(os, encoding));
    writer.print(data);
    writer.flush();
  }

  /**
   * Joins lines without line breaks, so "a\nb" becomes "ab". An unknown encoding name throws
   * UnsupportedEncodingException, which is an IOException. The stream is not closed.
   */
  private String readData(InputStream is, String encoding)
    throws IOException
  {
    StringBuffer buff = new StringBuffer();
    BufferedReader reader =
      new BufferedReader(new InputStreamReader(is, encoding));
    String line = reader.readLine();
    while (line != null)
    {
      buff.append(line);
      line = reader.readLine();
    }
    return buff.toString();
  }

  /**
   * Removes only the first occurrence of each tag, in the order listed; for example, a second form
   * in the fragment keeps its opening tag.
   */
  private String cleanData(String data)
  {
      String cleanData = removeTag(data, "<html");
      cleanData = removeTag(cleanData, "</html");
      cleanData = removeTag(cleanData, "<body");
      cleanData = removeTag(cleanData, "</body");
      cleanData = removeTag(cleanData, "<form");
      cleanData = removeTag(cleanData, "</form");
      return cleanData;
  }

  /**
   * Searches a lower-cased copy, so the match ignores case, and deletes the same index range from
   * the original text. An opening tag with no later ">" is left in place.
   */
  private String removeTag(String data, String tagName)
  {
    StringBuffer contentWBuff = new StringBuffer(data);
    StringBuffer contentBuff = new StringBuffer(data.toLowerCase());
    int startIndex = contentBuff.indexOf(tagName.toLowerCase());
    if (startIndex == -1)
      return contentWBuff.toString();
    int endIndex = contentBuff.indexOf(">", startIndex);
    if (endIndex > 0)
    {
      contentWBuff.delete(startIndex, endIndex+1);
    }
    return contentWBuff.toString();
  }

  /**
   * Parameters are copied first and step attributes second, so an attribute overwrites a request
   * parameter with the same name. Values that are not Strings are skipped.
   */
  protected void populateRequestContext(RequestContext context,
                                      Builder builder, int type)
  {
    HttpServletRequest aRequest = (HttpServletRequest )context.
                          getParameter("HttpServletRequest");
    Enumeration names = aRequest.getParameterNames();
    while(names.hasMoreElements())
    {
      Object nextName= names.nextElement();

      if(nextName instanceof String)
      {
        // getParameter gives only the first value of a multi-valued parameter.
        Object value = aRequest.getParameter((String)nextName);
        if(value instanceof String)
          context.setParameter((String)nextName, (String)value);
      }
    }

    int id = getId();
    // These are the attributes the builder's data handler keeps for this step's id.
    Map props = builder.getDataHandler(context).getAttributes(id);
    for (Iterator iter = props.keySet().iterator(); iter.hasNext(); )
    {
      Object key   = iter.next();
      Object aVal  = props.get(key);

      if (key instanceof String && aVal instanceof String)
      {
        context.setParameter((String)key, (String)aVal);
      }
    }
    // Type 1 sets "create" and 2 sets "edit"; every other value, including 0, sets "delete".
    if(type == 1)
      context.setParameter("renderMode", "create");
    else if (type == 2)
      context.setParameter("renderMode", "edit");
    else
      context.setParameter("renderMode", "delete");

  }

  public String toString()
  {
    return BuilderUtils.concatenateStrings(new String[] {"URLWizardStep: URL="
                                            , getSource()});
  }

}
