/*
 * Routes an order payment to one of several cashier flows, then turns the payment outcome into a
 * result page, a finish event or an error notice. dispatchPay picks the flow: a pay provider from
 * ServiceLocator paying by cashier url or by order ids, the in-app cashier activity through
 * CashierSession, or PayPageOpener or PayRouter for a plain cashier page. Payments whose outcome
 * arrives later leave their data in static fields, which queryPendingPayStatus or
 * handleWxPayResult read and clear afterwards, so payByCashierType has to run before either of
 * them acts. Successful outcomes end in notifyPayResult and failures in finishCashier. Every
 * method first checks the static $ipChange field and, when it is set, forwards its arguments to
 * ipc$dispatch and returns that result instead of running its own body.
 */
package com.garroto.hippo.order.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.base.pay.IPayProvider;
import com.garroto.hippo.base.pay.PayCallback;
import com.garroto.hippo.base.pay.PayQueryCallback;
import com.garroto.hippo.cashier.pay.PayRequest;
import com.garroto.hippo.cashier.pay.PayResultInfo;
import com.garroto.hippo.cashier.pay.PayResultListener;
import com.garroto.hippo.order.network.PayRouter;
import com.garroto.hippo.pay.cashier.HMPayCashierActivity;
import com.garroto.hippo.uikit.HMLoadingView;
import com.garroto.hippo.uikit.dialog.HMDialog;
import com.garroto.hippo.uikit.dialog.DialogToast;

import de.greenrobot.event.EventBus;

