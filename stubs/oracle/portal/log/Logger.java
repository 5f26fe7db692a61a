/*
 * Stand-in for the portal logging library's logger type: where LogManager writes the messages of
 * one log context, and the level that filters them.
 */
package oracle.portal.log;

public interface Logger
{
  /** 0 nothing, 1 severe, 2 warning, 3 config, 4 info, 5 exceptions thrown, 6 debug, 7 perf */
  int getLevel();

  void write(String message, Throwable error);
}
