package valvonix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

// The surface a screen renders on.
public class Canvas {
    /**
     * Wraps AWT Graphics with the coordinate rules the screens expect.
     */
    private final Graphics graphics;

    public Canvas(Graphics graphics) {
        this.graphics = graphics;
    }

    public void setColor(int rgb) {
        // Takes 0xRRGGBB. Color(int) ignores any higher byte and draws opaque.
        this.graphics.setColor(new Color(rgb));
    }

    public void fillRect(int x, int y, int width, int height) {
        this.graphics.fillRect(x, y, width, height);
    }

    public void drawRect(int x, int y, int width, int height) {
        this.graphics.drawRect(x, y, width, height);
    }

    // Anchor 0, the only one used, places the image's top left corner at x, y.
    public void drawImage(Image image, int x, int y, int anchor) {
        this.graphics.drawImage(image, x, y, null);
    }

    // y is the top of the text.
    public void drawString(String text, int x, int y) {
        // AWT draws text from its baseline, so adding the ascent turns y into the top of the text.
        this.graphics.drawString(text, x, y + this.graphics.getFontMetrics().getAscent());
    }

    public int stringWidth(String text) {
        return this.graphics.getFontMetrics().stringWidth(text);
    }
}
