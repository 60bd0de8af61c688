package valvonix;

import java.util.Vector;

// The Buttons of a pop-up menu.
public final class ButtonList extends Vector {
}
