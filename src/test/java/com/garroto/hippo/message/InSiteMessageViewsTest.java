/*
 * Tests InSiteMessageViewFactory. A message's gravity and style decide its view class: TOP gives
 * the market view, TOP with "itemRecommend" gives the merchandise card, and BOTTOM with coupon
 * info gives the coupon view. The tests also check that the coupon content ends up as the message
 * text, and that a payload whose card type has no template gives null.
 */
package com.garroto.hippo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.message.model.InSiteMessageParam;
import com.garroto.hippo.message.views.insitemessage.InSiteMessageBaseView;
import com.garroto.hippo.message.views.insitemessage.InSiteMessageBottomCouponView;
import com.garroto.hippo.message.views.insitemessage.InSiteMessageMerchandiseCardView;
import com.garroto.hippo.message.views.insitemessage.InSiteMessageTopMarketView;
import com.quadaren.txd.retail.R;

import hema.location.AppContextHolder;
import hema.location.InSiteMessageViewFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Which in-site view a message gets (by gravity and style), and a payload without a published template gets none. */
@RunWith(RobolectricTestRunner.class)
public class InSiteMessageViewsTest {

    /**
     * Each test builds a new resumed activity to inflate views in.
     */
    private Activity page;

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // Application context is taken from the page, so that it and the views share one
        // Application.
        AppContextHolder.init(page.getApplication());
    }

    /**
     * Every message gets the same title and text. The only variables are gravity and style.
     */
    private static InSiteMessageParam message(String gravity, String style) {
        InSiteMessageParam param = new InSiteMessageParam();
        param.setShowAtGravity(gravity);
        param.setStyle(style);
        param.setTitle("Hello");
        param.setText("A line");
        return param;
    }

    @Test
    public void viewFollowsGravityAndStyle() {
        // A null style with TOP gravity is expected to give the top market view, with the title
        // shown in its title field.
        InSiteMessageBaseView top = InSiteMessageViewFactory.createView(page, message("TOP", null));
        assertTrue(top instanceof InSiteMessageTopMarketView);
        assertEquals("Hello", ((TextView) top.findViewById(R.id.hm_msg_inner_top_title)).getText().toString());

        // The same gravity with style "itemRecommend" switches to the merchandise card.
        assertTrue(InSiteMessageViewFactory.createView(page, message("TOP", "itemRecommend")) instanceof InSiteMessageMerchandiseCardView);

        InSiteMessageParam coupon = message("BOTTOM", null);
        InSiteMessageParam.CouponInfo info = new InSiteMessageParam.CouponInfo();
        info.setContent("5 off today");
        coupon.setCouponInfo(info);
        InSiteMessageBaseView bottom = InSiteMessageViewFactory.createView(page, coupon);
        assertTrue(bottom instanceof InSiteMessageBottomCouponView);
        // Creating the coupon view replaces the message's text "A line" with the coupon content.
        assertEquals("5 off today", coupon.getText());
    }

    @Test
    public void payloadWithoutATemplateGetsNoView() {
        JSONObject payload = new JSONObject();
        payload.put("channelCode", "7");
        payload.put("cardType", "unknown_card");
        // "unknown_card" stands for a card type with no template, for which null is expected
        // instead of a fallback view.
        assertNull(InSiteMessageViewFactory.createFromPayload(page, payload));
    }
}
