/*
 * Shows and hides a full-area error or empty-state page and sends clicks on its refresh button
 * back to the caller. bindView finds the outer container and the HMExceptionLayout inside it, and
 * it must run before any other method, because every display method uses those two fields. The
 * show methods make the container visible and set up the layout, while hide only hides the
 * container. The info given to the latest showStateWithInfo call is kept and passed to the refresh
 * listener on each click.
 */
package com.garroto.hippo.category.container;

import android.text.TextUtils;
import android.view.View;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.uikit.exception.HMExceptionLayout;

public class ExceptionPageController {
    /**
     * When this static hook is non-null, each method below except the constructors passes its
     * receiver and arguments to ipc$dispatch under a fixed key and skips its own body.
     */
    public static transient volatile IpChange $ipChange;
    private View container;
    private HMExceptionLayout exceptionLayout;
    private RefreshClickListener refreshListener;
    /**
     * Set by showStateWithInfo, and null when that is reached through showState. hide and
     * showError do not clear it, so a refresh after showError reports the info that the previous
     * state call stored.
     */
    private ExceptionInfo exceptionInfo;

    public interface RefreshClickListener {
        void onRefreshClick(View view, ExceptionInfo info);
    }

    /**
     * Content for the custom state 1 page; a null or empty text field hides its row rather than
     * showing blank text.
     */
    public static class ExceptionInfo {
        public String imageUrl;
        public String title;
        public String subTitle;
        public String refreshText;

        public ExceptionInfo() {
        }
    }

    public ExceptionPageController() {
    }

    public void bindView(View rootView) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, rootView});
        } else {
            this.container = rootView.findViewById(R.id.category_exception_page_nested);
            this.exceptionLayout = this.container.findViewById(R.id.category_exception_page);
            this.exceptionLayout.setOnRefreshClickListener((id, view) -> {
                this.handleRefresh(id, view);
            });
        }
    }

    /**
     * Clicks are dropped while no listener is set, and the int id from the layout is not passed
     * on.
     */
    private void handleRefresh(int id, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("11131157", new Object[]{this, id, view});
        } else {
            if (this.refreshListener != null) {
                this.refreshListener.onRefreshClick(view, this.exceptionInfo);
            }

        }
    }

    public void setLogoMode(boolean small) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821d36c", new Object[]{this, small});
        } else {
            this.exceptionLayout.setSmallLogoMode(small);
        }

    }

    public void showState(int state) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821939b", new Object[]{this, state});
        } else {
            this.showStateWithInfo(state, (ExceptionInfo)null);
        }
    }

    /**
     * Maps state codes to layout presets: 0 is network error; 1 is custom content from info, or
     * the no-data preset when info is null; 2 is the preset numbered 5; 3 is system error; any
     * other value is unknown error. States 0, 3 and the fallback pass true as the second show
     * argument, while 1 and 2 pass false.
     */
    public void showStateWithInfo(int state, ExceptionInfo info) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("44352dfe", new Object[]{this, state, info});
        } else {
            this.exceptionInfo = info;
            this.container.setVisibility(View.VISIBLE);
            if (state == 0) {
                this.exceptionLayout.show(HMExceptionLayout.TYPE_NETWORK_ERROR, true);
            } else if (1 == state) {
                // On this path no preset show call runs, so each part of the layout is set by hand
                // and the layout is made visible at the end.
                if (info != null) {
                    this.exceptionLayout.getLogo().setImageUrl(info.imageUrl);
                    if (!TextUtils.isEmpty(info.title)) {
                        this.exceptionLayout.setTitle(info.title);
                    } else {
                        this.exceptionLayout.hideTitle();
                    }

                    if (!TextUtils.isEmpty(info.subTitle)) {
                        this.exceptionLayout.setSubTitle(info.subTitle);
                    } else {
                        this.exceptionLayout.hideSubTitle();
                    }

                    // The refresh button appears only when the text is non-empty, so an info
                    // without refreshText gives a page that cannot trigger the refresh listener.
                    if (!TextUtils.isEmpty(info.refreshText)) {
                        this.exceptionLayout.setRefreshText(info.refreshText);
                        this.exceptionLayout.setRefreshVisibility(View.VISIBLE);
                    } else {
                        this.exceptionLayout.setRefreshVisibility(View.GONE);
                    }

                    this.exceptionLayout.setVisibility(View.VISIBLE);
                } else {
                    this.exceptionLayout.show(HMExceptionLayout.TYPE_NO_DATA, false);
                }
            } else if (2 == state) {
                this.exceptionLayout.show(5, false);
            } else if (3 == state) {
                this.exceptionLayout.show(HMExceptionLayout.TYPE_SYSTEM_ERROR, true);
            } else {
                this.exceptionLayout.show(HMExceptionLayout.TYPE_UNKNOWN_ERROR, true);
            }

        }
    }

    public void showError(String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, errorMsg});
        } else {
            this.container.setVisibility(View.VISIBLE);
            this.exceptionLayout.showWithRetCode(errorMsg, true);
        }
    }

    /**
     * Only the outer container is hidden; exceptionInfo and the inner layout's settings stay as
     * they were.
     */
    public void hide() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
        } else {
            this.container.setVisibility(View.GONE);
        }
    }

    public void setRefreshListener(RefreshClickListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cce42b70", new Object[]{this, listener});
        } else {
            this.refreshListener = listener;
        }
    }

}
