package com.garroto.hippo.launcher.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import com.garroto.hippo.mtop.utils.Env;
import com.quadaren.txd.retail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;

/** The Application's first chain in the main process: environment, module providers, activity stack. */
@RunWith(RobolectricTestRunner.class)
public class LauncherInitTasksTest {

    @Test
    public void mainProcessChainSetsTheEnvironmentAndTracksActivities() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);

        LauncherInitTasks.getInstance().createInitChain(app).start();

        assertEquals(app.getString(R.string.ttid), Env.getTtid());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, ActivityStack.getTopActivity());
    }
}
