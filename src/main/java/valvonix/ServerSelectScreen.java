/*
 * Runs the login menu where the player plays as a guest, registers, picks a server or logs in. It
 * shows three or four rows depending on whether a stored or pending account exists. onEnter lays
 * out the panel, builds the shared buttons once and chooses the labels. update and updateLogic map
 * keys or a tap to a row, and that row's button sends a message code to handleMessage.
 * handleMessage checks the busy flags, then connects, logs in, opens registration or fills the
 * server menu. Picked and saved servers are matched by id against the shared servers list, and the
 * saved id is stored under "indServer".
 */
package valvonix;

import java.util.Vector;

public final class ServerSelectScreen extends BaseScreen implements MessageHandler {
    /**
     * Server id last used by selectServer or loadSavedServer; onEnter copies it into the menu's
     * selected index.
     */
    private static int serverIndex;
    public static String userName;
    public static String password;
    /**
     * An empty string means no pending account; when set, it takes priority over userName for
     * layout and labels and is copied into userName on login.
     */
    public static String pendingUser;
    public static String pendingPass;
    public static ServerInfo selectedServer;
    /**
     * Holds ServerInfo entries; it is searched by id, and a list position is what the menu's
     * selected index uses.
     */
    public static Vector servers;
    public static long timestamp;
    private static String[] menuLabels;
    private static Button playNowButton;
    private static Button registerButton;
    private static Button loginButton;
    private static Button serverButton;
    /**
     * Row 0 is the layout with no account (play now, register, server), and row 1 adds login in
     * front; both share the same Button objects.
     */
    private static Button[][] buttonGrid;
    /**
     * A value of -1 means no row is highlighted, which is the touch-screen start state; it indexes
     * both menuLabels and the active buttonGrid row.
     */
    private int selectedRow = -1;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;

    static {
        pendingUser = "";
        pendingPass = "";
        servers = new Vector();
    }

    /**
     * Either saved value may be null here; onEnter replaces null with "", and it must run before
     * updateLogic, update or render call equals on them.
     */
    public ServerSelectScreen() {
        userName = Preferences.getString("acc");
        password = Preferences.getString("pass");
    }

    private static void handleIdleTimeout() {
        // The idleHandled flag makes this fire once: the first frame after 3000 ms without input
        // refreshes, and later frames skip it.
        if (!GameClient.paused && GameClient.started && !GameClient.idleHandled && System.currentTimeMillis() - GameClient.lastInputTime > 3000L) {
            GameClient.refresh();
            GameClient.idleHandled = true;
        }
    }

    private void prepareLogin() {
        // Connects only when no connection exists, so after a server switch disconnects, the next
        // login opens a fresh connection.
        if (!SessionManager.getInstance().connected) {
            GameClient.connect();
        }
        GameClient.showConnecting();
    }

    @Override
    public final void updateLogic() {
        handleIdleTimeout();
        // Uses the same test as onEnter's label choice, so the grid row matches the labels that
        // are drawn.
        if (userName.equals("") && pendingUser.equals("")) {
            if (this.selectedRow > -1 && this.selectedRow < buttonGrid[0].length) {
                centerCommand = buttonGrid[0][this.selectedRow];
            }
        } else if (this.selectedRow > -1 && this.selectedRow < buttonGrid[1].length) {
            centerCommand = buttonGrid[1][this.selectedRow];
        }

        ++Settings.scrollX;
        // The background scroll wraps: on a 240-pixel-wide screen it counts up past 820 and
        // restarts at 100.
        if (Settings.scrollX > GameClient.screenWidth * 3 + 100) {
            Settings.scrollX = 100;
        }

        super.updateLogic();
    }

