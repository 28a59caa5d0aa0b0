/*
 * Static facade over one shared DefaultTaskScheduler; each method forwards a NamedTask to it.
 * submit chooses between the ThreadPools background executor and plain execute, based on
 * ThreadPoolOptimizer's startup-pool switch. runOnUiThread runs the task inline when the caller is
 * already on the main looper, and posts it otherwise.
 */
package hema.location;

import android.os.Looper;

import com.garroto.hippo.mtop.utils.Env;

import java.util.concurrent.ExecutorService;

/**
 * 全局统一任务调度入口，委托给 TaskScheduler 执行
 */
public class TaskExecutor {

    /**
     * Read once when the class loads and not refreshed afterwards.
     */
    public static boolean envFlag = Env.isDebug();

    private static final TaskScheduler executor = new DefaultTaskScheduler();

    public static void execute(NamedTask task) {
        executor.execute(task);
    }

    //提交任务：启动线程池优化开启时交给后台线程池，否则直接执行
    public static void submit(NamedTask task) {
        // Null is rejected with IllegalArgumentException before any switch or scheduler is
        // consulted.
        if (task == null) {
            throw new IllegalArgumentException("启动任务不能为空");
        }
        if (!isStartupDisabled()) {
            executeOn(task, ThreadPools.getBackgroundExecutor());
        }else{
            execute(task);
        }
    }
    /**
     * Reads the snapshot taken when the optimizer singleton was created, so Orange updates later
     * in the same process do not change the result.
     */
    public static boolean isStartupDisabled(){
        return !ThreadPoolOptimizer.getInstance().getSwitches().enableStartupPool;
    }

    public static void executeOn(NamedTask task, ExecutorService service) {
        executor.executeOn(task, service);
    }

    //延时执行任务
    public static void executeDelayed(NamedTask task, long delayMills){
        executor.executeDelayed(task,delayMills);
    }

    public static void postTask(NamedTask task) {
        executor.post(task);
    }

    public static void postTaskImmediate(NamedTask task){
        // Forwards to post, exactly like postTask.
        executor.post(task);
    }

    public static void postTaskDelayed(NamedTask task,long delayMills){
        executor.postDelayed(task,delayMills);
    }

    /** 在主线程执行：已在主线程时立即执行，否则投递 */
    public static void runOnUiThread(NamedTask task) {
        // Comparing the current looper with the main looper tells whether the caller is already on
        // the main thread, which avoids a queue hop.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            executor.post(task);
        }
    }

    public static void postOnUiThread(NamedTask task) {
        executor.post(task);
    }

    public static void runOnUiDelayed(NamedTask task, int delayMills) {
        // The int delay widens to long for postDelayed.
        executor.postDelayed(task, delayMills);
    }

    public static void postDelayed(NamedTask task, long delayMills) {
        executor.postDelayed(task, delayMills);
    }

    //移除任务
    public static void removeTask(NamedTask task) {
        executor.removeTasks(task);
    }

    public static void cancelTask(NamedTask task) {
        executor.cancel(task);
    }

    public static void postIdle(NamedTask task) {
        executor.postIdle(task);
    }
}
