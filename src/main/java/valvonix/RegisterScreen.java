/*
 * One instance sits in GameClient.registerScreen. onEnter remembers the screen it came from and
 * clears both fields; each frame update edits the selected field from GameClient.typedChar and
 * then lets BaseScreen.update handle the softkeys; both buttons end in handleMessage, which
 * returns to that screen.
 */
package valvonix;

// Account and password typed from the keyboard. Đăng ký keeps them as pending credentials of
// ServerSelectScreen, which the login row sends; Hủy goes back with nothing changed.
public final class RegisterScreen extends BaseScreen implements MessageHandler {
    private BaseScreen previous;
    private String[] fields;
    private int field;

    @Override
    public void onEnter() {
        // Read before super.onEnter replaces currentScreen with this one.
        this.previous = GameClient.currentScreen;
        super.onEnter();
        this.fields = new String[]{"", ""};
        this.field = 0;
        this.leftCommand = new Button(Strings.register, this, 1, null);
        this.rightCommand = new Button(Strings.cancel, this, 2, null);
    }

    @Override
    public void update() {
        if (GameClient.keyPressed[2] || GameClient.keyPressed[8]) {
            // Either arrow flips between field 0 and field 1.
            this.field = 1 - this.field;
        }

        char typed = GameClient.typedChar;
        String text = this.fields[this.field];
        // Backspace on an empty field does nothing.
        if (typed == '\b') {
            if (text.length() > 0) {
                this.fields[this.field] = text.substring(0, text.length() - 1);
            }
        } else if (typed >= ' ' && typed != 127) {
            this.fields[this.field] = text + typed;
        }

        super.update();
    }

    @Override
    public void render(Canvas g) {
        g.setColor(0);
        g.fillRect(0, 0, GameClient.screenWidth, GameClient.screenHeight);
        TextRenderer.defaultFont.drawString(g, Strings.register, GameClient.screenCenterX, 20, 2);
        // One asterisk per password character.
        String[] labels = {"Tài khoản: " + this.fields[0], "Mật khẩu: " + "*".repeat(this.fields[1].length())};
        for (int i = 0; i < 2; ++i) {
            g.setColor(i == this.field ? DrawUtil.selectedItemColor : DrawUtil.itemColor);
            g.fillRect(10, 60 + i * 40, GameClient.screenWidth - 20, 28);
            DrawUtil.drawFrame(10, 60 + i * 40, GameClient.screenWidth - 20, 28, g);
            TextRenderer.defaultFont.drawString(g, labels[i], 15, 68 + i * 40, 0);
        }
        DrawUtil.drawCommands(g, this.leftCommand, null, this.rightCommand);
    }

    @Override
    public void handleMessage(int what, Object data) {
        // Only Đăng ký with a non-empty account stores the pair; the password may be empty.
        if (what == 1 && !this.fields[0].equals("")) {
            ServerSelectScreen.pendingUser = this.fields[0];
            ServerSelectScreen.pendingPass = this.fields[1];
        }
        // Both buttons make the remembered screen current again through its onEnter.
        this.previous.onEnter();
    }
}
