/*
 * Drives the pay-settings page under Robolectric, starting from the /paysetting link. Each test
 * writes server answers into a temporary folder, signs in or not, opens the page through
 * navigation and settles background work. It then checks which setting rows are shown and checked.
 * setUp points the retail.mtop.answers property at the folder and builds a plain launching
 * activity. tearDown signs out and clears both properties, so no test leaves a session or user id
 * behind for the next.
 */
package com.garroto.hippo.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.setting.HMFormSettingComponent;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Pay settings from /paysetting: the entries follow the server's answers; the pay-code switch asks the server. */
@RunWith(RobolectricTestRunner.class)
public class PaySettingActivityTest {

    /**
     * A fresh folder for each test, removed by the rule afterwards, so answers written in one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    /**
     * The plain activity that starts the page; its shadow records the intent that navigation
     * produces, which open() then reads.
     */
    private Activity from;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        from = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialised from the launching activity's application, before any test opens a page.
        AppContextHolder.init(from.getApplication());
    }

    @After
    public void tearDown() {
        // Runs after every test, including ones that never signed in or set a user id; clearing a
        // property that was never set does nothing.
        Login.logout(from);
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
    }

    /**
     * Writes the body as UTF-8 to <api>_1.0.json in the answers folder and replaces any earlier
     * answer for that API; an API with no file written gets no answer in the test.
     */
    private void answer(String api, String body) throws Exception {
        Files.write(new File(answers, api + "_1.0.json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws InterruptedException {
        AwaitWork.settle();
    }

    /**
     * Goes through navigation rather than building the page directly, so it also checks that the
     * link resolves. openString must report it handled the link, and the next started intent must
     * target PaySettingActivity. That same intent then builds the page, and settle() lets its
     * start-up requests finish before the page is returned.
     */
    private PaySettingActivity open() throws Exception {
        assertTrue(NavBuilder.from(from).openString("https://web.shop.example/paysetting"));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(PaySettingActivity.class.getName(), started.getComponent().getClassName());
        PaySettingActivity page = Robolectric.buildActivity(PaySettingActivity.class, started).setup().get();
        settle();
        return page;
    }

    @Test
    public void accountAnswerShowsThePayCodeSwitchAndTurningItOnAsksTheServer() throws Exception {
        // The user id property is set before Login.login, the same order every signed-in test here
        // uses.
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
        // The account answer has validatePayCode false, so the switch starts off. The password
        // answer with canSetPassword true lets the gift-card row show. The validate.set answer is
        // an empty data object, and that is enough for the switch request to come back answered.
        answer("mtop.hema.pay.alipay.account.get", "{\"data\":{\"hasAlipay\":true,\"validatePayCode\":false}}");
        answer("mtop.hema.trade.password.confirmHasPassword", "{\"data\":{\"hasPassword\":false,\"canSetPassword\":true}}");
        answer("mtop.hema.pay.paycode.validate.set", "{\"data\":{}}");

        PaySettingActivity page = open();
        HMFormSettingComponent payCode = page.findViewById(R.id.fsc_payment_code_authentication);
        HMFormSettingComponent giftCard = page.findViewById(R.id.fsc_card_pay_password);
        assertEquals(View.VISIBLE, payCode.getVisibility());
        assertFalse(payCode.isChecked());
        assertEquals(View.VISIBLE, giftCard.getVisibility());

        // Turning the switch on sends the validate.set request. After settle(), the switch must
        // still be on and neither the retry toast nor the network-error toast may have been shown;
        // that is how the test sees the request was answered.
        payCode.setChecked(true);
        settle();
        assertTrue(payCode.isChecked());
        assertFalse("the pay-code request was answered", ShadowToast.showedToast(page.getString(R.string.hippo_msg_error_and_retry))
                || ShadowToast.showedToast(page.getString(R.string.network_error)));
    }

    @Test
    public void aGiftCardAnswerAfterTheRefundAgreementLeavesItSigned() throws Exception {
        // There is no account answer here, only the password and agreement answers; the
        // agreement's status valid is what should leave the refund row checked.
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
        answer("mtop.hema.trade.password.confirmHasPassword", "{\"data\":{\"hasPassword\":false,\"canSetPassword\":true}}");
        answer("mtop.hema.pay.agreement.get", "{\"data\":{\"agreementNo\":\"A1\",\"agreementStatus\":\"valid\"}}");

        PaySettingActivity page = open();
        // back from setting the gift-card password: the gift card is asked again, after the refund agreement
        page.onActivityResult(9, Activity.RESULT_OK, null);
        // settle() lets the re-asked requests finish before the refund row is read. The row must
        // still be visible and checked, so the later gift-card answer has not reset it.
        settle();
        HMFormSettingComponent refund = page.findViewById(R.id.fsc_weight_refund_to_wallet);
        assertEquals(View.VISIBLE, refund.getVisibility());
        assertTrue(refund.isChecked());
    }

    @Test
    public void signedOutClosesWithASignInHint() throws Exception {
        // No one signs in during this test, and the page is built from an explicit intent rather
        // than through navigation, so the page's own sign-in check is what runs.
        PaySettingActivity page = Robolectric.buildActivity(PaySettingActivity.class, new Intent(from, PaySettingActivity.class)).setup().get();
        settle();
        // The page finishes itself, and the latest toast is exactly the sign-in hint string.
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.hippo_login_first), ShadowToast.getTextOfLatestToast());
    }
}
