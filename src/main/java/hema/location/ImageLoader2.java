package hema.location;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 图片加载：给 TUrlImageView 设地址，或把图片解码后回调（Drawable 或 Bitmap，主线程回调）。
 * 只解码本机图片（file:// 或绝对路径），拿不到的地址走失败回调；可指定目标宽高做采样。
 */
public final class ImageLoader2 {

    /** 以 Drawable 回调 */
    public interface ImageLoadCallback {
        void onSuccess(String url, Drawable drawable);

        default void onFailure(String url) {
        }
    }

    /** 以 Bitmap 回调 */
    public interface BitmapCallback {
        void onBitmapLoaded(String url, Bitmap bitmap);

        default void onStart(String url) {
        }

        default void onFailure(String url) {
        }

        /** After the load, whether it gave a bitmap or not. */
        default void onLoadFinished(String url) {
        }

        /** The load was called off before it ended. */
        default void onCancel(String url) {
        }
    }

    /**
     * Both callback paths post to this handler, so callbacks run on the main thread even when a
     * load is started from another thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageLoader2() {
    }

    // ---- 视图 ----

    public static void load(String url, ImageView view) {
        if (view == null) {
            return;
        }
        if (view instanceof TUrlImageView) {
            ((TUrlImageView) view).setImageUrl(url);
            return;
        }
        // A null result, for example from a remote address or a missing file, is still set, which
        // clears the view.
        Bitmap bitmap = decode(url, 0, 0);
        view.setImageBitmap(bitmap);
    }

    /** fadeIn：TUrlImageView 渐显 */
    public static void load(String url, ImageView view, boolean fadeIn) {
        // The fade setting is applied before load so that it takes effect for this url.
        if (view instanceof TUrlImageView) {
            ((TUrlImageView) view).setFadeIn(fadeIn);
        }
        load(url, view);
    }

    /** bizName 只用于区分业务来源 */
    public static void load(String url, ImageView view, String bizName) {
        // bizName is not read, so this behaves exactly like load(url, view).
        load(url, view);
    }

    public static void loadImage(String url, ImageView view, boolean fadeIn) {
        load(url, view, fadeIn);
    }

    /** 按目标宽高加载到视图 */
    public static void load(String url, int width, int height, ImageView view) {
        // The target size reaches only the decode path; a TUrlImageView gets the bare url.
        if (view instanceof TUrlImageView) {
            ((TUrlImageView) view).setImageUrl(url);
        } else if (view != null) {
            view.setImageBitmap(decode(url, width, height));
        }
    }

    // ---- 回调 ----

    public static void load(String url, Context context, ImageLoadCallback callback) {
        loadDrawable(url, context, 0, 0, callback);
    }

    public static void loadImage(String url, Context context, int width, int height, ImageLoadCallback callback) {
        loadDrawable(url, context, width, height, callback);
    }

    public static void loadDrawable(final String url, final Context context, int width, int height, final ImageLoadCallback callback) {
        // Decoding happens synchronously, before the post; the bitmap is captured final for the
        // posted Runnable.
        final Bitmap bitmap = decode(url, width, height);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs on the main thread, after the decode has already been done.
                if (callback == null) {
                    return;
                }
                if (bitmap != null) {
                    // The context is used only here, on success, so it must be non-null whenever
                    // the decode can succeed.
                    callback.onSuccess(url, new BitmapDrawable(context.getResources(), bitmap));
                } else {
                    callback.onFailure(url);
                }
            }
        });
    }

    public static void load(String url, Context context, BitmapCallback callback) {
        loadBitmap(url, context, callback);
    }

    public static void loadImage(String url, Context context, BitmapCallback callback) {
        loadBitmap(url, context, callback);
    }

    public static void loadBitmap(final String url, Context context, final BitmapCallback callback) {
        if (callback != null) {
            // onStart runs on the caller's thread before decoding, while the later callbacks run
            // on the main thread.
            callback.onStart(url);
        }
        // This path always decodes at full size, and the context is not used.
        final Bitmap bitmap = decode(url, 0, 0);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (bitmap != null) {
                    callback.onBitmapLoaded(url, bitmap);
                } else {
                    callback.onFailure(url);
                }
                // onLoadFinished follows either outcome, so it is the one callback to rely on for
                // cleanup.
                callback.onLoadFinished(url);
            }
        });
    }

    /** 解码本机图片，按目标尺寸取 2 的幂采样；拿不到时为 null */
    static Bitmap decode(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url.startsWith("file://") ? Uri.parse(url).getPath() : (url.startsWith("/") ? url : null);
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // When neither size is positive, the file is decoded at full size in a single pass.
        if (width > 0 || height > 0) {
            options.inJustDecodeBounds = true;
            // This bounds-only pass fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // The sample doubles while halving again would still leave a side at or above its
            // positive target. Example: for 4000x3000 with target 1000x0, 4000/2 ≥ 1000 gives 2,
            // 4000/4 ≥ 1000 gives 4, and 4000/8 < 1000 stops, so the decode is about 1000x750.
            while ((width > 0 && options.outWidth / (sample * 2) >= width)
                    || (height > 0 && options.outHeight / (sample * 2) >= height)) {
                sample *= 2;
            }
            // Fresh options turn off inJustDecodeBounds, so the second pass returns pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
