/*
 * Runs the main-process init chain that LauncherInitTasks builds for the test application and
 * checks its effects: Env holds the app's ttid, and an activity created afterwards is
 * ActivityStack's top. A second case runs the chain, then gives the config centre a truncated JSON
 * domain config and expects MtopBootstrap still to start the gateway with the same ttid. That
 * config key is reset in finally so later tests do not see it.
 */
package com.garroto.hippo.launcher.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import com.garroto.hippo.mtop.utils.Env;
import com.quadaren.txd.retail.R;
import com.taobao.orange.OrangeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.MtopBootstrap;

import mtopsdk.mtop.intf.Mtop;

/** The Application's first chain in the main process: environment, module providers, activity stack. */
@RunWith(RobolectricTestRunner.class)
public class LauncherInitTasksTest {

    @Test
    public void mainProcessChainSetsTheEnvironmentAndTracksActivities() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);

        // The assertions follow start directly, so the chain's effects must be in place once start
        // returns.
        LauncherInitTasks.getInstance().createInitChain(app).start();

        assertEquals(app.getString(R.string.ttid), Env.getTtid());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Activity tracking is installed by the chain, so the activity built after it sits on top
        // of the stack.
        assertSame(activity, ActivityStack.getTopActivity());
    }

    /** A malformed gateway domain config from the config centre leaves the built-in domains; the gateway still starts. */
    @Test
    public void malformedDomainConfigStillStartsTheGateway() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        LauncherInitTasks.getInstance().createInitChain(app).start();
        // The JSON stops after its first key, so it cannot be parsed.
        OrangeConfig.getInstance().updateConfig("hema_launcher", "hema_mtop_domain_config", "{\"ONLINE\":");
        try {
            MtopBootstrap.init(app);

            // The gateway instance exists and carries the same ttid that Env holds.
            assertEquals(Env.getTtid(), Mtop.instance(app).getMtopConfig().ttid);
        } finally {
            // Setting null removes the key again.
            OrangeConfig.getInstance().updateConfig("hema_launcher", "hema_mtop_domain_config", null);
        }
    }
}
