/*
 * Builds an app-state snapshot from the window views of the configured context. The app counts as
 * background when none of those windows is shown, and the current page is the activity found among
 * the same views. A single lazily created instance is served through a holder class.
 */
package hema.location;

import android.app.Activity;

import com.alibaba.android.dingtalk.anrcanary.base.utils.AnrUtils;
import com.alibaba.android.dingtalk.anrcanary.data.AppState;

import java.util.List;

public class AppStateCollector implements AppStateProvider {

    private AppStateCollector() {
    }

    private static class InstanceHolder {
        private static final AppStateCollector instance = new AppStateCollector();
    }

    public static AppStateCollector getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public AppState getAppState() {
        List viewList = AnrUtils.getWindowViews(BarrierConfig.getContext());
        boolean isBackground = AnrUtils.hasNoShownWindow(viewList);
        Activity curActivity = AnrUtils.findActivityFromViews(viewList);
        return AppState.Builder.newBuilder()
                .isBackground(isBackground)
                .curPage(String.valueOf(curActivity))
                .build();
    }
}
