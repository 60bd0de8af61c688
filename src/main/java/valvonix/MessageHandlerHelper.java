/*
 * A single instance writes each request straight onto SessionManager's stream.
 */
package valvonix;

import java.io.DataOutputStream;
import java.io.IOException;

// Builds the messages sent to the game server: a command byte, then its strings.
public final class MessageHandlerHelper {
    public static final byte LOGIN = 1;
    private static final MessageHandlerHelper instance = new MessageHandlerHelper();

    public static MessageHandlerHelper getInstance() {
        return instance;
    }

    public void login(String user, String password, String version) {
        SessionManager session = SessionManager.getInstance();
        if (session.connected) {
            try {
                DataOutputStream out = session.out;
                // writeUTF prefixes each string with its two-byte length, so the reader decodes
                // them with readUTF.
                out.writeByte(LOGIN);
                out.writeUTF(user);
                out.writeUTF(password);
                out.writeUTF(version);
                out.flush();
                return;
            } catch (IOException e) {
                // A failed write closes the session and falls through to the error message.
                session.disconnect();
            }
        }
        // Reached when no session is open or the write failed; action 8882 makes OK just close it.
        GameClient.showMessage("Không kết nối được máy chủ!", 8882, null);
    }
}
