/*
 * Combines header writing and version reading with setters for the version and a short status
 * code.
 */
package http.message;

public interface ProtocolWriter extends HeaderWriter, VersionReader {
	
	void setVersion( String version );
	
	void setCode( short code );
}
