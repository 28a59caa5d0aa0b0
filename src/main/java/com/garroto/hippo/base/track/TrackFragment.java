package com.garroto.hippo.base.track;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import hema.location.UtTracker;

/**
 * 带埋点的 Fragment 基类：可见时以 getPageName() 记页面进入（带 spm-cnt），不可见时结束。
 */
public class TrackFragment extends Fragment {

    private boolean appeared;

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            trackPageEnter();
        }
        updateAppear(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        UtTracker.releasePage(this);
        updateAppear(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            UtTracker.releasePage(this);
        } else if (isResumed()) {
            trackPageEnter();
        }
        updateAppear(isResumed());
    }

    /**
     * A fragment inside another page's fragment appears when it is resumed and shown, and
     * disappears when paused or hidden; a top-level tab's content is told by the tab host instead.
     */
    private void updateAppear(boolean resumed) {
        if (getParentFragment() == null) {
            return;
        }
        boolean visible = resumed && !isHidden();
        if (visible && !appeared) {
            appeared = true;
            onAppear();
        } else if (!visible && appeared) {
            appeared = false;
            onDisappear();
        }
    }

    /** The page became visible to the user. */
    public void onAppear() {
    }

    /** The page is no longer visible. */
    public void onDisappear() {
    }

    private void trackPageEnter() {
        Map<String, String> props = new HashMap<>();
        String spm = getSpmcnt();
        if (spm != null) {
            props.put(UtTracker.PageProperties.SPM_KEY, spm);
        }
        UtTracker.trackPageEnter(this, getPageName(), props);
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getSpmcnt() {
        return getSpm();
    }

    /** The page's spm, which a page names under this name. */
    public String getSpm() {
        return null;
    }
}
