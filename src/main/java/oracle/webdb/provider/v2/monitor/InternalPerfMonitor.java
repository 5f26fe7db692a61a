package oracle.webdb.provider.v2.monitor;

import java.io.IOException;
import java.util.Timer;

import javax.servlet.http.HttpServletResponse;

import oracle.portal.log.LogManager;
import oracle.portal.log.MessageContext;
import oracle.portal.provider.v2.monitor.PerfMonitor;
import oracle.portal.utils.NameValue;
import oracle.webdb.utils.SimpleStringBuffer;

/**
 * Class for gathering information about this providers performance for Portal. Extends PerfMonitor.
 * 
 * <p>
 * NOTE: This class assumes that it is only called on one thread. It requires that start()/stop() timer, property setting operations
 * are performed on the same thread.
 */
public final class InternalPerfMonitor extends PerfMonitor
{
  /* Possible states of perf timers */
  private static final int READY = 0;
  /**
   * start() accepts only READY; finish() accepts only STARTED. A one-shot timer moves to LOCKED on
   * finish and can never be restarted.
   */
  private static final int STARTED = 1;
  private static final int LOCKED = 2; // LOCKED should be used when the
                                       // timer does not need to be
                                       // restarted using start()

  // Maps timer states to displayable text
  private static final String[] stateNames = {

  /* READY: */"READY",

  /* STARTED: */"STARTED",

  /* LOCKED: */"LOCKED"

  };

  /*
   * Timer ID's for accessing elements in mPerfTimer[]; they must match indexes in mPerfTimer
   */
  public static int REQUEST_TIMER = 4;
  /**
   * Timer ids 0 to 3 come from PerfMonitor, which is why these continue at 4. mPerfTimer therefore
   * has 6 entries.
   */
  public static int PROCESSING_TIMER = REQUEST_TIMER + 1;
  private static int LAST_TIMER = PROCESSING_TIMER;

  /**
   * Both local timers, REQUEST_TIMER and PROCESSING_TIMER, are one-shot; index 0 here maps to
   * timer id 4.
   */
  private static boolean[] TIMER_TYPES = { true, true };

  // Array of performance timers
  private PerfTimer[] mPerfTimer = new PerfTimer[LAST_TIMER + 1];

  /** time value of a timer that has not been logged */
  private static final int INT_NOT_LOGGED = -1;

  /* Property ID's for PerfMonitor.setProperty() */
  public static int REQUEST_ID = 5;
  /**
   * Property ids 0 to 4 hold the cache fields read in writePerformance, so these continue from 5.
   * STATUS is 12, and mProperty has 13 slots.
   */
  public static int PROVIDER_ID = REQUEST_ID + 1;
  public static int PORTLET_ID = PROVIDER_ID + 1;
  public static int PORTLET_INSTANCE = PORTLET_ID + 1;
  public static int PORTLET_NAME = PORTLET_INSTANCE + 1;
  public static int USER_NAME = PORTLET_NAME + 1;
  public static int OPERATION = USER_NAME + 1;
  public static int STATUS = OPERATION + 1;

  private static int LAST_PROPERTY = STATUS;

  // Permitted values of status property
  public static final String STATUS_COMPLETE = "COMPLETE";
  public static final String STATUS_INCOMPLETE = "INCOMPLETE";

  // String that is assigned by default to the property array once
  // the array cell is created
  private static final String STR_NOT_LOGGED = "(null)";

  private String[] mProperty = new String[LAST_PROPERTY + 1];

  private static final String WARNING_MSG = "Request has exceeded its warning timeout of ";
  private static final String WARNING_DETAILS_MSG = "ms. Request details are: ";
  private static final String KILL_MSG = "Request has exceeded the kill timeout of ";
  private static final String KILL_DETAILS_MSG = "ms - trying to interrupt the request, request details are: ";

  // units are ms
  private static final int POLL_TIME = 1000;

  private Timer mCallbackTimer;

  private long mStartTime;

  // Time at which this request will exceed its warning timeout. Will be 0
  // unless the timeouts have been set
  private long mWarningTime;
  private long mWarningTimeout; // units are ms
  private long mKillTime; // units are ms
  private long mKillTimeout; // units are ms

  private boolean mHasBeenWarned;

  private Thread mThread; // thread that this request performance info is on

  private boolean mDebugOn;

  private String mLogContext;
  
