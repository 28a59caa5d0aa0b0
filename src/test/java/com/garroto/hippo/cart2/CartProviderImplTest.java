/*
 * Drives a goods card's add-to-cart event end to end against the cart provider that ServiceHub
 * registers, with server replies read from JSON files in a temporary folder named by the
 * retail.mtop.answers property. The helper starts the hub, attaches a listener that records every
 * CartEvent, fires the card event and waits until the wanted number of events has arrived. The
 * success test reads the recorded events in arrival order and then asks the same provider for its
 * count. The failure test sets no answers at all and expects a single failed add.
 */
package com.garroto.hippo.cart2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.utils.cart.CartRequestStatus;
import com.garroto.hippo.bizcomponent.dx.CartOperationEvent;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.ICartProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import hema.location.AwaitWork;
import hema.location.RestoreProviders;
import hema.location.ServiceHub;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Adding to the cart from another page: a goods card's "addCart" reaches the cart provider that
 * ServiceHub registered at start; the listeners hear of the item and the cart's count is asked
 * again from the server. A failed add tells them so and leaves the count alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CartProviderImplTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Cleared after each test so that a later test setting no folder, such as the failure case,
     * runs without answers left over from an earlier one.
     */
    @After
    public void clearAnswers() {
        System.clearProperty("retail.mtop.answers");
    }

    /**
     * Returns the listener's events in arrival order once at least expectedEvents have come in;
     * the list may hold more than that, which is why the failure test checks the size itself.
     */
    private List<CartEvent> addFromCard(String sku, int expectedEvents) throws InterruptedException {
        new ServiceHub().init(RuntimeEnvironment.getApplication(), null);
        ICartProvider provider = ServiceLocator.getInstance().getService(ICartProvider.class);
        final List<CartEvent> events = new ArrayList<>();
        // The listener is attached before the event fires so that the first ADD event is not
        // missed.
        provider.addCartListener(events::add);
        Map<String, Object> params = new HashMap<>();
        params.put("itemId", sku);
        params.put("pageName", "Page_Home");
        // Only itemId and pageName are passed in the params; the other arguments are null.
        new CartOperationEvent().handleEvent(null, RuntimeEnvironment.getApplication(), null, params);
        AwaitWork.until(() -> events.size() >= expectedEvents);
        return events;
    }

    @Test
    public void addFromACardUpdatesListenersAndCount() throws Exception {
        File answers = folder.newFolder("answers");
        // The add answer carries cartId 77, and the price answer carries count 3 and corner text
        // "3"; all three come back in the assertions below.
        Files.write(new File(answers, "mtop.trade.addBag_3.1.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"cartId\":\"77\"}}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(answers, "mtop.trade.query.price_1.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"count\":3,\"cornerText\":\"3\"}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());

        // Three events are awaited: the add, the goods change and the list refresh, in that order.
        List<CartEvent> events = addFromCard("1001", 3);

        assertEquals(CartRequestStatus.ADD, events.get(0).getStatus());
        assertTrue(events.get(0).isSuccess());
        // No quantity is passed, yet the item must come back with quantity 1, and its cart id is
        // the 77 from the add answer.
        assertEquals(1, events.get(0).getGoodsMap().get("1001").getQuantity());
        assertEquals("77", events.get(0).getGoodsMap().get("1001").getCartIds());
        assertEquals(CartRequestStatus.GOODS_CHANGE, events.get(1).getStatus());
        assertEquals(CartRequestStatus.LIST, events.get(2).getStatus());
        ICartProvider provider = ServiceLocator.getInstance().getService(ICartProvider.class);
        assertEquals(3, provider.getCartCount(0, 0L));
        assertEquals("3", provider.queryCart(0, "", false, null).getCornerText());
    }

    @Test
    public void failedAddTellsListenersAndKeepsTheCount() throws InterruptedException {
        // No answer folder is set here, and exactly one event, the failed add, must arrive; the
        // count stays at its starting 0.
        List<CartEvent> events = addFromCard("1001", 1);

        assertEquals(1, events.size());
        assertEquals(CartRequestStatus.ADD, events.get(0).getStatus());
        assertFalse(events.get(0).isSuccess());
        assertEquals(0, ServiceLocator.getInstance().getService(ICartProvider.class).getCartCount(0, 0L));
    }
}
