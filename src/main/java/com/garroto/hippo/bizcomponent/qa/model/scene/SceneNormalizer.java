package com.garroto.hippo.bizcomponent.qa.model.scene;

import android.text.TextUtils;

/** A Q&A scene as the list and its requests use it: trimmed, and "AI_ASK" when none is given. */
public class SceneNormalizer {

    public static String normalize(String scene) {
        return TextUtils.isEmpty(scene) || scene.trim().isEmpty() ? "AI_ASK" : scene.trim();
    }
}
