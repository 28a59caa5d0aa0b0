/*
 * Toolbar row built in code: a 44-unit back button using the icon font, a weighted single-line
 * title, and a right-hand menu container. Children written inside the tag in a layout arrive after
 * the constructor's three views. `onFinishInflate` moves them, in order, into the menu container,
 * where `getChildMenuAt` reads them by index.
 */
package com.garroto.hippo.uikit.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garroto.hippo.uikit.text.HMIconFontTextView;

import hema.location.DensityUtils;

/**
 * 标题栏：左边返回键（默认关闭当前页面）、中间标题（取 android:text 或 setTitle），
 * 布局里写在它下面的子视图作为右侧菜单，按顺序用 getChildMenuAt 取。
 */
public class HMToolbarLayout extends LinearLayout {

    private final TextView backView;
    private final TextView titleView;
    private final LinearLayout menuContainer;

    public HMToolbarLayout(Context context) {
        this(context, null);
    }

    public HMToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DensityUtils.dp2px(44));

        backView = new HMIconFontTextView(context);
        backView.setText("\u2039");
        backView.setTextSize(24);
        backView.setTextColor(0xFF333333);
        backView.setContentDescription("back");
        backView.setId(com.quadaren.txd.retail.R.id.uik_toolbar_back);
        int size = DensityUtils.dp2px(44);
        addView(backView, new LayoutParams(size, size));
        // Back only acts when the view's context is itself an Activity. In any other context the
        // button does nothing unless a caller replaces this listener through `getBackView`.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });

        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(0xFF111111);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setSingleLine(true);
        if (attrs != null) {
            // Reads only `android:text`, which is index 0 here. `getText` returns null when it is
            // absent.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            titleView.setText(a.getText(0));
            a.recycle();
        }
        // Weight 1 with width 0 gives the title all the space between the back button and the
        // menu, which pushes the menu to the right end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        menuContainer = new LinearLayout(context);
        menuContainer.setOrientation(HORIZONTAL);
        menuContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(menuContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 布局里声明的子视图移到右侧菜单区
        while (getChildCount() > 3) {
            View child = getChildAt(3);
            removeViewAt(3);
            menuContainer.addView(child);
        }
    }

    public TextView getBackView() {
        return backView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public View getChildMenuAt(int index) {
        return index >= 0 && index < menuContainer.getChildCount() ? menuContainer.getChildAt(index) : null;
    }
}
