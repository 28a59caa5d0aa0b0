package com.garroto.hippo.buzz2.feedback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import hema.location.AppContextHolder;

/** The "toast" feedback of a behavior rule: shows the text of its params. */
public final class SkeletonHelper {

    private SkeletonHelper() {
    }

    public static void showToast(final JSONObject params) {
        final String text = params.getString("text");
        if (TextUtils.isEmpty(text)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show());
    }
}
