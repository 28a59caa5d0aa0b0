package com.garroto.hippo.hema_mine_kmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The MY page's model: the server answer's page, the fallback without one. */
public class MinePageModelTest {

    @Test
    public void answerGivesUsersPage() {
        KMinePageModel model = KMinePageModel.Companion.parse(
                "{\"data\":{\"userInfo\":{\"nick\":\"ann\"},\"personalAssets\":[{\"name\":\"Balance\",\"indicatorNumber\":\"12\",\"unitWord\":\"yuan\"}],"
                        + "\"promotionAtmosphere\":{\"bgPicUrl\":\"res://1\"}}}");
        assertEquals("ann", model.getUserInfo().getNick());
        assertEquals(1, model.getPersonalAssetItems().size());
        assertEquals("12", model.getPersonalAssetItems().get(0).getIndicatorNumber());
        assertEquals("res://1", model.getPromotionAtmosphere().getBgPicUrl());
        assertFalse(model.getToolItems().isEmpty());
        assertFalse(model.isDegraded());
    }

    @Test
    public void answerWithoutDataTakesFallback() {
        KMinePageModel fallback = new KMinePageModel();
        assertSame(fallback, KMinePageModel.Companion.parse("{\"ret\":[\"FAIL::x\"]}", () -> fallback));
        assertNull(KMinePageModel.Companion.parse("not json"));
    }

    @Test
    public void fallbackModelIsDegradedWithCouponAsset() {
        KMinePageModel model = MinePageModelFactory.INSTANCE.buildPageModel(null);
        assertTrue(model.isDegraded());
        assertEquals("", model.getUserInfo().getNick());
        assertEquals(1, model.getPersonalAssetItems().size());
        assertTrue(model.getPersonalAssetItems().get(0).getOnClick() != null);
    }
}
