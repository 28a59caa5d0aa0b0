package hema.location;

import android.view.View;

import com.garroto.hippo.detail.ultron.BaseUltronFragment;
import com.garroto.hippo.detail.ultron.DetailModel;

/**
 * Joins the item detail page's events to their handlers: each detail handler is registered under
 * its event name on the page's trade event handler, so an Ultron event of that name from a
 * component runs it.
 */
public class DetailPresenter {
    private final BaseUltronFragment host;
    private UltronData data;

    public DetailPresenter(BaseUltronFragment host) {
        this.host = host;
        DetailModel model = host.getDetailModel();
        if (model != null) {
            registerHandlers(model, model.getTradeEventHandler());
            registerHolders(model);
        }
    }

    private void registerHandlers(DetailModel model, TradeEventHandler events) {
        BaseUltronHandler.dispatchEvent(events, new OpenUrlAction(model, host));
        BaseUltronHandler.dispatchEvent(events, new DetailOpenUrlHandler(model, host));
        BaseUltronHandler.dispatchEvent(events, new CombineBuyHandler(model, host));
        BaseUltronHandler.dispatchEvent(events, new DeliverNoticeAction(model, host));
        BaseUltronHandler.dispatchEvent(events, new DeliveryNoticeHandler(model, host));
        BaseUltronHandler.dispatchEvent(events, new ElectronicCouponHandler(model, host));
        BaseUltronHandler.dispatchEvent(events, new RestrictionBuyInfoAction(model, host));
        BaseUltronHandler.dispatchEvent(events, new SingleCouponAction(model, host));
        BaseUltronHandler.dispatchEvent(events, new FulfillEventHandler(model, host));
        BaseUltronHandler.dispatchEvent(events, new GuaranteeAction(model, host));
        BaseUltronHandler.dispatchEvent(events, new HintDialogAction(model, host));
        BaseUltronHandler.dispatchEvent(events, new ProductDateAction(model, host));
        BaseUltronHandler.dispatchEvent(events, new HistoricalLowPriceAction(model, host));
        BaseUltronHandler.dispatchEvent(events, new MemberEventHandler(model, host));
        BaseUltronHandler.dispatchEvent(events, new PromotionAction(model, host));
        BaseUltronHandler.dispatchEvent(events, new BestPriceTagHandler(model, host));
        BaseUltronHandler.dispatchEvent(events, new UserTrackHandler(model, host));
        BaseUltronHandler.dispatchEvent(events, new SaveFloorAction(model, host));
    }

    /** The native modules of the answer, each shown by its holder (by component type). */
    private void registerHolders(DetailModel model) {
        model.registerViewHolder("native$healthsciencemodule", AiNutritionistHolder.FACTORY);
        model.registerViewHolder("native$textdescresourcemodule", TextDescImageHolder.creator);
        model.registerViewHolder("native$servicefreightmodule", ServiceFreightHolder.creator);
        model.registerViewHolder("native$propertymodule", PropertyViewHolder.FACTORY);
        model.registerViewHolder("native$jumpbelt", JumpBeltHolder.FACTORY);
        model.registerViewHolder("native$shiningpointbelt", MindBeltHolder.FACTORY);
        model.registerViewHolder("native$newcookmodule", CookRecipeComponent.FACTORY);
        model.registerViewHolder("native$newuserentrance", NewUserHolder.FACTORY);
        model.registerViewHolder("native$pagetapemodule", PageTapeHolder.FACTORY);
        model.registerViewHolder("native$contentcommentmodule", ContentCommentHolder.creator);
        model.registerViewHolder("native$collocationmodule", CollocationHolder.FACTORY);
        model.registerViewHolder("native$detailwebmodule", DetailWebHolder.FACTORY);
        model.registerViewHolder("native$moreitemofcookmodule", MoreItemOfCookHolder.FACTORY);
        model.registerViewHolder("native$banner", BannerHolder.FACTORY);
        model.registerViewHolder("native$bottonfooter", UltronDetailFooterHolder.FACTORY);
        model.registerViewHolder("native$cardswitchingmodule", MpuTabViewHolder.CREATOR);
        model.registerViewHolder("native$frontintegration", FrontSkuHolder.CREATOR);
    }

    /** Loads the page again, showing the load (after a sign-in, say). */
    public void refresh() {
        host.refresh(false, true);
    }

    /** The page is seen again: its banner may play video. */
    public void onStart() {
        if (host.findViewHolder("native$banner") instanceof BannerHolder) {
            ((BannerHolder) host.findViewHolder("native$banner")).setVideoEnabled(true);
        }
    }

    /** The page is no longer seen: its banner plays no video. */
    public void onStop() {
        if (host.findViewHolder("native$banner") instanceof BannerHolder) {
            ((BannerHolder) host.findViewHolder("native$banner")).setVideoEnabled(false);
        }
    }

    /** The page's data: its components, view engine and item. */
    public DetailModel getDetailContext() {
        return host.getDetailModel();
    }

    /** The holder shown for a component type, or null. */
    public com.alibaba.android.ultron.vfw.viewholder.a_2 getViewHolder(String type) {
        return host.findViewHolder(type);
    }

    /** The page's top strip. */
    public View getView() {
        return host.topLayout;
    }

    /** The data the page shows now. */
    public void bindData(UltronData data) {
        this.data = data;
    }

    public UltronData getData() {
        return data;
    }
}
