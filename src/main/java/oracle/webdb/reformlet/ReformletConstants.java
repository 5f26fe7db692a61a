package oracle.webdb.reformlet;

/**
 * Fields of an interface are implicitly public, static and final.
 */
public interface ReformletConstants
{

	/**
	 *  URL parameter naming an image
	 */
	static final String IMAGE_URL_PARAM = "image";

}
