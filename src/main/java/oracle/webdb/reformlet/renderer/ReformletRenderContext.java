package oracle.webdb.reformlet.renderer;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.webdb.reformlet.Reformlet;
import oracle.webdb.reformlet.ReformletException;
import oracle.webdb.reformlet.ReformletPortlet;
import oracle.webdb.reformlet.definition.ParameterDefinition;
import oracle.webdb.reformlet.definition.ReformletPersonalizationObject;
import oracle.webdb.utils.SimpleStringBuffer;

/**
 * Per-render state for one request: a stack of ResultSets searched for column values, the request
 * parameters, transient name/value data, the output target and the image cache location.
 */
public class ReformletRenderContext
{
  private PortletRenderRequest       mPortletRenderRequest    = null;
  LinkedList                         mDataList                = null;
  private ReformletRenderer          mRenderer                = null;
  private ReformletPersonalizationObject         mCustomizations          = null;
  private OutputStream               mOutputStream            = null;
  private OutputStreamWriter         mWriter                  = null;
  private HashMap                    mParameters              = null;
  private HashMap                    mTransientData           = null;
  private ReformletPortlet            mPortlet                 = null;
  private String                     mImageCacheDir           = null;
  private String                     mImageCacheUrl           = null;
  private int                        mNumOfRowsRendered       = 0;
  

  /** Constructor that inits all the members and sets the portlet render
   * request.
   * @param request Portlet render request.
   */
  public ReformletRenderContext( PortletRenderRequest request)
  {
    // init() must run first: it creates the parameter and transient maps that every later lookup
    // reads without a null check.
    init();
    setPortletRenderRequest( request );
  }

  /** Allows a data object to be pushed on to the stack.
   * @param rsdata ResultSet object.
   */
  public void pushData(ResultSet rsdata) throws ReformletException
  {
    if (mDataList == null)
    {
      mDataList = new LinkedList();
    }
    Reformlet.assertTrue( rsdata != null);
    mDataList.add( rsdata );
  }

  /** Allows a data object to be poped off of the stack.
   * @param rsdata ResultSet object.
   */
  public void popData(ResultSet rsdata) throws ReformletException
  {
    Reformlet.assertTrue( mDataList != null);
    // lastIndexOf finds the topmost occurrence, so a ResultSet pushed twice is popped from the top
    // first. Only the top of the stack may be removed; anything else is rejected and the stack is
    // left unchanged.
    int index = mDataList.lastIndexOf(rsdata);
    if (index == -1)
    {
      // Object not found.
      throw new ReformletException( null,"DataObjectNotFount");
    }
    else if (index != mDataList.size()-1)
    {
      // Specified object not on top of stack.
      throw new ReformletException( null,"DataObjectMustBeLast");
    }
    mDataList.remove(index);
  }


  /** Returns a column value from the data objects on the stack, the parameters
   * or the transient data of this context.
   * <p>
   * The normal use of this method will be to specify a column name without a prefix - ex. "COL3"
   * In the case where you have a sub-report column and a master column with the same name, you
   * may prefix the column with a schema name (ie. synonym) such as "SCHEMA.ORDERNUM"
   *
   * @param columnName Name of the column that you want to get the value of.
   * @return Value of the specified column or null if the column is not found.
   */
  public String getColumnValue(String columnName) throws ReformletException
  {
    Reformlet.log( "ReformletRenderContext.getColumnValue()");
    // A single space joins multi-valued parameters, so a parameter holding {"A","B"} comes back as
    // "A B".
    Object obj = getColumnValue( columnName, " ");
    if( obj != null)
    {
      Reformlet.assertTrue( obj instanceof String);
    }
    return( (String) obj);
  }

