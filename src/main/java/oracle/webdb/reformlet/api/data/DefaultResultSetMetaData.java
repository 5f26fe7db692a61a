/*
 * Describes result columns from two parallel lists, one of names and one of JDBC type codes, and
 * answers the ResultSetMetaData queries from them. addColumn appends to both lists, and every
 * per-column lookup goes through index, which turns a 1-based JDBC column into a list position or
 * throws SQLException. Type and class names come only from the stored type code: NUMERIC and DATE
 * are singled out and everything else counts as text. Most other properties are fixed answers that
 * never look at the column.
 */
package oracle.webdb.reformlet.api.data;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Column descriptions of a result: blank when created, filled column by column. Columns count
 * from 1, as in JDBC.
 */
public class DefaultResultSetMetaData implements ResultSetMetaData
{
    /**
     * Entry i here and entry i in mTypes describe column i+1; addColumn is the only method that
     * grows either list, so their lengths always match.
     */
    private final List mNames = new ArrayList();
    private final List mTypes = new ArrayList();

    public void addColumn(String name, int sqlType)
    {
        mNames.add(name);
        mTypes.add(Integer.valueOf(sqlType));
    }

    /**
     * With 3 columns, column 1 maps to 0 and column 3 to 2, while 0 or 4 throw SQLException.
     */
    private int index(int column) throws SQLException
    {
        if (column < 1 || column > mNames.size())
        {
            throw new SQLException("Invalid column index " + column);
        }
        return column - 1;
    }

    public int getColumnCount()
    {
        return mNames.size();
    }

    public String getColumnName(int column) throws SQLException
    {
        return (String) mNames.get(index(column));
    }

    public String getColumnLabel(int column) throws SQLException
    {
        return getColumnName(column);
    }

    public int getColumnType(int column) throws SQLException
    {
        return ((Integer) mTypes.get(index(column))).intValue();
    }

    public String getColumnTypeName(int column) throws SQLException
    {
        int type = getColumnType(column);
        // Any code other than NUMERIC or DATE, for example Types.INTEGER, reports as "VARCHAR".
        return type == Types.NUMERIC ? "NUMBER" : type == Types.DATE ? "DATE" : "VARCHAR";
    }

    public String getColumnClassName(int column) throws SQLException
    {
        int type = getColumnType(column);
        return type == Types.NUMERIC ? "java.math.BigDecimal" : type == Types.DATE ? "java.sql.Date" : "java.lang.String";
    }

    public boolean isAutoIncrement(int column) { return false; }
    public boolean isCaseSensitive(int column) { return true; }
    public boolean isSearchable(int column) { return false; }
    public boolean isCurrency(int column) { return false; }
    public int isNullable(int column) { return columnNullableUnknown; }
    /**
     * Only NUMERIC columns are signed; unlike the fixed answers around it, this goes through index
     * and so throws for a bad column.
     */
    public boolean isSigned(int column) throws SQLException { return getColumnType(column) == Types.NUMERIC; }
    public int getColumnDisplaySize(int column) { return 0; }
    public String getSchemaName(int column) { return ""; }
    public int getPrecision(int column) { return 0; }
    public int getScale(int column) { return 0; }
    public String getTableName(int column) { return ""; }
    public String getCatalogName(int column) { return ""; }
    public boolean isReadOnly(int column) { return true; }
    public boolean isWritable(int column) { return false; }
    public boolean isDefinitelyWritable(int column) { return false; }

    /**
     * Succeeds only when this object already is an instance of iface; it wraps nothing else.
     */
    public Object unwrap(Class iface) throws SQLException
    {
        if (iface.isInstance(this))
        {
            return this;
        }
        throw new SQLException("Not a wrapper of " + iface);
    }

    public boolean isWrapperFor(Class iface)
    {
        return iface.isInstance(this);
    }
}
