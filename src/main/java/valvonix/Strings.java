/*
 * Interface texts as static fields, filled when the class loads so they exist before any screen
 * reads them.
 */
package valvonix;

public final class Strings {
    public static String login;
    public static String playNow;
    public static String register;
    public static String server;
    public static String select;
    public static String exit;
    public static String cancel;
    public static String registerNow;
    public static String guestWarning;

    static {
        setLanguage(0);
    }

    // Vietnamese (0) is the only language.
    public static void setLanguage(int language) {
        login = "Đăng nhập";
        playNow = "Chơi ngay";
        register = "Đăng ký";
        server = "Máy chủ: ";
        select = "Chọn";
        exit = "Thoát";
        cancel = "Hủy";
        registerNow = "Đăng ký ngay";
        // The newline splits it into two lines in Dialog.render.
        guestWarning = "Bạn đang chơi tài khoản tạm.\nHãy đăng ký để giữ nhân vật!";
    }
}
