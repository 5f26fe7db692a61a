/*
 * Maps the reformlet's exception message keys to their English texts, held in a
 * ListResourceBundle. Callers look a message up by its key through the ResourceBundle API, which
 * reads the table through getContents.
 */
package oracle.webdb.reformlet.resource;

import java.util.ListResourceBundle;

/**
 * Messages of the reformlet's exceptions, by key.
 */
public class ReformletExceptionBundle extends ListResourceBundle
{
    /**
     * Each entry is a key and its message. Lookups match the key exactly as spelled here, so
     * changing a key breaks every caller that uses the old spelling. A key absent from this table
     * makes ResourceBundle.getString throw MissingResourceException.
     */
    private static final Object[][] CONTENTS = {
        { "AssertionFailed", "Reformlet assertion failed." },
        { "UnexpectedError", "Unexpected reformlet error." },
        { "EDStyleInvalid", "The reformlet style is not one of chart, tabular, news, bullet or form." },
        { "ExpectedReformletDefinition", "Expected a reformlet definition." },
        { "ExpectedHeaderDefinition", "Expected a header definition." },
        { "ExpectedFooterDefinition", "Expected a footer definition." },
        { "ExpectedChartDefinition", "Expected a chart definition." },
        { "ExpectedTabularDefinition", "Expected a tabular definition." },
        { "ExpectedBulletDefinition", "Expected a bullet definition." },
        { "ExpectedNewsDefinition", "Expected a news definition." },
        { "ExpectedFormDefinition", "Expected a form definition." },
        { "ExpectedEventDefinition", "Expected an event definition." },
        { "DataDefinition", "Expected a data definition with a data source." },
        { "DataFieldDefinition", "Expected a data field definition." },
        { "DataObjectNotFount", "The data object is not on the render context's stack." },
        { "DataObjectMustBeLast", "Only the data object on top of the render context's stack can be removed." },
        { "RendOutputError", "The reformlet output could not be written." },
        { "InvalidationException", "The cached reformlet pages could not be invalidated." },
        { "InvalidPortletInstance", "The portlet instance class of a reformlet must be oracle.webdb.reformlet.ReformletPortletInstance." },
        { "JcaInit", "The JCA data definition is incomplete or of the wrong type." },
        { "JcaOutRec", "The JCA adapter returned no result set." },
        { "JcaExecuteErr", "The JCA adapter connection or interaction could not be created." },
        { "JcaMetaData", "The JCA data source's metadata could not be read." },
        { "BadUrl", "The schema URI is not a URL." },
    };

    /**
     * ListResourceBundle calls this to build its lookup table and rejects a null key or value with
     * NullPointerException.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