  /** Returns a column value array from the data objects on the stack, the parameters
   * or the transient data of this context.
   * <p>
   * The normal use of this method will be to specify a column name without a prefix - ex. "COL3"
   * In the case where you have a sub-report column and a master column with the same name, you
   * may prefix the column with a schema name (ie. synonym) such as "SCHEMA.ORDERNUM"
   *
   * @param columnName Name of the column that you want to get the value of.
   * @return Array of Values of the specified column or null if the column is not found.
   */
  public String[] getColumnValueArray(String columnName) throws ReformletException
  {
    Reformlet.log( "ReformletRenderContext.getColumnValueArray()");
    // A null separator selects array mode. A value from a ResultSet or transient data comes back
    // wrapped in a one-element array.
    Object obj = getColumnValue( columnName, null);
    if( obj != null)
    {
      Reformlet.assertTrue( obj instanceof String []);
    }
    return( (String []) obj);
  }

  /** Looks up a column value; returns a String joined with the separator,
   * or a String[] when the separator is null.
   */
  private Object getColumnValue(String columnName, String separator) throws ReformletException
  {
    try
    {
      Reformlet.assertTrue( (columnName != null) && (!columnName.equals("")));
      Object values = null;
      // The loop body always runs exactly once and leaves through the break below.
      for(;;)
      {
        boolean foundValue = false;
        String value = null;
        String []valueArray = null;
        SimpleStringBuffer cmmt = new SimpleStringBuffer( "ReformletRenderContext.getColumnValue() - get value of column:");
        cmmt.append( columnName);
        cmmt.append( " as ");
        if( separator != null)
        {
          cmmt.append( " flat string");
        }
        else
        {
          cmmt.append( " String[]");
        }
        Reformlet.log( cmmt.toString());
        // Check for ResultSet objects on the stack.
        String schemaName = null;
        LinkedList dataList = null;
        ListIterator li = null;
        // Only the first dot splits the name. "S.COL" gives schema "S" and column "COL", and
        // ".COL" is treated as having no schema.
        int index = columnName.indexOf(".");
        String cName = null;
        if( index == -1)
        {
          cName = columnName;
        }
        else
        {
          schemaName = columnName.substring(0, index);
          if( schemaName.equals( ""))
          {
            schemaName = null;
          }
          cName = columnName.substring((index+1), columnName.length());
        }
        Reformlet.assertTrue( (schemaName == null) || (!schemaName.equals( "")));
        Reformlet.assertTrue( (cName != null) && (!cName.equals( "")));

        // Obtain reference to the list of ResultSet objects.
        dataList = getDataList();
        if ( (dataList != null) && (dataList.size() != 0))
        {
          li = dataList.listIterator(dataList.size());
          // The search runs from the most recently pushed ResultSet down, so an inner (sub-report)
          // row hides a master column with the same name.
          while ((value == null) && li.hasPrevious() && (!foundValue))
          {
            ResultSet rsdata = (ResultSet) li.previous();
            Reformlet.assertTrue( rsdata instanceof ResultSet);
            // Check if processing for a schema.
            if ((schemaName == null) || (schemaName.equals( rsdata.getMetaData().getSchemaName( 1))))
            {
              // A column the ResultSet does not have raises SQLException, which is treated as "not
              // here" so the search moves on to the next ResultSet down.
              try
              {
                value = rsdata.getString( cName);
              }
              catch( SQLException se)
              {
                value = null;
              }
              if( value != null)
              {
                foundValue = true;
              }

              // With a schema prefix, the first ResultSet whose schema matches ends the search
              // even if the value is null, and parameters and transient data are then skipped.
              if ((schemaName != null))
              {
                foundValue = true;
                break;
              }
            }
          }
        }

        // The fallback lookups use the full name, including any schema prefix, as the key.
        if( foundValue == false)
        {
          String sVal [] = getParameterValue( columnName);
          // A parameter stored with an empty array counts as absent, and the lookup falls through
          // to transient data.
          if( (sVal != null) && (sVal.length > 0))
          {
            SimpleStringBuffer sb = new SimpleStringBuffer();
            for( int i = 0; i < sVal.length; i++)
            {
              sb.append( sVal[i]);
              if( (i + 1) < sVal.length)
              {
                sb.append( separator);
              }
            }
            cmmt = new SimpleStringBuffer( "ReformletRenderContext.getColumnValue() - param value:");
            cmmt.append( sb.toString());
            Reformlet.log( cmmt.toString());
            if( separator == null)
            {
              valueArray = sVal;
            }
            else
            {
              value = sb.toString();
            }
            foundValue = true;
          }
          if (foundValue == false)
          {
            value = getTransientDataValue(columnName);
            if( value != null)
            {
              cmmt = new SimpleStringBuffer( "ReformletRenderContext.getColumnValue() - transient data:");
              cmmt.append(value);
              Reformlet.log( cmmt.toString());
            }
          }
        }
        else
        {
          Reformlet.log( "ReformletRenderContext.getColumnValue() - don't search for param");
        }
        // In array mode a parameter array is returned as stored. In string mode only the joined
        // string is returned.
        if( separator == null)
        {
          if( value != null)
          {
            Reformlet.assertTrue( valueArray == null);
            valueArray = new String[1];
            valueArray[0] = value;
          }
          values = valueArray;
        }
        else
        {
          values = value;
        }
        break;
      }
      return( values);
    }
    catch( Exception e)
    {
      e.printStackTrace();
      throw new ReformletException( e, "UnexpectedError");
    }
  }

