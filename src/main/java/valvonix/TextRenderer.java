package valvonix;

public final class TextRenderer {
    public static final TextRenderer defaultFont = new TextRenderer();

    // Align 2 centres the text on x; any other value starts it at x.
    public void drawString(Canvas g, String text, int x, int y, int align) {
        // Always draws in white and leaves the canvas colour white afterwards.
        g.setColor(0xFFFFFF);
        g.drawString(text, align == 2 ? x - g.stringWidth(text) / 2 : x, y);
    }
}
