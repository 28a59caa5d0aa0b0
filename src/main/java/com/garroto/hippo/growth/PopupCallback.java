/*
 * Each popup keeps one inflated view and a showing flag. The constructor inflates the subclass's
 * layout once and passes it to initView. start attaches that view to the activity's content frame,
 * and dismiss detaches it and clears the flag. close and complete both route through dismiss, so a
 * subclass that overrides dismiss changes all three exits. start needs a live activity and an
 * inflated view, and the flag stops a repeated start from adding the view twice.
 */
package com.garroto.hippo.growth;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import hema.location.ActivityChecker;

/**
 * 页面上的弹层：构造时按 getLayoutId 建出视图并交给 initView；start 时盖到所在页面的内容之上
 * （全屏或居中），dismiss / close / complete 时移除。子类给出布局、优先级、弹层 id 等。
 */
public abstract class PopupCallback {

    protected final Context context;
    private View view;
    private boolean showing;

    public PopupCallback(Context context) {
        this.context = context;
        // A layout id of 0 means no layout: view stays null, and start then returns without
        // showing anything.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            view = LayoutInflater.from(context).inflate(layoutId, null, false);
            initView(view);
        }
    }

    /** 弹层布局 */
    public int getLayoutId() {
        return 0;
    }

    /** 布局建好后绑定视图 */
    public void initView(View view) {
    }

    /** 同时有多个弹层时，数值大的先出 */
    public int getPriority() {
        return 0;
    }

    public boolean isCancelable() {
        return true;
    }

    public boolean isFullScreen() {
        return false;
    }

    public String getPopupId() {
        return getClass().getSimpleName();
    }

    public int getAnimationStyle() {
        return 0;
    }

    public View getView() {
        return view;
    }

    public boolean isShowing() {
        return showing;
    }

    /** 盖到所在页面上 */
    public void start() {
        Activity activity = ActivityChecker.getActivity(context);
        // Nothing happens when there is no view, when the popup is already showing, or when the
        // context's activity is missing or no longer alive.
        if (view == null || showing || !ActivityChecker.isAlive(activity)) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // A view still attached elsewhere must be detached first, because ViewGroup.addView throws
        // for a view that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Full screen fills the content frame. Otherwise the view wraps its content and is
        // centred.
        FrameLayout.LayoutParams lp = isFullScreen()
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        content.addView(view, lp);
        showing = true;
    }

    /** 移除弹层 */
    public void dismiss() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The flag is cleared even when the view had no parent, so a later start can show the view
        // again.
        showing = false;
    }

    public void close() {
        dismiss();
    }

    /** 弹层的事做完了 */
    public void complete() {
        dismiss();
    }
}
