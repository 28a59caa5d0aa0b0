/*
 * Ultron-based trade page view manager that ties a ViewEngine to a RecyclerView adapter, downgrade
 * and template-download-failure reporting, and exposure events. The constructor registers handlers
 * on mViewEngine and builds the adapter from it, and initView later attaches the header, list and
 * footer and installs that adapter. showPopup builds a PopupWindowManager config from the event's
 * CSS, params and options and from theme radius values. It then recolors the popup's list items
 * once they are laid out.
 */
package com.garroto.hippo;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ultron.trade.event.model.OpenPopupWindowEventModel;
import com.alibaba.android.ultron.trade.utils.f;
import com.alibaba.android.ultron.trade.utils.h;
import com.alibaba.android.ultron.vfw.adapter.RecyclerViewAdapter;
import com.alibaba.android.ultron.vfw.popupwindow.PopupWindowManager;
import com.alibaba.android.ultron.vfw.viewholder.RecyclerViewHolder;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.android.purchase.core.nativeview.DowngradeViewHolder;
import com.taobao.android.purchase.core.utils.UmbrellaUtils;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.a_2;
import com.taobao.android.ultron.common.model.b;
import com.garroto.hippo.util.SwitchConfig2;

import hema.location.ActionTarget;
import hema.location.DownloadFailListener;
import hema.location.DownloadResult;
import hema.location.DowngradeHandler;
import hema.location.ExposureListener;
import hema.location.PopupDataSource;
import hema.location.TradeEvent;
import hema.location.TradeEventHandler;
import hema.location.UltronDataSetter;
import hema.location.ViewEngine;
import hema.location.ViewManager2;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class TradeComponentView extends ViewManager2 {

    private static final int defaultLayoutRes = R.layout.hema_ultron_default;

    /**
     * Optional manager set through setLayoutManager; if it is still null when initView runs, a
     * default LinearLayoutManager is created there.
     */
    private LinearLayoutManager layoutManager;

    private RecyclerViewAdapter adapter;
    /**
     * Used by showPopup as the background color whenever no bgColor param is supplied.
     */
    private int backgroundColor;

    public LinearLayout topLayout;
    public LinearLayout bottomLayout;

    /**
     * The null check runs after super, and the later handlers dereference mPresenter. The
     * downgrade handler is set before the adapter is built from mViewEngine, and the download and
     * exposure listeners follow.
     */
    public TradeComponentView(ActionTarget presenter) {
        super(presenter);
        if (presenter == null) {
            throw new IllegalArgumentException("param presenter can not be null");
        }
        registerDowngradeHandler();
        adapter = new RecyclerViewAdapter(mViewEngine);
        registerDownloadFailHandler(mViewEngine);
        registerExposureListener();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    private void registerExposureListener() {

        // Exposure reporting is on unless the enableExposureView switch is explicitly false.
        if (SwitchConfig2.getBoolean("enableExposureView", true)) {

            mViewEngine.setExposureListener(new ExposureListener() {
                @Override
                public void onExposed(RecyclerViewHolder holder, IDMComponent c, Map<String, Object> extraParams) {
                    if (c != null) {
                        Map<String, List<b>> eventMap = c.getEventMap();
                        if (eventMap != null) {
                            // Only events filed under the exposureItem key fire; each non-null
                            // entry with a non-empty type becomes one dispatched TradeEvent, so a
                            // list of three valid entries dispatches three events.
                            List<b> exposure = eventMap.get("exposureItem");
                            if (exposure != null) {
                                TradeEventHandler eventHandler = mPresenter.getTradeEventHandler();
                                for (int i = 0; i < exposure.size(); i++) {
                                    b item = exposure.get(i);
                                    if (item != null) {
                                        String type = item.getType();
                                        if (!TextUtils.isEmpty(type)) {
                                            TradeEvent event = eventHandler.buildEvent().setEventType(type);
                                            event.setComponent(c);
                                            event.setEventTag("exposureItem");
                                            event.setEventModel(item);
                                            // The item view is passed through a WeakReference, so
                                            // the event does not hold a strong reference to a
                                            // recyclable view.
                                            event.putExtraData("view", new WeakReference<View>(holder.itemView));
                                            eventHandler.dispatchEvent(event);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void setMarkType(int mark) {
        mViewEngine.setMarkType(mark);
    }

    /**
     * When a template cannot be rendered, the failure is reported if data is present, and a native
     * DowngradeViewHolder view is returned instead, so the adapter gets a holder even when data is
     * null.
     */
    public void registerDowngradeHandler() {
        mViewEngine.setDowngradeHandler(new DowngradeHandler() {
            @Override
            public RecyclerViewHolder downgradeViewHolder(ViewGroup parent, a_2 data) {
                if (data != null) {
                    UmbrellaUtils.commitTemplateDowngradeToNativeFail(data.c, data.e, data.d);
                }
                DowngradeViewHolder downgradeViewHolder = new DowngradeViewHolder(mViewEngine);
                View view = downgradeViewHolder.createView(parent);
                return new RecyclerViewHolder(view, downgradeViewHolder);
            }
        });
    }

    private void registerDownloadFailHandler(ViewEngine viewEngine) {
        viewEngine.setDownloadListener(new DownloadFailListener() {
            @Override
            public void onFinished(DownloadResult result) {
                // Null results or failure lists are ignored; each non-null failed template is
                // reported once.
                if (result != null && result.failedTemplates != null) {
                    for (a_2 data : result.failedTemplates) {
                        if (data != null) {
                            UmbrellaUtils.commitTemplateDownloadFail(data.e, data.c, data.d);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showPopup(PopupDataSource data, OpenPopupWindowEventModel eventModel, PopupWindowManager.b cancelListener) {
        // Without a data source nothing is shown; a missing event model is replaced by an empty
        // one, so the no-CSS and no-options defaults below apply.
        if (data == null) {
            return;
        }
        if (eventModel == null) {
            eventModel = new OpenPopupWindowEventModel();
        }
        // Each call creates a new manager, replacing any previous mPopupWindowManager.
        mPopupWindowManager = new PopupWindowManager(mViewEngine);
        mPopupWindowManager.setDataSource(data);
        PopupWindowManager.c config = new PopupWindowManager.c();
        config.a(ViewGroup.LayoutParams.MATCH_PARENT);
        String bgColor = "";
        OpenPopupWindowEventModel.Css css = eventModel.getCss();
        if (css != null) {
            String cssHeight = css.getHeight();
            try {
                // A null or non-numeric height throws here and skips the params and colors,
                // leaving only the MATCH_PARENT setting above. "-1" parses to -1.0f, equals
                // MATCH_PARENT and sets mMeasure; "400" is passed through as 400.0f.
                float height = Float.parseFloat(cssHeight);
                config.a(height);
                if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    mPopupWindowManager.mMeasure = true;
                }
                JSONObject paramObject = eventModel.getParams();
                if (paramObject != null) {
                    boolean isFocused = paramObject.getBooleanValue("focused");
                    bgColor = paramObject.getString("bgColor");
                    mPopupWindowManager.setFocused(isFocused);
                }
                // A bgColor param feeds both color setters; an invalid color string throws after
                // the height and focus were already applied. Without it, the view's background
                // color and white are used.
                if (!TextUtils.isEmpty(bgColor)) {
                    config.b(Color.parseColor(bgColor));
                    config.a(Color.parseColor(bgColor));
                } else {
                    config.b(getBackgroundColor());
                    config.a(Color.WHITE);
                }
            } catch (Exception e) {
                // malformed height or color: keep the settings applied so far
            }
        } else {
            // With no CSS at all, 0.6f goes to the same float setter that would otherwise take the
            // CSS height.
            config.b(getBackgroundColor());
            config.a(0.6f);
        }
        OpenPopupWindowEventModel.Options options = eventModel.getOptions();
        // A close-button drawable is set when the options say "true", or by default when the
        // options are absent; any other value sets none.
        if (options != null) {
            String needCloseButton = options.getNeedCloseButton();
            if ("true".equals(needCloseButton)) {
                config.a(mContext.getResources().getDrawable(R.drawable.popup_close_btn));
            }
        } else {
            config.a(mContext.getResources().getDrawable(R.drawable.popup_close_btn));
        }
        config.c(Gravity.BOTTOM);
        UltronDataSetter setter = mPresenter.getThemeManager();
        // Each radius is the first theme value of its key, parsed by h.a, defaulting to 0 when the
        // list is missing or empty, and then converted by f.a with the context.
        List<String> mappingData = setter.getValues("popupWindowTopRadius");
        int top = 0;
        if (mappingData != null && mappingData.size() > 0) {
            top = h.a(mappingData.get(0));
        }
        List<String> bottomData = setter.getValues("popupWindowBottomRadius");
        int bottom = 0;
        if (bottomData != null && bottomData.size() > 0) {
            bottom = h.a(bottomData.get(0));
        }
        config.a(f.a(mContext, top),f.a(mContext, bottom));
        mPopupWindowManager.mRemarkPop = true;
        // show(config) runs before the cancel listener is attached, and mRecyclerView is only
        // checked after show has run.
        mPopupWindowManager.show(config);
        mPopupWindowManager.setOnCancelListener(cancelListener);
        // apply the configured background color to every item of the popup list
        if (mPopupWindowManager.mRecyclerView != null && !TextUtils.isEmpty(bgColor)) {
            mPopupWindowManager.mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int size = mPopupWindowManager.mRecyclerView.getChildCount();
                    for (int i = 0; i < size; i++) {
                        View v = mPopupWindowManager.mRecyclerView.getChildAt(i);
                        if (v != null) {
                            v.setBackgroundColor(config.i);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void initView(LinearLayout topHeader, @NonNull RecyclerView recyclerView, LinearLayout bottomFooter) {
        super.initView(topHeader, recyclerView, bottomFooter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(mContext);
        }
        mRecyclerView = recyclerView;
        mRecyclerView.setLayoutManager(layoutManager);
        this.topLayout = topHeader;
        this.bottomLayout = bottomFooter;
        bindViewTree(topLayout, mRecyclerView, bottomLayout);
        setAdapter(adapter);
    }

    public RecyclerViewAdapter getAdapter() {
        return adapter;
    }

}
