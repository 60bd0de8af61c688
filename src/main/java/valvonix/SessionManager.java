/*
 * One shared instance holds the socket and its data stream: connect opens them and then sets
 * connected, disconnect clears the flag and closes the socket, and senders check connected before
 * writing to out.
 */
package valvonix;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

// The connection to the game server, on which messages are sent.
public final class SessionManager {
    private static final SessionManager instance = new SessionManager();
    public boolean connected;
    public DataOutputStream out;
    private Socket socket;

    public static SessionManager getInstance() {
        return instance;
    }

    public boolean isActive() {
        return this.connected;
    }

    public void connect(String host, int port) throws IOException {
        this.socket = new Socket();
        // Waits at most 3000 ms; a failure throws before connected is set.
        this.socket.connect(new InetSocketAddress(host, port), 3000);
        this.out = new DataOutputStream(this.socket.getOutputStream());
        this.connected = true;
    }

    public void disconnect() {
        // Cleared before closing, so the session counts as closed even if close fails.
        this.connected = false;
        try {
            this.socket.close();
        } catch (IOException e) {
            System.err.println("SessionManager: " + e);
        }
    }
}
