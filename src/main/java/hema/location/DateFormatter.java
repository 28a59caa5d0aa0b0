package hema.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A time (milliseconds) as text in the given pattern, in the device's time zone. */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
