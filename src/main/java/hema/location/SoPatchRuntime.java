/*
 * Holds a process-wide singleton whose getExecutor lazily creates an executor. That executor runs
 * submitted tasks one at a time on a thread named "sopatch".
 */
package hema.location;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SoPatchRuntime {

    private Context context;
    private String name;
    private Executor executor;

    private SoPatchRuntime() {
    }

    public static SoPatchRuntime getInstance() {
        return InstanceHolder.instance;
    }

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public Executor getExecutor() {
        // The executor is created on the first call under the instance lock, so concurrent first
        // calls end up sharing one executor.
        if (executor == null) {
            synchronized (this) {
                if (executor == null) {
                    executor = new SerialExecutor();
                }
            }
        }
        return executor;
    }

    private static class InstanceHolder {
        private static final SoPatchRuntime instance = new SoPatchRuntime();
    }

    private static class SerialExecutor implements Executor {
        /**
         * A core size of 0 and a maximum of 1 with an unbounded queue mean at most one worker
         * runs, so tasks run in submission order. With zero keep-alive, an idle worker ends, and
         * later work starts a new thread.
         */
        ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, 0, TimeUnit.SECONDS,
            new LinkedBlockingQueue(), new ThreadFactory() {
            @Override public Thread newThread(Runnable r) {
                return new Thread(r, "sopatch");
            }
        });

        @Override public void execute(Runnable task) {
            pool.execute(task);
        }
    }
}
