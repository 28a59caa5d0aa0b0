package com.garroto.hippo.bizcomponent.oftenbuy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garroto.hippo.uikit.HMLoadingView;

/**
 * One tab of the often-bought page: a list it loads on demand, showing the page's loading view
 * meanwhile.
 */
public abstract class OftenBuyChildFragment extends Fragment {
    protected HMLoadingView loadingView;
    protected LinearLayout list;

    public void setLoadingView(HMLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        return list;
    }

    /** The page went to the background: nothing is loading then. */
    public void pause() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** Loads the tab's items again. */
    public void refresh() {
        loadData();
    }

    /** Starts loading the tab's items. */
    public abstract void loadData();
}
