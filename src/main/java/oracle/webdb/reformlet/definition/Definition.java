package oracle.webdb.reformlet.definition;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import oracle.portal.provider.v2.DefaultParameterDefinition;
import oracle.webdb.reformlet.Reformlet;
import oracle.webdb.reformlet.ReformletException;
import oracle.webdb.reformlet.renderer.ReformletHtmlRenderer;
import oracle.webdb.reformlet.renderer.ReformletRenderContext;

/**
 * Base of every node of a reformlet definition. A node has a name (its node name when none is
 * set), a show attribute, child nodes and the reformlet parameters declared on it. Customized
 * values live in the personalization under "NAME_ATTRIBUTE".
 */
public abstract class Definition
{
    static public final String ATTR_NAME = "name";
    static public final String ATTR_SHOW = "show";
    static public final String DEF_SHOW  = "true";

    private String    mName;
    private String    mShow       = DEF_SHOW;
    private Vector    mChildren   = new Vector();
    private ArrayList mParameters = new ArrayList();

    /**
     * The element name under which the node is written, which is also the name of its parent's
     * setter.
     */
    public abstract String getNodeName();

    public String getName()
    {
        return mName == null ? getNodeName() : mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public void setShow(String show)
    {
        mShow = show;
    }

    public void addChild(Definition child) throws ReformletException
    {
        Reformlet.assertTrue(child != null);
        mChildren.add(child);
    }

    /**
     * Writes the node's attributes, and with saveChildren its children, as XML elements that the
     * provider definition loader reads back.
     */
    public void saveAttributes(OutputStream out, boolean saveChildren) throws ReformletException
    {
        saveAttr(out, saveChildren, ATTR_NAME, mName, null);
        saveAttr(out, saveChildren, ATTR_SHOW, mShow, DEF_SHOW);
        for (int i = 0; saveChildren && i < mChildren.size(); i++)
        {
            Definition child = (Definition) mChildren.get(i);
            write(out, "<" + child.getNodeName() + " class=\"" + child.getClass().getName() + "\">");
            child.saveAttributes(out, true);
            write(out, "</" + child.getNodeName() + ">");
        }
    }

    /**
     * Writes one attribute as an element, left out while it is null or equals its default.
     */
    public void saveAttr(OutputStream out, boolean saveChildren, String name, String value, String def)
        throws ReformletException
    {
        if (value != null && !value.equals(def))
        {
            write(out, "<" + name + ">" + ReformletHtmlRenderer.escape(value) + "</" + name + ">");
        }
    }

    protected void write(OutputStream out, String text) throws ReformletException
    {
        try
        {
            out.write(text.getBytes(Reformlet.UTF8_ENCODING));
        }
        catch (Exception e)
        {
            throw new ReformletException(e, "RendOutputError");
        }
    }

    public String getCustomizeName(String attrName) throws ReformletException
    {
        Reformlet.assertTrue(attrName != null);
        return getName() + "_" + attrName;
    }

    /**
     * The personalized value of the attribute, or null when it was never customized.
     */
    public String getCustomizeValue(String attrName, ReformletPersonalizationObject pdata) throws ReformletException
    {
        Reformlet.assertTrue(pdata != null);
        return pdata.getString(getCustomizeName(attrName));
    }

    /**
     * "true" or "false": the personalized show value, else the node's own.
     */
    public String getShow(ReformletPersonalizationObject pdata) throws ReformletException
    {
        String value = getCustomizeValue(ATTR_SHOW, pdata);
        return "false".equals(value == null ? mShow : value) ? "false" : "true";
    }

    public void render(ReformletRenderContext aRenderContext) throws ReformletException
    {
        aRenderContext.getRenderer().renderStart(aRenderContext, this, null);
        aRenderContext.getRenderer().renderEnd(aRenderContext, this, null);
    }

    public void setParameter(Object aParameter) throws ReformletException
    {
        Reformlet.assertTrue(aParameter instanceof ParameterDefinition);
        mParameters.add(aParameter);
        addChild((Definition) aParameter);
    }

    public ArrayList getParameterDefinitions() throws ReformletException
    {
        return mParameters;
    }

    /**
     * The reformlet parameters as the portal's input parameters.
     */
    public Vector getParameters() throws ReformletException
    {
        Vector result = new Vector();
        for (int i = 0; i < mParameters.size(); i++)
        {
            ParameterDefinition pd = (ParameterDefinition) mParameters.get(i);
            result.add(new DefaultParameterDefinition(pd.getName(), pd.getDisplayName(), pd.getDescription()));
        }
        return result;
    }

    /**
     * Events this node raises; a plain node raises none.
     */
    public Vector getEventDefinitions() throws ReformletException
    {
        return new Vector();
    }
}
