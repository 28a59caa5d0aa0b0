/*
 * Drives the address book under Robolectric, opened the way a user does. openFromSettings opens
 * settings by URL, taps its address row, checks that MyAddressActivity is what started and builds
 * it from that intent, settling work for a second after each step. setUp replaces the feedback
 * provider with a proxy and signs in user 1001. The list test writes two addresses to an answers
 * folder, then follows the edit control into the editor. The failure test sets no folder, and
 * tearDown clears retail.mtop.answers so none is left from an earlier test.
 */
package com.garroto.hippo.location.bussiness.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.feedback.IFeedbackProvider;
import com.garroto.hippo.location.bussiness.edit.EditAddressActivity;
import com.garroto.hippo.mine.SettingActivity;
import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.RestoreProviders;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * My address book: reached from settings' address row when signed in, it lists the
 * addresses the server answers and opens the editor for one; a failed query shows its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyAddressActivityTest {

    /**
     * Given IFeedbackProvider, which setUp replaces with a proxy.
     */
    @Rule
    public RestoreProviders providers = new RestoreProviders(IFeedbackProvider.class);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // The proxy returns false from any method returning boolean and null from every other
        // method.
        IFeedbackProvider feedback = (IFeedbackProvider) Proxy.newProxyInstance(IFeedbackProvider.class.getClassLoader(),
                new Class<?>[]{IFeedbackProvider.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        ServiceLocator.getInstance().register(IFeedbackProvider.class, feedback);
        System.setProperty("retail.account.userId", "1001");
        Login.login(true, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    private MyAddressActivity openFromSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Settings is built from the intent NavBuilder starts for the URL. Tapping mine_rl_address
        // while signed in is expected to start the book.
        NavBuilder.from(app).openString("https://h5.store.example/setting");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.mine_rl_address).performClick();
        AwaitWork.settleOver(Duration.ofSeconds(1));
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(MyAddressActivity.class.getName(), started.getComponent().getClassName());
        MyAddressActivity activity = Robolectric.buildActivity(MyAddressActivity.class, started).setup().get();
        AwaitWork.settleOver(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void listsTheServersAddressesAndEditsOne() throws Exception {
        File answers = folder.newFolder("answers");
        // Two addresses: Ann with addressTag 1 first, then Bob without a tag.
        Files.write(new File(answers, "mtop.wdk.lbs.location.useraddressreadapi.getalladdress.hmtxd_1.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"addressList\":["
                        + "{\"addreid\":\"11\",\"linkMan\":\"Ann\",\"linkPhone\":\"13800000001\",\"addrDetail\":\"Test Road 1\",\"addrName\":\"Room 2\",\"addressTag\":\"1\"},"
                        + "{\"addreid\":\"12\",\"linkMan\":\"Bob\",\"linkPhone\":\"13800000002\",\"addrDetail\":\"Test Road 9\",\"addrName\":\"Room 5\"}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());

        MyAddressActivity activity = openFromSettings();

        RecyclerView list = activity.findViewById(R.id.address_mylist);
        assertEquals(View.VISIBLE, list.getVisibility());
        // One row per address in the answer.
        assertEquals(2, list.getChildCount());
        assertEquals("Bob", ((TextView) list.getChildAt(1).findViewById(R.id.item_address_one)).getText().toString());
        // The second line joins addrDetail and addrName with nothing between them.
        assertEquals("Test Road 9Room 5", ((TextView) list.getChildAt(1).findViewById(R.id.item_address_two)).getText().toString());

        // Edits the first row, Ann's, whose tag 1 must show in the editor as the home checkbox
        // checked.
        list.getChildAt(0).findViewById(R.id.ic_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.garroto.hippo.location.bussiness.edit.EditAddressActivity", edit.getComponent().getClassName());
        EditAddressActivity editor = Robolectric.buildActivity(EditAddressActivity.class, edit).setup().get();
        assertTrue(((CheckBox) editor.findViewById(R.id.cb_tag_home)).isChecked());
    }

    @Test
    public void aFailedQueryShowsTheEmptyPageAndTheMessage() {
        // No answers folder is set in this test, so the query runs without a prepared answer. The
        // list must be hidden, the no-data container shown and some toast given.
        MyAddressActivity activity = openFromSettings();

        assertEquals(View.GONE, activity.findViewById(R.id.address_mylist).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mine_address_container_login_nodata).getVisibility());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
