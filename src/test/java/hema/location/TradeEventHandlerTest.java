/*
 * Builds a trade event handler from an empty anonymous ActionTarget over a bare Robolectric
 * activity, registers a UrlNavigationEvent under "openUrl", and dispatches events made with
 * buildEvent. One test checks the intent the dispatch starts: its target class, scheme and the
 * extra taken from the event's params. The other checks that a type with no subscriber dispatches
 * as false, while an empty URL dispatches as true yet starts nothing.
 */
package hema.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.datamodel.imp.DMComponent;
import com.taobao.android.ultron.datamodel.imp.DMEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A trade page's event reaches the subscriber registered for its type: the checkout's "openUrl"
 * (UrlNavigationEvent, as BuyTradePresenter registers it) opens the component event's URL.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeEventHandlerTest {

    private Activity page;
    private TradeEventHandler handler;

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // The app context holder is set from the page's application before the handler is created.
        AppContextHolder.init(page.getApplication());
        // An empty anonymous subclass of ActionTarget over the page is all the test needs to
        // obtain its event handler.
        handler = new ActionTarget(page) {
        }.getTradeEventHandler();
        handler.addSubscriber("openUrl", new UrlNavigationEvent());
    }

    /**
     * The event's fields carry the url and a params object {"shopid":"7"}. A component "link_1"
     * with empty fields is set as the event's component and is also the DMEvent's only component.
     */
    private TradeEvent openUrlEvent(String url) {
        JSONObject fields = new JSONObject();
        fields.put("url", url);
        JSONObject params = new JSONObject();
        params.put("shopid", "7");
        fields.put("params", params);
        DMComponent link = new DMComponent("link_1", new JSONObject());
        return handler.buildEvent()
                .setEventType("openUrl")
                .setComponent(link)
                .setEvent(new DMEvent("openUrl", fields, Collections.singletonList(link)));
    }

    @Test
    public void openUrlEventOpensThePageOfItsUrlWithItsParams() {
        // The URL "//h5.shop.example/cart" has no scheme, yet the started intent's data has
        // "https", so the navigation adds the scheme. The path leads to the CartActivity class
        // checked below.
        assertTrue(handler.dispatchEvent(openUrlEvent("//h5.shop.example/cart")));

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("com.garroto.hippo.CartActivity", started.getComponent().getClassName());
        assertEquals("https", started.getData().getScheme());
        // The params entry shopid becomes a string extra with the same key and value.
        assertEquals("7", started.getStringExtra("shopid"));
    }

    @Test
    public void eventWithoutSubscriberOrUrlOpensNothing() {
        // setEventType returns the event, so the chained call replaces "openUrl" after the event
        // is built. With no subscriber for the new type, dispatch returns false.
        assertFalse(handler.dispatchEvent(openUrlEvent("//h5.shop.example/cart").setEventType("noSuchEvent")));
        // An empty URL still counts as handled, but no activity is started, as the next line
        // checks.
        assertTrue(handler.dispatchEvent(openUrlEvent("")));
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
