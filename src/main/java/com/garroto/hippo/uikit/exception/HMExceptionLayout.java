/*
 * Builds in code a centred vertical column of a logo, a title, a subtitle and a bordered refresh
 * button, and stays hidden until a show call. Each show variant ends in show(type, showRefresh),
 * which records the type, sets the title from titleOf, hides the subtitle, sets the button's
 * visibility and reveals the layout. The button's click handler reads the listener and the
 * recorded type at click time, so the listener gets whichever type was shown last.
 */
package com.garroto.hippo.uikit.exception;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.quadaren.txd.retail.R;

import hema.location.DensityUtils;

/**
 * 异常页：图标、标题、副标题和“重试”按钮。show(type, refresh) 按异常类型给出文案，refresh 为 true
 * 时显示按钮；点按钮回调 OnRefreshClickListener（带当前类型）。
 */
public class HMExceptionLayout extends LinearLayout {

    /** 点重试 */
    public interface OnRefreshClickListener {
        void onClick(int type, View view);
    }

    /** 点异常页上的操作按钮 */
    public interface OnExceptionActionListener extends OnRefreshClickListener {
    }

    public static final int TYPE_NO_DATA = 4;
    public static final int TYPE_NO_ADDRESS = 9;
    public static final int TYPE_NETWORK_ERROR = 10;
    public static final int TYPE_SYSTEM_ERROR = 12;
    public static final int TYPE_UNKNOWN_ERROR = 18;

    /**
     * Exposed through getLogo so callers can load an image into it; until then it shows the oval
     * placeholder set in the constructor.
     */
    private final HMTUrlImageView logo;
    private final TextView title;
    private final TextView subTitle;
    private final TextView refresh;
    /**
     * Type from the last show call, handed to the listener on a click; 0 before any show.
     */
    private int type;
    private OnRefreshClickListener listener;

    public HMExceptionLayout(Context context) {
        this(context, null);
    }

    public HMExceptionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMExceptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        logo = new HMTUrlImageView(context);
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setShape(GradientDrawable.OVAL);
        placeholder.setColor(0xFFE5E5E5);
        // Set through HMTUrlImageView.setImageDrawable while no URL is loading, so no success
        // callback fires for the placeholder.
        logo.setImageDrawable(placeholder);
        int logoSize = DensityUtils.dp2px(120);
        addView(logo, new LayoutParams(logoSize, logoSize));

        title = new TextView(context);
        title.setTextSize(16);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DensityUtils.dp2px(12);
        addView(title, titleParams);

        subTitle = new TextView(context);
        subTitle.setTextSize(13);
        subTitle.setTextColor(0xFF999999);
        subTitle.setGravity(Gravity.CENTER);
        addView(subTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        refresh = new TextView(context);
        refresh.setText(R.string.hm_exception_refresh);
        refresh.setTextSize(14);
        refresh.setTextColor(0xFF333333);
        refresh.setGravity(Gravity.CENTER);
        GradientDrawable border = new GradientDrawable();
        // setStroke takes its width in pixels, so this border stays 2 px at every screen density.
        border.setStroke(2, 0xFF999999);
        border.setCornerRadius(DensityUtils.dp2px(16));
        refresh.setBackground(border);
        int pad = DensityUtils.dp2px(20);
        refresh.setPadding(pad, DensityUtils.dp2px(6), pad, DensityUtils.dp2px(6));
        LayoutParams refreshParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        refreshParams.topMargin = DensityUtils.dp2px(16);
        addView(refresh, refreshParams);
        // The listener is read when the click happens, so one set after show still works; with
        // none set the click does nothing.
        refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(type, v);
                }
            }
        });
        setVisibility(GONE);
    }

    public void setOnRefreshClickListener(OnRefreshClickListener listener) {
        this.listener = listener;
    }

    /** 显示默认的异常（系统错误），带重试 */
    public void show(boolean showRefresh) {
        show(TYPE_SYSTEM_ERROR, showRefresh);
    }

    public void show(int type) {
        show(type, false);
    }

    public void show(int type, boolean showRefresh) {
        // The subtitle is hidden on every show, so a subtitle has to be set after show to be seen;
        // setTitle hides the title if the resource string is empty.
        this.type = type;
        setTitle(getContext().getString(titleOf(type)));
        hideSubTitle();
        setRefreshVisibility(showRefresh ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    /** 按网关返回码显示：网络类错误显示网络异常，其余显示系统错误；都带重试 */
    public void showWithRetCode(String retCode, boolean showRefresh) {
        // Case-insensitive substring match: a null code, or one such as "FAIL_SYS", gives the
        // system error, while "network_error" gives the network error.
        boolean network = retCode != null && retCode.toUpperCase().contains("NETWORK");
        show(network ? TYPE_NETWORK_ERROR : TYPE_SYSTEM_ERROR, showRefresh);
    }

    /**
     * Maps four types to their own strings; TYPE_NO_DATA and any unmapped value fall to the
     * no-data string.
     */
    private static int titleOf(int type) {
        switch (type) {
            case TYPE_NETWORK_ERROR:
                return R.string.hm_exception_network;
            case TYPE_SYSTEM_ERROR:
                return R.string.hm_exception_system;
            case TYPE_NO_ADDRESS:
                return R.string.hm_exception_no_address;
            case TYPE_UNKNOWN_ERROR:
                return R.string.hm_exception_unknown;
            default:
                return R.string.hm_exception_no_data;
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public HMTUrlImageView getLogo() {
        return logo;
    }

    /** 小图标模式：图标缩小一半 */
    public void setSmallLogoMode(boolean small) {
        // The cast relies on the logo having been added with LinearLayout.LayoutParams in the
        // constructor; setLayoutParams makes the new size take effect, and false restores the 120
        // dp size.
        int size = DensityUtils.dp2px(small ? 60 : 120);
        LayoutParams lp = (LayoutParams) logo.getLayoutParams();
        lp.width = size;
        lp.height = size;
        logo.setLayoutParams(lp);
    }

    /**
     * A null or empty text hides the title; any other text shows it.
     */
    public void setTitle(String text) {
        title.setText(text);
        title.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void hideTitle() {
        title.setVisibility(GONE);
    }

    public void setSubTitle(String text) {
        subTitle.setText(text);
        subTitle.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void hideSubTitle() {
        subTitle.setVisibility(GONE);
    }

    /**
     * Changes only the label; the button's visibility is left to show and setRefreshVisibility.
     */
    public void setRefreshText(String text) {
        refresh.setText(text);
    }

    public void setRefreshVisibility(int visibility) {
        refresh.setVisibility(visibility);
    }
}
