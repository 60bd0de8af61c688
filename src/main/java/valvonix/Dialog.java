/*
 * showMessage and showConfirm in GameClient build these and set them as currentDialog, which takes
 * all input until a button's handler clears it.
 */
package valvonix;

// A message over the screen, its buttons on the left and right softkeys.
public final class Dialog extends BaseScreen {
    private final String text;

    public Dialog(String text, Button yes, Button no) {
        this.text = text;
        this.leftCommand = yes;
        this.rightCommand = no;
    }

    @Override
    public void render(Canvas g) {
        String[] lines = this.text.split("\n");
        // Centres the box: with height 320 and two lines, top is 160 - 18 - 10 = 132 and the box
        // is 2 * 18 + 20 = 56 high.
        int top = GameClient.screenHeight / 2 - lines.length * 9 - 10;
        g.setColor(DrawUtil.itemColor);
        g.fillRect(5, top, GameClient.screenWidth - 10, lines.length * 18 + 20);
        DrawUtil.drawFrame(5, top, GameClient.screenWidth - 10, lines.length * 18 + 20, g);
        for (int i = 0; i < lines.length; ++i) {
            TextRenderer.defaultFont.drawString(g, lines[i], GameClient.screenCenterX, top + 10 + i * 18, 2);
        }
        DrawUtil.drawCommands(g, this.leftCommand, null, this.rightCommand);
    }
}
