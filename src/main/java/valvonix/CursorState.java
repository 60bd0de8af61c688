/*
 * A single static byte, shared by the whole program without an instance.
 */
package valvonix;

public final class CursorState {
    public static byte backgroundIndex;
}
