/*
 * Registers order-card action names with an ActionRegistry, mapping each name to a factory that
 * builds a fresh action object. registerHandlerMap does the registering: it hands the registry one
 * map of nineteen name-to-factory pairs, and each factory calls a private static helper that
 * constructs one action. registerHandlers is left to the ActionPlugin default. Each helper and
 * registerHandlerMap first check the shared $ipChange field and, when it is set, defer to its
 * ipc$dispatch instead of running their own code.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ActionPlugin;
import com.garroto.hippo.hema_common_kmp.ActionRegistry;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class OrderCardBridgePlugin implements ActionPlugin {
    /**
     * Shared by every method of this class; when non-null, each helper returns what its
     * ipc$dispatch returns, cast to the helper's declared type, instead of constructing anything.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Takes no arguments, so the forwarded call gets an empty array; otherwise each call returns a
     * new DeleteOrderAction, with nothing cached between calls.
     */
    private static final DeleteOrderAction deleteOrderHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (DeleteOrderAction) ipChange.ipc$dispatch("a6fe3fca", new Object[0]);
        }
        return new DeleteOrderAction();
    }

    /**
     * Same shape as deleteOrderHandler: one new ShareOrderAction per call.
     */
    private static final ShareOrderAction shareOrderHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ShareOrderAction) ipChange.ipc$dispatch("aeafe640", new Object[0]);
        }
        return new ShareOrderAction();
    }

    /**
     * Backs the refreshOrder name in the map below.
     */
    private static final RefreshOrderAction refreshOrderHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (RefreshOrderAction) ipChange.ipc$dispatch("b6618b61", new Object[0]);
        }
        return new RefreshOrderAction();
    }

    /**
     * Backs the jumpDetail name; a new JumpDetailAction per call.
     */
    private static final JumpDetailAction jumpDetailHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (JumpDetailAction) ipChange.ipc$dispatch("be133006", new Object[0]);
        }
        return new JumpDetailAction();
    }

    /**
     * Backs oftenBuyMore, the first of two often-buy names registered below.
     */
    private static final OftenBuyMoreAction oftenBuyMoreHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OftenBuyMoreAction) ipChange.ipc$dispatch("c5c4d5a3", new Object[0]);
        }
        return new OftenBuyMoreAction();
    }

    /**
     * Backs removeOftenBuy; a new RemoveOftenBuyAction per call.
     */
    private static final RemoveOftenBuyAction removeOftenBuyHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (RemoveOftenBuyAction) ipChange.ipc$dispatch("cd767b9d", new Object[0]);
        }
        return new RemoveOftenBuyAction();
    }

    /**
     * Unlike the no-argument constructors above, BuyAgainAction is built with null, 1 and null,
     * the same form cancelHandler uses; nothing is read from the registry here, whereas
     * OrderDetailBridgePlugin passes an orderId string.
     */
    private static final BuyAgainAction buyAgainHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (BuyAgainAction) ipChange.ipc$dispatch("d528193c", new Object[0]);
        }
        return new BuyAgainAction(null, 1, null);
    }

    /**
     * Built the same three-argument way as buyAgainHandler, for the hm_cancel name.
     */
    private static final CancelOrderAction cancelHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (CancelOrderAction) ipChange.ipc$dispatch("dcd9be3e", new Object[0]);
        }
        return new CancelOrderAction(null, 1, null);
    }

    /**
     * Backs hm_show_logistics with a new ShowLogisticsDialogAction.
     */
    private static final ShowLogisticsDialogAction showLogisticsHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ShowLogisticsDialogAction) ipChange.ipc$dispatch("e48b6b00", new Object[0]);
        }
        return new ShowLogisticsDialogAction();
    }

    /**
     * Backs hm_confirm_receipt with a new ConfirmReceiptDialogAction.
     */
    private static final ConfirmReceiptDialogAction confirmReceiptHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ConfirmReceiptDialogAction) ipChange.ipc$dispatch("ec3d1002", new Object[0]);
        }
        return new ConfirmReceiptDialogAction();
    }

    /**
     * Five names, hm_appraise, hm_check_gift_card, hm_voucher, hm_reward_deliverer and
     * openUrlRefresh, each end in a new OrderPopupAction built identically, so these helpers never
     * tell the action which name triggered it.
     */
    private static final OrderPopupAction appraiseHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPopupAction) ipChange.ipc$dispatch("f3eeb5fc", new Object[0]);
        }
        return new OrderPopupAction();
    }

    /**
     * One of the five OrderPopupAction helpers; see appraiseHandler.
     */
    private static final OrderPopupAction checkGiftCardHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPopupAction) ipChange.ipc$dispatch("fba05b5b", new Object[0]);
        }
        return new OrderPopupAction();
    }

    /**
     * Also an OrderPopupAction helper, for hm_voucher; differs from the others only in its
     * forwarding key.
     */
    private static final OrderPopupAction voucherHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPopupAction) ipChange.ipc$dispatch("35200ba", new Object[0]);
        }
        return new OrderPopupAction();
    }

    /**
     * OrderPopupAction helper for hm_reward_deliverer.
     */
    private static final OrderPopupAction rewardDelivererHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPopupAction) ipChange.ipc$dispatch("b03a619", new Object[0]);
        }
        return new OrderPopupAction();
    }

    /**
     * Last of the five OrderPopupAction helpers, for openUrlRefresh.
     */
    private static final OrderPopupAction openUrlRefreshHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderPopupAction) ipChange.ipc$dispatch("12b54b78", new Object[0]);
        }
        return new OrderPopupAction();
    }

    /**
     * Backs hm_pop_window; OrderDetailBridgePlugin binds the same name to PopWindowAction instead.
     */
    private static final PopWindowDialogAction popWindowHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (PopWindowDialogAction) ipChange.ipc$dispatch("1a66f01d", new Object[0]);
        }
        return new PopWindowDialogAction();
    }

    /**
     * Backs hm_additional_order with a new AdditionalOrderAction.
     */
    private static final AdditionalOrderAction additionalOrderHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (AdditionalOrderAction) ipChange.ipc$dispatch("2218955d", new Object[0]);
        }
        return new AdditionalOrderAction();
    }

    /**
     * Backs hm_continue_pay with a new ContinuePayDialogAction.
     */
    private static final ContinuePayDialogAction continuePayHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ContinuePayDialogAction) ipChange.ipc$dispatch("29ca3bd3", new Object[0]);
        }
        return new ContinuePayDialogAction();
    }

    /**
     * Backs hm_order_menu with a new OrderMenuDialogAction.
     */
    private static final OrderMenuDialogAction orderMenuHandler() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OrderMenuDialogAction) ipChange.ipc$dispatch("317be113", new Object[0]);
        }
        return new OrderMenuDialogAction();
    }

    /**
     * Leaves per-name registration to the ActionPlugin default; this plugin's own names all go
     * through registerHandlerMap.
     */
    @Override
    public void registerHandlers(@NotNull ActionRegistry registry) {
        ActionPlugin.super.registerHandlers(registry);
    }

    /**
     * The guard is the reverse of the helpers': registration runs when $ipChange is null, and the
     * else branch forwards this and the registry instead.
     */
    @Override
    public void registerHandlerMap(@NotNull ActionRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // mapOf with pairs keeps insertion order, and on a repeated key the last pair wins;
            // the nineteen keys here are all distinct. Each value is a factory lambda, so no
            // action is built at registration time, only when the registry calls the factory.
            registry.registerAll(MapsKt.mapOf(TuplesKt.to("hm_delete_order", (ActionFactory<DeleteOrderAction>) () -> deleteOrderHandler()),
                    TuplesKt.to("hm_share_order", (ActionFactory<ShareOrderAction>) () -> shareOrderHandler()),
                    TuplesKt.to("refreshOrder", (ActionFactory<RefreshOrderAction>) () -> refreshOrderHandler()),
                    TuplesKt.to("jumpDetail", (ActionFactory<JumpDetailAction>) () -> jumpDetailHandler()),
                    TuplesKt.to("oftenBuyMore", (ActionFactory<OftenBuyMoreAction>) () -> oftenBuyMoreHandler()),
                    TuplesKt.to("removeOftenBuy", (ActionFactory<RemoveOftenBuyAction>) () -> removeOftenBuyHandler()),
                    TuplesKt.to("hm_buy_again", (ActionFactory<BuyAgainAction>) () -> buyAgainHandler()),
                    TuplesKt.to("hm_cancel", (ActionFactory<CancelOrderAction>) () -> cancelHandler()),
                    TuplesKt.to("hm_show_logistics", (ActionFactory<ShowLogisticsDialogAction>) () -> showLogisticsHandler()),
                    TuplesKt.to("hm_confirm_receipt", (ActionFactory<ConfirmReceiptDialogAction>) () -> confirmReceiptHandler()),
                    TuplesKt.to("hm_appraise", (ActionFactory<OrderPopupAction>) () -> appraiseHandler()),
                    TuplesKt.to("hm_check_gift_card", (ActionFactory<OrderPopupAction>) () -> checkGiftCardHandler()),
                    TuplesKt.to("hm_voucher", (ActionFactory<OrderPopupAction>) () -> voucherHandler()),
                    TuplesKt.to("hm_reward_deliverer", (ActionFactory<OrderPopupAction>) () -> rewardDelivererHandler()),
                    TuplesKt.to("openUrlRefresh", (ActionFactory<OrderPopupAction>) () -> openUrlRefreshHandler()),
                    TuplesKt.to("hm_pop_window", (ActionFactory<PopWindowDialogAction>) () -> popWindowHandler()),
                    TuplesKt.to("hm_additional_order", (ActionFactory<AdditionalOrderAction>) () -> additionalOrderHandler()),
                    TuplesKt.to("hm_continue_pay", (ActionFactory<ContinuePayDialogAction>) () -> continuePayHandler()),
                    TuplesKt.to("hm_order_menu", (ActionFactory<OrderMenuDialogAction>) () -> orderMenuHandler())));
        } else {
            // When forwarding, this method registers nothing itself.
            ipChange.ipc$dispatch("35221c91", new Object[]{this, registry});
        }
    }
}
