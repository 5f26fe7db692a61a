/*
 * Stand-in for the portal logging library's LogManager. Each init registers a logger under a new
 * context string; a thread picks its context with initCurrentThread. Messages go to the logger of
 * the thread's context (or of the latest context when the thread has none), prefixed with the
 * thread's message context, when the logger's level lets them through.
 */
package oracle.portal.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LogManager
{
  public static final int SEVERE = 1;
  public static final int WARNING = 2;
  public static final int CONFIG = 3;
  public static final int INFO = 4;
  public static final int THROWING = 5;
  public static final int DEBUG = 6;
  public static final int PERF = 7;

  private static final String[] LEVEL_NAMES = { "", "SEVERE", "WARNING", "CONFIG", "INFO", "THROWING", "DEBUG", "PERF" };

  private static final LogManager sInstance = new LogManager();
  private static final Map<String, Logger> sLoggers = new ConcurrentHashMap<String, Logger>();
  private static final AtomicInteger sCounter = new AtomicInteger();
  private static volatile String sLatest;
  private static final ThreadLocal<Object[]> sThread = new ThreadLocal<Object[]>();

  public static LogManager getInstance()
  {
    return sInstance;
  }

  public static String init(Logger logger)
  {
    String context = "log" + sCounter.incrementAndGet();
    sLoggers.put(context, logger);
    sLatest = context;
    return context;
  }

  public static void destroy(String context)
  {
    if (context != null)
      sLoggers.remove(context);
  }

  public static void initCurrentThread(String context, MessageContext messageContext)
  {
    sThread.set(new Object[] { context, messageContext });
  }

  public static void resetCurrentThread()
  {
    sThread.remove();
  }

  private static Logger current()
  {
    Object[] state = sThread.get();
    String context = state == null ? sLatest : (String) state[0];
    return context == null ? null : sLoggers.get(context);
  }

  private static boolean enabled(int level)
  {
    Logger logger = current();
    return logger != null && logger.getLevel() >= level;
  }

  private static void write(int level, String message, Throwable error)
  {
    Logger logger = current();
    if (logger == null || logger.getLevel() < level)
      return;
    Object[] state = sThread.get();
    StringBuilder sb = new StringBuilder().append('[').append(LEVEL_NAMES[level]).append("] ");
    if (state != null && state[1] != null)
      sb.append('[').append(state[1]).append("] ");
    logger.write(sb.append(message).toString(), error);
  }

  public static boolean isPerfEnabled()
  {
    return enabled(PERF);
  }

  public static void perf(String message)
  {
    write(PERF, message, null);
  }

  public static void debug(String message)
  {
    write(DEBUG, message, null);
  }

  public static void throwing(String message, Throwable error)
  {
    write(THROWING, message, error);
  }

  public static void log(String message)
  {
    write(INFO, message, null);
  }

  public static void log(String message, Throwable error)
  {
    write(INFO, message, error);
  }

  public static void info(String message)
  {
    write(INFO, message, null);
  }

  public static void config(String message, Throwable error)
  {
    write(CONFIG, message, error);
  }

  public static void warning(String message)
  {
    write(WARNING, message, null);
  }

  public static void warning(String message, Throwable error)
  {
    write(WARNING, message, error);
  }

  public static void severe(String message)
  {
    write(SEVERE, message, null);
  }

  public static void severe(String message, Throwable error)
  {
    write(SEVERE, message, error);
  }
}
