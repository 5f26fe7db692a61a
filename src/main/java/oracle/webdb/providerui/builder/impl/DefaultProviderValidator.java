package oracle.webdb.providerui.builder.impl;

import java.util.Map;

import oracle.webdb.providerui.RequestContext;
import oracle.webdb.providerui.ValidationException;
import oracle.webdb.providerui.builder.BuilderUtils;

/**
 * Checks the values of a wizard step. A proxy host needs a port from 1 to 65535; it is checked on
 * the step that holds the proxy, step 1 of the url style and step 0 of the dataView style.
 */
public class DefaultProviderValidator
{
  public boolean validate(RequestContext context, Map map, int stepId) throws ValidationException
  {
    validateProxyDetails(map);
    return true;
  }

  protected void validateProxyDetails(Map map) throws ValidationException
  {
    if (!isValid(getProperty(map, "proxyHost")))
      return;
    String port = getProperty(map, "proxyPort");
    if (!isValid(port))
      throw new ValidationException(BuilderUtils.PROVIDERUI_ERROR_BUNDLE, "proxyPortMissing");
    try
    {
      int number = Integer.parseInt(port.trim());
      if (number >= 1 && number <= 65535)
        return;
    }
    catch (NumberFormatException e)
    {
    }
    throw new ValidationException(BuilderUtils.PROVIDERUI_ERROR_BUNDLE, "proxyPortInvalid", new Object[] { port });
  }

  /** Whether the value is given: not null and not blank. */
  protected boolean isValid(String value)
  {
    return value != null && value.trim().length() > 0;
  }

  /** The map's value as text; "" when absent. */
  protected String getProperty(Map map, String name)
  {
    Object value = map.get(name);
    return value == null ? "" : value.toString();
  }
}