import hema.location.ActivityStack;
import hema.location.CashierSession;
import hema.location.PayFinishedEvent;
import hema.location.PayPageOpener;
import hema.location.UtTracker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OrderPayHelper {

	/**
	 * When non-null, each method here hands its arguments to this object's ipc$dispatch under a
	 * fixed string key and skips its own body; each anonymous callback class has its own field of
	 * the same name working the same way.
	 */
	public static transient volatile IpChange $ipChange;
	/**
	 * JSON payload carried from payByCashierType to the later result page; it is read by
	 * queryPendingPayStatus and handleWxPayResult and cleared once either of them has handled the
	 * pending payment.
	 */
	private static org.json.JSONObject pendingPayObject;

	/**
	 * Returns the value it was given, not the previous one.
	 */
	public static org.json.JSONObject setPendingPayObject(org.json.JSONObject pendingPayObject) {
		IpChange ipChange = $ipChange;
		if(ipChange != null && ipChange instanceof IpChange) {
			return (org.json.JSONObject) ipChange.ipc$dispatch("bff20044", new Object[]{pendingPayObject});
		}
		OrderPayHelper.pendingPayObject = pendingPayObject;
		return pendingPayObject;
	}

	/**
	 * Public entry for the bind-account notice; the checks on the activity are in
	 * showNoticeDialog.
	 */
	public static void showAlipayNotice(Activity activity, String message, String title) {
		IpChange ipChange = $ipChange;
		if(ipChange != null && ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("e36e85ce", new Object[]{activity, message, title});
			return;
		}
		showNoticeDialog(activity, message, title);
	}

	/**
	 * Public wrapper around finishCashierIfShowing, used by the failure callbacks.
	 */
	public static void finishCashier(Context context) {
		IpChange ipChange = $ipChange;
		if(ipChange != null && ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("9e1d6460", new Object[]{context});
			return;
		}
		finishCashierIfShowing(context);
	}

	public static org.json.JSONObject getPendingPayObject() {
		IpChange ipChange = $ipChange;
		if(ipChange != null && ipChange instanceof IpChange) {
			return (org.json.JSONObject) ipChange.ipc$dispatch("ed42e657", new Object[0]);
		}
		return pendingPayObject;
	}

	/**
	 * Set by both callbacks of payByCashierType and cleared when a status query starts or a WeChat
	 * result is handled; while it is false, queryPendingPayStatus and handleWxPayResult do
	 * nothing. Only one pending payment is held, so a newer payByCashierType outcome overwrites
	 * the older one.
	 */
	public static boolean payPending = false;
	/**
	 * Comma-separated order ids of the pending payment; handleWxPayResult matches incoming ids
	 * against this list, and after a status query it is set to the empty string rather than to
	 * null.
	 */
	public static String pendingBizOrderIds;
	/**
	 * Filled from the payOrderId argument in payByCashierType and passed on as the payOrderId
	 * argument of notifyPayResult.
	 */
	public static String pendingCashierType;
	public static int pendingRequestCode;
	/**
	 * Callback data from the pay provider, handed back to it as the last argument of
	 * queryPayStatus.
	 */
	public static JSONObject pendingExtras;

	/**
	 * Entry point without a pay order id: passes null for payOrderId and forwards every other
	 * argument unchanged to dispatchPay.
	 */
	public static void startPay(Activity activity, String cashierUrl, String bizOrderIds, String cashierType,
	                            int requestCode, String extroInfo, String payPage, boolean forbidBindCard,
	                            HMLoadingView loadingView, org.json.JSONObject dataJson, com.alibaba.fastjson.JSONObject buyParams) {
		IpChange ipChange = $ipChange;

		if(ipChange != null && ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("62e2fbcc", new Object[]{activity, cashierUrl, bizOrderIds,
					cashierType, new Integer(requestCode), extroInfo, payPage, new Boolean(forbidBindCard), loadingView, dataJson, buyParams});
			return;
		}

		dispatchPay(activity, cashierUrl, bizOrderIds, null, cashierType, requestCode, extroInfo,
				payPage, forbidBindCard, loadingView, dataJson, buyParams);
	}

	/**
	 * Also re-entered from the CashierSession listener when the user continues or switches
	 * payment, with the payment's action params as cashierUrl and the chosen option as payPage, so
	 * the branch below is chosen again for the new option.
	 */
	public static void dispatchPay(Activity activity, String cashierUrl, String bizOrderIds,
	                               String payOrderId, String cashierType,
	                               int requestCode, String extroInfo, String payPage,
	                               boolean forbidBindCard, HMLoadingView loadingView,
	                               org.json.JSONObject dataJson, com.alibaba.fastjson.JSONObject buyParams){

		IpChange ipChange = $ipChange;

		if(ipChange != null && ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("1891ba96", new Object[]{activity, cashierUrl,
					bizOrderIds, payOrderId, cashierType, new Integer(requestCode), extroInfo, payPage,
				new Boolean(forbidBindCard), loadingView, dataJson, buyParams});
			return;
		}

		// Remote config switch: only the exact value "false" drops dataJson; the default "true" or
		// any other value passes it on as requestJson.
		String buy_pay_success = OrangeConfig.getInstance().getConfig("hema_buynew", "use_pay_success_url", "true");
		org.json.JSONObject requestJson = TextUtils.equals(buy_pay_success, "false") ? null : dataJson;
		// A null activity is replaced by the top activity on the stack, which may itself be null.
		activity = activity == null ? ActivityStack.getTopActivity() : activity;
		// An empty or null cashier url only shows a toast and starts no payment flow.
		if (TextUtils.isEmpty(cashierUrl)) {
			if(activity != null) {
				DialogToast.show(activity.getResources().getString(R.string.already_payed));
			}
		} else if (isCashierTypeSupported(payPage)) {
			payByCashierType(bizOrderIds, payOrderId, payPage, activity, cashierUrl, requestCode, requestJson, cashierType);
		} else if (isCashierTypeEnabled(payPage)) {
			payByBizOrders(activity, bizOrderIds, payOrderId, payPage, requestCode, requestJson, cashierType);
		} else if (TextUtils.equals("REDIRECT", extroInfo)) {
			openCashierUrl(activity, cashierUrl, bizOrderIds, payOrderId, cashierType, requestCode, extroInfo, forbidBindCard, loadingView, requestJson, buyParams);
		} else {
			openCashierPage(activity, cashierUrl, bizOrderIds, payOrderId, cashierType, requestCode, forbidBindCard, loadingView, requestJson);
		}
	}

	/**
	 * Opens the cashier without the pay provider: a PayPageOpener page by default, or PayRouter
	 * when the url carries the cashier type below.
	 */
	public static void openCashierPage(Activity activity, String cashierUrl, String bizOrderIds, String payOrderId, String cashierType, int requestCode, boolean forbidBindCard, HMLoadingView loadingView, org.json.JSONObject dataJson) {
		IpChange ipChange = $ipChange;
		if(ipChange != null && ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("d71c8e06", new Object[]{activity, cashierUrl, bizOrderIds, payOrderId, cashierType,
					new Integer(requestCode), new Boolean(forbidBindCard), loadingView, dataJson});
			return;
		}
		// A "cashierType=pp" parameter in the url routes the payment through PayRouter.
		boolean isAlipay = false;
		// The whole url is split on '&' and each piece on '='; a piece that does not give exactly
		// two parts, such as a value that contains '=', is skipped. For example
		// "...&cashierType=PP&x=1" matches, since the value is compared ignoring case.
		for (String param : cashierUrl.split("[&]")) {
			String[] keyValue = param.split("[=]");
			if (keyValue.length == 2) {
				String key = keyValue[0];
				String value = keyValue[1];
				if ("cashierType".equals(key) && "pp".equalsIgnoreCase(value)) {
					isAlipay = true;
					break;
				}
			}
		}
		if (!isAlipay) {
			// The opener gets forbidBindCard as passed in, while the result-page openers in this
			// class pass true.
			PayPageOpener pageOpener = new PayPageOpener(bizOrderIds, forbidBindCard, activity, cashierType, requestCode);
			pageOpener.setPayOrderId(payOrderId);
			pageOpener.setRequestJson(dataJson);
			pageOpener.openCashier(cashierUrl);
		} else {
			PayRouter.getInstance().pay(activity, loadingView, bizOrderIds, cashierUrl, cashierType);
		}
	}


	/**
	 * Starts the in-app cashier activity through CashierSession and reacts to its result
	 * callbacks, which keep the caller's arguments so that a retry can go back through
	 * dispatchPay.
	 */
	public static void openCashierUrl(Activity activity, String cashierUrl, String bizOrderIds,
	                                  String payOrderId, String cashierType,
	                                  int requestCode, String extroInfo, boolean forbidBindCard,
	                                  HMLoadingView loadingView, org.json.JSONObject dataJson, com.alibaba.fastjson.JSONObject buyParams) {
		IpChange ipChange = $ipChange;
		if(ipChange != null && ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("c75ff0e0", new Object[]{activity, cashierUrl, bizOrderIds, payOrderId, cashierType,
					new Integer(requestCode), extroInfo, new Boolean(forbidBindCard), loadingView, dataJson, buyParams});
			return;
		}
        // Session context map: payEntrance is put first, so a query parameter with the same name
        // replaces it, while navOrigin is put last and always holds cashierType.
        HashMap<String, String> contexts = new HashMap<>();
        contexts.put("payEntrance", "HMTXD_APP");
        Uri uri = Uri.parse(cashierUrl);
        Set<String> name = uri.getQueryParameterNames();
        for(String str:name){
            contexts.put(str,uri.getQueryParameter(str));
        }
        contexts.put("navOrigin",cashierType);
        CashierSession cashierSession = CashierSession.getInstance();
        cashierSession.start(activity, HMPayCashierActivity.class, contexts, buyParams, new PayResultListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onContinuePay(@NonNull String options, @NonNull PayRequest payRequest) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("9bb95a30", new Object[]{this, options, payRequest});
                    return;
                }
                // Continue and change do the same thing: routing restarts with the payment's
                // action params as the new cashier url and the chosen option as payPage.
                dispatchPay(activity, payRequest.getActionParams(), bizOrderIds, payOrderId, cashierType,
                        requestCode, extroInfo, options, forbidBindCard, loadingView, dataJson, buyParams);
            }

            @Override
            public void onChangePay(@NonNull String options, @NonNull PayRequest payRequest) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5e8e24f", new Object[]{this, options, payRequest});
                    return;
                }
                dispatchPay(activity, payRequest.getActionParams(), bizOrderIds, payOrderId, cashierType,
                        requestCode, extroInfo, options, forbidBindCard, loadingView, dataJson, buyParams);
            }

            @Override
            public void onPaySuccess(String paymentType, PayResultInfo result) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("ddf2e0c6", new Object[]{this, paymentType, result});
                    return;
                }
                // Success opens the result page with forbidBindCard fixed to true.
                PayPageOpener pageOpener = new PayPageOpener(bizOrderIds, true, activity, cashierType, requestCode);
                pageOpener.setPayOrderId(payOrderId);
                pageOpener.openResultPage();
            }

            @Override
            public void onPayFailed(String paymentType, PayResultInfo result) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("cf447047", new Object[]{this, paymentType, result});
                    return;
                }
                String status = result == null ? null : result.resultStatus;
                // These two statuses get a blocking notice dialog built from the bind-account
                // strings instead of a toast.
                if (TextUtils.equals(status, "B_PP_CHANNEL_BUYER_ID_MUST_BE_SET") || TextUtils.equals(status, "B_PP_ALIPAY_ID_NOT_FOUND")) {
                    OrderPayHelper.showAlipayNotice(activity, activity.getString(R.string.hippo_pay_nobind_alipay) + "，"
                            + activity.getString(R.string.hippo_pay_need_bind), activity.getString(R.string.hippo_pay_nobind_alipay_title));
                } else {
                    // Message fallback: memo first; if it is empty, resultString when there is no
                    // payRequest, otherwise the payRequest's error message; if still empty, the
                    // generic pay_task_fail string. A null result always ends with the generic
                    // string.
                    String message = result == null ? null : result.memo;
                    message = TextUtils.isEmpty(message) && result != null ?
                            (result.payRequest == null ? result.resultString : result.payRequest.getErrorMessage()) : message;
                    DialogToast.show(TextUtils.isEmpty(message) ? activity.getString(R.string.pay_task_fail) : message);
                }
            }

            @Override
            public void onPayPending(String paymentType, PayResultInfo result) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("c095ffc8", new Object[]{this, paymentType, result});
                    return;
                }
                // A pending result opens the result page only when tipInfo is "SUCCESS"; any other
                // pending result, or a null one, is ignored.
                if (result != null && TextUtils.equals(result.tipInfo, "SUCCESS")) {
                    PayPageOpener pageOpener = new PayPageOpener(bizOrderIds, true, activity, cashierType, requestCode);
                    pageOpener.setPayOrderId(payOrderId);
                    pageOpener.openResultPage();
                }
            }
        });
	}

	/**
	 * costTime is read as a start time in milliseconds, not a duration: started at 10000 and
	 * called at 12500, payCostTime is 2500.
	 */
	public static void trackPayResult(String statusCode, long costTime, boolean result, String fromShop) {
		IpChange ipChange = $ipChange;
		if(ipChange != null && ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("bff6798c", new Object[]{statusCode, new Long(costTime), new Boolean(result), fromShop});
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// All values are stored as strings, so the boolean result becomes "true" or "false".
		map.put("payStatus", String.valueOf(result));
		long payCostTime = System.currentTimeMillis() - costTime;
		map.put("payCostTime", String.valueOf(payCostTime));
		map.put("payFrom", statusCode);
		map.put("statusCode", fromShop);
		UtTracker.trackCustomEvent("Page_aliPay", "aliPayCostTime", 0L, map);
	}

	/**
	 * Shows a dialog that cannot be cancelled and has a single confirm button, so only that button
	 * dismisses it.
	 */
	private static void showNoticeDialog(final Activity activity, String message, String title) {
		IpChange ipChange = $ipChange;
		if(ipChange != null && ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("d6fe0a0f", new Object[]{activity, message, title});
			return;
		}
		// An activity that is finishing or destroyed cannot host the dialog, so the notice is
		// dropped without any message.
		if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
			return;
		}
		new HMDialog(activity).setMessage(message).setTitle(title).setCancelable(false)
				.setPositiveButton(activity.getResources().getString(R.string.pay_nobind_alipay_confirm), new DialogInterface.OnClickListener() {
					public static transient volatile IpChange $ipChange;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						IpChange ipChange = $ipChange;
						if(ipChange != null && ipChange instanceof IpChange) {
							ipChange.ipc$dispatch("7e49304d", new Object[]{this, dialog, which});
							return;
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Pays by order ids through the provider; success goes to notifyPayResult with payObject as
	 * the result data, and failure closes the cashier activity. Nothing happens without a context
	 * or a registered provider.
	 */
	public static void payByBizOrders(Context context, String bizOrderIds,String payOrderId, String cashierType,
	                                  int requestCode, org.json.JSONObject payObject, String payPage) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("2d342fe3", new Object[]{context, bizOrderIds, payOrderId, cashierType,
					new Integer(requestCode), payObject, payPage});
			return;
		}
		IPayProvider payProvider = ServiceLocator.getInstance().getService(IPayProvider.class);
		if(context == null || payProvider == null) {
			return;
		}
		// payPage reaches the provider only through this params object; the type and ids are also
		// passed as separate arguments.
		com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
		params.put("bizOrderIds", bizOrderIds);
		params.put("payPage", payPage);
		params.put("cashierType", cashierType);
		payProvider.payByOrderIds(context, cashierType, bizOrderIds, true, new PayCallback() {
			public static transient volatile IpChange $ipChange;

			@Override
			public void onSuccess(Context context, com.alibaba.fastjson.JSONObject buyParams) {
				IpChange ipChange = $ipChange;
				if(ipChange != null && ipChange instanceof  IpChange) {
					ipChange.ipc$dispatch("1cb6e290", new Object[]{this, context, buyParams});
					return;
				}
				// Uses the callback's own context, which may differ from the context passed to
				// payByBizOrders.
				notifyPayResult(bizOrderIds, payOrderId, context, requestCode, payPage, payObject);
			}

			@Override
			public void onFailure(Context context, com.alibaba.fastjson.JSONObject buyParams) {
				IpChange ipChange = $ipChange;
				if(ipChange != null && ipChange instanceof IpChange) {
					ipChange.ipc$dispatch("104666d1", new Object[]{this, context, buyParams});
					return;
				}
				finishCashier(context);
			}
		}, params);
	}

	/**
	 * Opens the result page (only for an Activity context), then posts PayFinishedEvent whatever
	 * the context is, then finishes the context if it is the cashier activity, so the result page
	 * is started before the cashier closes.
	 */
	public static void notifyPayResult(String bizOrderIds, String payOrderId, Context context, int requestCode,
	                                   String payPage, org.json.JSONObject requestJson) {
		IpChange ipChange = $ipChange;
		if(ipChange != null && ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("62860f9d", new Object[]{bizOrderIds, payOrderId, context, new Integer(requestCode),
					payPage, requestJson});
			return;
		}
		// A context that is not an Activity skips the result page but still triggers the event
		// below.
		if (context instanceof Activity) {
			PayPageOpener pageOpener = new PayPageOpener(bizOrderIds, true, (Activity) context, payPage, requestCode);
			pageOpener.setPayOrderId(payOrderId);
			pageOpener.openResultPageWithData(requestJson);
		}
		EventBus.getDefault().post(new PayFinishedEvent(bizOrderIds));
		if (context instanceof HMPayCashierActivity) {
			((HMPayCashierActivity) context).finish();
		}
	}

	/**
	 * Picks the given context if it is the cashier activity, otherwise the top activity, and
	 * finishes it only if that is a cashier activity that is still alive; a top activity of
	 * another type, or none, leaves everything as it is.
	 */
	private static void finishCashierIfShowing(Context context) {
		IpChange ipChange = $ipChange;
		if(ipChange != null && ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("9eca0fff", new Object[]{context});
			return;
		}
		Activity activity = context instanceof HMPayCashierActivity ? (Activity) context : ActivityStack.getTopActivity();
		if (activity instanceof HMPayCashierActivity && !activity.isFinishing() && !activity.isDestroyed()) {
			activity.finish();
		}
	}


	/**
	 * Pays through a cashier url; both provider callbacks only record the pending payment, and the
	 * final outcome is handled later by queryPendingPayStatus or handleWxPayResult.
	 */
	public static void payByCashierType(String bizOrderIds, String payOrderId, String cashierType,
	                                    Context context, String cashierUrl, int requestCode,
	                                    org.json.JSONObject payObject, String fromShop) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("dd347f31", new Object[]{bizOrderIds, payOrderId, cashierType,
					context, cashierUrl, new Integer(requestCode), payObject, fromShop});
			return;
		}
		final IPayProvider payProvider = ServiceLocator.getInstance().getService(IPayProvider.class);
		if(context == null || payProvider == null) {
			return;
		}
		com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
		params.put("bizOrderIds", bizOrderIds);
		// fromShop travels to the provider under the key payPage.
		params.put("payPage", fromShop);
		params.put("cashierType", cashierType);
		payProvider.payByCashierUrl(context, cashierType, cashierUrl, new PayCallback(){
			public static transient volatile IpChange $ipChange;

			@Override
			public void onSuccess(Context context, com.alibaba.fastjson.JSONObject buyParams) {
				IpChange ipChange = $ipChange;
				if(ipChange != null && ipChange instanceof IpChange) {
					ipChange.ipc$dispatch("1cb6e290", new Object[]{this, context, buyParams});
					return;
				}
				// Both outcomes store the same pending state, which stays until a status query or
				// a matching WeChat result clears it.
				payPending = true;
				pendingBizOrderIds = bizOrderIds;
				pendingCashierType = payOrderId;
				pendingRequestCode = requestCode;
				pendingExtras = buyParams;
				setPendingPayObject(payObject);
			}

			@Override
			public void onFailure(Context context, com.alibaba.fastjson.JSONObject buyParams) {
				IpChange ipChange = $ipChange;
				if(ipChange != null && ipChange instanceof IpChange) {
					ipChange.ipc$dispatch("104666d1", new Object[]{this, context, buyParams});
					return;
				}
				payPending = true;
				pendingBizOrderIds = bizOrderIds;
				pendingCashierType = payOrderId;
				pendingRequestCode = requestCode;
				pendingExtras = buyParams;
				setPendingPayObject(payObject);
				// On failure the showing cashier is also closed, after the pending state has been
				// stored.
				finishCashier(context);
			}
		}, params);
	}

	/**
	 * Delegates directly to queryPendingPayStatus.
	 */
	public static void queryPayStatus(final Context context, final String payPage) {
		IpChange ipChange = $ipChange;
		if(ipChange != null && ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("61b6362a", new Object[]{context, payPage});
			return;
		}
		queryPendingPayStatus(context, payPage);
	}

	/**
	 * Asks the provider once for the status of the payment saved by payByCashierType and acts on
	 * the returned code.
	 */
	public static void queryPendingPayStatus(final Context context, final String payPage) {
		IpChange ipChange = $ipChange;
		if(ipChange != null && ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("9b80d809", new Object[]{context, payPage});
			return;
		}
		// Returns early unless a payment is pending with non-empty order ids, so a second call
		// after a query has started does nothing.
		if (!payPending || TextUtils.isEmpty(pendingBizOrderIds)) {
			return;
		}
		// The flag is cleared before the provider lookup, so even without a provider, or without
		// an answer, later calls will not query again.
		payPending = false;
		IPayProvider payProvider = ServiceLocator.getInstance().getService(IPayProvider.class);
		if(payProvider == null) {
			return;
		}
		payProvider.queryPayStatus(context, pendingBizOrderIds, false, new PayQueryCallback() {
			public static transient volatile IpChange $ipChange;

			@Override
			public void onResult(Context callbackContext, int code, com.alibaba.fastjson.JSONObject buyParams) {
				IpChange ipChange = $ipChange;
				if(ipChange != null && ipChange instanceof IpChange) {
					ipChange.ipc$dispatch("7e33c0ad", new Object[]{this, callbackContext, code, buyParams});
					return;
				}
				// 200 means paid; 0 closes the cashier page.
				if (code == 200) {
					// Uses the outer context, not callbackContext, for the result page and the
					// cashier check.
					notifyPayResult(pendingBizOrderIds, pendingCashierType, context, pendingRequestCode, payPage, getPendingPayObject());
				} else if (code == 0) {
					finishCashier(context);
				}
				// Clearing runs for every code, including codes other than 200 and 0;
				// pendingRequestCode is left unchanged.
				pendingBizOrderIds = "";
				setPendingPayObject(null);
				pendingCashierType = null;
				pendingExtras = null;
			}
		}, pendingExtras);
	}

	/**
	 * Matches a WeChat pay result against the pending payment and shows the result page when the
	 * result reports a successful payment.
	 */
	public static void handleWxPayResult(Context context, com.alibaba.fastjson.JSONObject result, String payPage) {
		IpChange ipChange = $ipChange;
		if(ipChange != null && ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("381e885a", new Object[]{context, result, payPage});
			return;
		}
		if (result == null) {
			return;
		}
		// Requires a pending payment and non-empty order ids on both sides.
		if (!payPending || TextUtils.isEmpty(pendingBizOrderIds)
				|| TextUtils.isEmpty(result.getString("bizOrderIds")) ) {
			return;
		}
		// Only results that share an order with the pending payment are handled.
		String[] paramBizOrderIds = pendingBizOrderIds.split(",");
		String[] bizOrderIds = result.getString("bizOrderIds").split(",");
		if (!hasIntersection(paramBizOrderIds, bizOrderIds)) {
			return;
		}
		// A result without the wxPay flag leaves the payment pending; with the flag the pending
		// payment is closed whether or not payStatus is true, while pendingBizOrderIds and
		// pendingExtras keep their values.
		if (result.getBooleanValue("wxPay")) {
			payPending = false;
			if (result.getBooleanValue("payStatus")) {
				notifyPayResult(pendingBizOrderIds, pendingCashierType, context, pendingRequestCode, payPage, pendingPayObject);
			}
			pendingPayObject = null;
			pendingCashierType = null;
		}
	}

	/**
	 * Puts the first array in a HashSet and returns true at the first element of the second array
	 * found in it; duplicates change nothing and an empty array gives false.
	 */
	private static boolean hasIntersection(String[] paramBizOrderId, String[] wxPayBizOrderIds) {
		IpChange ipChange = $ipChange;
		if(ipChange != null && ipChange instanceof IpChange) {
			return (boolean) ipChange.ipc$dispatch("4420b40c", new Object[]{paramBizOrderId, wxPayBizOrderIds});
		}
		Set<String> containSet = new HashSet<>(Arrays.asList(paramBizOrderId));
		for (String orderId : wxPayBizOrderIds) {
			if (containSet.contains(orderId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Without a registered provider every type counts as unsupported, and dispatchPay moves on to
	 * its next check.
	 */
	private static boolean isCashierTypeSupported(String cashierType) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof  IpChange) {
			return (Boolean) ipChange.ipc$dispatch("f3a64c36", new Object[]{cashierType});
		}
		IPayProvider provider = ServiceLocator.getInstance().getService(IPayProvider.class);
		return provider != null && provider.isCashierTypeSupported(cashierType, null);
	}

	/**
	 * Same rule: with no provider, no type is enabled.
	 */
	private static boolean isCashierTypeEnabled(String cashierType) {
		IpChange ipChange = $ipChange;
		if (ipChange != null && ipChange instanceof  IpChange) {
			return (Boolean) ipChange.ipc$dispatch("3dd7e577", new Object[]{cashierType});
		}
		IPayProvider provider = ServiceLocator.getInstance().getService(IPayProvider.class);
		return provider != null && provider.isCashierTypeEnabled(cashierType, null);
	}

	/**
	 * Registers one provider callback that passes every success or failure result to
	 * handleWxPayResult; without a provider the pending flag is cleared, so queryPendingPayStatus
	 * and handleWxPayResult return early afterwards.
	 */
	public static void checkPendingPay(final Context context, final String payPage) {
		IpChange ipChange = $ipChange;
		if(ipChange != null && ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("d54b79e8", new Object[]{context, payPage});
			return;
		}
		final IPayProvider provider = ServiceLocator.getInstance().getService(IPayProvider.class);
		if(provider == null) {
			payPending = false;
			return;
		}
		provider.registerPayCallback(new PayCallback() {
			public static transient volatile IpChange $ipChange;

			@Override
			public void onSuccess(Context callbackContext, com.alibaba.fastjson.JSONObject buyParams) {
				IpChange ipChange = $ipChange;
				if(ipChange != null && ipChange instanceof IpChange) {
					ipChange.ipc$dispatch("1cb6e290", new Object[]{this, callbackContext, buyParams});
					return;
				}
				// Uses the context given to checkPendingPay, not callbackContext.
				handleWxPayResult(context, buyParams, payPage);
			}

			// Here the parameter named context hides the outer one, so the callback's own context
			// reaches handleWxPayResult and finishCashier, unlike in onSuccess.
			@Override
			public void onFailure(Context context, com.alibaba.fastjson.JSONObject buyParams) {
				IpChange ipChange = $ipChange;
				if(ipChange != null && ipChange instanceof IpChange) {
					ipChange.ipc$dispatch("104666d1", new Object[]{this, context, buyParams});
					return;
				}
				handleWxPayResult(context, buyParams, payPage);
				finishCashier(context);
			}
		});
	}

	/**
	 * Asks the provider to reset itself; does nothing when no provider is registered.
	 */
	public static void resetPayProvider() {
		IpChange ipChange = $ipChange;
		if(ipChange != null && ipChange instanceof IpChange) {
			ipChange.ipc$dispatch("56c6c68", new Object[0]);
			return;
		}
		IPayProvider provider = ServiceLocator.getInstance().getService(IPayProvider.class);
		if(provider == null) {
			return;
		}
		provider.reset();
	}
}
