package oracle.webdb.reformlet.api.data;

import java.io.Writer;
import java.sql.ResultSetMetaData;
import java.util.Map;

import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.webdb.reformlet.ReformletException;
import oracle.webdb.reformlet.definition.ReformletPersonalizationObject;

/**
 * Where a reformlet's data comes from: a definition that describes its rows and creates the
 * contexts that fetch them.
 */
public interface DataSourceDefinition
{
    String getName();

    String getVersion();

    /** Writes the definition as the XML it is read from. */
    void toXML(Writer writer) throws Exception;

    /** The names of the parameters the data source takes at run time. */
    String[] getParameters(ReformletPersonalizationObject reformletObject) throws ReformletException;

    /** The columns of the rows, described with the given parameter values. */
    ResultSetMetaData getMetaData(ReformletPersonalizationObject reformletObject, Map params) throws ReformletException;

    DataSourceContext createContext(ReformletPersonalizationObject reformletObject, Map params, PortletRenderRequest portletRequest)
        throws ReformletException;

    /** Frees what the definition holds. */
    void dispose();
}
