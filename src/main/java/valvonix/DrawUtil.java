/*
 * Shared drawing helpers and colours for boxes and the softkey bar.
 */
package valvonix;

public final class DrawUtil {
    /**
     * BaseScreen.update uses the same height, so the tappable strip matches the drawn bar.
     */
    public static final int BAR_HEIGHT = 24;
    public static int itemColor = 0x1E3C64;
    public static int selectedItemColor = 0xC87814;

    public static void drawFrame(int x, int y, int width, int height, Canvas g) {
        g.setColor(0xDCDCDC);
        g.drawRect(x, y, width, height);
    }

    // The labels of the commands along the bottom: left, centre and right thirds.
    public static void drawCommands(Canvas g, Button left, Button center, Button right) {
        // The centres of the thirds: with width 240, labels sit at x 40, 120 and 200.
        drawCommand(g, left, GameClient.screenWidth / 6);
        drawCommand(g, center, GameClient.screenWidth / 2);
        drawCommand(g, right, GameClient.screenWidth * 5 / 6);
    }

    private static void drawCommand(Canvas g, Button command, int x) {
        if (command != null) {
            // The text top lies 4 pixels into the bar; a null command draws nothing.
            TextRenderer.defaultFont.drawString(g, command.label, command.x != 0 ? command.x : x, GameClient.screenHeight - BAR_HEIGHT + 4, 2);
        }
    }
}
