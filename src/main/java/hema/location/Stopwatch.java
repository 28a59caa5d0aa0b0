/*
 * Measures wall-clock milliseconds since the last start() on one shared instance, which the nested
 * holder class creates on first use of getInstance.
 */
package hema.location;

public class Stopwatch {

    private long startTime;

    public static Stopwatch getInstance() {
        return Stopwatch.SingletonHolder.getInstance();
    }

    /**
     * Before any start() call, startTime is 0, so this returns the full epoch time in
     * milliseconds.
     */
    public long getElapsed() {
        return System.currentTimeMillis() - this.startTime;
    }

    public void start() {
        this.startTime = System.currentTimeMillis();
        mark("start");
    }

    public void mark(String name) {
        getElapsed();
    }

    public static final class SingletonHolder {
        private static final Stopwatch instance = new Stopwatch();

        public static Stopwatch getInstance() {
            return SingletonHolder.instance;
        }
    }
}
