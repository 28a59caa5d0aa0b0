package com.garroto.hippo.order.detailUltron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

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

/** The order detail opened by its URL: the order from the server, its pay control, a failed request. */
@RunWith(RobolectricTestRunner.class)
public class OrderUltronDetailActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        Login.logout(null);
        System.clearProperty("retail.account.userId");
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static String texts(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
            return all.toString();
        }
        return view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
    }

    private OrderUltronDetailActivity open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavBuilder.from(from).openString("https://web.shop.example/orderdetail?orderid=1001");
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(OrderUltronDetailActivity.class.getName(), opened.getComponent().getClassName());
        OrderUltronDetailActivity page = Robolectric.buildActivity(OrderUltronDetailActivity.class, opened).setup().get();
        settle();
        return page;
    }

    @Test
    public void showsTheOrderAndPaysIt() throws Exception {
        Files.write(new File(answers, "mtop.hema.trade.order.list_1.0.json").toPath(),
                ("{\"data\":{\"data\":{\"orderList\":[{\"bizOrderId\":\"1001\",\"businessType\":1,"
                        + "\"payInfo\":{\"payUrl\":\"https://cashier.example/pay?orderStr=o1&cashierType=pp\"}}]}}}")
                        .getBytes(StandardCharsets.UTF_8));
        OrderUltronDetailActivity page = open();
        assertTrue(texts(page.getWindow().getDecorView()), texts(page.getWindow().getDecorView()).contains("1001"));
        page.findViewById(R.id.order_card_pay).performClick();
        settle();
        assertEquals(page.getString(R.string.pay_task_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRequestOffersRetry() throws Exception {
        OrderUltronDetailActivity page = open();
        String shown = texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains(page.getString(R.string.order_list_load_failed, "ANDROID_SYS_NETWORK_ERROR")));
    }
}
