/*
 * Header reader that also exposes a version string.
 */
package http.message;

public interface VersionReader extends HeaderReader {
	
	String getVersion();
}
