package hema.location;

import android.content.res.Configuration;

/** Whether the user chose a large system font (a font scale above the normal 1.0). */
public class FontSizeUtils {

    public static boolean isLargeFont() {
        Configuration configuration = AppContextHolder.getContext().getResources().getConfiguration();
        return configuration.fontScale > 1.0f;
    }
}
