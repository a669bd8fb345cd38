/*
 * Header reader that also exposes a resource descriptor string.
 */
package http.message;

public interface ReadableResource extends HeaderReader {

	String getResource();
}