    @Override
    public final void update() {
        // Keys 2 and 4 move the highlight up and keys 8 and 6 move it down, each wrapping around
        // the label count; up wins if both are held.
        if (!GameClient.keyPressed[2] && !GameClient.keyPressed[4]) {
            if (GameClient.keyPressed[8] || GameClient.keyPressed[6]) {
                ++this.selectedRow;
                if (this.selectedRow > menuLabels.length - 1) {
                    this.selectedRow = 0;
                }
            }
        } else {
            --this.selectedRow;
            if (this.selectedRow < 0) {
                this.selectedRow = menuLabels.length - 1;
            }
        }

        if (GameClient.pointerPressed && GameClient.isPointerInRect(this.panelX + 10, this.panelY + 45, this.panelWidth - 10, 170)) {
            // Rows are 35 pixels apart, starting 45 pixels below the panel top
            if (GameClient.pointerActive) {
                // Example: with panelY 100 and pointerY 190, (190 - 145) / 35 gives row 1. The
                // 170-pixel hit area can yield row 4, and the length check below ignores it.
                this.selectedRow = (GameClient.pointerY - (this.panelY + 45)) / 35;
            }

            // A tap presses the row's button at once, while keys only move the highlight that
            // updateLogic turns into the center command.
            if (userName.equals("") && pendingUser.equals("")) {
                if (this.selectedRow > -1 && this.selectedRow < buttonGrid[0].length) {
                    buttonGrid[0][this.selectedRow].press();
                }
            } else if (this.selectedRow > -1 && this.selectedRow < buttonGrid[1].length) {
                buttonGrid[1][this.selectedRow].press();
            }
        }

        super.update();
        GameClient.resetKeys();
    }

    @Override
    public final void render(Canvas g) {
        g.setColor(0);
        g.fillRect(0, 0, GameClient.screenWidth, GameClient.screenHeight);
        GameClient.drawBackground(g);
        g.drawImage(ImageHolder.logo, GameClient.screenCenterX - ImageHolder.logo.getWidth() / 2, this.panelY + 10 - ImageHolder.logo.getHeight() / 2, 0);
        if (!GameClient.touchScreen && GameClient.menu.selectedIndex == -1) {
            GameClient.menu.selectedIndex = 0;
        }

        // Drawn rows start 5 pixels below the tap area's top and are 28 pixels high with a 7-pixel
        // gap, keeping the 35-pixel pitch used for hit testing.
        int yPosition = this.panelY + 50;

        for (int i = 0; i < menuLabels.length; ++i) {
            g.setColor(DrawUtil.itemColor);
            g.fillRect(this.panelX + 10, i * 35 + yPosition, this.panelWidth - 20, 28);
            DrawUtil.drawFrame(this.panelX + 10, i * 35 + yPosition, this.panelWidth - 20, 28, g);
            if (i == this.selectedRow) {
                g.setColor(DrawUtil.selectedItemColor);
                g.fillRect(this.panelX + 10, i * 35 + yPosition, this.panelWidth - 20, 28);
                DrawUtil.drawFrame(this.panelX + 10, i * 35 + yPosition, this.panelWidth - 20, 28, g);
            }

            if (i >= menuLabels.length) {
                return;
            }

            String usernameDisplay;
            // Without an account the server row is index 2, so the selected-server suffix goes
            // there.
            if (userName.equals("") && pendingUser.equals("")) {
                if (i == 2) {
                    if (selectedServer != null) {
                        usernameDisplay = "Norvex";
                    } else {
                        usernameDisplay = "";
                    }

                    TextRenderer.defaultFont.drawString(g, menuLabels[i] + usernameDisplay, this.panelX + this.panelWidth / 2, i * 35 + yPosition + 8, 2);
                } else {
                    TextRenderer.defaultFont.drawString(g, menuLabels[i], this.panelX + this.panelWidth / 2, i * 35 + yPosition + 8, 2);
                }
            } else if (i == 0) {
                if (!pendingUser.equals("")) {
                    usernameDisplay = ": " + pendingUser;
                } else if (userName.startsWith("tmpusr")) {
                    usernameDisplay = "";
                } else {
                    usernameDisplay = ": " + userName;
                }

                TextRenderer.defaultFont.drawString(g, menuLabels[i] + usernameDisplay, this.panelX + this.panelWidth / 2, i * 35 + yPosition + 8, 2);
            } else if (i == 3) {
                if (selectedServer != null) {
                    usernameDisplay = "Norvex";
                } else {
                    usernameDisplay = "";
                }

                TextRenderer.defaultFont.drawString(g, menuLabels[i] + usernameDisplay, this.panelX + this.panelWidth / 2, i * 35 + yPosition + 8, 2);
            } else {
                TextRenderer.defaultFont.drawString(g, menuLabels[i], this.panelX + this.panelWidth / 2, i * 35 + yPosition + 8, 2);
            }
        }

        // Soft-key labels are hidden while a dialog is open, so they don't draw over it.
        if (GameClient.currentDialog == null) {
            DrawUtil.drawCommands(g, leftCommand, centerCommand, rightCommand);
        }

        super.render(g);
    }

