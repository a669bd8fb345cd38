/*
 * Header map that also carries a resource descriptor, "*" until setResource replaces it. Null is
 * rejected, so getResource never returns null.
 */
package http.message;

public class HttpResource extends HeaderMap implements WritableResource {

	public String descriptor = "*";
	
	@Override
	public void setResource( String descriptor ) {
		if( descriptor == null )
			throw new IllegalArgumentException( "http resource descriptor must not be null" );
		this.descriptor = descriptor;
	}

	@Override
	public String getResource() {
		return descriptor;
	}

}
