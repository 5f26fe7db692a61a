/*
 * Stand-in for the page framework's page description utilities.
 */
package oracle.cabo.servlet.xml;

import oracle.cabo.share.xml.ParserManager;

public class PageDescriptionUtils
{
  public static ParserManager createDefaultManager()
  {
    return new ParserManager();
  }
}
