package com.garroto.hippo.navigation2;

/**
 * One tab of the bottom bar. Saved as JSON under "tabList" by the tab host, so the fields are public
 * and there is a no-argument constructor.
 */
public class TabState {

    public String tabCode;
    public String tabTitle;
    public String webUrl;
    public String trackCode;
    public String subCode;

    public TabState() {
    }

    public TabState(String tabCode, String tabTitle, String trackCode) {
        this.tabCode = tabCode;
        this.tabTitle = tabTitle;
        this.trackCode = trackCode;
    }
}
