/*
 * Stand-in for the portal API's portlet definition, as provider.xml builds it: id, name, the UI
 * resource bundle, the personalization manager, the instance class, and a renderer per mode
 * (1 show, 5 edit defaults). Instances are created from the instance class on first use.
 */
package oracle.portal.provider.v2;

import java.util.HashMap;
import java.util.Map;

import oracle.portal.provider.v2.personalize.PortletPersonalizationManager;
import oracle.portal.provider.v2.render.http.ResourceRenderer;

public class DefaultPortletDefinition implements PortletDefinition
{
  private String mId;
  private String mName;
  private String mResource;
  private PortletPersonalizationManager mPersonalizationManager;
  private String mInstanceClass = DefaultPortletInstance.class.getName();
  private final Map<Integer, ResourceRenderer> mRenderers = new HashMap<Integer, ResourceRenderer>();
  private final Map<String, DefaultPortletInstance> mInstances = new HashMap<String, DefaultPortletInstance>();

  public String getId()
  {
    return mId;
  }

  public void setId(String id)
  {
    mId = id;
  }

  public String getName()
  {
    return mName;
  }

  public void setName(String name)
  {
    mName = name;
  }

  public void setResource(String resource)
  {
    mResource = resource;
  }

  public PortletPersonalizationManager getPersonalizationManager()
  {
    return mPersonalizationManager;
  }

  public void setPersonalizationManager(Object manager)
  {
    mPersonalizationManager = (PortletPersonalizationManager) manager;
  }

  public void setPortletInstanceClass(String className)
  {
    mInstanceClass = className;
  }

  public void setShowRenderer(Object renderer)
  {
    mRenderers.put(1, (ResourceRenderer) renderer);
  }

  public void setEditDefaultsRenderer(Object renderer)
  {
    mRenderers.put(5, (ResourceRenderer) renderer);
  }

  /** The renderer of a mode, or null when the portlet has none for it. */
  public ResourceRenderer getRenderer(int mode)
  {
    return mRenderers.get(mode);
  }

  /** The named instance of this portlet, created from the instance class on first use. */
  public synchronized DefaultPortletInstance getPortletInstance(String instanceName) throws PortletException
  {
    DefaultPortletInstance instance = mInstances.get(instanceName);
    if (instance == null)
    {
      try
      {
        instance = (DefaultPortletInstance) Class.forName(mInstanceClass, true, getClass().getClassLoader()).newInstance();
      }
      catch (Exception e)
      {
        throw new PortletException(e);
      }
      instance.init(this, instanceName);
      mInstances.put(instanceName, instance);
    }
    return instance;
  }

  public ParameterDefinition[] getInputParameters()
  {
    return new ParameterDefinition[0];
  }

  public EventDefinition[] getEvents()
  {
    return new EventDefinition[0];
  }
}
