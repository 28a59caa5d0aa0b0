/*
 * Base class for tasks that post themselves again on a handler at a fixed interval. start posts
 * the tick once, one interval later. Each tick calls runTask and then posts again while running is
 * true. A subclass can choose the queue by overriding getHandler.
 */
package hema.location;

import android.os.Handler;

/**
 * 描述：基于固定消息队列的循环任务抽象基类
 */
public abstract class PeriodicTask {
    protected final long intervalMs;   // 循环间隔（毫秒）
    /**
     * Set inside the monitor in start, but read without it by the tick.
     */
    private boolean running = false;                 // 任务运行状态

    public PeriodicTask(long intervalMs) {
        // 非正数间隔时使用默认的 200 毫秒
        this.intervalMs = intervalMs <= 0 ? 200L : intervalMs;
    }


    /**
     *  定时任务执行方法
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            runTask();
            // runTask finishes before the next post, so a slow task pushes back the next tick; the
            // interval counts from the end of the previous run.
            if (running) {
                // 仍在运行时再次投递到同一队列
                getHandler().postDelayed(tickRunnable, intervalMs);
            }
        }
    };
    public abstract void runTask();

    /**
     * 开始任务
     */
    public void start() {
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
            // 防止启动中已存在了延迟/周期任务，需要去除下隐患
            getHandler().removeCallbacks(tickRunnable);
            getHandler().postDelayed(tickRunnable, intervalMs);
        }
    }

    /**
     * 任务轮询队列，子类可覆盖
     *
     * @return 任务队列 handler
     */
    protected Handler getHandler() {
        return BarrierConfig.getHandler();
    }
}