    @Override
    public final void handleMessage(int what, Object data) {
        // Codes 1000 to 1003 come from the four menu buttons, 10001 and 10004 from confirm
        // dialogs, and 20000 from server-menu entries; all except 20000 and 20100 first check the
        // three busy flags.
        switch (what) {
            default:
                break;
            case 1000:
                if (!GameClient.loginPending && !GameClient.requestPending && !GameClient.dialogOpen) {
                    if (selectedServer == null) {
                        GameClient.showMessage("Chưa chọn server!", 8882, null);
                        break;
                    } else if (isGuestAccount() && !userName.equals("")) {
                        GameClient.showConfirm(Strings.guestWarning, new Button(Strings.login, this, 10001, null), new Button(Strings.cancel, GameClient.commandHandler, 8882, null));
                        break;
                    } else {
                        this.prepareLogin();
                        // Guest play sends fixed credentials and a fixed version rather than the
                        // stored account.
                        MessageHandlerHelper.getInstance().login("-1", "12345", "2.1.1");
                        break;
                    }
                } else {
                    GameClient.showBusyMessage();
                    break;
                }
            case 1001:
                if (!GameClient.loginPending && !GameClient.requestPending && !GameClient.dialogOpen) {
                    // Registration opens directly unless a temporary account exists with no
                    // pending one; in that case it goes through a confirm that sends 10004.
                    if (!isGuestAccount() || userName.equals("") || !pendingUser.equals("")) {
                        GameClient.registerScreen.onEnter();
                        break;
                    } else {
                        GameClient.showConfirm(Strings.guestWarning, new Button(Strings.registerNow, this, 10004, null), new Button(Strings.cancel, GameClient.commandHandler, 8882, null));
                        break;
                    }
                } else {
                    GameClient.showBusyMessage();
                    break;
                }
            case 1002:
                if (!GameClient.loginPending && !GameClient.requestPending && !GameClient.dialogOpen) {
                    ButtonList buttonList = new ButtonList();

                    for (int i = 0; i < servers.size(); ++i) {
                        ServerInfo server = (ServerInfo) servers.elementAt(i);
                        // Each entry carries its ServerInfo as data, which comes back in case
                        // 20000.
                        buttonList.addElement(new Button("Norvex", this, 20000, server));
                    }

                    GameClient.menu.setItems(buttonList);
                    if (Preferences.getInt("indServer") != -1) {
                        // If the saved id matches no server, findServerById returns null and
                        // indexOf gives -1, leaving no entry selected.
                        GameClient.menu.selectedIndex = servers.indexOf(findServerById(Preferences.getInt("indServer")));
                    }
                    break;
                } else {
                    GameClient.showBusyMessage();
                    break;
                }
            case 1003:
                if (!GameClient.loginPending && !GameClient.requestPending && !GameClient.dialogOpen) {
                    if (selectedServer == null) {
                        GameClient.showMessage("Chưa chọn server!", 8882, null);
                    } else {
                        this.prepareLogin();
                        // Pending credentials become the active account and are saved before
                        // login, so login sends them and later starts use them.
                        if (!pendingUser.equals("")) {
                            userName = pendingUser;
                            password = pendingPass;
                            pendingUser = "";
                            pendingPass = "";
                            Preferences.setString("acc", userName);
                            Preferences.setString("pass", password);
                        }

                        MessageHandlerHelper.getInstance().login(userName, password, "2.1.1");
                    }
                } else {
                    GameClient.showBusyMessage();
                }
                break;
            case 10001:
                if (!GameClient.loginPending && !GameClient.requestPending && !GameClient.dialogOpen) {
                    this.prepareLogin();
                    // The login call uses literal arguments, so promoting the pending account
                    // after it doesn't change what is sent.
                    MessageHandlerHelper.getInstance().login("-1", "12345", "2.1.1");
                    if (!pendingUser.equals("")) {
                        userName = pendingUser;
                        password = pendingPass;
                        pendingUser = "";
                        pendingPass = "";
                        Preferences.setString("acc", userName);
                        Preferences.setString("pass", password);
                    }
                } else {
                    GameClient.showBusyMessage();
                }
                break;
            case 10004:
                if (!GameClient.loginPending && !GameClient.requestPending && !GameClient.dialogOpen) {
                    // Clears the confirm dialog before moving to registration.
                    GameClient.currentDialog = null;
                    GameClient.registerScreen.onEnter();
                } else {
                    GameClient.showBusyMessage();
                }
                break;
            case 20000:
                // Dropping any live session ensures the next play or login connects to the newly
                // chosen server through prepareLogin.
                if (SessionManager.getInstance().isActive()) {
                    SessionManager.getInstance().disconnect();
                }

                GameClient.menu.visible = false;
                // data is the ServerInfo attached to the tapped button in case 1002.
                selectedServer = (ServerInfo) data;
                // The saved index is the server's id; the menu's is its list position.
                Preferences.setInt("indServer", selectedServer.id);
                GameClient.menu.selectedIndex = servers.indexOf(selectedServer);
                break;
            case 20100:
                GameClient.refresh();
        }

    }

