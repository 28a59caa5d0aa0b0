package com.garroto.hippo.base.track;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import hema.location.UtTracker;

/**
 * 带埋点的 Fragment 基类：可见时以 getPageName() 记页面进入（带 spm-cnt），不可见时结束。
 */
public class TrackFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            trackPageEnter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UtTracker.releasePage(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            UtTracker.releasePage(this);
        } else if (isResumed()) {
            trackPageEnter();
        }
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
