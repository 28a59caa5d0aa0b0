/*
 * Checks DinnerOfflineChecker.handleDinnerOffline. A dinner state of 1 makes it return true and
 * fail the given callback with a response carrying the offline code and message. When the callback
 * is null it shows that message as a toast instead. Other states return false and report nothing.
 * The anonymous callback stores the last failure it received in two fields, which each test reads
 * right after its calls.
 */
package hema.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garroto.hippo.base.cart.CartRequestCallback;
import com.garroto.hippo.base.utils.cart.CartRequestStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import mtopsdk.mtop.domain.MtopResponse;

/** The dinner-offline rule the cart page and the cart requests check before going on. */
@RunWith(RobolectricTestRunner.class)
public class DinnerOfflineCheckerTest {

    /**
     * Stays null until onFailure runs, so null after a call proves that no failure was reported to
     * this callback.
     */
    private CartRequestStatus failedStatus;
    private MtopResponse failedResponse;

    private final CartRequestCallback callback = new CartRequestCallback() {
        @Override
        public void onSuccess(CartRequestStatus status, MtopResponse response) {
        }

        @Override
        public void onFailure(CartRequestStatus status, MtopResponse response) {
            failedStatus = status;
            failedResponse = response;
        }
    };

    @Before
    public void setUp() {
        // What the app's Application does first in onCreate.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void offlineStoreFailsTheRequestWithTheOfflineMessageOrToastsIt() {
        assertTrue(DinnerOfflineChecker.handleDinnerOffline(1, callback, CartRequestStatus.ADD));
        assertSame(CartRequestStatus.ADD, failedStatus);
        assertEquals("FAIL_BIZ_CART_DINNER_OFFLINE", failedResponse.getRetCode());
        assertEquals(DinnerOfflineChecker.getOfflineMessage(), failedResponse.getRetMsg());

        // With no callback to fail, the message goes to a toast; idling the main looper runs work
        // posted to the main thread, so a toast shown from a posted task is visible to
        // ShadowToast.
        assertTrue(DinnerOfflineChecker.handleDinnerOffline(1, null, CartRequestStatus.LIST));
        ShadowLooper.idleMainLooper();
        assertEquals(DinnerOfflineChecker.getOfflineMessage(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyStateOneCountsAsOffline() {
        // States 0 and 2 sit on either side of 1, the only offline value; failedResponse staying
        // null shows neither call reached onFailure.
        assertFalse(DinnerOfflineChecker.handleDinnerOffline(0, callback, CartRequestStatus.ADD));
        assertFalse(DinnerOfflineChecker.handleDinnerOffline(2, callback, CartRequestStatus.ADD));
        assertNull(failedResponse);
    }
}
