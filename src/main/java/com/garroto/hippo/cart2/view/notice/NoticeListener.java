package com.garroto.hippo.cart2.view.notice;

import com.alibaba.fastjson.JSONObject;

/**
 * A NoticeView whose calls arrive as the hooks a host overrides: a bound notice as onNoticeUpdate,
 * a shown notice as onShowNotice, a reset as onRefreshTabs, a switch outcome as onTabSwitched and
 * each render's state as onManageStateChanged (jump out of manage mode; hide the manage button
 * when nothing valid is left).
 */
public abstract class NoticeListener implements NoticeView {

    public void onNoticeUpdate(JSONObject notice, JSONObject events) {
    }

    public void onShowNotice(JSONObject element, JSONObject previous) {
    }

    public void onRefreshTabs() {
    }

    public void onTabSwitched(boolean success) {
    }

    public void onManageStateChanged(boolean jumpTab, boolean needDismiss) {
    }

    @Override
    public void update(boolean managing, boolean hasValidItems) {
        onManageStateChanged(managing, !hasValidItems);
    }

    @Override
    public void bind(JSONObject notice, JSONObject events) {
        onNoticeUpdate(notice, events);
    }

    @Override
    public void showNotice(JSONObject element, JSONObject previous) {
        onShowNotice(element, previous);
    }

    @Override
    public void reset() {
        onRefreshTabs();
    }

    @Override
    public void setVisible(boolean visible) {
        onTabSwitched(visible);
    }
}
