package hema.location;

/** Time text helpers of the duration formatter. */
public final class TimeUtils2 {

    private TimeUtils2() {
    }

    /** A time field with at least two digits: 5 gives "05", 12 gives "12". */
    public static String pad(int value) {
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }
}
