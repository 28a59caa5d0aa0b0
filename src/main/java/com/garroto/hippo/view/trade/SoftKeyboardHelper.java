/*
 * Tracks and closes the soft keyboard for one activity through a single shared instance. attach
 * binds an activity and EditText to an InputMethodHelper, and that helper's listener keeps
 * keyboardVisible in step with shown and hidden events. closeKeyboard then hides the keyboard
 * through the field's window or, failing that, through the system input method service. A separate
 * static inputField, set with setInputField and closed with hideInputField, is shared by all
 * callers. Whenever $ipChange holds an IpChange, each method other than the constructor hands its
 * arguments to ipc$dispatch and skips its own body.
 */
package com.garroto.hippo.view.trade;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.ActivityStack;
import hema.location.InputMethodHelper;

/**
 * 软件盘的是否开启关闭helper类
 */

public class SoftKeyboardHelper {
    /**
     * When non-null, each method below routes its call to ipc$dispatch instead of running its
     * body; null keeps the normal path.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Static, so one field is shared by every caller and outlives any single attach;
     * hideInputField does nothing while it is null.
     */
    public static EditText inputField;
    public Activity activity;
    public InputMethodHelper keyboardHelper;
    /**
     * Set true by attach and by the listener's shown event, and set false by the hidden event and
     * at the end of closeKeyboard.
     */
    public boolean keyboardVisible;

    public static void setInputField(EditText editText) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("dbe55bd7", new Object[]{editText});
        } else {
            inputField = editText;
        }
    }

    /**
     * Uses only the static field, not the activity or helper stored by attach.
     */
    public static void hideInputField() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[0]);
        } else if (inputField != null) {
            InputMethodHelper.hideKeyboard(inputField);
        }
    }

    /**
     * Holder class: INSTANCE is created when this class is first initialised, which happens on the
     * first getInstance call.
     */
    public static class InstanceHolder {
        private static final SoftKeyboardHelper INSTANCE = new SoftKeyboardHelper();
        public static transient volatile IpChange $ipChange;

        public static SoftKeyboardHelper getInstance() {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (SoftKeyboardHelper) ipChange.ipc$dispatch("7d25e6e4", new Object[0]) : INSTANCE;
        }
    }

    private SoftKeyboardHelper() {
    }

    public static SoftKeyboardHelper getInstance() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (SoftKeyboardHelper) ipChange.ipc$dispatch("90cdba65", new Object[0]) : InstanceHolder.getInstance();
    }

    /**
     * When null is passed, the current activity from ActivityStack is used, and if that is null
     * too nothing changes. Each successful call replaces keyboardHelper with a new one.
     */
    public void attach(Activity activity, EditText editText) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a1662c5", new Object[]{this, activity, editText});
            return;
        }
        if (activity == null) {
            activity = ActivityStack.getCurrentActivity();
        }
        if (activity == null) {
            return;
        }
        this.activity = activity;
        this.keyboardHelper = new InputMethodHelper(activity);
        this.keyboardHelper.setKeyboardListener(new InputMethodHelper.KeyboardListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onKeyboardHidden(int height) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("a9d66c3a", new Object[]{this, new Integer(height)});
                } else {
                    SoftKeyboardHelper.this.keyboardVisible = false;
                }
            }

            @Override
            public void onKeyboardShown(int height) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("a821939b", new Object[]{this, new Integer(height)});
                } else {
                    SoftKeyboardHelper.this.keyboardVisible = true;
                }
            }
        });
        this.keyboardHelper.setInputField(editText);
        // Treats the keyboard as up right after attaching, before any listener event arrives.
        this.keyboardVisible = true;
    }

    /**
     * Hides through the given field when it is attached to a window; otherwise it falls back to
     * the input method service, but only when a shown state is known.
     */
    public void closeKeyboard(EditText editText) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("dc920776", new Object[]{this, editText});
            return;
        }
        try {
            if (editText != null && editText.getWindowToken() != null) {
                InputMethodHelper.hideKeyboard(editText);
            } else if ((this.keyboardHelper != null && this.keyboardHelper.isKeyboardShown()) || this.keyboardVisible) {
                if (this.activity == null) {
                    this.activity = ActivityStack.getCurrentActivity();
                }
                if (this.activity == null) {
                    // This return skips the reset below, so keyboardVisible keeps its value when
                    // no activity can be found.
                    return;
                }
                InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    // Skipped when the manager reports no active input.
                    inputMethodManager.toggleSoftInput(1, 0);
                }
            }
        } catch (Exception unused) {
        }
        // Reached after success and after any swallowed exception, so the flag is cleared even if
        // hiding failed.
        this.keyboardVisible = false;
    }
}
