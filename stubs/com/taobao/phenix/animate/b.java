/* Stand-in for the image library's animated image drawable (obfuscated phenix.animate b): shows the first frame; b() starts it, and a single frame has nothing more to play. */
package com.taobao.phenix.animate;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class b extends BitmapDrawable {

    private boolean running;

    public b(Resources resources, Bitmap firstFrame) {
        super(resources, firstFrame);
    }

    public void b() {
        running = true;
        invalidateSelf();
    }
}
