/*
 * A parameter node whose getters expose each value source separately. getCustomValue reads
 * "NAME_value" from the personalization, getEditDefaultsValue reads "NAME_default", and
 * getDefaultValue returns the value set from the definition. Choosing among them is left to the
 * caller. The display name falls back to the parameter name.
 */
package oracle.webdb.reformlet.definition;

import oracle.webdb.reformlet.ReformletException;

/**
 * A reformlet parameter. Its value comes, in this order, from the user's customization
 * ("NAME_value"), the request, the edit defaults ("NAME_default") and the provider definition.
 */
public class ParameterDefinition extends Definition
{
    static public final String NODE_NAME      = "parameter";
    static public final String ATTR_VALUE     = "value";
    static public final String ATTR_DEFAULT   = "default";

    private String mDisplayName;
    private String mDescription;
    private String mDefaultValue;

    public String getNodeName()
    {
        return NODE_NAME;
    }

    public String getDisplayName()
    {
        // A parameter named "region" with no display name shows as "region".
        return mDisplayName == null ? getName() : mDisplayName;
    }

    public void setDisplayName(String displayName)
    {
        mDisplayName = displayName;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public void setDescription(String description)
    {
        mDescription = description;
    }

    public void setDefaultValue(String defaultValue)
    {
        mDefaultValue = defaultValue;
    }

    public String getCustomValue(ReformletPersonalizationObject p) throws ReformletException
    {
        return getCustomizeValue(ATTR_VALUE, p);
    }

    public String getEditDefaultsValue(ReformletPersonalizationObject p) throws ReformletException
    {
        return getCustomizeValue(ATTR_DEFAULT, p);
    }

    /**
     * The personalization is not consulted; this returns the definition's value, which may be
     * null.
     */
    public String getDefaultValue(ReformletPersonalizationObject p)
    {
        return mDefaultValue;
    }
}
