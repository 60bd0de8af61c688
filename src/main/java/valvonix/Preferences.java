/*
 * Each read loads the whole file again, and each write loads it, changes one key and stores every
 * key back, so nothing is cached between calls. The file field can be reassigned, which the tests
 * do to use a temporary file.
 */
package valvonix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

// Saved settings, kept in a file so that they outlive a restart.
public final class Preferences {
    public static File file = new File(System.getProperty("user.home"), ".valvonix.properties");

    // Null when the key was never set.
    public static String getString(String key) {
        return load().getProperty(key);
    }

    public static void setString(String key, String value) {
        Properties values = load();
        values.setProperty(key, value);
        // Writes every key loaded above, so other saved keys survive.
        try (FileOutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            System.err.println("Preferences: " + e);
        }
    }

    // -1 when the key was never set.
    public static int getInt(String key) {
        String value = getString(key);
        // A value that isn't a decimal integer throws NumberFormatException.
        return value == null ? -1 : Integer.parseInt(value);
    }

    public static void setInt(String key, int value) {
        setString(key, Integer.toString(value));
    }

    private static Properties load() {
        Properties values = new Properties();
        // A missing file gives empty properties, so reads return null or -1.
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                System.err.println("Preferences: " + e);
            }
        }
        return values;
    }
}