  private boolean mTimerContextSet = false;


  /**
   * Creates a PerfMonitor that will be monitored by callbackTimer
   * 
   * @param callbackTimer
   *          tries to interrupt monitored thread if period for request is exceeded
   * @param logContext
   *          log context used by the timer thread
   * 
   * NOTE: This constructor must be called on the same thread that is to be monitored. The method cancel() should always be called
   * at the termination of the instance's use to finish the TimerTask.
   * 
   */
  public InternalPerfMonitor(Timer callbackTimer, String logContext)
  {
    mCallbackTimer = callbackTimer;
    // This is the thread interrupted on kill timeout, so the monitor must be built on the request
    // thread.
    mThread = Thread.currentThread();
    mLogContext = logContext;

    for (int i = 0; i < REQUEST_TIMER; i++)
    {
      mPerfTimer[i] = new PerfTimer(i, PerfMonitor.TIMER_TYPES[i]);
    }
    for (int i = REQUEST_TIMER; i <= LAST_TIMER; i++)
    {
      mPerfTimer[i] = new PerfTimer(i, TIMER_TYPES[i - REQUEST_TIMER]);
    }

    // Mark every property as not logged
    for (int i = 0; i < mProperty.length; ++i)
    {
      // Properties that are never set print as "(null)" in the logs and the debug output.
      mProperty[i] = STR_NOT_LOGGED;
    }
  }// InternalPerfMonitor(Timer, String)


  /**
   * Starts the specified timer.
   * 
   */
  public void startTimer(int timerId) throws IllegalStateException, IllegalArgumentException
  {
    try
    {
      // A timer that is not READY, including a one-shot timer already finished, throws
      // IllegalStateException from here.
      mPerfTimer[timerId].start();
    }
    catch (ArrayIndexOutOfBoundsException ae)
    {
      SimpleStringBuffer sb = new SimpleStringBuffer(40);
      sb.append("Illegal performance timer id: ");
      sb.append(timerId);
      IllegalArgumentException e = new IllegalArgumentException(sb.toString());
      LogManager.throwing(sb.toString(), e);
      throw e;
    }
    return;
  }// startTimer(int)


  /*
   * Stops the specified timer NOTE: is NOT synchronized as the PerfMonitor is assumed to only ever be accessed from one thread.
   */
  public void finishTimer(int timerId) throws IllegalStateException, IllegalArgumentException
  {
    try
    {
      mPerfTimer[timerId].finish();
    }
    catch (ArrayIndexOutOfBoundsException ae)
    {
      SimpleStringBuffer sb = new SimpleStringBuffer(40);
      sb.append("Illegal performance timer id: ");
      sb.append(timerId);
      IllegalArgumentException e = new IllegalArgumentException(sb.toString());
      LogManager.throwing(sb.toString(), e);
      throw e;
    }
    return;
  }// finishTimer(int)


  /*
   * Sets the property specified by id to value; null values are ignored. NOTE: is NOT synchronized as the PerfMonitor is assumed to
   * only ever be accessed from one thread.
   */
  public void setProperty(int id, String value) throws IllegalArgumentException
  {
    try
    {
      if (value != null)
      {
        // A null value is ignored, so the previous value, or "(null)", is kept.
        mProperty[id] = value;
      }
    }
    catch (ArrayIndexOutOfBoundsException ae)
    {
      SimpleStringBuffer sb = new SimpleStringBuffer(40);
      sb.append("Illegal performance property id: ");
      sb.append(id);
      IllegalArgumentException e = new IllegalArgumentException(sb.toString());
      LogManager.throwing(sb.toString(), e);
      throw e;
    }
    return;
  }// setProperty(int, String)


  /**
   * Sets the long property specified by id to value NOTE: is NOT synchronized as the PerfMonitor is assumed to only ever be used from
   * one thread.
   */
  public void setProperty(int id, long value) throws IllegalArgumentException
  {
    setProperty(id, Long.toString(value));
  }


  /**
   * Method is provided so that components of the provider can check to see whether it is ok to commence a significant operation such as
   * network transformations, parsing etc. This method should not be abused, if it is called too often it could negatively impact performance.
   * 
   * @return true if the warning timeout has elapsed, false if not.
   */
  public boolean hasTimeoutElapsed()
  {
    // Compares against the warning deadline computed in setTimeouts.
    return (System.currentTimeMillis() > mWarningTime);
  }


