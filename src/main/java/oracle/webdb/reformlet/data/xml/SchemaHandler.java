package oracle.webdb.reformlet.data.xml;

import java.io.InputStream;
import java.sql.ResultSetMetaData;
import java.sql.Types;

import oracle.webdb.reformlet.api.data.DefaultResultSetMetaData;
import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the columns of a row from an XML schema: every element declared with a simple type
 * (xs:decimal, xs:integer and the like are numbers, xs:date a date, the rest text).
 */
public class SchemaHandler
{
    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    /**
     * @param rowElement the name of the row's element whose columns are read; null reads every
     * simple element of the schema
     */
    public static ResultSetMetaData getMetaDataFromRSRSchema(InputStream in, String rowElement) throws Exception
    {
        try
        {
            DOMParser parser = new DOMParser();
            parser.parse(in);
            Element root = parser.getDocument().getDocumentElement();
            NodeList elements = root.getElementsByTagNameNS(XSD_NS, "element");
            for (int i = 0; rowElement != null && i < elements.getLength(); i++)
            {
                if (rowElement.equals(((Element) elements.item(i)).getAttribute("name")))
                {
                    elements = ((Element) elements.item(i)).getElementsByTagNameNS(XSD_NS, "element");
                    break;
                }
            }
            DefaultResultSetMetaData md = new DefaultResultSetMetaData();
            for (int i = 0; i < elements.getLength(); i++)
            {
                Element e = (Element) elements.item(i);
                String type = e.getAttribute("type");
                String local = type.substring(type.indexOf(':') + 1);
                String prefix = type.indexOf(':') < 0 ? null : type.substring(0, type.indexOf(':'));
                if (type.length() > 0 && XSD_NS.equals(e.lookupNamespaceURI(prefix)))
                {
                    md.addColumn(e.getAttribute("name"),
                        local.matches("decimal|integer|int|long|short|double|float") ? Types.NUMERIC
                            : local.equals("date") ? Types.DATE : Types.VARCHAR);
                }
            }
            return md;
        }
        finally
        {
            in.close();
        }
    }
}
