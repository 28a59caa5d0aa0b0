package hema.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.bizcomponent.dx.DxEventRegistry;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.dx.HMEventRouter;
import com.taobao.android.dinamicx.DXRootView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The combination (recipe) items' template events on the detail page: a tap on an item's check box
 * toggles it, plus and minus step its quantity within its floor and stock (checking it too), and a
 * step past either limit only says so.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeClickTest {
    private HMDXPresenter presenter;
    private DXRootView card;
    private JSONObject item;

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter = new HMDXPresenter(activity, "DETAIL_PAGE");
        presenter.registerEventHandlers(DxEventRegistry.handlers);
        DXTemplateItem template = new DXTemplateItem();
        template.name = "txd_detail_wdk_recipe_goods_item";
        template.version = 1;
        View view = presenter.createView(template);
        item = JSON.parseObject("{\"itemId\":7,\"title\":\"Tofu\",\"localQuantity\":1,\"startWith\":1,\"increment\":1,\"inventory\":2}");
        card = presenter.render(view, item, 0, null, null).a;
    }

    /**
     * A tap on the card's control. The next tap comes in a later millisecond, as a user's does: the
     * dispatcher hands each (shared) handler one event a millisecond and drops a second one.
     */
    private void fire(String name, String params) {
        presenter.getEngineHolder().a().postEvent(card, HMEventRouter.HANDLER_ID, null, new Object[]{name, JSON.parseObject(params)});
        long handled = System.currentTimeMillis();
        while (System.currentTimeMillis() <= handled) {
            Thread.yield();
        }
    }

    @Test
    public void plusChecksTheItemAndStepsItsQuantityUpToItsStock() {
        fire("recipeQuantityClick", "{\"action\":\"increase\"}");
        assertEquals("2", item.getString("localQuantity"));
        assertTrue(item.getBooleanValue("localIsChecked"));
        assertNull(ShadowToast.getTextOfLatestToast());

        fire("recipeQuantityClick", "{\"action\":\"increase\"}");
        assertEquals("2", item.getString("localQuantity"));
        assertEquals("该商品不能购买更多了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void minusStopsAtTheFloorAndAMissingActionChangesNothing() {
        item.put("localIsChecked", true);
        fire("recipeQuantityClick", "{\"action\":\"decrease\"}");
        assertEquals(1, item.getIntValue("localQuantity"));
        assertEquals("该商品不能再减少了", ShadowToast.getTextOfLatestToast());

        item.put("localIsChecked", false);
        fire("recipeQuantityClick", "{}");
        assertFalse(item.getBooleanValue("localIsChecked"));
    }

    @Test
    public void theCheckBoxTogglesTheItem() {
        fire("recipeCheckClick", "{}");
        assertTrue(item.getBooleanValue("localIsChecked"));
        fire("recipeCheckClick", "{}");
        assertFalse(item.getBooleanValue("localIsChecked"));
    }
}
