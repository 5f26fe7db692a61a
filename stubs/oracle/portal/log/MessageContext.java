/*
 * Stand-in for the portal logging library's message context: the name/value pairs that prefix
 * every log line written on a thread.
 */
package oracle.portal.log;

import oracle.portal.utils.NameValue;

public class MessageContext
{
  private final NameValue[] mValues;

  public MessageContext(NameValue[] values)
  {
    mValues = values;
  }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; mValues != null && i < mValues.length; i++)
    {
      if (i > 0)
        sb.append(' ');
      sb.append(mValues[i].getName()).append('=').append(mValues[i].getValue());
    }
    return sb.toString();
  }
}