  /** Substitutes a string containing columnName placeholders within the text. placeholders are surrounded by two pound (#) signs.
   * @param text Text that may contain one more column name placeholders.
   * @return String with the placeholders replaced with the column values.
   */
  public String substituteColumnValues(String text) throws ReformletException
  {
    Reformlet.log( new StringBuffer( "ReformletRenderContext.substituteColumnValues() - text:").append( text).toString());
    if( text == null)
    {
      return null;
    }
    String newText = text;
    int startPos = -1;
    int endPos = -1;
    // Placeholders look like ##NAME##. For example, "Total: ##AMT##" with AMT = 5 becomes "Total:
    // 5". A lone "##" with no closing pair is left as it is.
    startPos = newText.indexOf( "##", 0);
    if( startPos != -1)
    {
      endPos = newText.indexOf( "##", startPos+2);
    }

    while ((startPos != -1) && (endPos != -1))
    {
      String columnName = newText.substring( startPos+2, endPos);
      String columnValue = null;
      try
      {
        Reformlet.log( new StringBuffer( "ReformletRenderContext.substituteColumnValues() - columnName:").append( columnName).toString());
        columnValue = getColumnValue( columnName);
      }
      catch( Exception e)
      {
        columnValue = null;
      }

      // Unknown columns and failed lookups are both replaced by an empty string, so substitution
      // never fails because of a missing value.
      if( columnValue == null)
      {
        columnValue = "";
      }
      Reformlet.log( new StringBuffer( "ReformletRenderContext.substituteColumnValues() - columnValue:").append( columnValue).toString());
      newText = newText.substring(0, startPos) + columnValue + newText.substring(endPos+2, newText.length());
      Reformlet.log( new StringBuffer( "ReformletRenderContext.substituteColumnValues() - newText:").append( newText).toString());
      // Scanning goes on after the substituted value, so "##" within a value is left as it is.
      startPos = newText.indexOf( "##", startPos + columnValue.length());
      if( startPos != -1)
      {
        endPos = newText.indexOf( "##", startPos+2);
      }
    }


    return newText;
  }


  /**
   * mDataList stays null until the first pushData, and mWriter is not touched here.
   */
  private void init()
  {
    mPortletRenderRequest    = null;
    mDataList                = null;
    mRenderer                = null;
    mCustomizations          = null;
    mOutputStream            = null;
    mParameters              = new HashMap();
    mTransientData           = new HashMap();
    mPortlet                 = null;
    mImageCacheDir           = null;
    mImageCacheUrl           = null;
  }

  public void setPortletRenderRequest(PortletRenderRequest request)
  {
    mPortletRenderRequest = request;
  }

  public PortletRenderRequest getPortletRenderRequest()
  {
    return mPortletRenderRequest;
  }

  private LinkedList getDataList()
  {
    return mDataList;
  }


  public void setRenderer(ReformletRenderer renderer)
  {
    mRenderer = renderer;
  }

  public ReformletRenderer getRenderer()
  {
    return (mRenderer);
  }

