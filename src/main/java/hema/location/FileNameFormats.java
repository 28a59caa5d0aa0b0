/*
 * Holds one shared date pattern for file names, pinned to GMT+8 so names do not change with the
 * device time zone.
 */
package hema.location;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class FileNameFormats {
    public static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
    static {
        fileNameFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }
}
