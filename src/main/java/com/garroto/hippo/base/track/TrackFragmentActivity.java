/*
 * Base activity that records a page enter on each onResume and releases the page on each onPause.
 * It also passes lifecycle turns to the overlay manager: pending overlays are attached on resume,
 * and the manager is told when the activity is destroyed. It keeps a paused flag for callers and
 * can switch the status bar to dark text.
 */
package com.garroto.hippo.base.track;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import hema.location.OverlayViewManager;
import hema.location.UtTracker;

/**
 * 带埋点的页面基类：页面可见时以 getUtPageName() 记一次页面进入，带上 spm-cnt（getSpmcnt()）
 * 和 getPageExtendParam() 的参数；离开时结束该页面。子类覆盖 getPageName / getSpmcnt 给出页面标识。
 */
public class TrackFragmentActivity extends AppCompatActivity {

    /** 当前页面（子类内部类里引用） */
    protected TrackFragmentActivity thisActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so code run from inside it already sees the activity here.
        thisActivity = this;
        super.onCreate(savedInstanceState);
        // The light-status-bar flag exists from API 23 (M) on; older systems keep the default bar.
        if (needStatusBarWithLightStyle() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            // ORed in to keep the other system UI flags.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Between onPause and the next onResume (true before the first onResume too). */
    private boolean activityPaused = true;

    @Override
    protected void onResume() {
        super.onResume();
        activityPaused = false;
        Map<String, String> props = new HashMap<>();
        String spm = getSpmcnt();
        if (spm != null) {
            props.put(UtTracker.PageProperties.SPM_KEY, spm);
        }
        // Extend params are put after the spm, so an extend entry under the same key replaces it.
        Map<String, String> extend = getPageExtendParam();
        if (extend != null) {
            props.putAll(extend);
        }
        UtTracker.trackPageEnter(this, getUtPageName(), props);
        // The page is current now: overlays parked for it are queued, and page-filtered ones
        // shown or hidden for this activity.
        OverlayViewManager.getInstance().attachPendingTasks(this, "onResume");
        OverlayViewManager.getInstance().dismissFloatingViewsOf(this);
    }

    @Override
    protected void onDestroy() {
        // The overlay manager is told before super.onDestroy runs.
        OverlayViewManager.getInstance().onActivityDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityPaused = true;
        UtTracker.releasePage(this);
    }

    public boolean isActivityPaused() {
        return activityPaused;
    }

    /** 埋点页面名，子类覆盖 */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getUtPageName() {
        return getPageName();
    }

    /** 页面 spm（a.b），子类覆盖 */
    public String getSpmcnt() {
        return null;
    }

    /** 页面进入时附带的参数，子类覆盖 */
    public Map<String, String> getPageExtendParam() {
        return null;
    }

    /** 浅色背景的页面返回 true，状态栏文字用深色 */
    public boolean needStatusBarWithLightStyle() {
        return false;
    }
}
