/*
 * Checks the MY module's start under Robolectric. setUp registers a location provider, writes a
 * JSON answer for the bot config query into a temporary folder named by the retail.mtop.answers
 * property, and only then calls MineProviderImpl.onLazyStart. The test broadcasts a finished
 * address event and expects the link from that answer. It then signs a member in and calls
 * onLogout on the module's MineInitializer.LoginCallback2, which must reset the link to
 * MineConfig's backup URL and clear the member state. tearDown clears the properties, the member
 * state and the session, so state does not carry from one test to the next.
 */
package com.garroto.hippo.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener;
import com.garroto.hippo.location.constant.LocationMessage;
import com.taobao.login4android.Login;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.MeBotConfig;
import hema.location.MineConfig;
import hema.location.RestoreProviders;
import hema.location.UserHemaxState;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The MY module's start: the bot link follows the address, signing out clears the member state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineInitializerTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        HMLogin.init(app);
        // The proxy answers every location call by its return type: "101" for strings, false for
        // booleans, 0 for ints and null for anything else.
        ServiceLocator.getInstance().register(ILocationProvider.class, (ILocationProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ILocationProvider.class},
                (proxy, method, args) -> method.getReturnType() == String.class ? "101"
                        : method.getReturnType() == boolean.class ? false
                        : method.getReturnType() == int.class ? 0 : null));
        File answers = folder.newFolder("answers");
        Files.write(new File(answers, "mtop.wdk.mebot.config.query.json").toPath(),
                "{\"data\":{\"model\":{\"linkUrl\":\"https://bot.example/chat\"}}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
        // Started last, once the context, login, location provider and answers folder above are in
        // place.
        new MineProviderImpl().onLazyStart();
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        UserHemaxState.getInstance().applyResponse(null);
        Login.logout(null);
    }

    private static void settle() throws InterruptedException {
        AwaitWork.settle();
    }

    @Test
    public void decidedAddressFetchesTheBotLinkAndSigningOutDropsIt() throws Exception {
        // A successful ADDR finish event is what makes the module fetch the bot config. settle
        // then waits for that work before the link is read.
        LocationMessage.instance.broadcastFinishEvent(true, LocationMessage.Type.ADDR);
        settle();
        assertEquals("https://bot.example/chat", MeBotConfig.getInstance().getLinkUrl());

        // The user is made a member first, so the later assertFalse shows that sign-out cleared
        // the state and not that it was never set.
        UserHemaxState.getInstance().updateHemax(true, 2, "icon");
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
        settle();
        // The sign-in module tells the MY module's listener the user signed out, as HMLogin does
        // on the logout broadcast.
        for (Object listener : HMLogin.getLoginCallbacks()) {
            // Only the MY module's callback is called, so the other listeners registered with
            // HMLogin do not run in this test.
            if (listener instanceof MineInitializer.LoginCallback2) {
                ((LoginListener) listener).onLogout();
            }
        }
        settle();
        assertEquals(MineConfig.getBotBackupUrl(), MeBotConfig.getInstance().getLinkUrl());
        assertFalse(UserHemaxState.getInstance().isHemax());
    }
}
