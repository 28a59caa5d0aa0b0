/*
 * Small value object recording whether the app is in the background and which page is current. The
 * private constructor means instances come only from copyFrom or Builder.
 */
package com.alibaba.android.dingtalk.anrcanary.data;

public class AppState {

    private boolean isBackground;
    private String curPage;

    private AppState() {
    }

    /**
     * Returns null for null input; otherwise a new instance with both fields copied, so later
     * setters on either object do not affect the other.
     */
    public static AppState copyFrom(AppState info) {
        if (info == null) {
            return null;
        }
        AppState anrState = new AppState();
        anrState.isBackground = info.isBackground;
        anrState.curPage = info.curPage;
        return anrState;
    }

    public boolean isBackground() {
        return isBackground;
    }

    public AppState setBackground(boolean background) {
        isBackground = background;
        return this;
    }

    public String getCurPage() {
        return curPage;
    }

    public AppState setCurPage(String curPage) {
        this.curPage = curPage;
        return this;
    }

    public static final class Builder {
        private boolean isBackground;
        private String curPage = "";

        private Builder() {

        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder isBackground(boolean isBackground) {
            this.isBackground = isBackground;
            return this;
        }

        public Builder curPage(String curPage) {
            this.curPage = curPage;
            return this;
        }

        public AppState build() {
            AppState state = new AppState();
            // A null page becomes an empty string here, whereas setCurPage on an instance stores
            // null as given.
            state.curPage = curPage != null ? curPage : "";
            state.isBackground = isBackground;
            return state;
        }
    }
}
