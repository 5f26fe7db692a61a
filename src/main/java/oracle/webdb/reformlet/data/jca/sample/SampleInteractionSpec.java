package oracle.webdb.reformlet.data.jca.sample;

import javax.resource.cci.InteractionSpec;

/**
 * mMaxRow defaults to 5 when no maxrow parameter is set.
 */
public class SampleInteractionSpec 
    implements InteractionSpec
{
    /** name of the method to execute ... */
    private String mMethodName = null;

    /** limit the number of rows returned */
    private int mMaxRow = 5;

    public SampleInteractionSpec() {}

    /**
     * Sets the method name.
     *
     * @param method the method
     */
    public void setMethodName(String method)
    {
        mMethodName = method;
    }

    /**
     * Gets the method name.
     *
     * @return the method name
     */
    public String getMethodName()
    {
        return mMethodName;
    }

    /**
     * Sets the max row.
     *
     * @param maxrow the max row
     */
    public void setMaxRow(String maxrow)
    {
        // Non-numeric or null text throws NumberFormatException and leaves the limit unchanged.
        // Zero or negative values are accepted and yield no manager rows.
        mMaxRow = Integer.parseInt(maxrow);
    }

    /**
     * Gets the max row.
     *
     * @return the max row
     */
    public int getMaxRow()
    {
        return mMaxRow;
    }
}
