package oracle.webdb.providerui.builder.impl;

/**
 * A step of a provider builder's wizard; its id is its index, which is also the index of the data
 * handler's attributes it edits.
 */
public class DefaultWizardStep
{
  private int mId;

  public int getId()
  {
    return mId;
  }

  public void setId(int id)
  {
    mId = id;
  }
}
