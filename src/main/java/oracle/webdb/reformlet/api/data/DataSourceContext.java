package oracle.webdb.reformlet.api.data;

import java.sql.ResultSet;

import oracle.webdb.reformlet.ReformletException;

/**
 * One execution context of a data source definition.
 */
public interface DataSourceContext
{
    /**
     * Runs the data source and returns its rows; maxRows and pageSize are hints (0 = no limit).
     */
    ResultSet execute(int maxRows, int pageSize) throws ReformletException;

    DataSourceDefinition getDefinition();

    /** Frees what the context holds. */
    void dispose();
}
