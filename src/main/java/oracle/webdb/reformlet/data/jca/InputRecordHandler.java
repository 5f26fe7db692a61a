/*
 * Collects name/value pairs from input elements while the definition XML is read, then copies them
 * into a JCA MappedRecord for an adapter call. toXML writes the same pairs back in the form
 * preInitialize reads. preInitialize has to run before createInputRecord, or the record comes out
 * empty. Values keep the order in which their elements appear.
 */
package oracle.webdb.reformlet.data.jca;

import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.resource.ResourceException;
import javax.resource.cci.MappedRecord;
import javax.resource.cci.RecordFactory;

import oracle.portal.utils.xml.v2.InitializableXMLObject;
import oracle.portal.utils.xml.v2.NodeHandlerException;
import oracle.webdb.reformlet.renderer.ReformletHtmlRenderer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The static input values of the adapter call, read from the definition XML's
 * &lt;input name="NAME"&gt;VALUE&lt;/input&gt; elements.
 */
public class InputRecordHandler implements InitializableXMLObject
{
    private static final String INPUT = "input";

    /**
     * Insertion order follows the document; a repeated name keeps its first position but takes the
     * last value.
     */
    private final Map mValues = new LinkedHashMap();

    public void preInitialize(Object element) throws NodeHandlerException
    {
        // getElementsByTagName searches every descendant, not only direct children.
        NodeList inputs = ((Element) element).getElementsByTagName(INPUT);
        for (int i = 0; i < inputs.getLength(); i++)
        {
            Element input = (Element) inputs.item(i);
            // A missing name attribute gives the empty string as key, and trimming drops
            // whitespace around each value.
            mValues.put(input.getAttribute("name"), input.getTextContent().trim());
        }
    }

    public void postInitialize() throws NodeHandlerException
    {
    }

    /**
     * A mapped record of the input values, from the factory when the adapter has one.
     */
    public MappedRecord createInputRecord(RecordFactory factory) throws ResourceException
    {
        // Without a record factory the HashMap-backed InputRecord is used; either way the record
        // is named "input".
        MappedRecord record = factory == null ? new InputRecord() : factory.createMappedRecord(INPUT);
        record.putAll(mValues);
        return record;
    }

    public void toXML(Writer writer) throws Exception
    {
        writer.write("<handler class=\"" + getClass().getName() + "\">");
        for (Iterator it = mValues.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            // Name and value are both escaped, so the element parses back to the same pair.
            writer.write("<" + INPUT + " name=\"" + ReformletHtmlRenderer.escape((String) e.getKey()) + "\">" + ReformletHtmlRenderer.escape((String) e.getValue()) + "</" + INPUT + ">");
        }
        writer.write("</handler>");
    }

    /** The input record when the adapter gives no record factory. */
    static class InputRecord extends HashMap implements MappedRecord
    {
        /**
         * Starts as "input", the same name a factory-made record is given.
         */
        private String mName = INPUT;
        private String mDescription = "";

        public String getRecordName()
        {
            return mName;
        }

        public void setRecordName(String name)
        {
            mName = name;
        }

        public String getRecordShortDescription()
        {
            return mDescription;
        }

        public void setRecordShortDescription(String description)
        {
            mDescription = description;
        }
    }
}
