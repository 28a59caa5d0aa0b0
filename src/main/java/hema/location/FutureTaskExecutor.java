package hema.location;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs work whose caller waits on the result with a time limit. */
public final class FutureTaskExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "FutureTaskExecutor");
        thread.setDaemon(true);
        return thread;
    });

    private FutureTaskExecutor() {
    }

    public static Future<?> submit(Runnable runnable) {
        return EXECUTOR.submit(runnable);
    }
}
