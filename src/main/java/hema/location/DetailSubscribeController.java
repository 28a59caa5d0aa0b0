/*
 * Drives the subscribe button on the item detail page. bind supplies the page context and a
 * presenter. onSubscribeClick registers a reminder listener on that presenter and, with a valid
 * session, sends a request at once. The listener checks notification permission and login before
 * choosing subscribe (2) or cancel (3). subscribeCallback updates the remind state and shows a
 * toast, and after a subscribe it claims the coupon named by the last stored footer module. The
 * static helpers give the anonymous callbacks access to the controller's private state.
 */
package hema.location;

import com.ali.adapt.api.ServiceLocator;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener2;
import com.garroto.hippo.bizcomponent.coupon.request.SendCouponRequest;
import com.garroto.hippo.detail.coupon.CouponGetResponse;
import com.garroto.hippo.detail.mtop.SubscribeRequest;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.viewholder.module.DetailFooterModule;
import com.garroto.hippo.detail.util.DetailTrackUtil;
import com.garroto.hippo.push.IPushProvider;
import com.garroto.hippo.uikit.dialog.DialogToast;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class DetailSubscribeController {

    public static transient volatile IpChange $ipChange;
    /**
     * Receives the reminder listener and the remind-state updates; bind must run before any click,
     * since queryStatus dereferences it.
     */
    private ReminderCallbackHost presenter;
    /**
     * Supplies the Context for the notification check and the Activity for the push dialog.
     */
    private UltronContext ultronContext;
    /**
     * Set on each reminder click that passes the notification check; its couponTemplateUuid picks
     * the coupon sent after a subscribe succeeds.
     */
    private DetailFooterModule footerModule;
    /**
     * Stays 0 until a module supplies a start time, then keeps that value for later requests; any
     * positive value selects the b2c request with this time.
     */
    private long b2cStartTime;

    public void bind(UltronContext ultronContext, ReminderCallbackHost presenter) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2110c40", new Object[]{this, ultronContext, presenter});
            return;
        }
        this.ultronContext = ultronContext;
        this.presenter = presenter;
    }

    public void onSubscribeClick(DetailFooterModule module, DetailData itemDO) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3335c773", new Object[]{this, module, itemDO});
            return;
        }

        // Only a non-null module time overwrites the field, so a module without one reuses the
        // time from an earlier click.
        if (module.b2cStartTime != null) {
            b2cStartTime = module.b2cStartTime;
        }
        checkLoginAndSubscribe(itemDO);
    }

    private void checkLoginAndSubscribe(DetailData itemDO) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("67a1fe21", new Object[]{this, itemDO});
            return;
        }
        // The listener is registered on each call, before any request, so the presenter's later
        // reminder clicks pass through the notification and login checks below.
        queryStatus(itemDO);

        // With a valid session a request goes out right away with action code 1; without one, only
        // the listener is set up.
        if (HMLogin.isSessionValid()) {
            requestSubscribe(1, itemDO);
        }
    }

    /**
     * 监听预约按钮点击
     */
    private void queryStatus(DetailData itemDO) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("562504a2", new Object[]{this, itemDO});
            return;
        }

        presenter.setReminderListener(new ReminderListener() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onReminderClick(boolean subscribeStatus, DetailFooterModule module) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("681b3436", new Object[]{this, new Boolean(subscribeStatus), module});
                    return;
                }
                if (!NotificationHelper.isEnabled(getUltronContext(DetailSubscribeController.this).getContext())) {
                    HMLogin.requireLogin(new LoginListener2() {

                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onLogin() {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("979dd451", new Object[]{this});
                                return;
                            }
                            // The push provider is looked up at callback time; when none is
                            // registered, the dialog is skipped.
                            final IPushProvider bridge = ServiceLocator.getInstance().getService(IPushProvider.class);
                            if (null != bridge) {
                                bridge.showPushDialog(getUltronContext(DetailSubscribeController.this).getActivity(), null);
                            }
                        }
                    });
                    return;
                }
                // The module is stored before the login check, so the coupon step after a
                // login-deferred subscribe still finds it.
                setFooterModule(DetailSubscribeController.this, module);
                if (!HMLogin.isSessionValid()) {
                    // After login completes, the request is always a subscribe (2) whatever the
                    // current status, because the click is not evaluated again.
                    HMLogin.requireLogin(new LoginListener2() {

                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onLogin() {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("979dd451", new Object[]{this});
                                return;
                            }
                            doSubscribe(DetailSubscribeController.this, 2, itemDO);
                        }
                    });
                    return;
                }
                final int type;
                // A true subscribeStatus maps to 2 and false to 3, the bindOrUnbind codes
                // documented on requestSubscribe.
                if (subscribeStatus) {
                    type = 2;
                    /**
                     * 埋点
                     */
                    if (itemDO.isSellRemind && itemDO.remindTrackEnabled) {
                        DetailTrackUtil.clickUT("Remind_Buy", "Page_Detail", "a211289.8208021.sellremind.1", itemDO.shopId, itemDO.itemId);
                    }
                } else {
                    type = 3;
                    /**
                     * 埋点
                     */
                    if (itemDO.isSellRemind && itemDO.remindTrackEnabled) {
                        DetailTrackUtil.clickUT("Remind_Cancel", "Page_Detail", "a211289.8208021.sellremind.1", itemDO.shopId, itemDO.itemId);
                    }
                }

                // Items that are not sell-remind log the generic subscribe click for both
                // subscribe and cancel.
                if(!itemDO.isSellRemind) {
                    DetailTrackUtil.clickUT("Item_Subscribe", "Page_Detail", "a211289.8208021.sellremind.1", itemDO.shopId, itemDO.itemId);
                }

                doSubscribe(DetailSubscribeController.this, type, itemDO);
            }


        });
    }

    /**
     * 发起预约请求
     *
     * @param bindOrUnbind 2预约 3取消
     * @param itemDO  商品
     */
    private void requestSubscribe(int bindOrUnbind, DetailData itemDO) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7be24254", new Object[]{this, new Integer(bindOrUnbind), itemDO});
            return;
        }

        // Branch order matters: a stored b2cStartTime wins over the item's own flags.
        if (b2cStartTime > 0) {
            SubscribeRequest.requestB2cItemsubscribe(String.valueOf(itemDO.shopId), itemDO.itemId, itemDO.b2cCode, HMLogin.getUserId(), b2cStartTime, 1, bindOrUnbind, subscribeCallback);
        } else if (itemDO.isB2c || itemDO.isPresale) {
            long currentTime = System.currentTimeMillis();
            // A sellStartTime of 0 or less is replaced by the current time, so 0 becomes
            // System.currentTimeMillis().
            long startTime = itemDO.sellStartTime > 0 ? itemDO.sellStartTime : currentTime;
            SubscribeRequest.requestB2cItemsubscribe(String.valueOf(itemDO.shopId), itemDO.itemId, itemDO.b2cCode, HMLogin.getUserId(), startTime, 1, bindOrUnbind, subscribeCallback);
        } else {
            // Other items use the plain request, with no b2c code and no start time.
            SubscribeRequest.requestItemsubscribe(String.valueOf(itemDO.shopId), itemDO.itemId, HMLogin.getUserId(), 1, bindOrUnbind, subscribeCallback);
        }
    }

    /**
     * 发起领券请求
     */
    private void requestCoupon(String uuid) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, uuid});
            return;
        }

        // An empty or null uuid ends the call before any request or click tracking.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        SendCouponRequest request = new SendCouponRequest();
        request.uuid = uuid;
        request.setIdentityNumber("YOUR_IDENTITY_NUMBER");
        MtopRequestBuilder2.build(request, new MtopCallback2() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(int requestType, mtopsdk.mtop.domain.MtopResponse mtopResponse,
                                  Object biz, BaseOutDo outDo) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("4dfef361", new Object[]{this, new Integer(requestType), mtopResponse, biz, outDo});
                    return;
                }

                try {
                    // Concatenating with "" gives the string "null" for a missing data object. Any
                    // parse failure or null result then throws inside the try and is swallowed, so
                    // no toast appears.
                    CouponGetResponse responseData = JSON.parseObject("" + mtopResponse.getDataJsonObject(), CouponGetResponse.class);
                    // Boolean.parseBoolean accepts only "true" in any letter case; any other
                    // value, or null, counts as failure.
                    if (Boolean.parseBoolean(responseData.getSuccess())) {
                        DialogToast.show("预约成功，券已自动入账");
                    } else {
                        // Failures show the server message, or the bundled coupon error text when
                        // that message is empty.
                        if (TextUtils.isEmpty(responseData.getMessage())) {
                            DialogToast.showError(AppContextHolder.getApplication().getResources().getString(R.string.detail_coupon_error));
                        } else {
                            DialogToast.showError(responseData.getMessage());
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(boolean systemError, int requestType, mtopsdk.mtop.domain.MtopResponse mtopResponse, Object requestContext) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("2961b100", new Object[]{this, new Boolean(systemError), new Integer(requestType), mtopResponse, requestContext});
                    return;
                }

                // Errors show the response's return message as a plain toast.
                DialogToast.show(mtopResponse.getRetMsg());
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean systemError, mtopsdk.mtop.domain.MtopResponse mtopResponse) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return (ServerConfig) ipChange.ipc$dispatch("eedd5252", new Object[]{this, new Boolean(systemError), mtopResponse});
                }

                // Returning null supplies no alarm-monitor settings for this request.
                return null;
            }
        }).setFlag(true).startRequest();

        // The Coupon_Get click is tracked as soon as the request starts, whatever its outcome.
        EventTracker.trackClick("Coupon_Get", "Page_Detail");
    }

    /**
     * One callback serves every subscribe request, so its handling does not depend on which branch
     * of requestSubscribe sent it.
     */
    private MtopCallback2 subscribeCallback = new MtopCallback2() {

        public static transient volatile IpChange $ipChange;

        @Override
        public void onSuccess(int requestType, mtopsdk.mtop.domain.MtopResponse mtopResponse, Object biz, BaseOutDo outDo) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("4dfef361", new Object[]{this, new Integer(requestType), mtopResponse, biz, outDo});
                return;
            }
            try {
                // The payload may wrap its fields in a "data" object or carry them at top level;
                // the inner object is used when present.
                JSONObject jobj = JSONObject.parseObject(mtopResponse.getDataJsonObject().toString());
                JSONObject jData = null;
                if (null != jobj) {
                    if (null != jobj.getJSONObject("data")) {
                        jData = jobj.getJSONObject("data");
                    } else {
                        jData = jobj;
                    }
                }
                if (null == jData) {
                    return;
                }
                // getIntValue and getBooleanValue give 0 and false for missing keys, so a response
                // without them reports not subscribed and shows no toast.
                int reqType = jData.getIntValue("action");
                boolean subStateRes = jData.getBooleanValue("status");
                // The remind state follows the server's status rather than the requested action
                // and is set before any toast.
                getPresenter(DetailSubscribeController.this).updateRemindState(subStateRes);

                if (reqType == 2) {
                    DialogToast.show(AppContextHolder.getApplication().getResources().getString(R.string.hippo_subscription_succ));
                    // The coupon uuid comes from the footer module stored by the last reminder
                    // click; when none is stored, this line throws and the catch ends handling
                    // after the success toast.
                    sendCoupon(DetailSubscribeController.this, getFooterModule(DetailSubscribeController.this).couponTemplateUuid);
                } else if (reqType == 3) {
                    DialogToast.show(AppContextHolder.getApplication().getResources().getString(R.string.hippo_subscription_cancel));
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(boolean systemError, int requestType, mtopsdk.mtop.domain.MtopResponse mtopResponse, Object requestContext) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("2961b100", new Object[]{this, new Boolean(systemError), new Integer(requestType), mtopResponse, requestContext});
                return;
            }

            // Every request error shows the same generic failure text, without the server message.
            DialogToast.show(AppContextHolder.getApplication().getApplicationContext().getString(R.string.hippo_operating_failed));
        }

        @Override
        public ServerConfig getAlarmMonitorParam(boolean systemError, mtopsdk.mtop.domain.MtopResponse mtopResponse) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (ServerConfig) ipChange.ipc$dispatch("eedd5252", new Object[]{this, new Boolean(systemError), mtopResponse});
            }

            return null;
        }
    };

    /**
     * These static helpers take the controller explicitly and read or write its private fields or
     * call its private methods; the anonymous listeners and callbacks reach controller state only
     * through them.
     */
    public static UltronContext getUltronContext(DetailSubscribeController controller) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (UltronContext) ipChange.ipc$dispatch("66c4b769", new Object[]{controller});
        }

        return controller.ultronContext;
    }

    public static DetailFooterModule setFooterModule(DetailSubscribeController controller, DetailFooterModule value) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (DetailFooterModule) ipChange.ipc$dispatch("28ccf538", new Object[]{controller, value});
        }

        return controller.footerModule = value;
    }

    public static void doSubscribe(DetailSubscribeController controller, int type, DetailData itemDO) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9001b140", new Object[]{controller, new Integer(type), itemDO});
            return;
        }

        controller.requestSubscribe(type, itemDO);
    }

    public static void sendCoupon(DetailSubscribeController controller, String uuid) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d4b6e6c6", new Object[]{controller, uuid});
            return;
        }

        controller.requestCoupon(uuid);
    }

    public static ReminderCallbackHost getPresenter(DetailSubscribeController controller) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ReminderCallbackHost) ipChange.ipc$dispatch("bb661082", new Object[]{controller});
        }

        return controller.presenter;
    }

    public static DetailFooterModule getFooterModule(DetailSubscribeController controller) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (DetailFooterModule) ipChange.ipc$dispatch("342d2290", new Object[]{controller});
        }

        return controller.footerModule;
    }
}
