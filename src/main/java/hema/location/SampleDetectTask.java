/*
 * At the configured check interval, read once at construction, asks the detector to run a
 * sample-type detection. A null detector makes each tick do nothing.
 */
package hema.location;

import com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetectType;

/**
 * 卡顿采样判断
 */
public class SampleDetectTask extends PeriodicTask {

    private final LostThreadDetector callback;

    public SampleDetectTask(LostThreadDetector callback) {
        super(BarrierConfig.getCheckIntervalMs());
        this.callback = callback;
    }

    @Override
    public void runTask() {
        if (callback != null) {
            callback.startDetect(LostThreadDetectType.SAMPLE);
        }
    }
}
