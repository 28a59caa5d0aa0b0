/*
 * Shows a bottom-sheet dialog that describes a platform guarantee service from a JSON string.
 * newInstance stores the JSON in the arguments. initView parses it, sets the sheet to 75% of the
 * screen height and runs the bind methods, each of which reads its own keys and shows or hides its
 * section. Taps are reported through ServiceActionListener, which must be set with setListener for
 * any tap to have an effect. bindProgress picks one of three list layouts from the progress layer
 * data.
 */
package com.garroto.hippo.order.detailUltron.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.order.detailUltron.viewholder.ServiceCouponAdapter;
import com.garroto.hippo.order.detailUltron.viewholder.ServiceGoodsListAdapter;
import com.garroto.hippo.order.detailUltron.viewholder.ServiceProgressAdapter;
import com.garroto.hippo.uikit.dialog.base.HMBaseSheetDialogFragment;
import com.garroto.hippo.uikit.image.HMTUrlImageView;

import hema.location.CollectionUtils;
import hema.location.ConfigCenter;
import hema.location.DensityUtils;
import hema.location.DialogHelper;
import hema.location.Function;
import hema.location.GuaranteeActionListener;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class PlatformServiceDialog extends HMBaseSheetDialogFragment {
    public static transient volatile IpChange $ipChange;
    /**
     * May be null; every click handler checks it before calling.
     */
    private ServiceActionListener listener;

    /**
     * The JSON stays in the arguments Bundle, which a Fragment keeps when it is recreated, and is
     * parsed in initView().
     */
    public static PlatformServiceDialog newInstance(String jsonData) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (PlatformServiceDialog) ipChange.ipc$dispatch("a30c1b30", new Object[]{jsonData});
        }

        PlatformServiceDialog serviceDialog = new PlatformServiceDialog();
        Bundle bundle = new Bundle();
        bundle.putString("jsonData", jsonData);
        bundle.putBoolean("disable_swipe", true);
        serviceDialog.setArguments(bundle);
        return serviceDialog;
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public PlatformServiceDialog setListener(ServiceActionListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (PlatformServiceDialog) ipChange.ipc$dispatch("cade6dab", new Object[]{this, listener});
        }

        this.listener = listener;
        return this;
    }

    @Override
    public int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("57a83dc", new Object[]{this})).intValue();
        }

        return R.layout.dialog_platform_service;
    }

    @Override
    public void initView(View rootView) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, rootView});
            return;
        }

        // Missing arguments, empty JSON or text that parses to null leave the layout unbound.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        String json = arguments.getString("jsonData");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject == null) {
            return;
        }

        // 设置弹层高度为屏幕高度的75%
        int height = (int) (DensityUtils.getScreenHeight() * 0.75f);
        // For a 2000 px screen the height is 1500 px. Existing layout params are edited in place;
        // otherwise new MATCH_PARENT params are set.
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
        } else {
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }

        // Each binder reads its own keys from the same parsed object and finds its own views under
        // rootView.
        bindBackground(rootView, jsonObject);
        bindTitle(rootView, jsonObject);
        bindCloseButton(rootView);
        bindDescription(rootView, jsonObject);
        bindGoodsList(rootView, jsonObject);
        bindProgress(rootView, jsonObject);
        setDraggable(false);
    }

    @Override
    public void onStart() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7f2d84ca", new Object[]{this});
            return;
        }

        super.onStart();
        // Runs after super.onStart, which shows the dialog, so adapt receives a dialog that is
        // already shown.
        if (DialogHelper.shouldAdapt()) {
            DialogHelper.adapt(getDialog());
        }
    }

    /**
     * 绑定背景
     * @param rootView 根布局
     * @param jsonObject jsonObject
     */
    private void bindBackground(View rootView, JSONObject jsonObject) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b7dbecc6", new Object[]{this, rootView, jsonObject});
            return;
        }

        HMTUrlImageView iv_bg = rootView.findViewById(R.id.iv_service_bg);
        String bgUrl = jsonObject.getString("bgUrl");
        // An empty or missing bgUrl hides the image instead of loading nothing.
        if (!TextUtils.isEmpty(bgUrl)) {
            iv_bg.setVisibility(View.VISIBLE);
            iv_bg.setImageUrl(bgUrl);
        } else {
            iv_bg.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定标题
     * @param rootView 根布局
     * @param jsonObject jsonObject
     */
    private void bindTitle(View rootView, JSONObject jsonObject) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("dd6ff5c7", new Object[]{this, rootView, jsonObject});
            return;
        }

        TextView tv_title = rootView.findViewById(R.id.tv_service_title);
        String name = jsonObject.getString("name");
        // With no name, the title keeps the layout's own text.
        if (!TextUtils.isEmpty(name)) {
            tv_title.setText(name);
        }
    }

    /**
     * 绑定关闭按钮
     * @param rooView 根布局
     */
    private void bindCloseButton(View rooView) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("91037249", new Object[]{this, rooView});
            return;
        }

        rooView.findViewById(R.id.iv_service_close).setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    return;
                }

                // Closes the sheet without notifying the listener.
                dismiss();
            }
        });
    }

    /**
     * 绑定描述信息
     * @param rootView 根布局
     * @param data data
     */
    private void bindDescription(View rootView, JSONObject data) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("303fec8", new Object[]{this, rootView, data});
            return;
        }

        TextView title = rootView.findViewById(R.id.dialog_regular_title);
        TextView content = rootView.findViewById(R.id.dialog_regular_content);
        TextView detail = rootView.findViewById(R.id.dialog_regular_detial);

        // 描述
        String desc = data.getString("desc");
        // The heading and the text appear only together, and only when desc is non-empty.
        if (!TextUtils.isEmpty(desc)) {
            content.setText(desc);
            title.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
        }

        // 查看详情
        final String descUrl = data.getString("descUrl");
        if (!TextUtils.isEmpty(descUrl)) {
            detail.setVisibility(View.VISIBLE);
            detail.setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                        return;
                    }

                    // A tap does nothing before setListener is called or while the listener is
                    // null.
                    if (listener != null) {
                        listener.onOpenUrl(descUrl);
                    }
                }
            });
        } else {
            detail.setVisibility(View.GONE);
        }
    }


    /**
     * 绑定商品列表
     * @param rootView 根布局
     * @param data data
     */
    private void bindGoodsList(View rootView, JSONObject data) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("289807c9", new Object[]{this, rootView, data});
            return;
        }

        TextView des_title = rootView.findViewById(R.id.dialog_regular_des);
        RecyclerView rv_des = rootView.findViewById(R.id.dialog_recycler);

        // A null or empty itemDTOList hides both the heading and the list.
        JSONArray goodsList = data.getJSONArray("itemDTOList");
        if (!CollectionUtils.isEmpty(goodsList)) {
            des_title.setVisibility(View.VISIBLE);
            rv_des.setVisibility(View.VISIBLE);

            // Copies the entries into a typed list for the adapter, taking each one as an object.
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < goodsList.size(); i++) {
                list.add(goodsList.getJSONObject(i));
            }
            rv_des.setLayoutManager(new LinearLayoutManager(requireContext()));
            rv_des.setAdapter(new ServiceGoodsListAdapter(requireContext(), list, new GuaranteeActionListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onAction(String actionType, String type, String itemId, String content, String oldFlag,
                              String confirmToastContent) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("2562e1a4",
                            new Object[] {this, actionType, type, itemId, content, oldFlag, confirmToastContent});
                        return;
                    }

                    // Action type "0" means the content string is a URL: the sheet closes first,
                    // then the listener opens it. Any other type passes the item fields unchanged
                    // to onServiceAction, and the sheet stays open.
                    if ("0".equals(actionType)) {
                        dismiss();
                        if (listener != null) {
                            listener.onOpenUrl(content);
                        }
                    } else {
                        if (listener != null) {
                            listener.onServiceAction(type, itemId, content, oldFlag, confirmToastContent);
                        }
                    }
                }
            }));
        } else {
            des_title.setVisibility(View.GONE);
            rv_des.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定进度
     * @param rootView 根布局
     * @param data data
     */
    private void bindProgress(View rootView, JSONObject data) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4e2c10ca", new Object[]{this, rootView, data});
            return;
        }

        // Boolean.parseBoolean is true only for "true" in any letter case. A missing config uses
        // the default "true", while any other value turns the section off.
        boolean enabled = Boolean.parseBoolean(ConfigCenter.getConfig("hema_order", "enableNewGuaranteeOrderModel", "true"));

        // The progress section is bound only when the switch is on and the key is present;
        // otherwise its views keep their layout state.
        if (enabled && data.containsKey("progressGuaranteeOrderModel")) {
            String name = data.getString("name");
            JSONObject days = data.getJSONObject("progressGuaranteeOrderModel");

            TextView pre_title = rootView.findViewById(R.id.dialog_pre_title);
            TextView pre_content = rootView.findViewById(R.id.dialog_pre_content);
            RecyclerView rv_pre = rootView.findViewById(R.id.dialog_pre_recycler);
            View progress_v = rootView.findViewById(R.id.progress_cl);
            HMTUrlImageView iv_progress = rootView.findViewById(R.id.image_progress);
            ProgressBar pb_progress = rootView.findViewById(R.id.progress_bar);

            // Each optional text is shown only when its key exists; an absent key leaves the view
            // as the layout set it.
            if (days.containsKey("theme")) {
                pre_title.setVisibility(View.VISIBLE);
                pre_title.setText(days.getString("theme"));
            }

            if (days.containsKey("subTheme")) {
                pre_content.setVisibility(View.VISIBLE);
                pre_content.setText(days.getString("subTheme"));
            }

            TextView dialog_ext_warning = rootView.findViewById(R.id.dialog_ext_warning);
            if (days.containsKey("exWarn")) {
                dialog_ext_warning.setText(days.getString("exWarn"));
                dialog_ext_warning.setVisibility(View.VISIBLE);
                // The warning starts gray and is recolored below when isAlpha is true.
                dialog_ext_warning.setTextColor(Color.parseColor("#999999"));
            }

            if (days.containsKey("progressLayerList")) {
                progress_v.setVisibility(View.VISIBLE);

                // isAlpha dims the progress area to half opacity and hides the bar and its image,
                // whichever layout is chosen below.
                if (days.containsKey("isAlpha") && days.getBooleanValue("isAlpha")) {
                    progress_v.setAlpha(0.5f);
                    pb_progress.setVisibility(View.GONE);
                    iv_progress.setVisibility(View.GONE);
                    dialog_ext_warning.setTextColor(Color.parseColor("#FE5231"));
                }

                // progress counts layers, since the bar's maximum below is the layer count; a
                // missing key gives 0.
                int progress = days.getIntValue("progress");
                JSONArray layerList = days.getJSONArray("progressLayerList");
                // Each array element is written to JSON text and parsed again, so the adapters
                // receive JSONObject values.
                List<JSONObject> layers = StreamSupport.stream(layerList).map(new Function<Object, JSONObject>() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public JSONObject apply(Object o) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            return (JSONObject) ipChange.ipc$dispatch("62e9ad64", new Object[] {this, o});
                        }

                        return JSONObject.parseObject(JSON.toJSONString(o));
                    }
                }).collect(Collectors.toList());
                // This one service name gets a horizontal coupon list. Otherwise a single layer
                // gets a vertical coupon list with progress, and two or more layers get a grid
                // with one column per layer. An empty layer list binds no adapter.
                if ("降价补偿".equals(name)) {
                    rv_pre.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
                    rv_pre.setAdapter(new ServiceCouponAdapter(requireContext(), layers));
                    pb_progress.setVisibility(View.GONE);
                    iv_progress.setVisibility(View.GONE);
                } else if (layerList.size() == 1) {
                    rv_pre.setLayoutManager(new LinearLayoutManager(requireContext()));
                    rv_pre.setAdapter(new ServiceCouponAdapter(requireContext(), layers, true, progress));
                    pb_progress.setVisibility(View.GONE);
                    iv_progress.setVisibility(View.GONE);

                    // Only the single-layer case shows a timeoutTip warning, taken from its one
                    // layer.
                    JSONObject obj = layers.get(0);
                    if (obj.containsKey("timeoutTip")) {
                        rootView.findViewById(R.id.dialog_coupon_warning).setVisibility(View.VISIBLE);
                        ((TextView)rootView.findViewById(R.id.dialog_coupon_warning)).setText(obj.getString("timeoutTip"));
                    }
                } else if (layerList.size() > 1) {
                    // For example, 4 layers give 4 grid columns and a bar with a maximum of 4.
                    rv_pre.setLayoutManager(new GridLayoutManager(requireContext(), layerList.size()));
                    rv_pre.setAdapter(new ServiceProgressAdapter(requireContext(), layers, progress));
                    pb_progress.setMax(layerList.size());
                    pb_progress.setProgress(progress);
                    // Posted so it runs after layout, when the image's measured width is known.
                    iv_progress.post(new Runnable() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("5c510192", new Object[]{this});
                                return;
                            }

                            int width = iv_progress.getMeasuredWidth();
                            int progress = pb_progress.getProgress();
                            iv_progress.setCropToPadding(true);
                            // The right padding hides the part of the image not yet reached. With
                            // width 300 px, max 3 and progress 1, the padding is 300 / 3 * 2 = 200
                            // px, so only the left 100 px show; cropToPadding makes the padding
                            // clip the drawing.
                            int point = (int) ((float) width / pb_progress.getMax() * (pb_progress.getMax() - progress));
                            iv_progress.setPadding(0, 0, point, 0);
                        }
                    });
                }
            }
        }
    }

    /**
     * Implemented by the host to handle taps in the sheet: onOpenUrl receives the detail and item
     * URLs, and onServiceAction receives the other item actions.
     */
    public interface ServiceActionListener {

        /**
         * 打开url页面
         * @param url url
         */
        void onOpenUrl(String url);

        /**
         * 处理业务
         * @param type type
         * @param itemId itemId
         * @param content content
         * @param oldFlag oldFlag
         * @param confirmToastContent confirmToastContent
         */
        void onServiceAction(String type, String itemId, String content, String oldFlag,
                             String confirmToastContent);
    }
}
