package oracle.webdb.utils;

/**
 * Unsynchronised string buffer for building text on one thread. Every append returns this buffer,
 * so calls can be chained.
 */
public class SimpleStringBuffer
{
  private final StringBuilder mBuilder;

  public SimpleStringBuffer()
  {
    mBuilder = new StringBuilder();
  }

  public SimpleStringBuffer(int capacity)
  {
    mBuilder = new StringBuilder(capacity);
  }

  public SimpleStringBuffer(String text)
  {
    mBuilder = new StringBuilder(text);
  }

  public SimpleStringBuffer append(Object value)
  {
    mBuilder.append(value);
    return this;
  }

  public void setLength(int length)
  {
    mBuilder.setLength(length);
  }

  public String toString()
  {
    return mBuilder.toString();
  }
}
