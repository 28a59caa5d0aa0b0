/*
 * Fills its bounds with a repeating bitmap shader. The matrix from setMatrix offsets, scales or
 * rotates the tiling pattern. Each setter puts the current matrix on the current shader and
 * invalidates so the host redraws.
 */
package com.garroto.hippo.launcher.watermark.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/** Repeats the watermark tile over its bounds, placed by the matrix; draws nothing without a tile. */
final class WatermarkDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Matrix matrix = new Matrix();

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Each new bitmap gets a new shader, so the current matrix has to be put on it again just
        // below.
        paint.setShader(bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        if (paint.getShader() != null) {
            paint.getShader().setLocalMatrix(matrix);
        }
        invalidateSelf();
    }

    void setMatrix(Matrix matrix) {
        // Null falls back to an identity matrix: no offset, scale or rotation of the tiles.
        this.matrix = matrix == null ? new Matrix() : matrix;
        if (paint.getShader() != null) {
            paint.getShader().setLocalMatrix(this.matrix);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until a bitmap is set.
        if (bitmap != null) {
            canvas.drawRect(getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the bitmap or alpha, so views under it are still drawn.
        return PixelFormat.TRANSLUCENT;
    }
}
