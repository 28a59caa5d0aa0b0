/*
 * Wraps ImageLoader2.load with a cancellable ticket that the caller gets at once. The callback
 * runs only when the load succeeds with a non-null drawable, a callback was given, and the ticket
 * has not been cancelled.
 */
package hema.location;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 按地址加载一张图为 Drawable（经 ImageLoader2）；加载成功且没被取消才回调。
 */
public final class DrawableLoader {

    public interface Callback {
        void onDrawableLoaded(String url, Drawable drawable);
    }

    private DrawableLoader() {
    }

    /** 返回的票据可取消这次加载 */
    public static IconTicket load(String url, Context context, final Callback callback) {
        final IconTicket ticket = new IconTicket();
        ImageLoader2.load(url, context, new ImageLoader2.ImageLoadCallback() {
            @Override
            public void onSuccess(String loadedUrl, Drawable drawable) {
                // Cancellation is checked when the result arrives, so cancelling after the load
                // started still stops the callback.
                if (!ticket.isCancelled() && callback != null && drawable != null) {
                    callback.onDrawableLoaded(loadedUrl, drawable);
                }
            }
        });
        return ticket;
    }
}
