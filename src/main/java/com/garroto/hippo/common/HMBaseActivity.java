package com.garroto.hippo.common;

import android.os.Bundle;

import com.garroto.hippo.base.track.TrackFragmentActivity;

/**
 * Base of the app's plain screens: on create it reads the intent's parameters, makes the views,
 * then loads the data. A screen overrides the steps it needs.
 */
public class HMBaseActivity extends TrackFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentParams(savedInstanceState);
        initViews(savedInstanceState);
        initData(savedInstanceState);
    }

    public void readIntentParams(Bundle savedInstanceState) {
    }

    /**
     * Makes the views; screens that name this step initView override that one instead.
     */
    public void initViews(Bundle savedInstanceState) {
        initView(savedInstanceState);
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    /**
     * The plain screen shows no loading indicator of its own; a screen that shows one hides it here.
     */
    public void hideLoadingIndicator() {
    }

    /**
     * Whether the status bar takes the page's colour.
     */
    public boolean needStatusBarColor() {
        return true;
    }
}
