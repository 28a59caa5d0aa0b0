/*
 * Wraps a bitmap as a drawable tied to the app context's resources, for marker icons.
 */
package com.garroto.hippo.map.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import hema.location.AppContextHolder;

/** Marker icons made from pictures. */
public final class IconFactory {

    private IconFactory() {
    }

    /**
     * Needs AppContextHolder to hold a context before the first call.
     */
    public static Object fromBitmap(Bitmap bitmap) {
        return new BitmapDrawable(AppContextHolder.getContext().getResources(), bitmap);
    }
}
