/*
 * Extends the Java-WebSocket client to forward connection events to one WebSocketListener set
 * through setListener. Binary messages and pings first go to the superclass handlers. Pong, open,
 * close, error and text messages go straight to the listener, so setListener must be called before
 * the connection runs. The constructor passes 0 as the connect timeout to the superclass.
 */
package websocket.client;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

public class WebSocketClient extends org.java_websocket.client.WebSocketClient {

	public WebSocketListener	listener;
	
	public WebSocketClient( URI serverUri , Draft draft, Map<String,String> httpHeaders ) {
		super( serverUri, draft, httpHeaders, 0 );
	}
	
	public void setListener( WebSocketListener listener ){
		this.listener = listener;
	}
	
	@Override
	public void onWebsocketClosing( WebSocket conn, int code, String reason, boolean remote ) {
		super.onWebsocketClosing( conn, code, reason, remote );
	}
	
	@Override
	public void onCloseInitiated( int code, String reason ) {
		super.onCloseInitiated( code, reason );
	}

	@Override
	public void onClosing( int code, String reason, boolean remote ) {
		super.onClosing( code, reason, remote );
	}
	
	@Override
	public void onMessage( ByteBuffer data ) {
		// The superclass handles the data before the listener sees it; this and the ping skip the listener
		// when none is set.
		super.onMessage( data );
		if( listener != null ){
			listener.onBinary( data );
		}
	}
	
	@Override
	public void onWebsocketPing( WebSocket conn, Framedata frame ) {
		super.onWebsocketPing(conn, frame);
		if( listener != null ){
			listener.onPing();
		}
	}
	
	@Override
	public void onWebsocketPong(WebSocket conn, Framedata frame) {
		super.onWebsocketPong(conn, frame);
		listener.onPong();
	}
	
	
	@Override
	public void onClose(int code, String reason, boolean remote) {
		// Code, reason and the remote flag are passed to the listener unchanged.
		listener.onDisconnect(code, reason, remote);
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
		listener.onHandshake(handshake);
	}

	@Override
	public void onError(Exception ex) {
		listener.onError(ex);
	}

	@Override
	public void onMessage(String message) {
		listener.onMessage(message);
	}
}
