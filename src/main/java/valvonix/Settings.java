/*
 * Static display options; backgroundEnabled and scrollX steer GameClient.drawBackground.
 */
package valvonix;

public final class Settings {
    public static int scrollX;
    public static boolean fullScreen;
    public static int viewHeight;
    public static Object popup;
    public static boolean backgroundEnabled;

    public static void setBackgroundEnabled(boolean enabled) {
        backgroundEnabled = enabled;
    }
}