  /**
   * Sets the timeouts and schedules this monitor on the callback timer. Be sure to call cancel() on the PerfMonitor when it is no
   * longer needed!
   * 
   * @param warningTimeout
   *          time in seconds. When exceeded, a warning is logged
   * @param killTimeout
   *          time in seconds. When exceeded, interrupt() will be called on the monitored thread
   */
  public void setTimeouts(long warningTimeout, long killTimeout)
  {
    // The timeouts arrive in seconds and are kept in ms. For example, 10 and 30 with a start time
    // T warn after T+10000 and kill after T+30000.
    mWarningTimeout = 1000L * warningTimeout;
    mKillTimeout = 1000L * killTimeout;
    // Deadlines count from when REQUEST_TIMER was started.
    mWarningTime = mStartTime + mWarningTimeout;
    mKillTime = mStartTime + mKillTimeout;
    try
    {
      // The check runs every 1000 ms after a 1000 ms delay, so a timeout is noticed up to a second
      // late. A TimerTask can be scheduled only once; a repeat call, or a cancelled timer, throws
      // IllegalStateException and is only logged.
      mCallbackTimer.schedule(this, POLL_TIME, POLL_TIME);
    }
    catch (IllegalStateException e)
    {
      LogManager.warning("Failed to schedule monitor", e);
    }

  }// setTimeouts(long, long)


  /*
   * Method to check if the timer has timed out
   * 
   * Callback from Timer object. may check for timeouts
   */
  public void run()
  {
    // run executes on the timer thread, which has no request log context, so each monitor sets one
    // there on its first run.
    if (!mTimerContextSet)
    {
      NameValue[] nvArray = new NameValue[2];
      nvArray[0] = new NameValue("id", null);
      nvArray[1] = new NameValue("instance", null);
      MessageContext context = new MessageContext(nvArray);
      LogManager.initCurrentThread(mLogContext, context);
      mTimerContextSet = true;
    }

    long currentTime = System.currentTimeMillis();

    // First check for warning timeout.
    if (currentTime > mWarningTime)
    {
      /*
       * If this is the first warning then print to Ops Log and set warning status flag
       */
      if (!mHasBeenWarned)
      {
        // The flag limits the warning to one log entry, although run keeps polling.
        mHasBeenWarned = true;
        String headerStats = getHeaderStats();
        // print to Ops Log
        LogManager.warning(getLogMsg(mWarningTimeout, WARNING_MSG, WARNING_DETAILS_MSG, headerStats));
      }

    }

    // Now check for kill timeout
    if (currentTime > mKillTime)
    {
      // print to Ops Log
      String headerStats = getHeaderStats();
      // The kill check is independent of the warning, so a kill timeout shorter than the warning
      // timeout still fires.
      LogManager.severe(getLogMsg(mKillTimeout, KILL_MSG, KILL_DETAILS_MSG, headerStats));
      // If the operation is still running at kill time we try to interrupt it
      mThread.interrupt();
      // Now cancel this monitor: (must not attempt kill again!)
      cancel();
    }

  }// run()


