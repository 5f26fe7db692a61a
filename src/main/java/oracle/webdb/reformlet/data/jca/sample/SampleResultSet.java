package oracle.webdb.reformlet.data.jca.sample;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.h2.tools.SimpleResultSet;

/**
 * The rows of a sample interaction as a JCA record that is a JDBC result set. Rows are added as
 * maps of column name to text; the columns are every name any row holds, in the order first seen,
 * fixed when the rows are first read. The schema name of every column is the record name.
 */
public class SampleResultSet extends SimpleResultSet implements javax.resource.cci.ResultSet
{
    private final List mRows = new ArrayList();
    private boolean mFixed = false;
    private String mRecordName = null;
    private String mDescription = null;

    public void addRow(Map row)
    {
        mRows.add(row);
    }

    private void fix()
    {
        if (mFixed)
        {
            return;
        }
        mFixed = true;
        Set names = new LinkedHashSet();
        for (Iterator it = mRows.iterator(); it.hasNext();)
        {
            names.addAll(((Map) it.next()).keySet());
        }
        for (Iterator it = names.iterator(); it.hasNext();)
        {
            addColumn((String) it.next(), Types.VARCHAR, Integer.MAX_VALUE, 0);
        }
        for (Iterator it = mRows.iterator(); it.hasNext();)
        {
            Map row = (Map) it.next();
            Object[] values = new Object[names.size()];
            int i = 0;
            for (Iterator n = names.iterator(); n.hasNext();)
            {
                values[i++] = row.get(n.next());
            }
            super.addRow(values);
        }
    }

    public boolean next() throws SQLException
    {
        fix();
        return super.next();
    }

    public ResultSetMetaData getMetaData()
    {
        fix();
        return super.getMetaData();
    }

    public int findColumn(String name) throws SQLException
    {
        fix();
        return super.findColumn(name);
    }

    public String getSchemaName(int column)
    {
        fix();
        if (column < 1 || column > getColumnCount())
        {
            throw new IllegalArgumentException("Invalid column index " + column);
        }
        return mRecordName == null ? "" : mRecordName;
    }

    public String getRecordName()
    {
        return mRecordName;
    }

    public void setRecordName(String name)
    {
        mRecordName = name;
    }

    public String getRecordShortDescription()
    {
        return mDescription;
    }

    public void setRecordShortDescription(String description)
    {
        mDescription = description;
    }

    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }
}
