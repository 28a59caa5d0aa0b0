package hema.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.launcher.splash.SplashActivity;
import com.garroto.hippo.navigation2.NavigationBarView;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The CART tab's badge: the tab host shows the cart's count from the server at start, and again
 * after a goods card adds an item through the cart module; a failed count request leaves it as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTabBadgeManagerTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    private NavigationBarView bar;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        // the app's providers as the start registers them (an earlier test in this JVM may have replaced one)
        new ServiceHub().init(RuntimeEnvironment.getApplication(), null);
        System.setProperty("retail.mtop.answers", answers.getPath());
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
        answer("mtop.trade.addBag_3.1", "{\"data\":{\"cartId\":\"77\"}}");
        answer("mtop.trade.query.price_1.0", "{\"data\":{\"count\":2}}");
        LauncherPrefs.putBooleanPref(RuntimeEnvironment.getApplication(), "agreement_confirm", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        bar = splash.findViewById(R.id.navigation_bar);
    }

    @After
    public void tearDown() {
        Login.logout(null);
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
    }

    private void answer(String api, String json) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void idle() throws InterruptedException {
        AwaitWork.settle();
    }

    private TextView badge() {
        return bar.getTabView("CART").findViewById(R.id.tab_badge);
    }

    @Test
    public void addingFromAGoodsCardShowsTheNewCountOnTheCartTab() throws Exception {
        assertEquals("2", badge().getText().toString());
        answer("mtop.trade.query.price_1.0", "{\"data\":{\"count\":3}}");

        addFromAGoodsCard();
        idle();

        assertEquals(View.VISIBLE, badge().getVisibility());
        assertEquals("3", badge().getText().toString());
    }

    @Test
    public void aFailedCountRequestLeavesTheBadgeAsItWas() throws Exception {
        new File(answers, "mtop.trade.query.price_1.0.json").delete();

        addFromAGoodsCard();
        idle();

        assertNotNull(ServiceLocator.getInstance().getService(ICartProvider.class).getCartGoods("9001"));
        assertEquals(View.VISIBLE, badge().getVisibility());
        assertEquals("2", badge().getText().toString());
    }

    /** What a goods card's addCart does: the item goes to the cart through the cart module. */
    private void addFromAGoodsCard() {
        ServiceLocator.getInstance().getService(ICartProvider.class).addToCart(bar.getContext(), "Page_Category", "9001", null, null);
    }
}
