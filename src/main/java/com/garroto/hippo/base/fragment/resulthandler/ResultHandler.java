/*
 * Built with of, optionally given a callback, then started. start adds a new headless fragment
 * synchronously and launches the intent from it. That fragment forwards a result with the matching
 * request code to the callback and then removes itself.
 */
package com.garroto.hippo.base.fragment.resulthandler;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Starts an activity for its result from any FragmentActivity: a headless fragment starts it and
 * hands the result to the callback, then removes itself.
 */
public final class ResultHandler {
    /**
     * Fixed request code; the fragment ignores results that carry any other code.
     */
    private static final int REQUEST_CODE = 0x5a1;

    private final FragmentActivity activity;
    private final Intent intent;
    private ActivityResultCallback callback;

    private ResultHandler(FragmentActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public static ResultHandler of(FragmentActivity activity, Intent intent) {
        return new ResultHandler(activity, intent);
    }

    public ResultHandler setCallback(ActivityResultCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        ResultFragment fragment = new ResultFragment();
        fragment.callback = callback;
        // commitNow attaches the fragment at once, because startActivityForResult on a fragment
        // not yet added to its activity throws.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "result_handler").commitNow();
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public static class ResultFragment extends Fragment {
        ActivityResultCallback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) return;
            if (callback != null) callback.onActivityResult(resultCode, data);
            // Removal allows state loss because a result can be delivered after the activity's
            // state has been saved.
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
