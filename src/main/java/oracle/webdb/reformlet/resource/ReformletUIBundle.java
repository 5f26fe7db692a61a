/*
 * Maps the edit-defaults view's label keys to English labels through a ListResourceBundle.
 */
package oracle.webdb.reformlet.resource;

import java.util.ListResourceBundle;

/**
 * Labels of the reformlet's edit-defaults view, by the attribute they edit.
 */
public class ReformletUIBundle extends ListResourceBundle
{
    /**
     * Each key is the name of the attribute the label edits, plus the view's title and the text
     * shown after a save.
     */
    private static final Object[][] CONTENTS = {
        { "title", "Edit defaults" },
        { "style", "Style (tabular, bullet, news, form, chart)" },
        { "numRows", "Rows shown (0 for all)" },
        { "header", "Show header" },
        { "footer", "Show footer" },
        { "useInvalidationCaching", "Use invalidation caching" },
        { "pageExpires", "Page expires after (minutes)" },
        { "save", "Save" },
        { "saved", "Saved." },
    };

    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
