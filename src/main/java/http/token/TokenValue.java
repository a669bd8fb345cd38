/*
 * Contract for a string token that can be copied and checked against a comma-separated list.
 */
package http.token;

public interface TokenValue {

	public TokenValue copy();

	public boolean contains( String token );
	
	public String getValue();
	
	public String toString();
}
