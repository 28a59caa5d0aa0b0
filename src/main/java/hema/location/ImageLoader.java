package hema.location;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The app's image loader: one instance, given the application context, a memory cache sized by
 * memCacheBuilder() and applied by build(), a bitmap pool for the decoders, and a request monitor.
 */
public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private Context context;
    private final MemCacheBuilder memCacheBuilder = new MemCacheBuilder();
    private final PoolBuilder poolBuilder = new PoolBuilder();
    private LruCache<String, Bitmap> memoryCache;
    private com.taobao.phenix.request.a_2 monitor;

    public static ImageLoader instance() {
        return INSTANCE;
    }

    public synchronized ImageLoader with(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
        return this;
    }

    public MemCacheBuilder memCacheBuilder() {
        return memCacheBuilder;
    }

    public PoolBuilder poolBuilder() {
        return poolBuilder;
    }

    /** Applies the memory cache size set on memCacheBuilder(). */
    public synchronized void build() {
        memoryCache = new LruCache<String, Bitmap>(Math.max(1, memCacheBuilder.maxSize)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        poolBuilder.maxSize = (int) (memCacheBuilder.maxSize * memCacheBuilder.ratio);
    }

    public com.taobao.phenix.request.a_2 getMonitor() {
        return monitor;
    }

    public void setMonitor(com.taobao.phenix.request.a_2 monitor) {
        this.monitor = monitor;
    }

    /** Memory cache limits: the size in bytes, and the share of it the bitmap pool may keep. */
    public static final class MemCacheBuilder {
        private int maxSize = 6 * 1024 * 1024;
        private float ratio = 0.5f;

        public MemCacheBuilder maxSize(Integer maxSize) {
            if (maxSize != null) {
                this.maxSize = maxSize;
            }
            return this;
        }

        public MemCacheBuilder ratio(Float ratio) {
            if (ratio != null) {
                this.ratio = ratio;
            }
            return this;
        }
    }

    /** Builds the pool of reusable bitmaps handed to the decoders. */
    public static final class PoolBuilder {
        private int maxSize;

        public BitmapPool build() {
            return new BitmapPool(maxSize);
        }
    }

    /** Bitmaps given back for reuse, up to maxSize bytes in all. */
    public static final class BitmapPool {
        private final int maxSize;

        BitmapPool(int maxSize) {
            this.maxSize = maxSize;
        }

        public int getMaxSize() {
            return maxSize;
        }
    }
}
