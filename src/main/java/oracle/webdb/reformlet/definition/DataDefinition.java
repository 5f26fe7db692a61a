/*
 * Ties a data source definition to a row limit that users can customize. execute collects the
 * request values for each parameter the source declares, creates a data source context and
 * executes it with the effective row limit. getNumRows prefers the personalized "NAME_numRows"
 * value over the configured one.
 */
package oracle.webdb.reformlet.definition;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import oracle.webdb.reformlet.Reformlet;
import oracle.webdb.reformlet.ReformletException;
import oracle.webdb.reformlet.api.data.DataSourceDefinition;
import oracle.webdb.reformlet.renderer.ReformletRenderContext;

/**
 * The reformlet's data: a data source definition and a customizable row limit ("0" for all rows).
 */
public class DataDefinition extends Definition
{
    static public final String NODE_NAME     = "data";
    static public final String ATTR_NUM_ROWS = "numRows";
    static public final String DEF_NUM_ROWS  = "0";

    private DataSourceDefinition mDataSource;
    private String               mNumRows = DEF_NUM_ROWS;

    public String getNodeName()
    {
        return NODE_NAME;
    }

    public void setDataSource(Object aDataSource) throws ReformletException
    {
        // null or any object that is not a DataSourceDefinition is rejected with "DataDefinition".
        if (!(aDataSource instanceof DataSourceDefinition))
        {
            throw new ReformletException(null, "DataDefinition");
        }
        mDataSource = (DataSourceDefinition) aDataSource;
    }

    public void setNumRows(String numRows)
    {
        mNumRows = numRows;
    }

    public String getNumRows(ReformletPersonalizationObject p) throws ReformletException
    {
        String value = getCustomizeValue(ATTR_NUM_ROWS, p);
        // The customized value wins: configured "10" and customized "3" give "3".
        return value == null ? mNumRows : value;
    }

    /**
     * Runs the data source with the personalization, the values the render context holds for the
     * source's parameters, and the render request.
     */
    public ResultSet execute(ReformletRenderContext aRenderContext) throws ReformletException
    {
        Reformlet.assertTrue(mDataSource != null);
        ReformletPersonalizationObject p = aRenderContext.getCustomizations();
        Map params = new HashMap();
        String[] names = mDataSource.getParameters(p);
        for (int i = 0; i < names.length; i++)
        {
            String[] values = aRenderContext.getParameterValue(names[i]);
            // Parameters with no request value are left out of the map rather than mapped to null.
            if (values != null)
            {
                params.put(names[i], values);
            }
        }
        // The parsed limit, where 0 means every row, is the first execute argument; a non-numeric
        // limit makes parseInt throw NumberFormatException.
        return mDataSource.createContext(p, params, aRenderContext.getPortletRenderRequest())
            .execute(Integer.parseInt(getNumRows(p)), 0);
    }
}
