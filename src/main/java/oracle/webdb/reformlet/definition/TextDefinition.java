package oracle.webdb.reformlet.definition;

/**
 * A node that shows text in which ##COLUMN## is replaced by that column's or parameter's value.
 */
public abstract class TextDefinition extends Definition
{
    private String mText = "";

    public String getText()
    {
        return mText;
    }

    public void setText(String text)
    {
        mText = text;
    }
}
