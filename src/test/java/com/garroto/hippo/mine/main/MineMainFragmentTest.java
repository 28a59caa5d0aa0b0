/*
 * Shows MineMainFragment in a plain FragmentActivity and checks what it draws from the my-page
 * query. Each test registers a location provider whose user-address id comes from registerAddress.
 * When an answer file exists, it supplies the nick, assets and member modules. Without one, a
 * fallback page with the login hint and a settings entry shows. A blank address sends no query at
 * all. The last test checks that MineHeadToolbarView hears MineProviderImpl.updateUserInfo only
 * while it is attached. clear waits for pending work before signing out, as its own comment says.
 */
package com.garroto.hippo.mine.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.mine.IMineProvider;
import com.garroto.hippo.mine.MineProviderImpl;
import com.garroto.hippo.mine.SettingActivity;
import com.garroto.hippo.mine.UserInfo;
import com.garroto.hippo.mine.main.view.MineHeadToolbarView;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.garroto.hippo.user.IUserProvider;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.RestoreProviders;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The MY tab: the user's page from the server, the fallback page without an answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineMainFragmentTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void appContext() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void clear() {
        // the page query ends before the sign-out, so its page is cached for its own user
        AwaitWork.settle();
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    /** A location provider whose user address is the given id (the page query's shopIds). */
    private static void registerAddress(String addressId) {
        // Only getLocationIdsByUserAddr returns the given id. Boolean calls get false and
        // everything else gets null.
        ILocationProvider provider = (ILocationProvider) Proxy.newProxyInstance(ILocationProvider.class.getClassLoader(),
                new Class<?>[]{ILocationProvider.class},
                (proxy, method, args) -> "getLocationIdsByUserAddr".equals(method.getName()) ? addressId
                        : method.getReturnType() == boolean.class ? false : null);
        ServiceLocator.getInstance().register(ILocationProvider.class, provider);
    }

    private static MineMainFragment showTab() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineMainFragment fragment = new MineMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Waits for the work the fragment starts, so the view already holds the query's result.
        AwaitWork.settle();
        return fragment;
    }

    @Test
    public void showsTheUsersPageFromTheServer() throws Exception {
        File answers = folder.newFolder();
        // The answer has one asset and two member modules: a header with a next-page URL, and a
        // CELL with priority 1.
        Files.write(new File(answers, "mtop.wdk.render.querymypage.hmtxd_1.0.json").toPath(),
                ("{\"data\":{\"userInfo\":{\"nick\":\"ann\"},\"personalAssets\":[{\"name\":\"Balance\","
                        + "\"indicatorNumber\":\"12\",\"unitWord\":\"yuan\"}],\"memberInfo\":{\"moduleList\":["
                        + "{\"moduleType\":\"MEMBER_CENTER_HEADER\",\"moduleData\":{\"logoUrl\":\"l\",\"backgroundUrl\":\"b\","
                        + "\"nextPageUrl\":\"https://h5.shop.example/member\"}},{\"moduleType\":\"CELL\",\"title\":\"t\",\"priority\":1,"
                        + "\"moduleData\":{\"narrowBackgroundUrl\":\"n\",\"wideBackgroundUrl\":\"w\"}}]}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
        System.setProperty("retail.account.userId", "1001");
        Login.login(true, null);
        registerAddress("addr-1");

        MineMainFragment fragment = showTab();

        assertEquals("ann", ((TextView) fragment.getView().findViewById(R.id.mine_nick)).getText().toString());
        LinearLayout assets = fragment.getView().findViewById(R.id.mine_assets);
        // The asset text joins the name, a space, the number and the unit: "Balance" + " " + "12"
        // + "yuan" gives "Balance 12yuan".
        assertEquals("Balance 12yuan", ((TextView) assets.getChildAt(0)).getText().toString());
        // the member entrance of a valid member card; with no button title, a non-member's text
        View member = fragment.getView().findViewById(R.id.mine_member_entrance);
        assertEquals(View.VISIBLE, member.getVisibility());
        assertEquals("立即入会", ((TextView) member.findViewById(R.id.tv_text)).getText().toString());

        // a later failed query shows this user's last page, kept in the cache
        System.clearProperty("retail.mtop.answers");
        // A new activity and fragment, with no answers folder set, so the nick can only come from
        // the cache.
        MineMainFragment again = showTab();
        assertEquals("ann", ((TextView) again.getView().findViewById(R.id.mine_nick)).getText().toString());
    }

    @Test
    public void failedQueryShowsTheFallbackPage() throws Exception {
        registerAddress("addr-1");

        MineMainFragment fragment = showTab();

        TextView nick = fragment.getView().findViewById(R.id.mine_nick);
        // With no answers folder and no login, the nick shows the login hint instead of a name.
        assertEquals(fragment.getString(R.string.mine_login_hint), nick.getText().toString());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.mine_member_entrance).getVisibility());
        LinearLayout tools = fragment.getView().findViewById(R.id.mine_tools);
        TextView settings = (TextView) tools.getChildAt(tools.getChildCount() - 1);
        // Settings is the last entry in the fallback tool list.
        assertEquals("设置", settings.getText().toString());

        settings.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void withoutAStoreNoQueryIsSentAndTheFallbackShows() throws Exception {
        File answers = folder.newFolder();
        Files.write(new File(answers, "mtop.wdk.render.querymypage.hmtxd_1.0.json").toPath(),
                "{\"data\":{\"userInfo\":{\"nick\":\"ann\"}}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
        // A single space counts as no store, so the answer above is never read and the nick stays
        // the hint.
        registerAddress(" ");

        MineMainFragment fragment = showTab();

        TextView nick = fragment.getView().findViewById(R.id.mine_nick);
        assertEquals(fragment.getString(R.string.mine_login_hint), nick.getText().toString());
    }

    @Test
    public void toolbarHearsProfileChangesOnlyWhileAttached() throws Exception {
        registerAddress("addr-1");
        ServiceLocator.getInstance().register(IMineProvider.class, new MineProviderImpl());
        // A one-slot array lets the proxy below return whatever avatar the test sets later.
        String[] avatar = {"/a.png"};
        ServiceLocator.getInstance().register(IUserProvider.class, (IUserProvider) Proxy.newProxyInstance(
                IUserProvider.class.getClassLoader(), new Class<?>[]{IUserProvider.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : avatar[0]));
        MineHeadToolbarView toolbar = showTab().getView().findViewById(R.id.mine_head_toolbar);
        HMTUrlImageView head = toolbar.findViewById(R.id.mine_main_header_s_head_image);
        ViewGroup parent = (ViewGroup) toolbar.getParent();

        // detached: a later change no longer reaches it (the provider lets it go)
        parent.removeView(toolbar);
        avatar[0] = "/b.png";
        MineProviderImpl.updateUserInfo(new UserInfo());
        assertEquals("/a.png", head.getImageUrl());

        // attached again, it hears changes again
        parent.addView(toolbar);
        MineProviderImpl.updateUserInfo(new UserInfo());
        // The change to /b.png shows that the re-attached toolbar read the avatar again when it
        // was notified.
        assertEquals("/b.png", head.getImageUrl());
    }
}
