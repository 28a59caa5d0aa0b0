/*
 * Drives the address editor under Robolectric, reached the way a user does. openEditor opens the
 * address book by URL, taps the edit control on its only row and builds the editor from the intent
 * the book started. setUp signs in user 1001 and writes the getalladdress answer with one address:
 * Bob at Test Road 9, Room 5. The two tests that send a request add their update or delete answer
 * before opening. Each test ends by checking whether the activity finished or stayed and the
 * latest toast, and tearDown clears the properties and signs out.
 */
package com.garroto.hippo.location.bussiness.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.location.bussiness.mine.MyAddressActivity;
import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Editing an address: the editor opened from the address book shows the address,
 * saves the changed contact through the update request and closes; an empty phone is refused with
 * the page's message and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditAddressActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File answers;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        System.setProperty("retail.account.userId", "1001");
        Login.login(true, null);
        answers = folder.newFolder("answers");
        answer("mtop.wdk.lbs.location.useraddressreadapi.getalladdress.hmtxd", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"addressList\":["
                + "{\"addreid\":\"12\",\"linkMan\":\"Bob\",\"linkPhone\":\"13800000002\",\"addrDetail\":\"Test Road 9\",\"addrName\":\"Room 5\","
                + "\"geoCode\":\"121.4,31.2\",\"poiUid\":\"P9\",\"cityCode\":\"310100\"}]}}");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
    }

    private void answer(String api, String body) throws Exception {
        Files.write(new File(answers, api + "_1.0.json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    /** The address book's edit control on its one address, then the editor it starts. */
    private EditAddressActivity openEditor() {
        Application app = RuntimeEnvironment.getApplication();
        NavBuilder.from(app).openString("https://h5.store.example/myaddress");
        MyAddressActivity book = Robolectric.buildActivity(MyAddressActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Idling the main looper for a second lets the book load its list, so a first RecyclerView
        // child exists for the edit tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RecyclerView) book.findViewById(R.id.address_mylist)).getChildAt(0).findViewById(R.id.ic_edit).performClick();
        // The editor is built from the book's intent, so it carries the address the row held. It
        // is idled again before being returned.
        Intent edit = shadowOf(book).getNextStartedActivity();
        EditAddressActivity activity = Robolectric.buildActivity(EditAddressActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void savesTheChangedContactAndCloses() throws Exception {
        // The update answer reports result true.
        answer("mtop.wdk.lbs.location.useraddresswriteapi.updateuseraddress.hmtxd", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":true}}");
        EditAddressActivity activity = openEditor();
        // The editor opens with addrName in the address field and addrDetail in the detail field,
        // as the getalladdress answer has them.
        assertEquals("Room 5", ((EditText) activity.findViewById(R.id.mine_edit_address)).getText().toString());
        assertEquals("Test Road 9", ((EditText) activity.findViewById(R.id.mine_edit_addressdetail)).getText().toString());

        ((EditText) activity.findViewById(R.id.mine_edit_address_contact)).setText("Carl");
        // Only the contact has changed, from Bob to Carl, when save is tapped.
        activity.findViewById(R.id.address_save).performClick();
        AwaitWork.until(() -> activity.isFinishing());

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The toast must be the hippo_addr_modify_succ string.
        assertEquals(activity.getString(R.string.hippo_addr_modify_succ), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesTheAddressAfterTheConfirmation() throws Exception {
        answer("mtop.wdk.lbs.location.useraddresswriteapi.deluseraddress.hmtxd", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":true}}");
        EditAddressActivity activity = openEditor();

        activity.findViewById(R.id.mine_edit_address_btn_delete).performClick();
        // The delete button opens a dialog. SettingActivityTest.clickText clicks the text of
        // R.string.clear in it and returns whether that text was found, which is asserted.
        assertTrue(com.garroto.hippo.mine.SettingActivityTest.clickText(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.clear)));
        AwaitWork.until(() -> activity.isFinishing());

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.hippo_addr_del_succ), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyPhoneIsRefusedWithTheMessage() {
        EditAddressActivity activity = openEditor();
        ((EditText) activity.findViewById(R.id.mine_edit_address_tel)).setText("");
        // No update answer is written in this test. With the phone cleared, the page must stay
        // open and show the hm_address_input_phone_number toast.
        activity.findViewById(R.id.address_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.hm_address_input_phone_number), ShadowToast.getTextOfLatestToast());
    }
}
