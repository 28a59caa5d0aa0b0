/*
 * Exercises OrderPayHelper.startPay and PayExecutor with PayProvider registered in the
 * ServiceLocator. The tests check which page opens or which toast shows for a pay-task URL,
 * another cashier URL and an empty URL, and what a PayResultListener hears.
 * PayTask.setTestResultStatus chooses the result a pay task returns, and tearDown resets it to
 * null and signs out so neither carries into another test. Each pay call is followed by idling the
 * main looper, so that posted work runs before the checks.
 */
package com.garroto.hippo.order.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ali.adapt.api.ServiceLocator;
import com.alipay.android.app.pay.PayTask;
import com.garroto.hippo.base.pay.IPayProvider;
import com.garroto.hippo.cashier.pay.PayRequest;
import com.garroto.hippo.cashier.pay.PayResultInfo;
import com.garroto.hippo.cashier.pay.PayResultListener;
import com.garroto.hippo.pay.PayProvider;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import hema.location.AppContextHolder;
import hema.location.PayExecutor;
import hema.location.RestoreProviders;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Continue to pay an order whose cashier is Alipay: the pay task answers unpaid unless a test says paid. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayHelperTest {
    @Rule
    public RestoreProviders providers = new RestoreProviders();

    /**
     * The other-cashier test uses a different host and cashierType and gets the web cashier
     * instead.
     */
    private static final String ALIPAY_CASHIER = "https://cashier.example/pay?orderStr=o1&cashierType=pp";
    private Activity page;

    @Before
    public void setUp() {
        // The context holder and the provider registration are set up before every test, ahead of
        // any pay call.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(page.getApplication());
        ServiceLocator.getInstance().register(IPayProvider.class, new PayProvider());
    }

    @After
    public void tearDown() {
        // Resets the pay task result, so a status set by one test cannot reach the next.
        PayTask.setTestResultStatus(null);
        Login.logout(page);
        System.clearProperty("retail.account.userId");
    }

    private void payOrder(String payUrl) {
        // As the order card's pay handler calls it: url, order id, source, business line, web form type, redirect type, paid.
        OrderPayHelper.startPay(page, payUrl, "1001", "fromorderlist", 0, "null", "null", false, null, null, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void paidAnswerOpensThePayResult() {
        // The pay result page needs a signed-in user, as a payment has.
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
        // This test sets "9000" to take the paid path, which must open the pay result page.
        PayTask.setTestResultStatus("9000");
        payOrder(ALIPAY_CASHIER);
        Intent result = shadowOf(page).getNextStartedActivity();
        // Only the prefix is checked, since the paysuccess URL may carry further parameters after
        // the order id.
        assertTrue(result.getDataString(), result.getDataString().startsWith("https://web.shop.example/paysuccess?bizOrderIds=1001"));
    }

    @Test
    public void otherCashierOpensTheWebCashier() {
        // With this URL the helper must open it unchanged and pass the order id as the bizOrderIds
        // extra.
        payOrder("https://h5.shop.example/cashier?orderStr=o1&cashierType=PPX");
        Intent cashier = shadowOf(page).getNextStartedActivity();
        assertEquals("https://h5.shop.example/cashier?orderStr=o1&cashierType=PPX", cashier.getDataString());
        assertEquals("1001", cashier.getStringExtra("bizOrderIds"));
    }

    @Test
    public void emptyPayUrlMeansAlreadyPaid() {
        // An empty URL starts no payment and shows the already-paid toast.
        payOrder("");
        assertEquals(page.getString(R.string.already_payed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledPaymentReachesTheListenerAsPending() {
        PayRequest request = new PayRequest();
        // The listener is expected to receive this URL together with the pending result.
        request.unknownReturnUrl = "https://web.shop.example/payunknown";
        StringBuilder heard = new StringBuilder();
        new PayExecutor(page).setCallback(new PayResultListener() {
            public void onContinuePay(String options, PayRequest payRequest) { }
            public void onChangePay(String options, PayRequest payRequest) { }
            public void onPaySuccess(String url, PayResultInfo result) { heard.append("success"); }
            public void onPayFailed(String url, PayResultInfo result) { heard.append("failed"); }
            public void onPayPending(String url, PayResultInfo result) { heard.append(url).append(' ').append(result.resultStatus); }
        }).pay(request);
        ShadowLooper.idleMainLooper();
        // Pending is heard as the URL, a space and the result status; a success or failure call
        // would have appended its own word, so the exact match rules both out.
        assertEquals("https://web.shop.example/payunknown 6001", heard.toString());
    }
}
