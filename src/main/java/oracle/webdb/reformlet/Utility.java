package oracle.webdb.reformlet;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * Helpers of the reformlet data sources.
 */
public class Utility
{
    /**
     * Replaces each ${::name} placeholder whose name the map holds by its value (a String, or the
     * first of a String[]). Null text gives null.
     */
    public static String substituteParamValue(String text, Map params)
    {
        if (text == null || params == null)
        {
            return text;
        }
        for (Iterator it = params.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            if (value instanceof String[])
            {
                value = ((String[]) value).length == 0 ? "" : ((String[]) value)[0];
            }
            text = text.replace("${::" + entry.getKey() + "}", String.valueOf(value));
        }
        return text;
    }

    /**
     * The URL the text names, or null when it names none.
     */
    public static URL createURL(String text)
    {
        try
        {
            return new URL(text);
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }
}
