/*
 * Base of every screen, the menu and dialogs: GameClient.step calls updateLogic then update on
 * whichever one holds the input, and refresh calls render. A null command field makes its key or
 * third of the bar do nothing.
 */
package valvonix;

public abstract class BaseScreen {
    public Button leftCommand;
    public Button centerCommand;
    public Button rightCommand;

    public void updateLogic() {
    }

    // Presses the command whose softkey is pressed, or whose third of the softkey bar is tapped.
    public void update() {
        Button command = null;
        if (GameClient.keyPressed[GameClient.LEFT_SOFTKEY]) {
            command = this.leftCommand;
        } else if (GameClient.keyPressed[GameClient.FIRE]) {
            command = this.centerCommand;
        } else if (GameClient.keyPressed[GameClient.RIGHT_SOFTKEY]) {
            command = this.rightCommand;
        } else if (GameClient.pointerPressed && GameClient.pointerY >= GameClient.screenHeight - DrawUtil.BAR_HEIGHT) {
            // Splits the bar into thirds: with width 240, a tap at x 100 gives 300 / 240 = 1, the
            // centre command.
            int third = GameClient.pointerX * 3 / GameClient.screenWidth;
            command = third == 0 ? this.leftCommand : third == 1 ? this.centerCommand : this.rightCommand;
        }

        if (command != null) {
            command.press();
        }
    }

    public void render(Canvas g) {
    }

    public void onEnter() {
        GameClient.currentScreen = this;
    }
}
