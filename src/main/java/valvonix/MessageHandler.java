/*
 * Receives a pressed Button's action code and data.
 */
package valvonix;

public interface MessageHandler {
    void handleMessage(int what, Object data);
}
