/*
 * Stand-in for the portal XML utility's hook for objects built from XML: preInitialize gets the
 * object's element before its children are set, postInitialize runs after.
 */
package oracle.portal.utils.xml.v2;

public interface InitializableXMLObject
{
  void preInitialize(Object element) throws NodeHandlerException;

  void postInitialize() throws NodeHandlerException;
}