    // Temporary accounts carry the "tmpusr" prefix
    public static boolean isGuestAccount() {
        // Returns true for an empty name as well as a temporary one; it returns false for null, so
        // callers that test equals("") separately tell the two cases apart.
        return userName != null && (userName.startsWith("tmpusr") || userName.equals(""));
    }

    /**
     * Drops any active session, resolves the id, and falls back to the first list entry when the
     * id is unknown. It then saves the result and syncs the menu highlight; with an empty list
     * selectedServer stays null.
     */
    public static void selectServer(int index) {
        if (SessionManager.getInstance().isActive()) {
            SessionManager.getInstance().disconnect();
        }

        serverIndex = index;
        selectedServer = findServerById(serverIndex);
        if (selectedServer == null && servers.size() > 0) {
            selectedServer = (ServerInfo) servers.elementAt(0);
            serverIndex = 0;
        }

        Preferences.setInt("indServer", serverIndex);
        Strings.setLanguage(0);
        GameClient.menu.selectedIndex = servers.indexOf(selectedServer);
    }

    /**
     * Linear scan that returns the first server whose id matches, or null if none matches.
     */
    private static ServerInfo findServerById(int id) {
        for (int i = 0; i < servers.size(); ++i) {
            ServerInfo server = (ServerInfo) servers.elementAt(i);
            if (server.id == id) {
                return server;
            }
        }

        return null;
    }

    public static void loadSavedServer() {
        serverIndex = Preferences.getInt("indServer");
        // A negative or unknown saved id clears the selection and stores 0, so play now and
        // login show the no-server message until a server is picked.
        if (serverIndex >= 0 && findServerById(serverIndex) != null) {
            selectServer(serverIndex);
        } else {
            selectedServer = null;
            serverIndex = 0;
            Preferences.setInt("indServer", serverIndex);
            GameClient.menu.selectedIndex = 0;
        }

    }

