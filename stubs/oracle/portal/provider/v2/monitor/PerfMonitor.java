/*
 * Stand-in for the portal API's PerfMonitor: a task run by the adapter's timer. Timers 0 to 3
 * (header render, footer render, read customization, write customization) accumulate over repeated
 * runs; properties 0 to 4 are cache status, cache level, expiry time, request key, response key.
 */
package oracle.portal.provider.v2.monitor;

import java.util.TimerTask;

public abstract class PerfMonitor extends TimerTask
{
  public static boolean[] TIMER_TYPES = { false, false, false, false };
}
