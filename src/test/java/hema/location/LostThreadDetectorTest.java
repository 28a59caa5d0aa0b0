package hema.location;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetectType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LostThreadDetectorTest {

    @Test
    public void detectionsStartedTooOftenAreDegradedToOncePerWindow() {
        AnrMonitorTestSupport.startMonitor(RuntimeEnvironment.getApplication());
        LostThreadDetector detector = new LostThreadDetector();
        // The first start only creates the rate record; the next ones, each well inside a third of
        // the 15-minute window, count as out of bound, and the third of those degrades the type.
        assertTrue(detector.startDetect(LostThreadDetectType.SAMPLE));
        assertTrue(detector.startDetect(LostThreadDetectType.SAMPLE));
        assertTrue(detector.startDetect(LostThreadDetectType.SAMPLE));
        assertFalse(detector.startDetect(LostThreadDetectType.SAMPLE));
        assertFalse(detector.startDetect(LostThreadDetectType.SAMPLE));
        assertTrue(detector.getSummaries().isEmpty());
    }
}
