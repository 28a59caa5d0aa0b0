/*
 * Registers the order-detail page's action names with an ActionRegistry one at a time, each bound
 * to a lambda that builds a fresh OrderPresenter when called. registerHandlers does the
 * registering, while registerHandlerMap falls back to the ActionPlugin default. Helpers that take
 * the registry read its params map for the key orderId when the lambda runs, not at registration,
 * and pass the string form to the action's constructor. Several names share one action class, and
 * each method defers to ipc$dispatch on the shared $ipChange field when that field is set.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ActionPlugin;
import com.garroto.hippo.hema_common_kmp.ActionRegistry;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;


import org.jetbrains.annotations.NotNull;

public final class OrderDetailBridgePlugin implements ActionPlugin {
    /**
     * When non-null, every method here returns the result of its ipc$dispatch, with the registry
     * or an empty array as arguments, instead of building its own presenter.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * No-argument helpers like this one ignore the registry and build a new presenter with a
     * no-argument constructor on every call.
     */
    private static final OrderPresenter showHiddenContentHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("b5a4cd62", new Object[0]);
        }
        return new HiddenContentAction();
    }

    /**
     * Backs HMFulfillOrderStatus with a new OrderStatusAction.
     */
    private static final OrderPresenter orderStatusHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("bd0a0281", new Object[0]);
        }
        return new OrderStatusAction();
    }

    /**
     * Backs selectPackage with a new SelectPackageAction.
     */
    private static final OrderPresenter selectPackageHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("c46f37a0", new Object[0]);
        }
        return new SelectPackageAction();
    }

    /**
     * Backs hm_show_serial_number with a new SerialNumberAction.
     */
    private static final OrderPresenter serialNumberHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("cbd46cbf", new Object[0]);
        }
        return new SerialNumberAction();
    }

    /**
     * share_groupbuy and share_groupbuy_wechat each build a plain ShareGroupBuyAction; nothing
     * here tells the instance which of the two names produced it.
     */
    private static final OrderPresenter shareGroupBuyHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("d339a1de", new Object[0]);
        }
        return new ShareGroupBuyAction();
    }

    private static final OrderPresenter shareGroupBuyWechatHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("da9ed6fd", new Object[0]);
        }
        return new ShareGroupBuyAction();
    }

    /**
     * Bound to hm_pop_window, a name OrderCardBridgePlugin maps to PopWindowDialogAction instead.
     */
    private static final OrderPresenter popWindowHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("e2040c1c", new Object[0]);
        }
        return new PopWindowAction();
    }

    /**
     * appraiseHandler, batchRefundHandler, rewardDelivererHandler and checkRefundHandler all
     * return a new OrderOperationAction built identically, so nothing in these helpers
     * distinguishes the four names.
     */
    private static final OrderPresenter appraiseHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("e969413b", new Object[0]);
        }
        return new OrderOperationAction();
    }

    /**
     * Second of the four OrderOperationAction helpers, for hm_batch_refund.
     */
    private static final OrderPresenter batchRefundHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("f0ce765a", new Object[0]);
        }
        return new OrderOperationAction();
    }

    /**
     * Third OrderOperationAction helper, for hm_reward_deliverer.
     */
    private static final OrderPresenter rewardDelivererHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("f833ab79", new Object[0]);
        }
        return new OrderOperationAction();
    }

    /**
     * Fourth OrderOperationAction helper, for hm_check_refund.
     */
    private static final OrderPresenter checkRefundHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("ff98e098", new Object[0]);
        }
        return new OrderOperationAction();
    }

    /**
     * Reads orderId from registry.getParams() when the factory runs. String.valueOf turns any
     * value into text: a Long 12345 becomes "12345", and a missing key yields null, which becomes
     * the four-letter string "null" rather than a null argument.
     */
    private static final OrderPresenter callDelivererHandler(ActionRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("e2eb98b8", new Object[]{registry});
        }
        return new CallDelivererAction(String.valueOf(registry.getParams().get("orderId")));
    }

    /**
     * Same orderId lookup as callDelivererHandler, passed to CallStationPhoneAction.
     */
    private static final OrderPresenter callStationPhoneHandler(ActionRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("c0defe97", new Object[]{registry});
        }
        return new CallStationPhoneAction(String.valueOf(registry.getParams().get("orderId")));
    }

    /**
     * hm_remind_order is served by a GuaranteeRefreshHandler; the orderId string is read the same
     * way as in callDelivererHandler.
     */
    private static final OrderPresenter remindOrderHandler(ActionRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("9ed26476", new Object[]{registry});
        }
        return new GuaranteeRefreshHandler(String.valueOf(registry.getParams().get("orderId")));
    }

    /**
     * Same orderId lookup, passed to ContactMerchantAction.
     */
    private static final OrderPresenter contactMerchantHandler(ActionRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("7cc5ca55", new Object[]{registry});
        }
        return new ContactMerchantAction(String.valueOf(registry.getParams().get("orderId")));
    }

    /**
     * Unlike OrderCardBridgePlugin's helper, this BuyAgainAction gets the one-argument constructor
     * with the orderId string.
     */
    private static final OrderPresenter buyAgainHandler(ActionRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("5ab93034", new Object[]{registry});
        }
        return new BuyAgainAction(String.valueOf(registry.getParams().get("orderId")));
    }

    /**
     * Same contrast as buyAgainHandler: CancelOrderAction here receives the orderId string.
     */
    private static final OrderPresenter cancelHandler(ActionRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("38ac9613", new Object[]{registry});
        }
        return new CancelOrderAction(String.valueOf(registry.getParams().get("orderId")));
    }

    /**
     * Backs hm_add_cart_for_order_detail; takes no order id.
     */
    private static final OrderPresenter addCartForOrderDetailHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("6fe15b7", new Object[0]);
        }
        return new AddCartAction();
    }

    /**
     * HMPlatformGuaranteeService and HMCheckedGuaranteeServiceStatus each produce a new
     * GuaranteeService; the two helpers differ only in their forwarding key.
     */
    private static final OrderPresenter platformGuaranteeServiceHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("e634ad6", new Object[0]);
        }
        return new GuaranteeService();
    }

    private static final OrderPresenter checkedGuaranteeServiceStatusHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("15c87ff5", new Object[0]);
        }
        return new GuaranteeService();
    }

    /**
     * Backs HMShowLogisticsInfo; orderId is read as in callDelivererHandler.
     */
    private static final OrderPresenter showLogisticsInfoHandler(ActionRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("169ffbf2", new Object[]{registry});
        }
        return new ShowLogisticsAction(String.valueOf(registry.getParams().get("orderId")));
    }

    /**
     * Backs hm_confirm_receipt with a ConfirmReceiptAction for the orderId string.
     */
    private static final OrderPresenter confirmReceiptHandler(ActionRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("f49361d1", new Object[]{registry});
        }
        return new ConfirmReceiptAction(String.valueOf(registry.getParams().get("orderId")));
    }

    /**
     * hm_apply_refund builds a RefundApplyHandler from the orderId string.
     */
    private static final OrderPresenter applyRefundHandler(ActionRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("d286c7b0", new Object[]{registry});
        }
        return new RefundApplyHandler(String.valueOf(registry.getParams().get("orderId")));
    }

    /**
     * Backs HMShowSignInfo with no order id.
     */
    private static final OrderPresenter showSignInfoHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("1d2db514", new Object[0]);
        }
        return new ShowSignInfoAction();
    }

    /**
     * Backs HMTimeInstructions with no order id.
     */
    private static final OrderPresenter timeInstructionsHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("2492ea33", new Object[0]);
        }
        return new TimeInstructionsAction();
    }

    /**
     * Backs bizOrderIdClick; unlike the orderId helpers it takes no registry.
     */
    private static final OrderPresenter bizOrderIdClickHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("2bf81f52", new Object[0]);
        }
        return new BizOrderIdClickAction();
    }

    /**
     * Backs hm_fresh_track; FreshTrackAction gets the orderId string.
     */
    private static final OrderPresenter freshTrackHandler(ActionRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("b07a2d8f", new Object[]{registry});
        }
        return new FreshTrackAction(String.valueOf(registry.getParams().get("orderId")));
    }

    /**
     * Backs HMRefreshPage with a new RefreshPageAction.
     */
    private static final OrderPresenter refreshPageHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("335d5471", new Object[0]);
        }
        return new RefreshPageAction();
    }

    /**
     * Backs HMChangeTime; ChangeTimeAction gets the orderId string.
     */
    private static final OrderPresenter changeTimeHandler(ActionRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("8e6d936e", new Object[]{registry});
        }
        return new ChangeTimeAction(String.valueOf(registry.getParams().get("orderId")));
    }

    /**
     * Backs HMChangeAddress; ChangeAddressAction gets the orderId string.
     */
    private static final OrderPresenter changeAddressHandler(ActionRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("6c60f94d", new Object[]{registry});
        }
        return new ChangeAddressAction(String.valueOf(registry.getParams().get("orderId")));
    }

    /**
     * Builds CancelRefundOrderAction from the orderId string for the name
     * hm_cancel_refufill_order, matched exactly as written.
     */
    private static final OrderPresenter cancelRefundOrderHandler(ActionRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("4a545f2c", new Object[]{registry});
        }
        return new CancelRefundOrderAction(String.valueOf(registry.getParams().get("orderId")));
    }

    /**
     * orderDetailAddProduct and orderDetailQuitAddProduct each build an OrderAdditionHandler with
     * no arguments.
     */
    private static final OrderPresenter orderDetailAddProductHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("3ac28990", new Object[0]);
        }
        return new OrderAdditionHandler();
    }

    private static final OrderPresenter orderDetailQuitAddProductHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("4227beaf", new Object[0]);
        }
        return new OrderAdditionHandler();
    }

    /**
     * XVipHintHidden builds XVipHintHiddenAction with the orderId string.
     */
    private static final OrderPresenter xVipHintHiddenHandler(ActionRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("2847c50b", new Object[]{registry});
        }
        return new XVipHintHiddenAction(String.valueOf(registry.getParams().get("orderId")));
    }

    /**
     * hm_continue_pay builds ContinuePayAction with the orderId string.
     */
    private static final OrderPresenter continuePayHandler(ActionRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("63b2aea", new Object[]{registry});
        }
        return new ContinuePayAction(String.valueOf(registry.getParams().get("orderId")));
    }

    /**
     * Backs buy_hm_optionClick with a new OptionClickAction.
     */
    private static final OrderPresenter optionClickHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("498cf3ce", new Object[0]);
        }
        return new OptionClickAction();
    }

    /**
     * Backs order_benefitPanel with a new BenefitPanelAction.
     */
    private static final OrderPresenter benefitPanelHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("50f228ed", new Object[0]);
        }
        return new BenefitPanelAction();
    }

    /**
     * hm_order_menu builds OrderMenuAction with the orderId string.
     */
    private static final OrderPresenter orderMenuHandler(ActionRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("e42e90c9", new Object[]{registry});
        }
        return new OrderMenuAction(String.valueOf(registry.getParams().get("orderId")));
    }

    /**
     * Backs buy_hm_remark_contact with a new RemarkContactAction.
     */
    private static final OrderPresenter remarkContactHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("58575e0c", new Object[0]);
        }
        return new RemarkContactAction();
    }

    /**
     * Backs buy_custom_place_confirm with a new PlaceConfirmAction.
     */
    private static final OrderPresenter placeConfirmHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPresenter) ipChange.ipc$dispatch("5fbc932b", new Object[0]);
        }
        return new PlaceConfirmAction();
    }

    /**
     * Binds forty names, one register call each, in a fixed order; every lambda wraps a helper, so
     * no presenter exists until the registry invokes it. Lambdas that pass registry capture this
     * same object, so the orderId they read comes from its params at call time.
     */
    @Override
    public void registerHandlers(@NotNull ActionRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("4fe0add0", new Object[]{this, registry});
            return;
        }
        registry.register("showHiddenContent", () -> showHiddenContentHandler());
        registry.register("HMFulfillOrderStatus", () -> orderStatusHandler());
        registry.register("selectPackage", () -> selectPackageHandler());
        registry.register("hm_show_serial_number", () -> serialNumberHandler());
        registry.register("share_groupbuy", () -> shareGroupBuyHandler());
        registry.register("share_groupbuy_wechat", () -> shareGroupBuyWechatHandler());
        // Names shared with OrderCardBridgePlugin, such as hm_pop_window, hm_appraise,
        // hm_buy_again and hm_cancel, are bound here to different classes.
        registry.register("hm_pop_window", () -> popWindowHandler());
        registry.register("hm_appraise", () -> appraiseHandler());
        registry.register("hm_batch_refund", () -> batchRefundHandler());
        registry.register("hm_reward_deliverer", () -> rewardDelivererHandler());
        registry.register("hm_check_refund", () -> checkRefundHandler());
        // From here on, most lambdas pass the captured registry so the helper can read orderId.
        registry.register("HMCallDeliverier", () -> callDelivererHandler(registry));
        registry.register("HMCallStationPhone", () -> callStationPhoneHandler(registry));
        registry.register("hm_remind_order", () -> remindOrderHandler(registry));
        registry.register("HMContactMerchant", () -> contactMerchantHandler(registry));
        registry.register("hm_buy_again", () -> buyAgainHandler(registry));
        registry.register("hm_cancel", () -> cancelHandler(registry));
        registry.register("hm_add_cart_for_order_detail", () -> addCartForOrderDetailHandler());
        registry.register("HMPlatformGuaranteeService", () -> platformGuaranteeServiceHandler());
        registry.register("HMCheckedGuaranteeServiceStatus", () -> checkedGuaranteeServiceStatusHandler());
        registry.register("HMShowLogisticsInfo", () -> showLogisticsInfoHandler(registry));
        registry.register("hm_confirm_receipt", () -> confirmReceiptHandler(registry));
        registry.register("hm_apply_refund", () -> applyRefundHandler(registry));
        registry.register("HMShowSignInfo", () -> showSignInfoHandler());
        registry.register("HMTimeInstructions", () -> timeInstructionsHandler());
        registry.register("bizOrderIdClick", () -> bizOrderIdClickHandler());
        registry.register("hm_fresh_track", () -> freshTrackHandler(registry));
        registry.register("HMRefreshPage", () -> refreshPageHandler());
        registry.register("HMChangeTime", () -> changeTimeHandler(registry));
        registry.register("HMChangeAddress", () -> changeAddressHandler(registry));
        registry.register("hm_cancel_refufill_order", () -> cancelRefundOrderHandler(registry));
        registry.register("orderDetailAddProduct", () -> orderDetailAddProductHandler());
        registry.register("orderDetailQuitAddProduct", () -> orderDetailQuitAddProductHandler());
        registry.register("XVipHintHidden", () -> xVipHintHiddenHandler(registry));
        registry.register("hm_continue_pay", () -> continuePayHandler(registry));
        registry.register("buy_hm_optionClick", () -> optionClickHandler());
        registry.register("order_benefitPanel", () -> benefitPanelHandler());
        registry.register("hm_order_menu", () -> orderMenuHandler(registry));
        registry.register("buy_hm_remark_contact", () -> remarkContactHandler());
        // Last of the forty; a new name needs both a helper and a register line here, since
        // registerHandlerMap adds nothing of its own.
        registry.register("buy_custom_place_confirm", () -> placeConfirmHandler());
    }

    /**
     * Falls back to the ActionPlugin default; this plugin binds its names in registerHandlers, the
     * reverse of OrderCardBridgePlugin.
     */
    @Override
    public void registerHandlerMap(@NotNull ActionRegistry registry) {
        ActionPlugin.super.registerHandlerMap(registry);
    }
}