  /**
   * Log performance for the Operation. Summary information for the perf timers and request properties is written to the performance
   * log.
   */
  public void writePerformance()
  {
    SimpleStringBuffer perfStatement = new SimpleStringBuffer(500);
    perfStatement.append("[perf-provider] ");
    perfStatement.append(getHeaderStats());

    perfStatement.append(" operation=");
    perfStatement.append(mProperty[OPERATION]);

    String timerValue;
    timerValue = mPerfTimer[REQUEST_TIMER].getTimeAndUnits();
    perfStatement.append(" requestTime=");
    perfStatement.append(timerValue);

    timerValue = mPerfTimer[PROCESSING_TIMER].getTimeAndUnits();
    perfStatement.append(" processingTime=");
    perfStatement.append(timerValue);

    timerValue = null;
    try
    {
      SimpleStringBuffer timer = new SimpleStringBuffer(10);
      long pTime = mPerfTimer[PROCESSING_TIMER].getTime();
      if (pTime == INT_NOT_LOGGED)
      {
        timerValue = STR_NOT_LOGGED;
      }
      else
      {
        // Framework time is request time minus processing time, e.g. 120 ms - 80 ms gives 40ms. It
        // stays "(null)" if processing never finished or either timer is still running.
        timer.append(Long.toString(mPerfTimer[REQUEST_TIMER].getTime() - pTime));
        timer.append("ms");
        timerValue = timer.toString();
      }
    }
    catch (IllegalStateException ex)
    {
      timerValue = STR_NOT_LOGGED;
    }

    perfStatement.append(" frameworkTime=");
    perfStatement.append(timerValue);

    timerValue = mPerfTimer[0].getTimeAndUnits();
    perfStatement.append(" headerRenderTime=");
    perfStatement.append(timerValue);

    timerValue = mPerfTimer[1].getTimeAndUnits();
    perfStatement.append(" footerRenderTime=");
    perfStatement.append(timerValue);

    timerValue = mPerfTimer[2].getTimeAndUnits();
    perfStatement.append(" readCustTime=");
    perfStatement.append(timerValue);

    timerValue = mPerfTimer[3].getTimeAndUnits();
    perfStatement.append(" writeCustTime=");
    perfStatement.append(timerValue);

    perfStatement.append(" cache=");
    perfStatement.append(mProperty[0]);

    perfStatement.append(" cacheLevel=");
    perfStatement.append(mProperty[1]);

    perfStatement.append(" expiryTime=");
    perfStatement.append(mProperty[2]);
    // The "min" unit is appended only when an expiry time was actually set.
    if (!STR_NOT_LOGGED.equals(mProperty[2]))
    {
      perfStatement.append("min");
    }

    perfStatement.append(" cacheRequestKey=");
    perfStatement.append(mProperty[3]);

    perfStatement.append(" cacheResponseKey=");
    perfStatement.append(mProperty[4]);

    perfStatement.append(" status=");
    perfStatement.append(mProperty[STATUS]);
    
    LogManager.perf(perfStatement.toString());

  }


  /**
   * Return a String consisting of header stats used by both summary and detailed performance statistics.
   */
  public String getHeaderStats()
  {
    // Shared by the perf summary and the warning and kill log messages.
    SimpleStringBuffer sb = new SimpleStringBuffer(500);

    sb.append("id=");
    sb.append(mProperty[REQUEST_ID]);

    sb.append(" providerId=");
    sb.append(mProperty[PROVIDER_ID]);

    sb.append(" portletId=");
    sb.append(mProperty[PORTLET_ID]);

    sb.append(" portletName=");
    sb.append(mProperty[PORTLET_NAME]);

    sb.append(" portletInstance=");
    sb.append(mProperty[PORTLET_INSTANCE]);

    sb.append(" user=");
    sb.append(mProperty[USER_NAME]);

    return sb.toString();

  }


  /**
   * Ouput the performance statistics to the HTTP response when in Debug mode
   */
  public void writeResponse(HttpServletResponse httpResponse) throws IOException
  {
    // Debug output is written only when setDebug(true) was called for this request.
    if (!mDebugOn)
    {
      return;
    }

    // print to output stream so appended at end of HTML
    SimpleStringBuffer sb = new SimpleStringBuffer(500);
    sb.append("<b><u>Web Provider Information for Portlet: ");
    sb.append(mProperty[PORTLET_ID]);
    sb
        .append("</u></b><br><i>Warning: Will be inaccurate if portlet content retrieved from middle tier cache. Check the information below</i><br> <b>Timing: </b>request time:");

    sb.append(mPerfTimer[REQUEST_TIMER].getTimeAndUnits());
    sb.append(", rendering time: ");

    sb.append(mPerfTimer[PROCESSING_TIMER].getTimeAndUnits());

    sb.append("<br><b>Cache Status: </b>");

    if (STR_NOT_LOGGED.equals(mProperty[0]))
    {
      sb.append("NONE<br>");
    }
    else
    {
      sb.append(mProperty[0]);
      sb.append("<br><b>Cache Details: </b>cache level: ");
      sb.append(mProperty[1]);
      // For "MISS,EXPIRES" the expiry time is shown; for any other cache status, the request and
      // response keys are shown.
      if ("MISS,EXPIRES".equals(mProperty[0]))
      {
        sb.append(", Expiry Time: ");
        sb.append(mProperty[2]);
        sb.append("min<br>");
      }
      else
      {
        sb.append(", cache key received: ");
        sb.append(mProperty[3]);
        sb.append(", cache key sent: ");
        sb.append(mProperty[4]);
        sb.append("<br>");
      }
    }
    sb.append("<br>");
    httpResponse.getWriter().println(sb.toString());

  }// writeResponse(HttpServletResponse)


