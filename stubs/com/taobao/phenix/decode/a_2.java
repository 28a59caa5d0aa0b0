/* Stand-in for the image library's bitmap processor (obfuscated phenix.decode a): scales a decoded image to the asked size and hands on the result. */
package com.taobao.phenix.decode;

import android.graphics.Bitmap;

import hema.location.ImageRequest;
import hema.location.ImageResult;
import hema.location.ResultConsumer;

public class a_2 {

    public void a(ResultConsumer<ImageResult, ?> consumer, boolean isLast, ImageRequest request) {
        try {
            Bitmap bitmap = request.image.bitmap;
            if (request.targetWidth > 0 && request.targetHeight > 0
                    && (bitmap.getWidth() > request.targetWidth || bitmap.getHeight() > request.targetHeight)) {
                float scale = Math.min(request.targetWidth / (float) bitmap.getWidth(),
                        request.targetHeight / (float) bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            consumer.onNewResult(new ImageResult(bitmap, request), isLast);
        } catch (RuntimeException e) {
            consumer.onFailure(e);
        }
    }
}
