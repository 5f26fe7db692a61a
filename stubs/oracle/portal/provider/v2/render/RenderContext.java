/*
 * Stand-in for the portal API's render context: the mode a portlet renders in (1 show, 5 edit
 * defaults).
 */
package oracle.portal.provider.v2.render;

public class RenderContext
{
  private final int mMode;

  public RenderContext(int mode)
  {
    mMode = mode;
  }

  public int getMode()
  {
    return mMode;
  }
}
