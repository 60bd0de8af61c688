/*
 * main parses the size, runs start to load the servers and enter the first screen, then opens a
 * window whose events go to input. input only records keys, taps and typed characters in static
 * fields; a Swing Timer calls step every 50 ms, which hands them to one screen, clears them and
 * redraws into an off-screen buffer copied inside the window's borders.
 */
package valvonix;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

// The program's start, its window, input and frame loop, and the menu and dialogs over the screens.
// Arguments: [width height [touch]]; keys: arrows, Enter (fire), F1 and F2 (left and right softkeys).
public final class GameClient {
    /**
     * Slots of keyPressed; the arrows use 2, 8, 4 and 6, and any other key sets slot 0.
     */
    public static final int FIRE = 5;
    public static final int LEFT_SOFTKEY = 12;
    public static final int RIGHT_SOFTKEY = 13;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static int screenCenterX;
    public static boolean touchScreen;
    public static int screenMode;
    public static boolean started;
    public static boolean paused;
    public static boolean loginPending;
    public static boolean requestPending;
    public static boolean dialogOpen;
    /**
     * Length 14 fits the highest slot, RIGHT_SOFTKEY at 13.
     */
    public static boolean[] keyPressed = new boolean[14];
    /**
     * Set by input and cleared by resetKeys after each step, so a press or typed key reaches one
     * frame only.
     */
    public static char typedChar;
    public static boolean pointerPressed;
    /**
     * True after a click until the next key press; resetKeys leaves it as it is.
     */
    public static boolean pointerActive;
    public static int pointerX;
    public static int pointerY;
    public static long lastInputTime;
    public static boolean idleHandled;
    public static BaseScreen currentScreen;
    /**
     * When set, it takes input before the menu and the screen and is drawn over both.
     */
    public static BaseScreen currentDialog;
    public static Menu menu = new Menu();
    public static RegisterScreen registerScreen = new RegisterScreen();
    /**
     * Action 8882 closes the open dialog and 8885 ends the program; other actions do nothing.
     */
    public static MessageHandler commandHandler = new MessageHandler() {
        public void handleMessage(int what, Object data) {
            if (what == 8882) {
                currentDialog = null;
            } else if (what == 8885) {
                System.exit(0);
            }
        }
    };
    private static int background;
    private static BufferedImage buffer;
    private static Frame frame;
    /**
     * Stays zero until a window exists, so without one pointer coordinates are used as given.
     */
    private static Insets insets = new Insets(0, 0, 0, 0);

