/*
 * Checks that the pay entry turns a wallet app's payment answer into a PayEvent on the default
 * EventBus. The test registers itself as a subscriber before each test and unregisters after it,
 * so the events onEvent collects come from one test only.
 */
package com.quadaren.txd.retail.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garroto.hippo.order.PayEvent;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The wallet app's payment answer, handed to the pay entry, reaches the pages waiting on it. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private final List<PayEvent> events = new ArrayList<>();

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this method by its name and parameter type, so it must stay public and named
     * onEvent.
     */
    public void onEvent(PayEvent event) {
        events.add(event);
    }

    @Test
    public void cancelledPaymentIsPostedWithItsOrders() {
        // Command type 5, error code -2, and extdata whose bizOrderIds must come out as the
        // event's orderIds.
        Intent answer = new Intent()
                .putExtra("_wxapi_command_type", 5)
                .putExtra("_wxapi_baseresp_errcode", -2)
                .putExtra("_wxapi_payresp_extdata", "{\"bizOrderIds\":\"1001,1002\"}");
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();

        assertEquals(1, events.size());
        assertEquals("1001,1002", events.get(0).orderIds);
        assertEquals(5, events.get(0).type);
    }

    @Test
    public void intentThatIsNoPaymentAnswerPostsNothing() {
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup();
        assertTrue(events.isEmpty());
    }
}
