/*
 * Stores header fields in a TreeMap ordered case-insensitively, so lookups ignore case and names
 * iterate in sorted order. A missing header reads as an empty string, and the body is a public
 * byte array.
 */
package http.message;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class HeaderMap implements HeaderWriter {

	public byte[] body;
	
	public TreeMap<String,String> headers = new TreeMap<String,String>(String.CASE_INSENSITIVE_ORDER);

	@Override
	public Iterator<String> names() {
		// The iterator comes from an unmodifiable view, so calling remove on it throws
		// UnsupportedOperationException.
		return Collections.unmodifiableSet( headers.keySet() ).iterator();
	}

	@Override
	public String getHeader( String name ) {
		final String val = headers.get( name );
		return val == null ? "" : val;
	}

	@Override
	public void putHeader( String token, String property ) {
		// Putting "content-type" after "Content-Type" replaces the value but keeps the first
		// spelling as the key.
		headers.put( token, property );
	}

	@Override
	public byte[] getBody() {
		return body;
	}

	@Override
	public boolean containsHeader(String name) {
		return headers.containsKey(name);
	}

}
