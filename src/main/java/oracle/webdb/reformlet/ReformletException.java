package oracle.webdb.reformlet;

import java.io.PrintStream;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.webdb.reformlet.resource.ReformletExceptionBundle;
import oracle.webdb.utils.SimpleStringBuffer;

/**
 * Exception of the reformlet code, with messages translated from a resource bundle.
 */

public class ReformletException extends Exception
{

	/**
	 * Kept separately from the message. printStackTrace prints it after this exception's own
	 * trace.
	 */
	private Throwable mOrigException = null;

	/**
	 * Default-locale bundle, loaded on first use and shared by all instances. Guarded by the
	 * synchronized TranslateException.
	 */
	private static ReformletExceptionBundle mExceptionBundle = null;


	// Constructors
	public ReformletException()
	{
		super();
	}


	public ReformletException(String pMsg)
	{
		super(pMsg);
	}


	public ReformletException(String pMsg, Locale pLocale)
	{
		super(TranslateException(pMsg, pLocale));
	}


	/**
	 * pMsg is a bundle key, not text. A key missing from the bundle makes getString throw
	 * MissingResourceException from this constructor.
	 */
	public ReformletException(Throwable pException, String pMsg)
	{
		super(TranslateException(pMsg));
		setOrigException(pException);
	}


	public ReformletException(Throwable pException, String pMsg, Locale pLocale)
	{
		super(TranslateException(pMsg, pLocale));
		setOrigException(pException);
	}


	public ReformletException(Throwable pException, String pMsg, String pDetail)
	{
		// Example: a key translating to "Failed" with detail "x" gives "Failed [x]".
		super(new
				SimpleStringBuffer(TranslateException(pMsg))
						.append(" [").append(pDetail).append("]").toString());
		setOrigException(pException);
	}


	public ReformletException(Throwable pException, String pMsg, String pDetail, Locale pLocale)
	{
		super(
				new SimpleStringBuffer(TranslateException(pMsg, pLocale))
						.append(" [").append(pDetail).append("]").toString());
		setOrigException(pException);
	}


	// Printing of stack trace
	public void printStackTrace(PrintStream pr)
	{
		// Locking the stream keeps both traces together when several threads print at once.
		synchronized (pr)
		{
			super.printStackTrace(pr);
			if (getOrigException() != null)
			{
				getOrigException().printStackTrace(pr);
			}
		}
	}


	public void printStackTrace()
	{
		synchronized (System.err)
		{
			printStackTrace(System.err);
		}
	}


	public void setOrigException(Throwable pException)
	{
		this.mOrigException = pException;
	}


	public Throwable getOrigException()
	{
		return mOrigException;
	}


	/* Obtain the detailed exception message based on the passed message key */
	private static synchronized String TranslateException(String pMsgKey)
	{
		if (mExceptionBundle == null)
		{
			mExceptionBundle = (ReformletExceptionBundle) ResourceBundle.getBundle(
					"oracle.webdb.reformlet.resource.ReformletExceptionBundle");
		}
		return mExceptionBundle.getString(pMsgKey);
	}


	/* Obtain the detailed exception message based on the passed locale and message key */
	private static String TranslateException(String pMsgKey, Locale pLocale)
	{
		ResourceBundle exceptionBundle = null;
		// A null locale uses the cached default bundle.
		if (pLocale == null)
		{
			return TranslateException(pMsgKey);
		}
		else
		{
			// Not cached: a bundle for an explicit locale is fetched on every call.
			exceptionBundle = ResourceBundle.getBundle(
					"oracle.webdb.reformlet.resource.ReformletExceptionBundle", pLocale);
			//If the resource bundle for the passed locale can not be found, use the default bundle
			if (exceptionBundle == null)
			{
				return TranslateException(pMsgKey);
			}
			else
			{
				return exceptionBundle.getString(pMsgKey);
			}
		}
	}

}