  public void setDefaultRenderer()
  {
    mRenderer = new ReformletHtmlRenderer();
  }

  public void setCustomizations(ReformletPersonalizationObject customizations)
  {
    mCustomizations = customizations;
  }

  public ReformletPersonalizationObject getCustomizations()
  {
    return mCustomizations;
  }

  /** Set the output stream that shall be used for writing the output.
   * @param outputStream OutputStream that we shall use for writing.
   */
  public void setOutputStream(OutputStream outputStream)
  {
    mOutputStream = outputStream;
  }

  public OutputStream getOutputStream()
  {
    return mOutputStream;
  }

  /** Output data to the output stream.
   * @param buffer Buffer of data to be written.
   */
  public void writeOutput(String buffer) throws ReformletException
  {
    // The writer is created only once. After that it stays bound to the stream that was current at
    // that moment, even if setOutputStream is called later.
    if( (mWriter == null) && (getOutputStream() != null))
    {
      try
      {
        // If the writer cannot be created, output falls back to writing raw ISO8859_1 bytes
        // directly to the stream.
        mWriter = new OutputStreamWriter( getOutputStream(), Reformlet.CHAR_ENCODING);
      }
      catch( Exception e)
      {
      }
    }
    try
    {
      if( mWriter != null)
      {
        mWriter.write( buffer);
        // Flushing after every write makes each call reach the underlying stream before
        // writeOutput returns.
        mWriter.flush();
      }
      else
      {
        // Having no stream at all is the only case reported as "RendOutputError" without a cause.
        // Other I/O failures are wrapped with their cause.
        if (getOutputStream() == null)
        {
          Reformlet.devLog("Output stream not available for rendition.");
          throw new ReformletException(null, "RendOutputError");
        }
        getOutputStream().write( buffer.getBytes( Reformlet.CHAR_ENCODING));
      }
    }
    catch( ReformletException re)
    {
    	throw( re);
    }
    catch( Exception e)
    {
      throw new ReformletException(e, "RendOutputError");
    }
  }


  public void addParameters() throws ReformletException
  {
    ReformletPortlet portlet = getPortlet();
    Reformlet.assertTrue( portlet != null);
    ReformletPersonalizationObject customizations = getCustomizations();
    Reformlet.assertTrue( customizations != null);
    PortletRenderRequest prr = getPortletRenderRequest();
    ArrayList paramDefs = portlet.getDefinition().getParameterDefinitions();
    Reformlet.assertTrue( paramDefs != null);
    ParameterDefinition pd = null;
    String values[] = null;
    String parmValue = null;
    String source = null;
    String parmName = null;
    int numParms = paramDefs.size();
    for( int i = 0; i < numParms; i++)
    {
      boolean foundValue = false;
      values = null;
      parmValue = null;
      pd = (ParameterDefinition) paramDefs.get(i);
      parmName = pd.getName();

      // Check if set during customization.
      parmValue = pd.getCustomValue( customizations);
      if( parmValue != null)
      {
        values = new String[1];
        values[0] = parmValue;
        source = "Customize";
        foundValue = true;
      }

      // -> JPDK Parameter
      if( (foundValue == false) && (prr != null))
      {
        // Only this source can supply several values. The other sources always yield a one-element
        // array.
        values = prr.getParameterValues( parmName);
        if( values != null)
        {
          source = "JPDK Parameter";
          foundValue = true;
        }
      }

      // -> Edit Defaults
      if( foundValue == false)
      {
        parmValue = pd.getEditDefaultsValue( customizations);
        if( parmValue != null)
        {
          values = new String[1];
          values[0] = parmValue;
          source = "Edit Defaults";
          foundValue = true;
        }
      }

      // -> default value in provider.xml
      if( foundValue == false)
      {
        parmValue = pd.getDefaultValue( customizations);
        if( parmValue != null)
        {
          values = new String[1];
          values[0] = parmValue;
          source = "Default Value from Provider.xml";
          foundValue = true;
        }
      }

      // If found set parameter in context for later use.
      if (foundValue)
      {
        SimpleStringBuffer cmmt = new SimpleStringBuffer( "ReformletRenderContext.addParameters() - parameter (");
        cmmt.append( pd.getName());
        cmmt.append( "), value (");
        for( int j = 0; j < values.length; j++)
        {
          cmmt.append( values[j]);
          if( (j + 1) < values.length)
          {
            cmmt.append( " ");
          }
        }
        cmmt.append( ")");
        cmmt.append( " taken from ");
        cmmt.append( source);
        Reformlet.log( cmmt.toString());
        // A parameter found in no source is not added, so a later lookup by that name falls
        // through to transient data.
        addParameter( pd.getName(), values);
      }
    }
  }

