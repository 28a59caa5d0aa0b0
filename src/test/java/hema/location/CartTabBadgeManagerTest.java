package hema.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
 * after a goods card of the CLASSIFY tab adds an item; a failed count request leaves it as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTabBadgeManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    private NavigationBarView bar;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getPath());
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
        File template = new File(answers, "goods.template");
        Files.write(template.toPath(), "{\"buttons\":[{\"text\":\"Add to cart\",\"onTap\":[\"hmEvent\",\"addCart\",\"@data.item\"]}]}"
                .getBytes(StandardCharsets.UTF_8));
        com.taobao.orange.OrangeConfig.getInstance().updateConfig("hm_dynamic_template", "CATEGORY_PAGE",
                "{\"goodsItem\":{\"dxTemplateName\":\"goods\",\"dxVersion\":\"1\",\"dxFileUrl\":\"" + template.getPath() + "\"}}");
        answer("mtop.wdk.classify.queryclassifypage.txd", "{\"data\":{\"busiType\":\"AllCategoryPageX\",\"scenes\":["
                + "{\"scenetype\":15,\"content\":[{\"resources\":[{\"title\":\"Fruit\",\"frontCatIds\":\"100\"}]}]},"
                + "{\"scenetype\":16,\"content\":[{\"resources\":[{\"title\":\"Apples\",\"catId\":\"110\"}]}]}]}}");
        answer("mtop.wdk.classify.queryclassifyitems.txd", "{\"data\":{\"dataList\":["
                + "{\"catId\":\"110\",\"title\":\"Fuji apple\",\"price\":\"5.90\",\"item\":{\"itemId\":\"9001\"}}]}}");
        answer("mtop.trade.addBag_3.1", "{\"data\":{\"cartId\":\"77\"}}");
        answer("mtop.trade.query.price_1.0", "{\"data\":{\"count\":2}}");
        // The shop the CLASSIFY tab asks for: decided for this position by the location module.
        String decided = "{\"data\":{\"userAddress\":{\"addreid\":\"0\",\"geoCode\":\"121.4,31.2\",\"addrDetail\":\"Test Road 1\","
                + "\"cityCode\":\"310100\"},\"groupList\":[{\"groupId\":\"g1\",\"bizGroupType\":\"1\",\"shopIds\":\"101\",\"locationIds\":\"L101\"}]}}";
        answer("mtop.wdk.lbs.location.shopdecideapi.decideformain.hmtxd_1.0", decided);
        answer("mtop.wdk.lbs.location.shopdecideapi.decidebygeocode.hmtxd_1.0", decided);
        System.setProperty("retail.location", "31.2,121.4");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LauncherPrefs.putBooleanPref(RuntimeEnvironment.getApplication(), "agreement_confirm", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        bar = splash.findViewById(R.id.navigation_bar);
        bar.getTabView("CLASSIFY").performClick();
        idle();
    }

    @After
    public void tearDown() {
        com.taobao.orange.OrangeConfig.getInstance().updateConfig("hm_dynamic_template", "CATEGORY_PAGE", null);
        System.clearProperty("retail.location");
        Login.logout(null);
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
    }

    private void answer(String api, String json) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private TextView badge() {
        return bar.getTabView("CART").findViewById(R.id.tab_badge);
    }

    @Test
    public void addingFromAGoodsCardShowsTheNewCountOnTheCartTab() throws Exception {
        assertEquals("2", badge().getText().toString());
        answer("mtop.trade.query.price_1.0", "{\"data\":{\"count\":3}}");

        assertTrue(clickText(bar.getRootView(), "Add to cart"));
        idle();

        assertEquals(View.VISIBLE, badge().getVisibility());
        assertEquals("3", badge().getText().toString());
    }

    @Test
    public void aFailedCountRequestLeavesTheBadgeAsItWas() throws Exception {
        new File(answers, "mtop.trade.query.price_1.0.json").delete();

        assertTrue(clickText(bar.getRootView(), "Add to cart"));
        idle();

        assertNotNull(ServiceLocator.getInstance().getService(ICartProvider.class).getCartGoods("9001"));
        assertEquals(View.VISIBLE, badge().getVisibility());
        assertEquals("2", badge().getText().toString());
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View v = view;
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v.performClick();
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
}
