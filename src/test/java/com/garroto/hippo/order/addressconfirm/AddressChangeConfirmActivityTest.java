/*
 * Tests the order change screen for delivery time and address under Robolectric, with each server
 * API answered from a JSON file named by API and version in a folder set through
 * retail.mtop.answers. open() starts the screen for order 42 with a fields extra holding the
 * current address and time, plus the flag that allows the time to be edited. Tests click the
 * change controls, wait for background work, and check the time and address texts, dialogs, result
 * code and toasts. Address tests also log in a user and run the address picker by hand to pass its
 * result back, and tearDown clears both properties and logs out.
 */
package com.garroto.hippo.order.addressconfirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.location.bussiness.order.OrderAddressSwitchActivity;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;

import java.io.File;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Changing an order's delivery time: the time dialog's slots from the server, then the commit. */
@RunWith(RobolectricTestRunner.class)
public class AddressChangeConfirmActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Per-test folder holding one answer file per API.
     */
    private File answers;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        // Set before any screen is built, so every request in the test finds its answer here.
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        // Logging out after each test keeps the login made by the address tests from reaching the
        // next test.
        Login.logout(null);
    }

    /**
     * api is the full API name; the file name adds the version suffix.
     */
    private void answer(String api, String body) throws Exception {
        Files.write(new File(answers, api + "_1.0.json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws InterruptedException {
        // Waits for pending background work with no timeout given here.
        AwaitWork.settle();
    }

    /**
     * Walks the tree depth first and clicks a TextView whose text equals the given string,
     * returning true as soon as a click reports it was handled; a matching view that does not
     * handle the click lets the search go on.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private AddressChangeConfirmActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(from.getApplication());
        // canEditChangePageTime true allows the time to be changed, and addreid 7 is the order's
        // current address, the one the picker test expects to be marked.
        Intent intent = new Intent(from, AddressChangeConfirmActivity.class)
                .putExtra("bizOrderId", "42")
                .putExtra("fields", "{\"canEditChangePageTime\":\"true\",\"shopid\":\"1\",\"addreid\":\"7\","
                        + "\"geoCode\":\"30.1,120.2\",\"addrDetail\":\"1 Main St\",\"addrName\":\"Home\","
                        + "\"linkMan\":\"Li\",\"linkPhone\":\"123\",\"deliveryTimeDes\":\"Today 10:00-11:00\","
                        + "\"expectDate\":\"2026-12-14\",\"expectTime\":\"10:00-11:00\"}");
        return Robolectric.buildActivity(AddressChangeConfirmActivity.class, intent).setup().get();
    }

    @Test
    public void pickedTimeIsCommittedAndTheScreenCloses() throws Exception {
        // One date with one slot; the test confirms without choosing, so that first date and slot
        // are the ones taken.
        answer("mtop.hema.trade.order.deliverytime.query", "{\"data\":{\"result\":[{\"date\":\"2026-12-15\","
                + "\"displayLabel\":\"Tomorrow\",\"availableTimes\":[{\"timeSlot\":\"09:00-10:00\",\"fulfillTag\":\"t1\"}]}]}}");
        // An empty data object is enough for the commit to count as done.
        answer("mtop.hema.trade.order.address.modify", "{\"data\":{}}");
        AddressChangeConfirmActivity page = open();

        page.findViewById(R.id.tv_change_time).performClick();
        settle();
        Dialog timeDialog = ShadowDialog.getLatestDialog();
        assertTrue(timeDialog.isShowing());
        // The same label is searched for in both the time dialog and the commit confirmation, so
        // clickText is given the dialog's own decor view each time.
        assertTrue(clickText(timeDialog.getWindow().getDecorView(), "确认修改"));
        // The shown time is the date's display label and the slot joined by a space.
        assertEquals("Tomorrow 09:00-10:00", ((TextView) page.findViewById(R.id.tv_time_info_detial)).getText().toString());

        page.findViewById(R.id.btn_commit_change).performClick();
        // The commit is confirmed in a second dialog before the modify request goes out.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(clickText(confirm.getWindow().getDecorView(), "确认修改"));
        settle();
        // A successful commit finishes the screen with RESULT_OK.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void theAddressPickedInThePickerComesBack() throws Exception {
        // A logged-in user with id 1001 is set up before the picker requests the address list.
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
        answer("mtop.wdk.lbs.location.useraddressreadapi.getalladdress.hmtxd", "{\"data\":{\"inScopeAddressList\":[{\"addreid\":\"12\","
                + "\"linkMan\":\"Bob\",\"linkPhone\":\"138\",\"addrDetail\":\"Test Road 9\",\"addrName\":\"Room 5\"}]}}");
        AddressChangeConfirmActivity page = open();

        page.findViewById(R.id.tv_change_address).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // 2000 is the request code the screen uses when it starts the picker.
        assertEquals(2000, started.requestCode);
        // The picker the manifest gives /ordermodifyaddress.
        assertEquals(OrderAddressSwitchActivity.class.getName(), page.getPackageManager().resolveActivity(started.intent, 0).activityInfo.name);
        pickTheFirstAddress(page, started);

        // The shown address is the detail and the name joined with nothing between them.
        assertEquals("Test Road 9Room 5", ((TextView) page.findViewById(R.id.tv_adddress_info)).getText().toString());
    }

    @Test
    public void theNewAddressShowsTheSlotTakenForIt() throws Exception {
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
        answer("mtop.wdk.lbs.location.useraddressreadapi.getalladdress.hmtxd", "{\"data\":{\"inScopeAddressList\":[{\"addreid\":\"12\","
                + "\"addrDetail\":\"Test Road 9\"}]}}");
        // A new address gets a fresh time query, and the screen shows the first slot returned for
        // it.
        answer("mtop.hema.trade.order.deliverytime.query", "{\"data\":{\"result\":[{\"date\":\"2026-12-15\","
                + "\"displayLabel\":\"Tomorrow\",\"availableTimes\":[{\"timeSlot\":\"09:00-10:00\",\"fulfillTag\":\"t1\"}]}]}}");
        AddressChangeConfirmActivity page = open();

        page.findViewById(R.id.tv_change_address).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        pickTheFirstAddress(page, started);

        assertEquals("Tomorrow 09:00-10:00", ((TextView) page.findViewById(R.id.tv_time_info_detial)).getText().toString());
    }

    /** Opens the picker the page started, taps its first address and hands the answer back to the page. */
    private static void pickTheFirstAddress(AddressChangeConfirmActivity page, ShadowActivity.IntentForResult started) throws Exception {
        // setClass pins the started intent to the picker class, so Robolectric can build the
        // picker from it.
        started.intent.setClass(page, OrderAddressSwitchActivity.class);
        OrderAddressSwitchActivity picker = Robolectric.buildActivity(OrderAddressSwitchActivity.class, started.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.address_mylist);
        // The list loads in the background, so the test waits until it has at least one row.
        AwaitWork.until(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // The picker's result code and intent are handed to the page by hand, as its result for
        // the started request.
        shadowOf(page).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TextView address = page.findViewById(R.id.tv_adddress_info);
        // Waits until the address text no longer shows the order's original address, which open()
        // set.
        AwaitWork.until(() -> !"1 Main St".contentEquals(address.getText()));
    }

    @Test
    public void thePickerMarksTheOrdersAddress() throws Exception {
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
        answer("mtop.wdk.lbs.location.useraddressreadapi.getalladdress.hmtxd", "{\"data\":{\"inScopeAddressList\":["
                + "{\"addreid\":\"12\",\"addrDetail\":\"Test Road 9\"},{\"addreid\":\"7\",\"addrDetail\":\"1 Main St\"}]}}");
        AddressChangeConfirmActivity page = open();

        page.findViewById(R.id.tv_change_address).performClick();
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent.setClass(page, OrderAddressSwitchActivity.class);
        OrderAddressSwitchActivity picker = Robolectric.buildActivity(OrderAddressSwitchActivity.class, started).setup().get();
        RecyclerView list = picker.findViewById(R.id.address_mylist);
        // Two addresses are answered, so the test waits for two rows.
        AwaitWork.until(() -> list.getChildCount() > 1);

        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.indicator).getVisibility());
        // Only the second row, whose addreid 7 matches the order's, shows the indicator.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.indicator).getVisibility());
    }

    @Test
    public void commitWithoutAChangeOnlyAsksForOne() {
        // No answer files are needed: with neither time nor address changed, commit only shows a
        // toast and keeps the screen open.
        AddressChangeConfirmActivity page = open();
        page.findViewById(R.id.btn_commit_change).performClick();
        assertFalse(page.isFinishing());
        assertEquals("您还未修改时间或地址哦~", ShadowToast.getTextOfLatestToast());
    }
}
