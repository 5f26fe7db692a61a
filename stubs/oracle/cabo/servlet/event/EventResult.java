/*
 * Stand-in for the page framework's event result: properties a request hands to its page.
 */
package oracle.cabo.servlet.event;

import java.util.Map;
import java.util.TreeMap;

import oracle.cabo.servlet.BajaContext;

public class EventResult
{
  private final Map<String, Object> mProperties = new TreeMap<String, Object>();

  /** The request's event result, created on first use. */
  public static EventResult getEventResult(BajaContext context)
  {
    if (context.getEventResult() == null)
      context.setEventResult(new EventResult());
    return (EventResult) context.getEventResult();
  }

  public void setProperty(String name, Object value)
  {
    mProperties.put(name, value);
  }

  public Map<String, Object> getProperties()
  {
    return mProperties;
  }
}
