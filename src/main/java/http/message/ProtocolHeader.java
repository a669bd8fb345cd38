/*
 * Header map that also carries a protocol version string, which stays null until setVersion is
 * called.
 */
package http.message;

public class ProtocolHeader extends HeaderMap implements ProtocolWriter {

	public String version;

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public void setVersion( String version ) {
		this.version = version;
	}

	@Override
	public void setCode( short code ) {
	}

}
