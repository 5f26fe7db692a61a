/*
 * Stand-in for the page framework's parser manager: the factories registered per XML namespace of
 * page descriptions.
 */
package oracle.cabo.share.xml;

import java.util.HashMap;
import java.util.Map;

public class ParserManager
{
  private final Map<String, Object> mFactories = new HashMap<String, Object>();

  public void registerFactory(String namespace, Object factory)
  {
    mFactories.put(namespace, factory);
  }
}
