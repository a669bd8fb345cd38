package websocket.client;

import http.message.VersionReader;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Forwards events from the superclass to the single listener given to setListener.
 */
public class WebSocketClient extends d.a.a.a.f.a_2 {

	public WebSocketListener	listener;
	
	public WebSocketClient( URI serverUri , d.a.a.a.g.a_2 draft, Map<String,String> map ) {
		super( serverUri, draft, map, 0 );
	}
	
	public void setListener( WebSocketListener listener ){
		this.listener = listener;
	}
	
	@Override
	public void b( d.a.a.a.b conn, int code, String reason, boolean remote ) {
		super.b( conn, code, reason, remote );
	}
	
	@Override
	public void C( int code, String reason ) {
		super.C( code, reason );
	}

	@Override
	public void M( int code, String reason, boolean remote ) {
		super.M( code, reason, remote );
	}
	
	@Override
	public void K( ByteBuffer data ) {
		// The superclass handles the data before the listener sees it; K and m skip the listener
		// when none is set.
		super.K( data );
		if( listener != null ){
			listener.onBinary( data );
		}
	}
	
	@Override
	public void m( d.a.a.a.b conn, d.a.a.a.i.f_2 frame ) {
		super.m(conn, frame);
		if( listener != null ){
			listener.onOpen();
		}
	}
	
	@Override
	public void n(d.a.a.a.b conn, d.a.a.a.i.f_2 frame) {
		super.n(conn, frame);
		// From here on events are forwarded without a null check, so setListener must be called
		// before they arrive.
		listener.onClose();
	}
	
	
	@Override
	public void D(int code, String reason, boolean remote) {
		listener.onDisconnect(code, reason, remote);
	}

	@Override
	public void G(VersionReader handshake) {
		listener.onHandshake(handshake);
	}

	@Override
	public void I(Exception ex) {
		listener.onError(ex);
	}

	@Override
	public void J(String message) {
		listener.onMessage(message);
	}
}