    /**
     * Builds a 12-character string by appending the result of 12 calls to RandomSource.nextInt(0,
     * 9).
     */
    public static String randomId() {
        String id = "";

        for (int i = 0; i < 12; ++i) {
            id = id + RandomSource.nextInt(0, 9);
        }

        return id;
    }

    @Override
    public void onEnter() {
        Settings.fullScreen = false;
        Settings.viewHeight = GameClient.screenHeight;
        // The background is set from the previous backgroundIndex before a new one is picked
        // below, so the new pick takes effect on the next entry.
        if (GameClient.screenMode == 2) {
            GameClient.setBackground(0);
        } else {
            GameClient.setBackground(CursorState.backgroundIndex);
        }

        super.onEnter();
        if (Settings.popup != null) {
            Settings.popup = null;
        }

        // The current time mod 9 gives 0 to 8, and 5 and 6 are replaced by 4.
        CursorState.backgroundIndex = (byte) (System.currentTimeMillis() % 9L);
        if (CursorState.backgroundIndex == 5 || CursorState.backgroundIndex == 6) {
            CursorState.backgroundIndex = 4;
        }

        rightCommand = new Button(Strings.exit, GameClient.commandHandler, 8885, null);
        if (GameClient.touchScreen && GameClient.screenWidth >= 320) {
            rightCommand.x = GameClient.screenWidth / 2 + 88;
        }

        Settings.setBackgroundEnabled(true);
        Settings.scrollX = 100;
        this.panelWidth = 170;
        this.panelHeight = 175;
        // Small screens get a 126x160 panel. Example: on a 240x320 screen with the 170x175 panel,
        // panelX is 120 - 85 = 35 and panelY is 160 - 87 = 73.
        if (GameClient.screenWidth == 128 || GameClient.screenHeight <= 208) {
            this.panelWidth = 126;
            this.panelHeight = 160;
        }

        this.panelX = GameClient.screenWidth / 2 - this.panelWidth / 2;
        this.panelY = GameClient.screenHeight / 2 - this.panelHeight / 2;
        if (GameClient.screenHeight <= 250) {
            this.panelY -= 10;
        }

        this.selectedRow = -1;
        if (!GameClient.touchScreen) {
            this.selectedRow = 0;
        }

        // The buttons are static and built only once, so their labels reflect touchScreen at first
        // entry; touch screens get empty labels.
        if (playNowButton == null) {
            playNowButton = new Button(GameClient.touchScreen ? "" : Strings.select, this, 1000, null);
            registerButton = new Button(GameClient.touchScreen ? "" : Strings.select, this, 1001, null);
            serverButton = new Button(GameClient.touchScreen ? "" : Strings.select, this, 1002, null);
            loginButton = new Button(GameClient.touchScreen ? "" : Strings.select, this, 1003, null);
            buttonGrid = new Button[][]{
                    new Button[]{playNowButton, registerButton, serverButton},
                    new Button[]{loginButton, playNowButton, registerButton, serverButton}
            };
        }

        if (userName == null) {
            userName = "";
        }

        if (password == null) {
            password = "";
        }

        // Evaluates as (non-empty userName) or (non-empty pendingUser), which matches the checks
        // in update, updateLogic and render.
        if (userName != null && !userName.equals("") || !pendingUser.equals("")) {
            menuLabels = new String[]{Strings.login, Strings.playNow, Strings.register, Strings.server};
        } else {
            menuLabels = new String[]{Strings.playNow, Strings.register, Strings.server};
        }

        GameClient.menu.selectedIndex = serverIndex;
        // Creates the device's random id only on first run; later entries keep the stored value.
        if (Preferences.getString("random") == null) {
            Preferences.setString("random", randomId());
        }

    }

}
