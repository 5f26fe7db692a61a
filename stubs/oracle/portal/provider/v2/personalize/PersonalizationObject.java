/*
 * Stand-in for the portal API's personalization data type.
 */
package oracle.portal.provider.v2.personalize;

public interface PersonalizationObject
{
}
