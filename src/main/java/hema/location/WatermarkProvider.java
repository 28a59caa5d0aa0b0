/*
 * Holds the current watermark bitmap and its placement matrix, and tells every registered listener
 * each time setWatermark replaces them. The bitmap stays null until a watermark is set, while the
 * matrix is never null.
 */
package hema.location;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The current watermark (a tile and how it is placed); layers listen for changes. */
public class WatermarkProvider {

    public interface WatermarkListener {
        void onWatermarkChanged();
    }

    /**
     * Copy-on-write lets a listener add or remove itself during a notification without disturbing
     * the loop that is running.
     */
    private final List<WatermarkListener> listeners = new CopyOnWriteArrayList<>();
    private Bitmap bitmap;
    private Matrix matrix = new Matrix();

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setWatermark(Bitmap bitmap, Matrix matrix) {
        this.bitmap = bitmap;
        // A null matrix becomes an identity matrix, so getMatrix callers never need a null check.
        this.matrix = matrix == null ? new Matrix() : matrix;
        for (WatermarkListener listener : listeners) {
            listener.onWatermarkChanged();
        }
    }

    public void addListener(WatermarkListener listener) {
        listeners.add(listener);
    }

    public void removeListener(WatermarkListener listener) {
        listeners.remove(listener);
    }
}
