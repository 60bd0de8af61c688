/*
 * One instance lives in GameClient.menu; setItems replaces its rows and shows it, and while
 * visible it takes input before the current screen.
 */
package valvonix;

// The pop-up list: up and down move, fire or a tap presses the item.
public final class Menu extends BaseScreen {
    private static final int ROW_HEIGHT = 30;
    public int selectedIndex = -1;
    public boolean visible;
    private ButtonList items = new ButtonList();

    public void setItems(ButtonList items) {
        this.items = items;
        this.visible = true;
    }

    /**
     * Centres the rows: height 320 with two rows gives 160 - 30 = 130.
     */
    private int top() {
        return GameClient.screenHeight / 2 - this.items.size() * ROW_HEIGHT / 2;
    }

    /**
     * Runs before update in each step, so the centre command, and thus fire, follows the row
     * selected at the start of the frame.
     */
    @Override
    public void updateLogic() {
        if (this.selectedIndex > -1 && this.selectedIndex < this.items.size()) {
            this.centerCommand = (Button) this.items.elementAt(this.selectedIndex);
        }
    }

    @Override
    public void update() {
        int size = this.items.size();
        if (GameClient.keyPressed[2]) {
            // Adding size keeps the operand non-negative: from 0 with 3 rows, (0 + 2) % 3 = 2
            // wraps to the last row.
            this.selectedIndex = (this.selectedIndex + size - 1) % size;
        } else if (GameClient.keyPressed[8]) {
            this.selectedIndex = (this.selectedIndex + 1) % size;
        }

        if (GameClient.pointerPressed && GameClient.isPointerInRect(20, this.top(), GameClient.screenWidth - 40, size * ROW_HEIGHT)) {
            // With top 130, a tap at y 175 picks row (175 - 130) / 30 = 1 and presses it at once.
            this.selectedIndex = (GameClient.pointerY - this.top()) / ROW_HEIGHT;
            ((Button) this.items.elementAt(this.selectedIndex)).press();
        }

        super.update();
    }

    @Override
    public void render(Canvas g) {
        for (int i = 0; i < this.items.size(); ++i) {
            int y = this.top() + i * ROW_HEIGHT;
            g.setColor(i == this.selectedIndex ? DrawUtil.selectedItemColor : DrawUtil.itemColor);
            g.fillRect(20, y, GameClient.screenWidth - 40, ROW_HEIGHT);
            DrawUtil.drawFrame(20, y, GameClient.screenWidth - 40, ROW_HEIGHT, g);
            TextRenderer.defaultFont.drawString(g, ((Button) this.items.elementAt(i)).label, GameClient.screenCenterX, y + 8, 2);
        }
    }
}
