package valvonix;

import java.awt.image.BufferedImage;

/**
 * Images shared by the screens, created once when the class loads.
 */
public final class ImageHolder {
    // A blank placeholder: the logo's art is missing.
    public static final BufferedImage logo = new BufferedImage(120, 40, BufferedImage.TYPE_INT_ARGB);
}