  public void addParameter(String parmName, String values[]) throws ReformletException
  {
    // An empty name or a null array is silently ignored. An empty array is stored, but lookups
    // treat it as absent.
    if ((parmName == null) || (parmName.equals(""))|| (values == null))
    {
      return;
    }

    SimpleStringBuffer cmmt = new SimpleStringBuffer( "ReformletRenderContext.addParameter() - name,value:");
    cmmt.append( parmName);
    cmmt.append( ",");
    for( int i = 0; i < values.length; i++)
    {
      cmmt.append( values[i]);
      cmmt.append( " ");
    }
    Reformlet.log( cmmt.toString());
    // A second call with the same name replaces the earlier values.
    mParameters.put( parmName, values);
  }

  public String[] getParameterValue(String parmName)
  {
    String []values = null;
    if ((parmName != null) && (!parmName.equals("")))
    {
      values = (String[]) mParameters.get(parmName);
    }
    return values;
  }

  public void addTransientData(String parmName, String parmValue) throws ReformletException
  {
    // An empty value is ignored rather than stored, so it cannot clear an entry. Use
    // removeTransientData to clear one.
    if ((parmName == null) || (parmName.equals("")) ||
        (parmValue == null) || (parmValue.equals("")))
    {
      return;
    }
    Reformlet.log( new StringBuffer( "ReformletRenderContext.addTransientData() - name,value:").append( parmName).append( ",").append(parmValue).toString());
    mTransientData.put( parmName, parmValue);
  }

  public void removeTransientData(String parmName) throws ReformletException
  {
    if ((parmName == null) || (parmName.equals("")))
    {
      return;
    }
    mTransientData.remove(parmName);
  }

  public String getTransientDataValue(String parmName)
  {
    String value = null;
    if ((parmName != null) && (!parmName.equals("")))
    {
      value = (String) mTransientData.get( parmName);
    }
    return value;
  }

  public void setPortlet(ReformletPortlet portlet) throws ReformletException
  {
    // Passing null fails the assertion, and the previous portlet is kept.
    Reformlet.assertTrue( (portlet != null) && (portlet instanceof ReformletPortlet));
    mPortlet = portlet;
  }

  public ReformletPortlet getPortlet() throws ReformletException
  {
    Reformlet.assertTrue( mPortlet != null);
    return mPortlet;
  }

  public void setImageCache( String imageDir, String imageURL) throws ReformletException
  {
    Reformlet.assertTrue( (imageDir != null) && (imageURL != null));
    mImageCacheDir = imageDir;
    mImageCacheUrl = imageURL;
  }

  public String getImageCacheDir() throws ReformletException
  {
    // The getters require setImageCache to have been called first for this context.
    Reformlet.assertTrue( mImageCacheDir != null);
    return mImageCacheDir;
  }


  public String getImageCacheUrl() throws ReformletException
  {
    Reformlet.assertTrue( mImageCacheUrl != null);
    return mImageCacheUrl;
  }


  /** Set the number of rows that were rendered in the report.
   * @param rows Rows that were rendered.
   */
  public void setNumOfRowsRendered( int rows) throws ReformletException
  {
    mNumOfRowsRendered = rows;
  }

  /** Get the number of rows that were rendered in the report.
   * @return Number of rows rendered.
   */
  public int getNumOfRowsRendered() throws ReformletException
  {
    return mNumOfRowsRendered;
  }

}
