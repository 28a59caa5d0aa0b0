package hema.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** postTask runs the task on the main thread (runAfterAsyncInit and the splash's deep links rely on it). */
@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void postedTaskRunsOnTheMainLooper() {
        List<Thread> ran = new ArrayList<>();
        TaskExecutor.postTask(new NamedTask("posted") {
            @Override
            public void run() {
                ran.add(Thread.currentThread());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Looper.getMainLooper().getThread()), ran);
    }
}
