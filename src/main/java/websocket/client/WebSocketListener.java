/*
 * Callbacks that WebSocketClient invokes for the handshake, text and binary messages, ping and
 * pong frames, errors and disconnects, passing along the values it receives.
 */
package websocket.client;

import org.java_websocket.handshake.ServerHandshake;

import java.nio.ByteBuffer;

public interface WebSocketListener {

    public void onPong();
        
    public void onDisconnect(int code, String reason, boolean remote);

    public void onError(Exception ex);

    public void onMessage(String message);

    public void onBinary(ByteBuffer message);
    
    public void onPing();

    public void onHandshake(ServerHandshake handshakedata);
}
