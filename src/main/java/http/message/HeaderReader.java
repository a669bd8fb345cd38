package http.message;

import java.util.Iterator;

/**
 * Read access to a resource's headers
 * */
public interface HeaderReader {

	/**
	 * Returns an iterator over the names of the fields.
	 * 
	 * @return an iterator over the names of the fields
	 */
	public Iterator<String> names();

	/**
	 * Returns true if the field exists in the header map; otherwise false
	 * 
	 * @return true if the field exists in the header map; otherwise false
	 */
	public abstract boolean containsHeader( String name );

	/**
	 * Returns the value of a field or an empty String if the field doesn't
	 * exist.
	 * 
	 * @param name
	 *            case insensitive
	 * @return the value of a field or an empty String if the field doesn't
	 *         exist.
	 */
	public abstract String getHeader( String name );
	
	/**
	 * In HeaderMap this is the public body field, null until assigned.
	 */
	byte[] getBody();
}
