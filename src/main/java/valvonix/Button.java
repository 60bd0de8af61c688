package valvonix;

/**
 * A labelled command. Pressing it passes its action number and data to its handler.
 */
public final class Button {
    public String label;
    // Where a touch screen draws the label; 0 keeps its place in the softkey bar.
    public int x;
    private final MessageHandler handler;
    private final int action;
    private final Object data;

    public Button(String label, MessageHandler handler, int action, Object data) {
        this.label = label;
        this.handler = handler;
        this.action = action;
        this.data = data;
    }

    /**
     * A null handler throws here.
     */
    public void press() {
        this.handler.handleMessage(this.action, this.data);
    }
}
