/*
 * Static helpers shared by the reformlet classes: an assertion that turns a false condition into a
 * ReformletException, and logging wrappers that forward to LogManager.
 */
package oracle.webdb.reformlet;

import oracle.portal.log.LogManager;

/**
 *  Static definitions and such
 */
public class Reformlet
{

	/**
	 *  character encodings
	 */
	public static final String CHAR_ENCODING = "ISO8859_1";

	public static final String UTF8_ENCODING = "UTF8";


	/**
	 *  Assertion
	 */
	public static void assertTrue(boolean a)
			throws ReformletException
	{
		assertTrue(a, "AssertionFailed");
	}


	public static void assertTrue(boolean a, String pExceptionMsg)
			throws ReformletException
	{
		try
		{
			// A false condition throws and at once catches a plain Exception, so its stack trace
			// is printed and it becomes the cause of the ReformletException, whose message is the
			// bundle text for pExceptionMsg.
			if (a != true)
			{
				throw new Exception();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ReformletException(e, pExceptionMsg);
		}
	}


	/**
	 *  Logging
	 */
	public static void devLog(String pMsg)
	{
		LogManager.debug(pMsg);
	}


	public static void log(String pMsg)
	{
		LogManager.log(pMsg);
	}


	public static void log(int pLevel, String pMsg)
	{
		// pLevel is not used; the message goes to the same LogManager.log call as the one-argument
		// form.
		LogManager.log(pMsg);
	}


	public static void devLog(Exception p)
	{
		LogManager.log("DevDEBUG:", p);
	}


	public static void log(Exception p)
	{
		LogManager.log("", p);
	}

}
