/*
 * Stand-in for the portal XML utility: parses documents with the JDK's DOM parser, and turns an
 * element into an object. An element with a class attribute becomes an instance of that class
 * (preInitialize/postInitialize are called on an InitializableXMLObject) and each child element's
 * value is handed to the setter named after the child: setX(String) for text, setX(Object) or a
 * matching type for an object. An element without a class attribute is its text, with ${name}
 * replaced from the variables given; one whose only content is a single element stands for that
 * element. A child with no setter is an error, unless its parent is an InitializableXMLObject,
 * which reads such children itself.
 */
package oracle.portal.utils.xml.v2;

import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XMLUtil
{
  public static XMLDocument parseDocument(Reader in, OutputStream encodingOut) throws Exception
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Document doc = factory.newDocumentBuilder().parse(new InputSource(in));
    String encoding = doc.getXmlEncoding() == null ? "UTF-8" : doc.getXmlEncoding();
    if (encodingOut != null)
      encodingOut.write(encoding.getBytes("US-ASCII"));
    return new XMLDocument(doc, encoding);
  }

  public static Object createObject(Element element, Map<String, String> variables) throws NodeHandlerException
  {
    String className = element.getAttribute("class");
    if (className.length() == 0)
    {
      Element only = null;
      int elements = 0;
      for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
      {
        if (n.getNodeType() == Node.ELEMENT_NODE)
        {
          only = (Element) n;
          elements++;
        }
      }
      if (elements == 1 && only.getTextContent().trim().equals(element.getTextContent().trim()))
        return createObject(only, variables);
      return substitute(element.getTextContent().trim(), variables);
    }
    Object object;
    try
    {
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      object = Class.forName(className.trim(), true, loader == null ? XMLUtil.class.getClassLoader() : loader).newInstance();
    }
    catch (Exception e)
    {
      throw new NodeHandlerException("Cannot create " + className, e);
    }
    if (object instanceof InitializableXMLObject)
      ((InitializableXMLObject) object).preInitialize(element);
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n.getNodeType() == Node.ELEMENT_NODE)
        set(object, (Element) n, variables);
    }
    if (object instanceof InitializableXMLObject)
      ((InitializableXMLObject) object).postInitialize();
    return object;
  }

  private static void set(Object parent, Element child, Map<String, String> variables) throws NodeHandlerException
  {
    String name = child.getLocalName() == null ? child.getNodeName() : child.getLocalName();
    String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    Object value = createObject(child, variables);
    Method found = null;
    for (Method m : parent.getClass().getMethods())
    {
      if (m.getName().equals(setter) && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isInstance(value)
          && (found == null || m.getParameterTypes()[0] != Object.class))
        found = m;
    }
    if (found == null)
    {
      if (parent instanceof InitializableXMLObject)
        return;
      throw new NodeHandlerException("No " + setter + " for <" + name + "> in " + parent.getClass().getName(), null);
    }
    try
    {
      found.invoke(parent, value);
    }
    catch (InvocationTargetException e)
    {
      throw new NodeHandlerException("<" + name + ">: " + e.getTargetException().getMessage(), e.getTargetException());
    }
    catch (IllegalAccessException e)
    {
      throw new NodeHandlerException(setter, e);
    }
  }

  private static String substitute(String text, Map<String, String> variables)
  {
    if (variables != null)
    {
      for (Map.Entry<String, String> v : variables.entrySet())
        text = text.replace("${" + v.getKey() + "}", v.getValue());
    }
    return text;
  }
}
