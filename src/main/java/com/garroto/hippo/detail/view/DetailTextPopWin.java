/*
 * A content dialog that shows plain text in a scrollable body built in code, with no layout
 * resource. The constructor creates a NestedScrollView holding one TextView and installs it as the
 * dialog body. setTitleAndContent then fills the title and the text. The static ipc$super always
 * throws.
 */
package com.garroto.hippo.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.uikit.dialog.ContentDialog;

import hema.location.DensityUtils;

public class DetailTextPopWin extends ContentDialog {
    public static transient volatile IpChange $ipChange;
    private TextView contentText;

    public DetailTextPopWin(@NonNull Context context) {
        super(context);
        // NestedScrollView is a FrameLayout subclass, which is why FrameLayout.LayoutParams fit
        // its child below.
        NestedScrollView scrollView = new NestedScrollView(context);
        contentText = new TextView(context);
        // The size is set in dip units, so it follows screen density but not the user's font-scale
        // setting.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14.0F);
        contentText.setTextColor(Color.parseColor("#333333"));
        // Full width with content height. Text taller than the dialog body can then be scrolled
        // inside the NestedScrollView.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 18-dip side margins go through DensityUtils.dip2px. Only the left and right margins
        // are set, so there is no top or bottom margin.
        params.leftMargin = DensityUtils.dip2px(18.0F);
        params.rightMargin = DensityUtils.dip2px(18.0F);

        scrollView.addView(contentText,params);
        setBodyView(scrollView);
    }

    /**
     * Empty or null arguments are skipped, so calling this again with an empty content keeps the
     * earlier text.
     */
    public void setTitleAndContent(String title, String content){
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("d9378d7c", new Object[]{this, title, content});
        }else{
            if(!TextUtils.isEmpty(title)){
                setTitleText(title);
            }
            if(!TextUtils.isEmpty(content)){
                contentText.setText(content);
            }
        }

    }

    /**
     * Instant-reload hook; no super calls are dispatched.
     */
    public static Object ipc$super(DetailTextPopWin popWin, String name, Object... args) throws InstantReloadException {
        // Always throws for any name. The message includes the name and its hash code.
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()), "com/garroto/hippo/detail/view/a"));
    }
}
