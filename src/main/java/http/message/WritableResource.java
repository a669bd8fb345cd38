/*
 * Combines header writing with read and write access to a resource descriptor.
 */
package http.message;

public interface WritableResource extends HeaderWriter, ReadableResource {

	void setResource(String descriptor);
}
