/*
 * Runs the client without a window: frame stays null, so refresh draws only into the buffer and
 * insets stay zero. Each helper feeds one AWT event to GameClient.input and runs one step, texts
 * records the strings drawn, and loopback ServerSockets receive the login bytes so a test can read
 * what was sent. GameClient's state is static and shared by every test, so start resets it before
 * each one.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Drives the program as GameClient joins it: input events, frames, and what the screens draw.
public class ServerSelectScreenTest {
    /**
     * Any component works as the source; input reads only the event id, key data and coordinates.
     */
    private static final Container SOURCE = new Container();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // A fresh program with its settings in a temporary file; the first start stores server 0.
    @Before
    public void start() throws Exception {
        // A new empty file for each test, so saved servers and accounts don't carry over.
        Preferences.file = folder.newFile();
        ServerSelectScreen.pendingUser = "";
        ServerSelectScreen.pendingPass = "";
        GameClient.currentDialog = null;
        GameClient.menu.visible = false;
        GameClient.touchScreen = false;
        // Closes a session that a previous test left open.
        if (SessionManager.getInstance().isActive()) {
            SessionManager.getInstance().disconnect();
        }
        restart();
    }

    // The screen's buttons are built once a run, with labels for the touch mode of that run.
    private static void restart() throws Exception {
        Field buttons = ServerSelectScreen.class.getDeclaredField("playNowButton");
        buttons.setAccessible(true);
        buttons.set(null, null);
        // Cleared so start doesn't append the lines of servers.txt a second time.
        ServerSelectScreen.servers.removeAllElements();
        GameClient.start();
    }

    private static void press(int keyCode) {
        // One event then one step, so the event is seen by exactly one frame before resetKeys.
        GameClient.input(new KeyEvent(SOURCE, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
        GameClient.step();
    }

    private static void type(String text) {
        for (int i = 0; i < text.length(); ++i) {
            // One step per character, since typedChar holds only one between steps.
            GameClient.input(new KeyEvent(SOURCE, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, text.charAt(i)));
            GameClient.step();
        }
    }

    private static void tap(int x, int y) {
        GameClient.input(new MouseEvent(SOURCE, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
        GameClient.step();
    }

    // The texts that the screen and the dialog over it draw.
    private static String texts() {
        final StringBuilder drawn = new StringBuilder();
        Canvas g = new Canvas(new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB).getGraphics()) {
            @Override
            public void drawString(String text, int x, int y) {
                // Records the text instead of drawing it; the | separator makes an empty label
                // show as ||.
                drawn.append(text).append('|');
            }
        };
        // The menu is not drawn here, only the screen and any dialog.
        GameClient.currentScreen.render(g);
        if (GameClient.currentDialog != null) {
            GameClient.currentDialog.render(g);
        }
        return drawn.toString();
    }

    private static ServerSocket serve(int index) throws IOException {
        // Port 0 picks a free port; the 5 s timeout makes accept fail rather than hang.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        server.setSoTimeout(5000);
        ((ServerInfo) ServerSelectScreen.servers.elementAt(index)).port = server.getLocalPort();
        return server;
    }

    private static String login(Socket client) throws IOException {
        client.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(client.getInputStream());
        assertEquals(MessageHandlerHelper.LOGIN, in.readByte());
        // The login message: the command byte, then user, password and version, joined here by
        // spaces.
        return in.readUTF() + " " + in.readUTF() + " " + in.readUTF();
    }

    private static void saveAccount(String user) throws Exception {
        Preferences.setString("acc", user);
        Preferences.setString("pass", "pw");
        // Restarts so start reads the stored account.
        restart();
    }

    @Test
    public void startShowsRowsAndTheSavedAccount() throws Exception {
        assertEquals("Chơi ngay|Đăng ký|Máy chủ: |Thoát|", texts());
        saveAccount("an");
        // A saved account adds a login row with its name, and the server row gains a name.
        assertEquals("Đăng nhập: an|Chơi ngay|Đăng ký|Máy chủ: Norvex|Thoát|", texts());
        saveAccount("tmpusr7");
        // The account tmpusr7 gets a login row without its name.
        assertTrue(texts().startsWith("Đăng nhập|"));
    }

    @Test
    public void keysMoveWrapAndFirePressesTheRow() {
        // Up from the first row wraps to the row whose centre command is Chọn; down and up return
        // to it.
        press(KeyEvent.VK_UP);
        press(KeyEvent.VK_DOWN);
        press(KeyEvent.VK_UP);
        assertTrue(texts().endsWith("Chọn|Thoát|"));
        press(KeyEvent.VK_ENTER);
        // Fire on that row opens the menu.
        assertTrue(GameClient.menu.visible);
    }

    @Test
    public void tapsPressRowsAndMenuItemsWithEmptySoftkeys() throws Exception {
        GameClient.touchScreen = true;
        restart();
        tap(120, 207);
        assertTrue(GameClient.menu.visible);
        tap(120, 175);
        GameClient.step();
        assertEquals(1, ServerSelectScreen.selectedServer.id);
        // In touch mode the centre label is empty, drawn as ||.
        assertEquals("Chơi ngay|Đăng ký|Máy chủ: Norvex||Thoát|", texts());
    }

    @Test
    public void chosenServerIsSavedAndKeptAfterRestart() throws Exception {
        press(KeyEvent.VK_UP);
        press(KeyEvent.VK_ENTER);
        press(KeyEvent.VK_DOWN);
        press(KeyEvent.VK_ENTER);
        // Down then Enter in the menu picks server 1, saved under indServer.
        assertEquals(1, Preferences.getInt("indServer"));
        restart();
        // restart reads it back from the preferences file.
        assertEquals(1, ServerSelectScreen.selectedServer.id);
    }

    @Test
    public void playNowWithoutServerShowsMessageThatOkCloses() {
        press(KeyEvent.VK_ENTER);
        // Enter on the first row with no server chosen shows this message.
        assertTrue(texts().endsWith("Chưa chọn server!|OK|"));
        // F1 presses OK, whose action 8882 closes the dialog.
        press(KeyEvent.VK_F1);
        assertNull(GameClient.currentDialog);
    }

    @Test
    public void playNowWithGuestAccountWarnsAndCancelCloses() throws Exception {
        saveAccount("tmpusr7");
        press(KeyEvent.VK_DOWN);
        press(KeyEvent.VK_ENTER);
        assertTrue(texts().endsWith("Hãy đăng ký để giữ nhân vật!|Đăng nhập|Hủy|"));
        // F2 presses Hủy on the right softkey.
        press(KeyEvent.VK_F2);
        assertNull(GameClient.currentDialog);
    }

    @Test
    public void playNowSendsTheGuestLoginToTheChosenServer() throws Exception {
        restart();
        ServerSocket server = serve(0);
        press(KeyEvent.VK_ENTER);
        // With no saved account, the fixed guest values are sent to server 0.
        assertEquals("-1 12345 2.1.1", login(server.accept()));
        // The connecting message stays open after the login is sent.
        assertTrue(texts().endsWith("Đang kết nối...|OK|"));
    }

    @Test
    public void loginSendsTheSavedAccount() throws Exception {
        saveAccount("an");
        ServerSocket server = serve(0);
        press(KeyEvent.VK_ENTER);
        assertEquals("an pw 2.1.1", login(server.accept()));
    }

    @Test
    public void guestWarningLoginSendsGuestThenSavesPendingAccount() throws Exception {
        saveAccount("tmpusr7");
        ServerSelectScreen.pendingUser = "binh";
        ServerSelectScreen.pendingPass = "mk";
        ServerSocket server = serve(0);
        press(KeyEvent.VK_DOWN);
        press(KeyEvent.VK_ENTER);
        // F1 presses the warning's Đăng nhập: the guest login goes out and the pending pair is
        // saved.
        press(KeyEvent.VK_F1);
        assertEquals("-1 12345 2.1.1", login(server.accept()));
        assertEquals("binh", Preferences.getString("acc"));
        assertEquals("mk", Preferences.getString("pass"));
    }

    @Test
    public void switchingServerClosesSessionAndNextLoginReachesNewServer() throws Exception {
        restart();
        ServerSocket first = serve(0);
        ServerSocket second = serve(1);
        press(KeyEvent.VK_ENTER);
        Socket old = first.accept();
        login(old);
        // F1 closes the connecting message before the menu is opened.
        press(KeyEvent.VK_F1);
        press(KeyEvent.VK_UP);
        press(KeyEvent.VK_ENTER);
        press(KeyEvent.VK_DOWN);
        press(KeyEvent.VK_ENTER);
        // -1 means end of stream: choosing another server closed the old socket.
        assertEquals(-1, old.getInputStream().read());
        press(KeyEvent.VK_DOWN);
        press(KeyEvent.VK_ENTER);
        assertEquals("-1 12345 2.1.1", login(second.accept()));
    }

    @Test
    public void playNowWithServerDownEndsInMessage() throws Exception {
        restart();
        // Closed before use, so connect fails and login finds no session.
        serve(0).close();
        press(KeyEvent.VK_ENTER);
        assertTrue(texts().endsWith("Không kết nối được máy chủ!|OK|"));
    }

    @Test
    public void registeredPairShowsAsLoginRowAndLoginSavesAndSendsIt() throws Exception {
        restart();
        ServerSocket server = serve(0);
        press(KeyEvent.VK_DOWN);
        press(KeyEvent.VK_ENTER);
        // Types binhx then a backspace, leaving binh.
        type("binhx\b");
        press(KeyEvent.VK_DOWN);
        type("mk");
        assertTrue(texts().contains("Tài khoản: binh|Mật khẩu: **|"));
        // F1 stores the pair and returns to the rows, now led by its login row.
        press(KeyEvent.VK_F1);
        assertTrue(texts().startsWith("Đăng nhập: binh|"));
        press(KeyEvent.VK_ENTER);
        assertEquals("binh mk 2.1.1", login(server.accept()));
        // Logging in with the pending pair also saves it.
        assertEquals("binh", Preferences.getString("acc"));
    }

    @Test
    public void guestWarningRegisterNowOpensRegisterScreen() throws Exception {
        saveAccount("tmpusr7");
        press(KeyEvent.VK_DOWN);
        press(KeyEvent.VK_DOWN);
        press(KeyEvent.VK_ENTER);
        // F1 on the warning reached from this row closes it and opens RegisterScreen.
        press(KeyEvent.VK_F1);
        assertNull(GameClient.currentDialog);
        assertTrue(GameClient.currentScreen instanceof RegisterScreen);
    }

    @Test
    public void registerWithEmptyAccountLeavesRowsAsTheyWere() {
        press(KeyEvent.VK_DOWN);
        String rows = texts();
        press(KeyEvent.VK_ENTER);
        // F1 with an empty account stores nothing and returns to the same rows.
        press(KeyEvent.VK_F1);
        assertEquals(rows, texts());
        assertEquals("", ServerSelectScreen.pendingUser);
    }
}
