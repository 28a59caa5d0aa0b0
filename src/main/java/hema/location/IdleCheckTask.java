/*
 * Every two seconds asks the barrier leak detector to check with a threshold of 10 * 1000. Any
 * Throwable is logged, so one failure does not stop the periodic loop.
 */
package hema.location;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;

/**
 * 定期执行屏障泄漏检查的任务
 */
public class IdleCheckTask extends PeriodicTask {

    public IdleCheckTask() {
        super(2000L);
    }

    @Override
    public void runTask() {
        try {
            BarrierLeakDetector.getInstance().checkLeakBarrier(10 * 1000);
        } catch (Throwable e) {
            ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
        }

    }
}
