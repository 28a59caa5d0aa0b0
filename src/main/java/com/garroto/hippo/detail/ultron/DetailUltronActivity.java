package com.garroto.hippo.detail.ultron;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.garroto.hippo.base.track.TrackFragmentActivity;

import hema.location.DetailPresenter;

/**
 * The item detail page (/itemdetail, /ultrondetail, shopmini://itemdetail, the /s/itemdetail share
 * link): hosts DetailUltronFragment, which loads the item the link names and shows it. The page's
 * views and handlers reach the fragment through getUltronContext.
 */
public class DetailUltronActivity extends TrackFragmentActivity {
    private DetailUltronFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(com.quadaren.txd.retail.R.id.detail_fragment_container);
        setContentView(container);
        fragment = new DetailUltronFragment();
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitNow();
    }

    /** The page shown, as its views and handlers use it. */
    public UltronContext getUltronContext() {
        return fragment;
    }

    /** The page's event handlers and holders. */
    public DetailPresenter getPresenter() {
        return fragment == null ? null : fragment.getPresenter();
    }

    @Override
    public String getPageName() {
        return "Page_Detail";
    }
}
