/*
 * Keeps the activity, anchor view and result listener for a voice-search popup, builds that popup
 * the first time it is shown and reuses it afterwards. init and setCallback have to run before the
 * first show, because createAndShowPopup passes the listener into the popup's constructor once and
 * anchors the popup to the stored view. show passes the activity to ActivityGuard.check and then
 * schedules creation and display through AsyncTaskRunner.runInActivity. A dismiss listener
 * installed on the popup releases the speech engine, whether the popup is closed from dismissPopup
 * or from inside the popup. While the static $ipChange field holds an IpChange, each method hands
 * its arguments to it instead of running its own body.
 */
package com.garroto.hippo.search.voice;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.ActivityGuard;
import hema.location.UtTracker;

import java.util.HashMap;

public class VoicePopupController {
    public static transient volatile IpChange $ipChange;
    private Activity activity;
    private View anchorView;
    private VoiceResultListener voiceCallback;
    private VoicePopupWindow popupWindow;

    /**
     * Static accessor that lets the anonymous dismiss listener read the popup field of the
     * enclosing controller.
     */
    public static VoicePopupWindow getPopupWindow(VoicePopupController voicePopupController) {
        return ($ipChange == null || !($ipChange instanceof IpChange)) ?
                voicePopupController.popupWindow : (VoicePopupWindow) $ipChange.ipc$dispatch("c81e6d65",
                new Object[]{voicePopupController});
    }

    public static VoiceResultListener getCallback(VoicePopupController voicePopupController) {
        return ($ipChange == null || !($ipChange instanceof IpChange)) ?
                voicePopupController.voiceCallback : (VoiceResultListener) $ipChange.ipc$dispatch("f47a70c8",
                new Object[]{voicePopupController});
    }

    /**
     * Only stores the references. Nothing is built until show, and the activity stored here is the
     * one the popup is constructed with on first display.
     */
    public void init(Activity activity, View view) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("628634d8", new Object[]{this, activity, view});
            return;
        }
        this.activity = activity;
        this.anchorView = view;
    }

    public void dismissPopup() {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("56c6c68", new Object[]{this});
        } else if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    public void setCallback(VoiceResultListener voiceResultListener) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("f1ff3da", new Object[]{this, voiceResultListener});
        } else {
            this.voiceCallback = voiceResultListener;
        }
    }

    public void show() {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        ActivityGuard.check(this.activity);
        AsyncTaskRunner.runInActivity(this.activity, () -> createAndShowPopup(), null);
    }

    private void createAndShowPopup() {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }
        // The popup, its dismiss listener and the callback it captures are created only once. A
        // callback set after the first show therefore does not reach the existing popup.
        if (this.popupWindow == null) {
            this.popupWindow = new VoicePopupWindow(this.activity, this.voiceCallback);
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onDismiss() {
                    if ($ipChange == null || !($ipChange instanceof IpChange)) {
                        // Each dismissal stops the speech engine through destroyNui. This includes
                        // a tap on the area outside the panel, which the popup handles itself.
                        getPopupWindow(VoicePopupController.this).destroyNui();
                        if (getCallback(VoicePopupController.this) != null) {
                            getCallback(VoicePopupController.this);
                            return;
                        }
                        return;
                    }
                    $ipChange.ipc$dispatch("cab76ab2", new Object[]{this});
                }
            });
        }
        this.popupWindow.showAtLocation(this.anchorView, 80, 0, 0);
        // The tracking event is recorded on every show, not only when the popup is first created.
        HashMap hashMap = new HashMap();
        hashMap.put("spm-url", "a211289.9783478.voicesearch_yes.d1597135926494");
        UtTracker.track("Page_Search", "voicesearch_yes", 0L, hashMap);
    }

    public interface VoiceResultListener {
        void onResult(String text);
    }
}
