/*
 * Tests that events raised from a rendered card reach the presenter's registered handlers. setUp
 * builds an HMDXPresenter for CATEGORY_PAGE, registers UpdateStateEvent, then creates and renders
 * a goodsItem version 1 card over the JSON object kept in data. Any change a handler makes to the
 * card's data is therefore visible through that same object. fire posts an event to the engine
 * under HMEventRouter.HANDLER_ID, passing the event name and the parsed params as its arguments.
 */
package com.garroto.hippo.dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.bizcomponent.dx.UpdateStateEvent;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.aw;
import com.taobao.android.dinamicx.expression.event.DXViewEvent;
import com.ut.mini.UTAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hema.location.AppContextHolder;
import hema.location.DXTemplateItem;

/**
 * The part's DinamicX events: a card rendered by the presenter fires "hmEvent" with an event
 * name, and the handler registered under that name runs with the card's data.
 */
@RunWith(RobolectricTestRunner.class)
public class HMDXPresenterEventTest {

    private HMDXPresenter presenter;
    private DXRootView card;
    /**
     * The card's data object; the assertions read handler writes from it.
     */
    private JSONObject data;

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter = new HMDXPresenter(activity, "CATEGORY_PAGE");
        presenter.registerEventHandler(new UpdateStateEvent());
        DXTemplateItem item = new DXTemplateItem();
        item.name = "goodsItem";
        item.version = 1;
        View view = presenter.createView(item);
        data = JSON.parseObject("{\"title\":\"Milk\"}");
        aw<DXRootView> result = presenter.render(view, data, 0, null, null);
        card = result.a;
    }

    private void fire(String name, String params) {
        presenter.getEngineHolder().a().postEvent(card, HMEventRouter.HANDLER_ID, null,
                new Object[]{name, JSON.parseObject(params)});
    }

    @Test
    public void updateStateWritesTheStateIntoTheCard() {
        fire("updateState", "{\"hmState\":{\"reminded\":true}}");

        // After the event, the reminded flag sent under hmState is found in data under the same
        // key.
        assertEquals(Boolean.TRUE, data.getJSONObject("hmState").getBoolean("reminded"));
    }

    @Test
    public void anEventWithoutStateOrUnknownNameChangesNothing() {
        // The first event carries no hmState; the second uses a name with no registered handler.
        // Neither adds hmState to data.
        fire("updateState", "{\"other\":1}");
        fire("noSuchEvent", "{\"hmState\":{\"reminded\":true}}");

        assertNull(data.get("hmState"));
        assertNotNull(card);
    }

    /** A card's tracking event ("hmUserTrack": page, CLICK/EXPOSE/CUSTOM, spm a.b, c, d, args) is sent to analytics. */
    @Test
    public void aCardsClickTrackingEventIsSent() {
        // Arguments in order: page name, event type, spm a.b, c, d (empty here), and the args
        // object.
        presenter.getEngineHolder().a().postEvent(card, "hmUserTrack", new DXViewEvent(0),
                new Object[]{"Page_Category", "CLICK", "a211.b12", "goods", "", JSON.parseObject("{\"itemId\":\"7\"}")});

        // The tracker keeps the hits it sent, newest last.
        java.util.List<java.util.Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
        java.util.Map<String, String> click = hits.get(hits.size() - 1);
        // spm is built as a.b, then c, then .1, giving a211.b12.goods.1; each key in args, such as
        // itemId, becomes a field of the hit.
        assertEquals("a211.b12.goods.1", click.get("spm"));
        assertEquals("7", click.get("itemId"));
    }
}
