package websocket.client;

import org.java_websocket.handshake.ServerHandshake;

import java.nio.ByteBuffer;

/**
 * Receives connection, message and handshake events forwarded by WebSocketClient.
 */
public interface WebSocketListener {

    public void onClose();
        
    public void onDisconnect(int code, String reason, boolean remote);

    public void onError(Exception ex);

    public void onMessage(String message);

    public void onBinary(ByteBuffer message);
    
    public void onOpen();

    public void onHandshake(ServerHandshake handshakedata);
}
