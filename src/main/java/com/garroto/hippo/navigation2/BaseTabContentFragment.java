package com.garroto.hippo.navigation2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garroto.hippo.base.track.TrackFragment;

/**
 * Content of one bottom tab. A fragment that makes no view (an unknown tab, or a tab whose class
 * could not be made) shows an empty page.
 */
public class BaseTabContentFragment extends TrackFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = createContentView(inflater, container, savedInstanceState);
        return view != null ? view : new View(inflater.getContext());
    }

    @Nullable
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    @Nullable
    public View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState) {
        return null;
    }

    public String getUtPageName() {
        return getPageName();
    }

    public void scrollToTop() {
    }

    /** Called when this tab is shown again after another tab (TabListenerRegistry.selectTabAt). */
    public void onAppear() {
    }

    /** Called when another tab is selected over this one. */
    public void onDisappear() {
    }

    /** Whether this tab wants dark status-bar icons. */
    public boolean isStatusBarDark() {
        return false;
    }
}