  /**
   * Set the debug flag on this request.
   */
  public void setDebug(boolean debugFlag)
  {
    mDebugOn = debugFlag;
  }

  // Returns a message for logging to the Ops.log
  private String getLogMsg(long timeout, String lg, String det, String headerStats)
  {
    SimpleStringBuffer logMsg = new SimpleStringBuffer(150);
    logMsg.append(lg);
    logMsg.append(Long.toString(timeout));
    logMsg.append(det);
    logMsg.append(headerStats);
    return logMsg.toString();
  }

  /**
   * class used internally by PerfMonitor for performance timing
   * 
   * This class is NOT synchronized at all as it is assumed to be used from one thread only.
   */
  class PerfTimer
  {
    /**
     * mTime of -1 (INT_NOT_LOGGED) means the timer has never finished.
     */
    private int mId;
    // Time when start was called
    private long mBeginTime;
    // state of the timer
    private int mState;
    // Time represented by this timer (ms)
    private long mTime = -1;
    // determines if the timer is a one shot finish
    private boolean mIsOneShot = false;

    /**
     * constructor
     * 
     * @param timer
     *          the id of the perf timer
     * @param oneShot
     *          whether the timer locks after its first finish
     */
    PerfTimer(int timer, boolean oneShot)
    {
      mId = timer;
      mIsOneShot = oneShot;
    }

    /**
     * puts the timer in the started state if it is ready
     */
    void start() throws IllegalStateException
    {
      if (mState == READY)
      {
        mBeginTime = System.currentTimeMillis();
        mState = STARTED;
        if (mId == REQUEST_TIMER)
        {
          // Starting the request timer fixes the base time that setTimeouts measures from.
          mStartTime = mBeginTime;
        }
      }
      else
      {
        SimpleStringBuffer sb = new SimpleStringBuffer(40);
        sb.append("Timer ");
        sb.append(mId);
        sb.append(" in wrong state to be started.  Current state is ");
        sb.append(stateNames[mState]);
        IllegalStateException e = new IllegalStateException(sb.toString());
        LogManager.throwing(sb.toString(), e);
        throw e;
      }
    }


    /**
     * finishes a started timer and updates the timer's cumulative time.
     */
    void finish() throws IllegalStateException
    {
      if (mState == STARTED)
      {
        if (mIsOneShot)
        {
          mState = LOCKED;
          // A one-shot timer keeps the single duration and locks.
          mTime = System.currentTimeMillis() - mBeginTime;
        }
        else
        {
          // A repeatable timer returns to READY and accumulates. For example, runs of 30 ms and 20
          // ms give 50ms.
          mState = READY;
          // Moves from the "never finished" -1 to 0 before the first run is added.
          if (mTime == -1)
          {
            mTime = 0;
          }
          mTime += System.currentTimeMillis() - mBeginTime;
        }
      }
      else
      {
        SimpleStringBuffer sb = new SimpleStringBuffer(40);
        sb.append("Timer ");
        sb.append(mId);
        sb.append(" in wrong state to be stopped.  Current state is ");
        sb.append(stateNames[mState]);
        IllegalStateException e = new IllegalStateException(sb.toString());
        LogManager.throwing(sb.toString(), e);
        throw e;
      }
    }


    /**
     * returns a String of the format "#ms" if time has some value, STR_NOT_LOGGED if it has no value
     */
    String getTimeAndUnits()
    {
      try
      {
        // Reports "(null)" both before the first finish and while running, when getTime throws.
        if (getTime() == INT_NOT_LOGGED)
        {
          // if the timer had not yet been started this is the default
          return STR_NOT_LOGGED;
        }
        else
        {
          StringBuffer timer = new StringBuffer();
          timer.append(Long.toString(mTime));
          timer.append("ms");
          return timer.toString();
        }
      }
      catch (IllegalStateException ex)
      {
        return STR_NOT_LOGGED;
      }
    }// getTimeAndUnits()


    /**
     * returns the time value of the timer or INT_NOT_LOGGED; throws IllegalStateException while the timer is running
     */
    long getTime()
    {
      // Refuses to report while running, so a partly measured time is never read.
      if (mState == STARTED)
      {
        throw new IllegalStateException();
      }
      else
      {
        return mTime;
      }
    }
  }// PerfTimer class

}
