package oracle.webdb.reformlet.data.jca.sample;

import javax.resource.cci.ConnectionSpec;

/**
 * A plain holder read by SampleConnectionFactory.getConnection. The user name and password are
 * checked there, and the data location is handed to the connection. Every field starts as null.
 */
public class SampleConnectionSpec
    implements ConnectionSpec
{
    /** stores the user name */
    private String mUserName = null;

    /** stores the password */
    private String mPassword = null;

    /** stores the data file location */
    private String mDataLocation = null;

    /**
     * Sets the user name.
     *
     * @param userName the user name
     */
    public void setUserName(String userName)
    {
        mUserName = userName;
    }

    /**
     * Gets the user name.
     *
     * @return the user name
     */
    public String getUserName()
    {
        return mUserName;
    }

    /**
     * Sets the password.
     *
     * @param password the password
     */
    public void setPassword(String password)
    {
        mPassword = password;
    }

    /**
     * Gets the password.
     *
     * @return the password
     */
    public String getPassword()
    {
        return mPassword;
    }

    /**
     * Sets the data location.
     *
     * @param dataLocation the data location
     */
    public void setDataLocation(String dataLocation)
    {
        mDataLocation = dataLocation;
    }

    /**
     * Gets the data location.
     *
     * @return the data location
     */
    public String getDataLocation()
    {
        return mDataLocation;
    }
}
