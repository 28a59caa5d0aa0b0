package com.garroto.hippo.base.fragment.resulthandler;

import android.content.Intent;

/** The result of an activity started through ResultHandler. */
public interface ActivityResultCallback {
    void onActivityResult(int resultCode, Intent intent);
}
