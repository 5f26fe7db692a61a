package oracle.webdb.providerui.builder;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A provider's editable settings, kept as attribute maps by wizard step index, plus the builder's
 * own attributes that belong to no step.
 */
public abstract class AbstractDataHandler
{
  private final Map<Integer, Map> mSteps = new TreeMap<Integer, Map>();
  private final Map mBuilderAttributes = new HashMap();

  /** Adds the attributes to those of the step. */
  public void setAttributes(int step, Map attributes)
  {
    getAttributes(step).putAll(attributes);
  }

  /** Adds builder attributes that belong to no step. */
  public void setAttributes(Map attributes)
  {
    mBuilderAttributes.putAll(attributes);
  }

  /** The attributes of a step; empty for a step that has none. */
  public Map getAttributes(int step)
  {
    Map map = mSteps.get(step);
    if (map == null)
    {
      map = new HashMap();
      mSteps.put(step, map);
    }
    return map;
  }

  /** All attributes, the steps' in step order, then the builder's. */
  public Map getAllAttributes()
  {
    Map all = new HashMap();
    for (Map step : mSteps.values())
      all.putAll(step);
    all.putAll(mBuilderAttributes);
    return all;
  }

  public Object getAttribute(String name)
  {
    return getAllAttributes().get(name);
  }
}
