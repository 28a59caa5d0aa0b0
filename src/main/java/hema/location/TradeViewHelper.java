/*
 * Static helpers for the trade and cart pages. They register DinamicX view builders, open
 * configured popup windows, render DinamicX units into containers, toggle a loading view, report
 * tracking events, detect test modes and query a promotion layer to navigate to. The methods share
 * no state besides the $ipChange hook, and when that hook is set each method hands its arguments
 * to it and skips its own body. showPopupWindow is the longest path. It reads params, css and
 * options from the event model and fills a PopupWindowManager.c config. It then picks between a
 * recommendation-bubble layout and a standard popup, and calls loadRecomBackground after show.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.ultron.trade.event.model.OpenPopupWindowEventModel;
import com.alibaba.android.ultron.vfw.popupwindow.PopupWindowManager;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.UI.HMBundleLineComponent;
import com.garroto.hippo.cart2.dx.swipe.EditAddressPresenter;
import com.garroto.hippo.cart2.mtop.request.MtopBenefitExtraQueryRequest;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.HMLoadingView;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.garroto.hippo.util.HMUltronUtil;
import com.garroto.hippo.view.scroll.DXHMScrollerLayoutWidgetNode;
import com.garroto.hippo.view.trade.TradeBadgeBuilder;
import com.garroto.hippo.view.trade.TradeLabelBuilder;
import com.garroto.hippo.view.trade.TradeSummaryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class TradeViewHelper {
    public static transient volatile IpChange $ipChange;

    public static void resetEnv(String str) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{str});
        } else {
            // The string argument is not used; only Env.reset() runs.
            Env.reset();
        }
    }

    /**
     * 注册DX组件
     */
    public static void registerTradeViews(ViewManager2 viewManager) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("6338d455", new Object[]{viewManager});
            return;
        }
        // A null manager makes the whole call a no-op, including the HMUltronUtil registrations
        // below.
        if (viewManager == null) {
            return;
        }

        // These first builders are keyed by view name through the v2 registration method.
        viewManager.v2registerDinamicXView("TradePriceView", new TradePriceViewBuilder());
        viewManager.v2registerDinamicXView("TradeRichTextView", new TradeRichTextViewBuilder());
        viewManager.v3RegisterDinamicXView(TradeTagViewBuilder.TAG, new TradeTagViewBuilder.Builder());
        viewManager.v2registerDinamicXView("TradeTextInput", new TradeTextInputBuilder());

        viewManager.v3RegisterDinamicXView(-7561333234060131432L, new TradeItemBuilder.Builder());
        viewManager.v3RegisterDinamicXView(-1167029373042822503L, new EditAddressPresenter.Factory());
        viewManager.v3RegisterDinamicXView(TradeTagViewBuilder.TAG, new TradeTagViewBuilder.Builder());
        viewManager.v3RegisterDinamicXView(-5669504464619239692L, new TradeBadgeBuilder.Builder());
        // These go through HMUltronUtil and do not involve the viewManager argument.
        HMUltronUtil.registerDXWidget(5017793671710525785L, new TradeSummaryBuilder.Builder());
        HMUltronUtil.registerDXWidget(3534905028149405910L, new TradeLabelBuilder.Builder());
        HMUltronUtil.registerDXWidget(3131074147102614100L, new TradeItemRenderer.Builder());
        HMUltronUtil.registerDXWidget(-5669504464619239692L, new TradeBadgeBuilder.Builder());
        HMUltronUtil.registerDXWidget(4845971399407714862L, new com.garroto.hippo.view.price.EditAddressPresenter.Factory());

        HMUltronUtil.registerDXWidget(-7355784483160857495L, new DXHMScrollerLayoutWidgetNode.Builder());
        HMUltronUtil.registerDXWidget(-1167029373042822503L, new EditAddressPresenter.Factory());
    }

    /**
     * 设置popup弹框顶部的圆角为18
     */
    public static void setPopupTopRadius(UltronDataSetter dataSetter) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("633a3172", new Object[]{dataSetter});
            return;
        }
        if (dataSetter == null) {
            return;
        }
        try {
            // The radius is passed as a one-element list holding the string value 18. Any
            // exception from put is swallowed.
            List<String> path = new ArrayList<>();
            path.add("18");
            dataSetter.put("popupWindowTopRadius", path);
        } catch (Exception e) {
        }
    }

    /**
     * 展示弹窗
     */
    public static PopupWindowManager showPopupWindow(Activity activity, ViewEngine send, PopupDataSource dataSource, OpenPopupWindowEventModel popupWindowModel, PopupWindowManager.b onCancelListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (PopupWindowManager) ipChange.ipc$dispatch("4b3cd031", new Object[]{activity, send, dataSource, popupWindowModel, onCancelListener});
        }
        PopupWindowManager mPopupMWindow = null;
        // Returns null without showing anything when the data source or the activity is missing.
        if (dataSource == null || activity == null) {
            return null;
        }
        //保护异常的情况
        try {
            // The rewritten popup is used only when the cart switch enables it. Otherwise null is
            // returned, and the caller gets no window.
            if (!CartSwitches.needRewriteShowPopup()) {
                return null;
            }

            // A missing event model is replaced by an empty one, so the params, css and options
            // reads below need no null check on the model.
            if (popupWindowModel == null) {
                popupWindowModel = new OpenPopupWindowEventModel();
            }

            // One config object collects colors, height, the close drawable, gravity and the two
            // dp values, and is handed to show at the end.
            PopupWindowManager.c popupWindowConfig = new PopupWindowManager.c();

            JSONObject params = popupWindowModel.getParams();

            //是否焦点
            boolean isFocused = false;
            //是否推荐气泡
            boolean isRecomPop = false;
            //是否备注弹窗
            boolean isRemarkPop = false;
            // All three flags stay false without params, and fastjson's getBooleanValue also gives
            // false for an absent key.
            if (params != null) {
                isRecomPop = params.getBooleanValue("isRecomPop");
                isFocused = params.getBooleanValue("focused");
                String bgColor = params.getString("bgColor");
                isRemarkPop = params.getBooleanValue("isRemarkPop");
                if (!TextUtils.isEmpty(bgColor)) {
                    // Color.parseColor throws on a malformed string. The outer catch then ends the
                    // method, and it returns null because no manager exists yet.
                    popupWindowConfig.b(Color.parseColor(bgColor));
                    popupWindowConfig.a(Color.parseColor(bgColor));
                }
            }

            OpenPopupWindowEventModel.Css css = popupWindowModel.getCss();

            //是否满屏展示
            boolean fullShow = false;
            popupWindowConfig.a(-1);
            if (css != null) {
                String popHeight = css.getHeight();
                try {
                    // A css height that is not a number is skipped and sets no height. A height of
                    // exactly -1 also marks the popup as full-screen.
                    float height = Float.parseFloat(popHeight);
                    // 高度为 -1 时满屏展示
                    popupWindowConfig.a(height);
                    if (height == -1) {
                        fullShow = true;
                    }
                } catch (Exception e) {
                }
            } else {
                //默认 60%
                popupWindowConfig.a(0.6F);
            }

            JSONObject data = new JSONObject();
            // The recommendation bubble uses its own layout, and fullShow and the measure switches
            // do not apply to it. Its width is the screen width minus 30 dp, which matches the 15
            // dp margins on each side. For example, a 1080 px screen at density 3 gives 1080 - 90
            // = 990 px.
            if (isRecomPop) {
                //推荐气泡特殊处理宽度
                data.put("width", DensityUtils.getScreenWidth() - DensityUtils.dp2px(30));
                data.put("isRecomPop", true);
                data.put("leftMargin", DensityUtils.dp2px(15));
                data.put("rightMargin", DensityUtils.dp2px(15));
                data.put("placeHeight", DensityUtils.dp2px(9));

                mPopupMWindow = new PopupWindowManager(send, R.layout.cart_rec_popop_window, data);
            } else {
                if (CartSwitches.needForceMeasurePopup()) {
                     fullShow = true;
                }
                // The close switch is checked second, so when both switches are on, fullShow ends
                // up false.
                if (CartSwitches.needForceCloseMeasurePopup()) {
                    fullShow = false;
                }

                // The switch-provided delay is passed only for full-screen popups.
                if (fullShow) {
                    int delayTime = CartSwitches.popupDelayTime();
                    data.put("delayTime", delayTime);
                }

                // Appends an 18 dp line component to the data source's component list, which
                // changes the caller's data source. This happens only for full-screen popups, with
                // the switch on and a non-null list.
                if (fullShow && CartSwitches.needForceAddPopLastLine() && dataSource.getComponents() != null) {
                        HMBundleLineComponent lineComponent = new HMBundleLineComponent();
                        if (lineComponent.getFields() != null) {
                            lineComponent.getFields().put("height", DensityUtils.dp2px(18));
                        }
                        dataSource.getComponents().add(lineComponent);
                }

                data.put("isRemarkPop", isRemarkPop);
                mPopupMWindow = new PopupWindowManager(send, fullShow, data);
            }
            mPopupMWindow.setFocused(isFocused);
            mPopupMWindow.setDataSource(dataSource);

            OpenPopupWindowEventModel.Options options = popupWindowModel.getOptions();

            //如果options.getNeedCloseButton()为空或false，则不显示关闭按钮
            if (options != null) {
                // With options present, the close button is shown only when needCloseButton is the
                // string "true". With no options at all, it is always shown.
                if ("true".equals(options.getNeedCloseButton())) {
                    popupWindowConfig.a(activity.getResources().getDrawable(R.drawable.popup_close_btn));
                }
            } else {
                popupWindowConfig.a(activity.getResources().getDrawable(R.drawable.popup_close_btn));
            }

            popupWindowConfig.c(Gravity.BOTTOM);
            // Recommendation bubbles pass 28 dp for both values; other popups pass 18 dp and 0.
            popupWindowConfig.a(DensityUtils.dp2px(isRecomPop ? 28f : 18f),
                    DensityUtils.dp2px(isRecomPop ? 28f : 0f));

            mPopupMWindow.show(popupWindowConfig);
            mPopupMWindow.setOnCancelListener(onCancelListener);
            // Runs after show and reads the same params. It does nothing unless isRecomPop is set
            // there.
            loadRecomBackground(mPopupMWindow, popupWindowModel.getParams());
        } catch (Throwable e) {
        }

        // After a caught failure, this is null if the failure came before the manager was built,
        // or a partly configured manager if it came after.
        return mPopupMWindow;
    }

    /**
     * 加载推荐气泡背景
     */
    public static void loadRecomBackground(PopupWindowManager popupMWindow, JSONObject params) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("6beca8dd", new Object[]{popupMWindow, params});
            return;
        }
        // Only recommendation bubbles with a non-empty bgUrl get the image. The image view is
        // looked up inside the window's mRealView and skipped quietly when either is absent.
        if (popupMWindow == null || params == null) {
            return;
        }
        boolean isRecomPop = params.getBooleanValue("isRecomPop");
        if (!isRecomPop) {
            return;
        }
        try {
            String bgUrl = params.getString("bgUrl");
            if (popupMWindow.mRealView != null) {
                if (!TextUtils.isEmpty(bgUrl)) {
                    HMTUrlImageView maskBgView = popupMWindow.mRealView.findViewById(R.id.ultron_popup_bg_view);
                    if (maskBgView != null) {
                        maskBgView.setImageUrl(bgUrl);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 创建交易单元
     */
    public static TradeItem createTradeItem(String traceId,
                                      long templateId,
                                      String tag) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (TradeItem) ipChange.ipc$dispatch("e2a1871e", new Object[]{traceId, new Long(templateId), tag});
        }
        // Copies the arguments unchanged: traceId becomes name, templateId becomes version and tag
        // becomes templateUrl.
        TradeItem item = new TradeItem();
        item.name = traceId;
        item.version = templateId;
        item.templateUrl = tag;
        return item;
    }

    /**
     * 渲染dx下单单元
     */
    public static View renderDxView(HMDXPresenter presenter,
                                      FrameLayout container,
                                      View traceView,
                                      JSONObject fields,
                                      TradeItem item) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (View) ipChange.ipc$dispatch("d1d0d467", new Object[]{presenter, container, traceView, fields, item});
        }
        if (presenter == null || container == null) {
            return null;
        }
        try {
            // An existing view is rendered again in place and returned without being added to the
            // container again. fields is passed both as the data and as the last render argument.
            if (traceView != null) {
                presenter.render(traceView, fields, 0, null, fields);
                return traceView;
            }

            // Otherwise a new view is created from the item, rendered, then added to the
            // container. A null view is returned as is, and any exception returns null.
            View view = presenter.createView(item);
            if (view != null) {
                presenter.render(view, fields, 0, null, fields);
            }

            if (view != null) {
                container.addView(view);
            }
            return view;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 统一设置loading的展示和隐藏
     */
    public static void setLoadingVisible(final HMLoadingView loadingView, boolean visible) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("1b265e7", new Object[]{loadingView, new Boolean(visible)});
            return;
        }
        if (loadingView == null) {
            return;
        }

        // Showing the view also schedules a hide after 6000 ms, so the loading view disappears
        // after six seconds without another call.
        if (visible && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);

            // The timer goes back through setLoadingVisible with false, so the hook and the null
            // check apply again when it fires.
            loadingView.postDelayed(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }
                    TradeViewHelper.setLoadingVisible(loadingView, false);
                }
            }, 6000);
            return;
        }
        // The GONE check avoids setting the same visibility twice.
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 上报旧版本代码的埋点
     */
    public static void trackOldCode(final String spm, final Map<String, String> properties) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("20476513", new Object[]{spm, properties});
            return;
        }
        try {
            // When properties are given, the marker is written into the caller's own map. Only a
            // null map gets a fresh one.
            Map<String, String> params = properties;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("old_code_version", "0");
            // Any failure while reporting is swallowed.
            UtTracker.commitEvent("trade_old_code", spm, 0, params);
        } catch (Exception e) {
        }
    }

    /**
     * 是否是测试环境
     */
    public static boolean isTestEnvironment() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (boolean) ipChange.ipc$dispatch("56c6c6c", new Object[0]);
        }
        try {
            // The test environment is judged from what AccessibilityChecker reports for the app
            // context.
            return AccessibilityChecker.isEnabled(AppContextHolder.getContext());
        } catch (Exception e) {
            //如果获取异常，默认返回false
            return false;
        }
    }

    /**
     * 自动测试是否打开
     */
    public static boolean isAutoTestEnabled() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (boolean) ipChange.ipc$dispatch("57a83ed", new Object[0]);
        }
        // Reads the auto_test flag of the hema_police config group, with false as the default.
        return ConfigCenter2.getInstance().getBoolean("hema_police", "auto_test", false);
    }

    /**
     * 是否是测试模式
     */
    public static boolean isTestMode() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (boolean) ipChange.ipc$dispatch("5889b6e", new Object[0]);
        }
        // The config read is skipped when the first check already returns true.
        return isTestEnvironment() || isAutoTestEnabled();
    }

    /**
     * 请求优惠信息，拉起具体活动
     */
    public static void queryPromotionLayer(final String promotionExtra,
                                           final Context context,
                                           final ResultCallback4 callback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("6007a72c", new Object[]{promotionExtra, context, callback});
            return;
        }
        // When promotionExtra is empty or context is null, nothing is requested and the callback
        // is never called.
        if (TextUtils.isEmpty(promotionExtra) || context == null) {
            return;
        }

        MtopBenefitExtraQueryRequest request = new MtopBenefitExtraQueryRequest();
        request.setPromotionExtra(promotionExtra);
        MtopRequest3.Builder build = MtopRequestBuilder2.create(request, new MtopCallback2() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("4dfef361", new Object[]{this, new Integer(requestType), mtopResponse, requestContext, baseOutDo});
                    return;
                }
                // The caller's callback hears success before the response is inspected. It is told
                // success even when no link is found and the toast appears.
                if (callback != null) {
                    callback.onSuccess(mtopResponse);
                }

                try {
                    if (mtopResponse.getDataJsonObject() != null) {
                        // Parses the data object again from its string form, then expects a
                        // promotionActivityLayer with a non-empty linkUrl. The whole layer JSON
                        // goes into the navigation extras under the same key, and the link is
                        // opened with them.
                        JSONObject jsonObject = JSONObject.parseObject(mtopResponse.getDataJsonObject().toString());
                        if (jsonObject != null) {
                            jsonObject = jsonObject.getJSONObject("promotionActivityLayer");
                            if (jsonObject != null && !TextUtils.isEmpty(jsonObject.getString("linkUrl"))) {
                                String activityLink = jsonObject.getString("linkUrl");
                                Bundle bundle = new Bundle();
                                bundle.putString("promotionActivityLayer", jsonObject.toJSONString());
                                NavBuilder.from(context).withExtras(bundle).openString(activityLink);
                                // Returning here skips the toast. Any path that finds no link
                                // shows the toast, while an exception shows nothing.
                                return;
                            }
                        }
                    }

                    DialogToast.show("请稍后再试");
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("2961b100", new Object[]{this, new Boolean(systemError), new Integer(requestType), mtopResponse, requestContext});
                    return;
                }
                if (callback != null) {
                    // On error the callback is notified first, and the retry toast is shown after
                    // it in every case.
                    callback.onFailure(mtopResponse);
                }
                DialogToast.show("请稍后再试");
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    return (ServerConfig) ipChange.ipc$dispatch("eedd5252", new Object[]{this, new Boolean(systemError), mtopResponse});
                }
                // No alarm-monitor settings are supplied.
                return null;
            }
        });
        // The method is set on the builder before build(), which is the last call made on it.
        build.setMethod(MethodEnum.POST);
        build.build();
    }
}
