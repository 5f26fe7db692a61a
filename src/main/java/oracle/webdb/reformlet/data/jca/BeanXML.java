package oracle.webdb.reformlet.data.jca;

import java.io.Writer;
import java.lang.reflect.Method;

import oracle.webdb.reformlet.renderer.ReformletHtmlRenderer;

/**
 * Writes an object as the XML the provider definition loader reads back: an element with its
 * class, and a child element for each property that has a getter and a String setter.
 */
class BeanXML
{
    static void write(String element, Object bean, Writer writer) throws Exception
    {
        if (bean == null)
        {
            return;
        }
        writer.write("<" + element + " class=\"" + bean.getClass().getName() + "\">");
        Method[] methods = bean.getClass().getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            String name = methods[i].getName();
            if (name.startsWith("get") && name.length() > 3 && methods[i].getParameterTypes().length == 0)
            {
                try
                {
                    bean.getClass().getMethod("set" + name.substring(3), new Class[] { String.class });
                }
                catch (NoSuchMethodException e)
                {
                    continue;
                }
                Object value = methods[i].invoke(bean, new Object[0]);
                if (value != null)
                {
                    String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                    writer.write("<" + property + ">" + ReformletHtmlRenderer.escape(value.toString()) + "</" + property + ">");
                }
            }
        }
        writer.write("</" + element + ">");
    }
}
