package com.garroto.hippo.detail.ultron.manager;

import android.view.View;

/** The page's bottom bar: shown or hidden by the page, the view the footer holder attaches. */
public class FooterManager {
    private View footer;
    private boolean visible = true;

    public void attach(View footer) {
        this.footer = footer;
        setVisible(visible);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (footer != null) {
            footer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void onPause() {
        if (footer != null) {
            footer.clearAnimation();
        }
    }
}
