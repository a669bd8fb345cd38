package http.message;

/**
 * Write access to a resource's headers
 * */
public interface HeaderWriter extends HeaderReader {

	/**
	 * Adds a field for the given token to the fields. 
	 * Any previous mapping for the given token is removed.
	 * 
	 * @param property
	 *            the value of the field
	 */
	void putHeader( String token, String property );

}
