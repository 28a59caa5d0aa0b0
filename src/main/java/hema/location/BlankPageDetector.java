/*
 * Decides whether a hybrid page view is showing a blank screen by running two checks and reporting
 * one combined boolean. checkBlankPage posts a script check and a screenshot check onto the view's
 * thread. Both checks signal a shared two-count latch and may set a shared one-element flag array.
 * A background task waits on the latch and reports true if either check set the flag. It then
 * clears the static capturing guard so the next check may start.
 */
package hema.location;

import android.graphics.Bitmap;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.View;

import com.garroto.hippo.hybrid.HybridPageController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * pageview 白屏检测
 */
public class BlankPageDetector {
    /**
     * Keeps checks from overlapping; checkBlankPage sets it, and only its waiting task clears it,
     * after the callback has run.
     */
    private static final AtomicBoolean capturing = new AtomicBoolean(false);

    public static AtomicBoolean getCapturing() {
        return capturing;
    }

    public static boolean isBlankPage(Bitmap bitmap) {
        return isBlankBitmap(bitmap);
    }

    /**
     * Returns without invoking the callback when the page is missing or detached, or when another
     * check still holds the guard.
     */
    public static void checkBlankPage(HybridPageController page, BlankCheckCallback callback) {
        if (page == null || page.getView() == null || !page.getView().isAttachedToWindow()) {
            return;
        }
        if (!capturing.compareAndSet(false, true)) {
            return;
        }
        // The count of 2 matches the two posted checks; each must count down exactly once on every
        // path, or the waiting task stays blocked and the guard stays set.
        CountDownLatch latch = new CountDownLatch(2);
        // One-element array so both checks can write a shared result from inside their lambdas;
        // either check setting it makes the outcome blank.
        boolean[] flags = {false};
        page.getView().post(() -> runJsCheck(page, flags, latch));
        page.getView().post(() -> runCaptureCheck(page, flags, latch));
        // Waits off the view thread so the two posted checks can run there while this task blocks.
        TaskExecutor.execute(new NamedTask("") {
            @Override
            public void run() {
                try {
                    latch.await();
                    if (flags[0]) {
                        callback.onResult(true);
                    } else {
                        callback.onResult(false);
                    }
                } catch (InterruptedException ignore) {
                } finally {
                    getCapturing().set(false);
                }
            }
        });
    }

    private static void runJsCheck(HybridPageController page, boolean[] flags, CountDownLatch latch) {
        checkEmptyViaJs(page, flags, latch);
    }

    private static void runCaptureCheck(HybridPageController page, boolean[] flags, CountDownLatch latch) {
        captureAndCheck(page, flags, latch);
    }

    private static void checkEmptyViaJs(HybridPageController page, boolean[] flags, CountDownLatch latch) {
        // Views that are not a WVUCWebView skip the script check but still count down so the latch
        // can open.
        if (page == null || !(page.getView() instanceof WVUCWebView)) {
            latch.countDown();
            return;
        }
        ((WVUCWebView) page.getView()).isPageEmpty(new WVUCWebView.a_2() {
            @Override
            public void a(String result) {
                // Only an exact match of the quoted string "1" marks the page blank; any other
                // result leaves the flag unchanged.
                if (TextUtils.equals("\"1\"", result)) {
                    synchronized (flags) {
                        flags[0] = true;
                    }
                }
                latch.countDown();
            }
        });
    }

    private static void captureAndCheck(HybridPageController page, boolean[] flags, CountDownLatch latch) {
        try {
            View view = page.getView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap cache = view.getDrawingCache();
            // Scan a private copy; the cached bitmap stays owned by the view.
            Bitmap bitmap = cache != null ? cache.copy(Bitmap.Config.ARGB_8888, false) : null;
            // The pixel scan runs on TaskExecutor; the copy is recycled and the latch counted down
            // in finally, whether or not the scan throws.
            if (bitmap != null) {
                TaskExecutor.execute(new NamedTask("") {
                    @Override
                    public void run() {
                        try {
                            if (isBlankPage(bitmap)) {
                                synchronized (flags) {
                                    flags[0] = true;
                                }
                            }
                        } catch (Throwable ignore) {
                        } finally {
                            bitmap.recycle();
                            latch.countDown();
                        }
                    }
                });
            } else {
                latch.countDown();
            }
        } catch (Throwable t) {
            // A failure while capturing still counts down so the waiting task is released.
            latch.countDown();
        }
    }

    private static boolean isBlankBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int whiteCount = 0;
        int darkCount = 0;
        int total = 0;

        // Samples every fifth pixel in each direction, so a 1080x1920 view gives 216 × 384 = 82944
        // samples.
        for (int x = 0; x < width; x += 5) {
            for (int y = 0; y < height; y += 5) {
                int pixel = bitmap.getPixel(x, y);
                // White is tested first, so a sample counts as white or dark but never both; a
                // grey such as 230,230,230 counts as neither.
                if (isWhitePixel(pixel)) {
                    whiteCount++;
                } else if (isDarkPixel(pixel)) {
                    darkCount++;
                }
                total++;
            }
        }

        // Blank needs over 99% white samples and under 1% dark ones; for 82944 samples that is at
        // least 82115 white and at most 829 dark. A zero-size bitmap gives 0/0 = NaN, which fails
        // the comparison, so it is reported as not blank.
        float whiteRatio = (float) whiteCount / total;
        if (whiteRatio > 0.99 && darkCount < total * 0.01) {
            return true;
        }

        return false;
    }

    private static boolean isDarkPixel(int color) {
        // Takes red, green and blue from an ARGB int and ignores alpha; for example, 0xFFC8C8C8
        // gives 200 in each channel, so the average is 200 and the pixel is not dark.
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        // 计算亮度
        int brightness = (r + g + b) / 3;
        return brightness < 200; // 设置一个阈值，小于200视为深颜色
    }

    private static boolean isWhitePixel(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        // Every channel must exceed 245, so a grey of 245,245,245 is not white.
        return r > 245 && g > 245 && b > 245;
    }

    public interface BlankCheckCallback {
        void onResult(boolean isBlank);
    }

}
