package oracle.webdb.reformlet.data.jca.sample;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.MappedRecord;
import javax.resource.cci.Record;
import javax.resource.cci.ResourceWarning;

import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The SampleInteraction to handle/close/populate XML.
 */
public class SampleInteraction
    implements Interaction
{
    /** Stores the connection to the underlying EIS */
    private Connection mConnection = null;

    /** Stores the data location */
    private String mDataLoc = null;

    /** constants for method names */
    private static final String M_GET_EMPLOYEE = "getEmployee";

    /** The Constant M_GET_EMPLOYEES_UNDER_MANAGER. */
    private static final String M_GET_EMPLOYEES_UNDER_MANAGER
        = "getEmployeesUnderManager";

    /**
     * Created per createInteraction call. The data location is resolved and parsed again on every
     * execute.
     */
    protected SampleInteraction(
        Connection connection, String dataLoc)
    {
        mConnection = connection;
        mDataLoc = dataLoc;
    }

    /**
     * Returns the associated <code>Connection</code> object.
     *
     * @return the connection
     *
     */
    public Connection getConnection()
    {
        return mConnection;
    }

    /**
     * Executes the specified function, using the specified input Record to
     * retrieve the data, and returning the output as a Record.
     *
     * @param ispec the ispec
     * @param input the input
     * @return the record
     * @throws ResourceException the resource exception
     */
    public Record execute(InteractionSpec ispec, Record input)
        throws ResourceException
    {
        // Any failure becomes a ResourceException linked to its cause. That includes a spec that
        // is not a SampleInteractionSpec, input that is not a MappedRecord, a null method name or
        // an unreadable file.
        try
        {
            SampleResultSet output = null;

            // create a file reader and get the Document
            String methodName = ((SampleInteractionSpec) ispec).getMethodName();
            // Only getEmployeesUnderManager uses the row limit.
            int maxRow = ((SampleInteractionSpec) ispec).getMaxRow();
            // The file is re-read and re-parsed on every call, so edits to it show up on the next
            // execute.
            URL url = createURL(mDataLoc);
            DOMParser domParse = new DOMParser(); // parse to DOM
            InputStream in = url.openStream();
            try
            {
                domParse.parse(in);
            }
            finally
            {
                in.close();
            }

            // retrieve the root element - this is "DOCUMENT"
            Element docRootElem = domParse.getDocument().getDocumentElement();

            // form the Document Predicate
            MappedRecord inRec = (MappedRecord) input;

            // An unknown method name leaves output null, and null is returned. JCADataContext
            // reports that as "JcaOutRec".
            if (methodName.equals(M_GET_EMPLOYEE))
            {
                // A missing key yields null, and isMatched treats null as matching every row, so
                // the first employee is returned. A non-String value fails the cast.
                String empNo = (String) (inRec.get("EmployeeNumber"));
                output = getEmployee(docRootElem, empNo);
            }
            else if (methodName.equals(M_GET_EMPLOYEES_UNDER_MANAGER))
            {
                // get employees under this manager
                String manNo = (String) (inRec.get("ManagerEmployeeNumber"));
                // A null manager number matches every row, so up to maxRow employees come back.
                output = getEmployeesUnderManager(docRootElem, manNo, maxRow);
            }
            return output;
        }
        catch(Exception e)
        {
            ResourceException ex = new ResourceException(e.toString());

            // link to original exception
            ex.setLinkedException(e);

            // and throw
            throw ex;
        }
    }

    /**
     * Executes the specified function using the specified input argument.
     * The output record is not filled in; the result of the call is discarded.
     *
     * @param ispec the ispec
     * @param input the input
     * @param output the output
     * @return true if the call succeeded
     * @throws ResourceException the resource exception
     */
    public boolean execute(InteractionSpec ispec, Record input, Record output)
        throws ResourceException
    {
        try
        {
            // Any failure surfaces as an exception, so this never returns false.
            execute(ispec, input);

            return true;
        }
        catch(Exception e)
        {
            ResourceException ex =
                new ResourceException(e.toString());

            // link to original exception
            ex.setLinkedException(e);

            // and throw
            throw ex;
        }
    }

    /**
     * Closes the interaction context.
     *
     * @throws ResourceException the resource exception
     */
    public void close()
        throws ResourceException
    {
    }

    /**
     * Get warnings from the resource adapter.
     *
     * @return the warnings
     * @throws ResourceException the resource exception
     */
    public ResourceWarning getWarnings()
        throws ResourceException
    {
        // This adapter never records warnings.
        return null;
    }

    /**
     * Clears warnings from the resource adapter.  
     *
     * @throws ResourceException the resource exception
     */
    public void clearWarnings()
        throws ResourceException
    {
    }


    /**
     * This method represents an Interaction that retrieves the specified
     * employee details.
     *
     * @param docRoot root
     * @param empNum the employee number
     * @return SampleResultSet represented by the mapped record.
     */
    private SampleResultSet getEmployee(Element docRoot, String empNum)
        throws Exception
    {
        // Holds at most one row, because the loop stops at the first match. No match gives an
        // empty result, not null.
        SampleResultSet result = new SampleResultSet();

        // search for EMPLOYEE_ID with this id
        NodeList children = docRoot.getChildNodes();
        int childCount = children.getLength();

        for (int i =0; i<childCount;i++)
        {
            // Every child of the root must be an element. Any other node type fails this cast, and
            // execute turns that into a ResourceException.
            Element fRow = (Element)(children.item(i));

            if (isMatched(fRow,"EMPLOYEE_ID",empNum))
            {
                result.addRow(createRow(fRow));
                break;
            }
        }
        return result;
    }

    /**
     * This method represents an Interaction that retrieves all the employees
     * under the specified manager.
     *
     * @param docRoot root
     * @param manNum the manager's employee number
     * @param maxRow maximum rows to retrieve
     * @return the employees under manager
     */
    private SampleResultSet getEmployeesUnderManager(Element docRoot,
        String manNum, int maxRow)
        throws Exception
    {
        // check the end of row list
        SampleResultSet result = new SampleResultSet();
        int curRowCount = 0;

        // search for MANAGER_ID with this id
        NodeList children = docRoot.getChildNodes();
        int childCount = children.getLength();

        // Rows are taken in document order until maxRow is reached. With maxRow 5 and 8 matching
        // rows, only the first 5 are returned. A maxRow of 0 or less returns none.
        for (int i =0; ((i<childCount) && (curRowCount < maxRow));i++)
        {
            Element fRow = (Element)(children.item(i));

            if (isMatched(fRow, "MANAGER_ID", manNum))
            {
                result.addRow(createRow(fRow));
                curRowCount++;
            }
        }
        return result;
    }

    /**
     * Creates the url.
     *
     * @param dataLoc the data loc
     * @return the url
     * @throws Exception the exception
     */
    private URL createURL(String dataLoc)
        throws Exception
    {
        URL toReturn = null;

        // use the dataLoc shenanigans to get to the file
        try
        {
            // A string that already parses as a URL is used unchanged. Anything else is treated as
            // a file path.
            toReturn = new URL(dataLoc);
        }
        catch(MalformedURLException mue)
        {
            // file system is the answere
            String fileLoc = new File(dataLoc).getAbsolutePath();
            String sysSep = System.getProperty("file.separator");

            // A separator longer than one character skips the slash conversion and the leading
            // slash.
            if (sysSep.length() == 1)
            {
                char sysSepChar = sysSep.charAt(0);

                if (sysSepChar != '/')
                    fileLoc = fileLoc.replace(sysSepChar, '/');

                // The absolute path is never empty, so charAt(0) is defined.
                if (fileLoc.charAt(0) != '/')
                {
                    // need one more '/' in the front of the file absolute
                    // path
                    fileLoc =
                        new StringBuffer().
                            append('/').
                            append(fileLoc).
                            toString();
                }
            }
            fileLoc = new StringBuffer().
                append("file://").
                append(fileLoc).
                toString();
            toReturn = new URL(fileLoc);
        }
        return toReturn;
    }

    /**
     * Determine if the Employee data matches the filter information.
     *
     * @param empData the emp data
     * @param tagId the tag id
     * @param tagValue the tag value
     * @return true, if is matched
     * @throws Exception the exception
     */
    private boolean isMatched(Element empData, String tagId, String tagValue)
        throws Exception
    {
        // A null filter value matches every row.
        if (null == tagValue)
            return true;

        NodeList eNode = empData.getElementsByTagName(tagId);

        // A row that lacks the tag entirely also counts as a match. Only the first occurrence is
        // compared, by exact string equality, so "007" does not match "7".
        if ( (null != eNode) && (eNode.getLength() > 0) )
        {
            // match the value
            Element elem = (Element) (eNode.item(0));
            Node empTagValue = elem.getFirstChild();

            // an empty tag has no child and never matches
            String value = (null == empTagValue) ? null : empTagValue.getNodeValue();

            if ((null == value) || (! tagValue.equals(value)) )
                return false;
        }
        return true;
    }

    /**
     * Creates the row.
     *
     * @param employee the employee element
     * @return the map
     * @throws Exception the exception
     */
    private Map createRow(Element employee)
        throws Exception
    {
        // Rows are keyed by child element name. A child with no child node is left out, and a
        // repeated name keeps the last value. Every child must be an element, or the cast fails.
        Map result = new HashMap(5);

        NodeList fieldList = employee.getChildNodes();
        int tagCount = fieldList.getLength();

        for (int i =0; i<tagCount;i++)
        {
            // get the nth child element
            Element fRowTd = (Element)(fieldList.item(i));

            if (null != fRowTd.getFirstChild())
            {
                result.
                    put(
                        fRowTd.getNodeName(),
                            fRowTd.getFirstChild().getNodeValue()
                );
            }
        }
        return result;
    }
}
