/*
 * Holds the content of the intercept dialog and builds it from a fastjson JSONObject. parse maps
 * the JSON onto this class. It rejects the result unless it has a non-empty title and at least one
 * item, and it drops actions that lack a type or text. Null input or any Throwable during mapping
 * yields null, so callers need only a null check.
 */
package com.garroto.hippo.cart2.submitintercept;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SubmitInterceptInfo {
    public static transient volatile IpChange $ipChange;
    public List<SubmitInterceptAction> actions;
    public List<SubmitInterceptItem> items;
    public String scene;
    public String title;
    public SubmitInterceptUtParams utParams;

    public static SubmitInterceptInfo parse(JSONObject json) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (SubmitInterceptInfo) ipChange.ipc$dispatch("5371dfbe", new Object[]{json});
        } else if (json == null) {
            return null;
        } else {
            try {
                SubmitInterceptInfo submitInterceptInfo = json.toJavaObject(SubmitInterceptInfo.class);
                // Example: a title of "" or an empty items list makes parse return null, even if
                // the actions are valid.
                if (submitInterceptInfo != null && !TextUtils.isEmpty(submitInterceptInfo.title) && submitInterceptInfo.items != null && !submitInterceptInfo.items.isEmpty()) {
                    if (submitInterceptInfo.actions != null) {
                        // A new list is built instead of removing entries while iterating. A null
                        // actions list stays null, and SubmitInterceptPanel.buildActions treats
                        // null and empty alike.
                        List<SubmitInterceptAction> actions = new ArrayList<>();
                        for (SubmitInterceptAction submitInterceptAction : submitInterceptInfo.actions) {
                            if (submitInterceptAction != null && !TextUtils.isEmpty(submitInterceptAction.type) && !TextUtils.isEmpty(submitInterceptAction.text)) {
                                actions.add(submitInterceptAction);
                            }
                        }
                        submitInterceptInfo.actions = actions;
                    }
                    return submitInterceptInfo;
                }
            } catch (Throwable unused) {
            }
            return null;
        }
    }
}