    public static void main(String[] args) throws IOException {
        if (args.length >= 2) {
            screenWidth = Integer.parseInt(args[0]);
            screenHeight = Integer.parseInt(args[1]);
        }
        touchScreen = args.length >= 3 && args[2].equals("touch");
        // Runs before the window and the timer exist, so the first step already has a
        // currentScreen.
        start();
        frame = new Frame("Valvonix") {
            {
                enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);
            }

            @Override
            protected void processEvent(AWTEvent e) {
                input(e);
            }
        };
        // Creating the native peer first makes getInsets report the real border sizes used below.
        frame.addNotify();
        insets = frame.getInsets();
        // Adds the borders so the area inside them is exactly screenWidth by screenHeight.
        frame.setSize(screenWidth + insets.left + insets.right, screenHeight + insets.top + insets.bottom);
        frame.setResizable(false);
        frame.setVisible(true);
        // The Swing timer fires on the event dispatch thread, where processEvent also runs, so
        // input and step never interleave.
        new javax.swing.Timer(50, e -> step()).start();
    }

    // Loads the server list, then enters the server-select screen.
    static void start() throws IOException {
        screenCenterX = screenWidth / 2;
        buffer = new BufferedImage(screenWidth, screenHeight, BufferedImage.TYPE_INT_RGB);
        BufferedReader in = new BufferedReader(new InputStreamReader(GameClient.class.getResourceAsStream("/servers.txt")));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // One ServerInfo per line, in file order.
            ServerSelectScreen.servers.addElement(new ServerInfo(line));
        }
        ServerSelectScreen.loadSavedServer();
        new ServerSelectScreen().onEnter();
        started = true;
    }

    // One frame: the open dialog, else the open menu, else the screen takes the input; then all redraw.
    static void step() {
        BaseScreen screen = currentDialog != null ? currentDialog : menu.visible ? menu : currentScreen;
        // updateLogic runs before update, so Menu sets its centre command before the keys are
        // read.
        screen.updateLogic();
        screen.update();
        resetKeys();
        refresh();
    }

    static void input(AWTEvent e) {
        int id = e.getID();
        if (id == WindowEvent.WINDOW_CLOSING) {
            System.exit(0);
        } else if (id == WindowEvent.WINDOW_ICONIFIED || id == WindowEvent.WINDOW_DEICONIFIED) {
            // Returns early so minimising or restoring neither counts as activity nor sets a key.
            paused = id == WindowEvent.WINDOW_ICONIFIED;
            return;
        }

        lastInputTime = System.currentTimeMillis();
        idleHandled = false;
        if (id == MouseEvent.MOUSE_PRESSED) {
            pointerX = ((MouseEvent) e).getX() - insets.left;
            pointerY = ((MouseEvent) e).getY() - insets.top;
            pointerPressed = true;
            pointerActive = true;
        } else if (id == KeyEvent.KEY_PRESSED) {
            int code = ((KeyEvent) e).getKeyCode();
            pointerActive = false;
            keyPressed[code == KeyEvent.VK_UP ? 2 : code == KeyEvent.VK_DOWN ? 8 : code == KeyEvent.VK_LEFT ? 4 : code == KeyEvent.VK_RIGHT ? 6
                    : code == KeyEvent.VK_ENTER ? FIRE : code == KeyEvent.VK_F1 ? LEFT_SOFTKEY : code == KeyEvent.VK_F2 ? RIGHT_SOFTKEY : 0] = true;
        } else if (id == KeyEvent.KEY_TYPED) {
            // Only the last character typed before a step survives, since each event overwrites
            // it.
            typedChar = ((KeyEvent) e).getKeyChar();
        }
    }

    public static boolean isPointerInRect(int x, int y, int width, int height) {
        return pointerX >= x && pointerX < x + width && pointerY >= y && pointerY < y + height;
    }

    public static void resetKeys() {
        for (int i = 0; i < keyPressed.length; ++i) {
            keyPressed[i] = false;
        }
        pointerPressed = false;
        typedChar = 0;
    }

    // Redraws the screen, the menu and the dialog over it, and shows them in the window.
    public static void refresh() {
        Canvas g = new Canvas(buffer.getGraphics());
        // Drawn in this order so the menu covers the screen and the dialog covers both.
        currentScreen.render(g);
        if (menu.visible) {
            menu.render(g);
        }
        if (currentDialog != null) {
            currentDialog.render(g);
        }
        // Null when start and step run without main, so the frame then goes only into the buffer.
        if (frame != null) {
            Graphics window = frame.getGraphics();
            window.drawImage(buffer, insets.left, insets.top, null);
            window.dispose();
        }
    }

    public static void setBackground(int index) {
        background = index;
    }

    // A blank placeholder per background, scrolled by Settings.scrollX: the art is missing.
    public static void drawBackground(Canvas g) {
        if (Settings.backgroundEnabled) {
            // The index scales the colour: index 1 gives 0x0C0C10, index 2 gives 0x181820.
            g.setColor(background * 0x0C0C10);
            // Twice the screen's width and shifted by scrollX modulo the width: with width 240 and
            // scrollX 300 it spans x -60 to 420, still covering the screen.
            g.fillRect(-(Settings.scrollX % screenWidth), 0, screenWidth * 2, screenHeight);
        }
    }

    public static void showMessage(String text, int action, Object data) {
        // Replaces any open dialog; OK sits on the left softkey and passes action and data to
        // commandHandler.
        currentDialog = new Dialog(text, new Button("OK", commandHandler, action, data), null);
    }

    public static void showConfirm(String text, Button yes, Button no) {
        currentDialog = new Dialog(text, yes, no);
    }

    public static void showBusyMessage() {
        showMessage("Đang bận, xin chờ!", 8882, null);
    }

    public static void showConnecting() {
        showMessage("Đang kết nối...", 8882, null);
    }

    // Opens the session to the chosen server. A failure is shown by the login that follows.
    public static void connect() {
        try {
            // A failed attempt leaves the session's connected flag as it was.
            SessionManager.getInstance().connect(ServerSelectScreen.selectedServer.host, ServerSelectScreen.selectedServer.port);
        } catch (IOException e) {
            System.err.println("connect: " + e);
        }
    }
}
