package com.garroto.hippo.detail.ultron.manager;

import android.app.Activity;

import com.garroto.hippo.detail.util.DetailTracker;

/**
 * The detail page's tracking: each event starts from the page's base tracker (its activity, page
 * name and spm a.b) and adds its own spm c/d and params. The live and talent-video floats report
 * their exposure and taps (0: the float, 1: its close button) through it.
 */
public class DetailTrackManager {
    private final DetailTracker base;

    public DetailTrackManager(Activity activity) {
        base = new DetailTracker().activity(activity).pageName("Page_Detail").spmAB("a211289.8208021");
    }

    /** A new event of the page. */
    public DetailTracker newTracker() {
        return base.createNew();
    }

    public DetailTracker newBuilder() {
        return newTracker();
    }

    public DetailTracker builder() {
        return newTracker();
    }

    public DetailTracker createTracker() {
        return newTracker();
    }

    public DetailTracker createEvent() {
        return newTracker();
    }

    public DetailTracker newTrack() {
        return newTracker();
    }

    public DetailTracker newClickBuilder() {
        return newTracker();
    }

    public DetailTracker getDetailTracker() {
        return newTracker();
    }

    /** The composition row of the item's properties: shown, and tapped (opening the composition). */
    public void trackCompositionExposure(long itemId) {
        newTracker().spmC("details").spmD("composition").addParam("itemid", itemId).exposure();
    }

    public void trackCompositionClick(long itemId) {
        newTracker().spmC("details").spmD("composition").addParam("itemid", itemId).click(false);
    }

    public void trackLiveClick(String itemId, int target) {
        newTracker().spmC("live").spmD(target == 0 ? "float" : "close").addParam("itemid", itemId).click(target == 0);
    }

    public void trackLiveExposure(String itemId, int target) {
        newTracker().spmC("live").spmD(target == 0 ? "float" : "close").addParam("itemid", itemId).exposure();
    }

    public void trackVideoExplanationClick(String itemId, int target) {
        newTracker().spmC("daren").spmD(target == 0 ? "float" : "close").addParam("itemid", itemId).click(target == 0);
    }

    public void trackVideoExplanationExposure(String itemId, int target) {
        newTracker().spmC("daren").spmD(target == 0 ? "float" : "close").addParam("itemid", itemId).exposure();
    }

    /** The footer's MPU (combination) add-to-cart button shown. */
    public void exposeMpuAddCart(long itemId, long skuId, long shopId) {
        mpuAddCart(itemId, skuId, shopId).exposure();
    }

    public void clickMpuAddCart(long itemId, long skuId, long shopId) {
        mpuAddCart(itemId, skuId, shopId).click(true);
    }

    private DetailTracker mpuAddCart(long itemId, long skuId, long shopId) {
        return newTracker().spmC("addcart").spmD("mpu").addParam("itemid", itemId).addParam("skuid", skuId)
                .addParam("shopid", shopId);
    }
}
