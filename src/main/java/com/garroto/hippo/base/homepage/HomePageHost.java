/*
 * Contract for a home-page tab host: it builds a tab's content view from a name and URL, binds to
 * an Activity, and receives intents, key events, parameters, loaded data and show and ready
 * notifications.
 */
package com.garroto.hippo.base.homepage;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

public interface HomePageHost {
    View createContentView(String tabName, String url);

    void bindActivity(Activity activity);

    Activity getActivity();

    void refreshData(JSONObject params);

    void handleIntent(Intent intent);

    boolean onKeyEvent(int keyCode, KeyEvent event);

    void updateParams(@Nullable JSONObject params);

    void onDataLoaded(@Nullable JSONObject mtopData);

    void onPageShow();

    void onPageReady();

    void setPageLoader(HomePageLoader loader);

}
