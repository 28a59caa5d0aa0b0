/*
 * Points android.os.AsyncTask's static THREAD_POOL_EXECUTOR and sDefaultExecutor at the shared IO
 * executor through reflection, so AsyncTask work runs on that pool.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Field;

public class AsyncTaskExecutorInstaller {

    public static transient volatile IpChange $ipChange;

    public static void install() {
        // Any lookup or access failure is swallowed, and if the first field fails, the second is
        // left as it was.
        try {
            Class<?> cls = Class.forName("android.os.AsyncTask");
            Field field = cls.getDeclaredField("THREAD_POOL_EXECUTOR");
            field.setAccessible(true);
            field.set(cls, ThreadPools.getIoExecutor());
            Field defaultField = cls.getDeclaredField("sDefaultExecutor");
            defaultField.setAccessible(true);
            defaultField.set(cls, ThreadPools.getIoExecutor());
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException exception) {
        }
    }
}
