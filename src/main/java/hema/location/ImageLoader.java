package hema.location;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.util.SparseArray;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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
    private final Config config = new Config();
    private final Storage storage = new Storage();
    private final ProducerFactory producerFactory = new ProducerFactory();
    private final AtomicReference<CacheListener> listenerHolder = new AtomicReference<>();

    public static ImageLoader instance() {
        return INSTANCE;
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Same as with(context). */
    public ImageLoader init(Context context) {
        return with(context);
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        return config;
    }

    public Storage getStorage() {
        return storage;
    }

    public ProducerFactory getProducerFactory() {
        return producerFactory;
    }

    /** Holds the listener the memory cache's entries report to. */
    public AtomicReference<CacheListener> getListenerHolder() {
        return listenerHolder;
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

    /** A load of one image for display; see LoadRequest. */
    public LoadRequest load(String url) {
        return new LoadRequest(url);
    }

    /** A fetch of images into the disk cache of a module; see FetchRequest. */
    public FetchRequest load(String module, List<String> urls) {
        return new FetchRequest(urls);
    }

    /**
     * The cached image of url from disk cache catalog, or null when it holds none (or only the
     * memory cache is asked for, which keeps decoded bitmaps, not files).
     */
    public ImageCacheEntry readCache(String module, String url, int catalog, boolean memoryOnly) throws IOException {
        com.taobao.phenix.cache.disk.b cache = storage.getDiskCacheSet().get(catalog);
        if (memoryOnly || context == null || !cache.a(context)) {
            return null;
        }
        DiskCacheReader reader = cache.a(url, 0);
        return reader == null ? null : new ImageCacheEntry(new ByteArrayInputStream(reader.readBytes()));
    }

    /** A fetch of images into the disk cache, heard once all are done (setCompleteListener, start). */
    public FetchRequest preload(String module, List<String> urls) {
        return load(module, urls);
    }

    /** The same as readCache; a cache that can't be read gives null. */
    public ImageCacheEntry fetchFromCache(String module, String url, int catalog, boolean memoryOnly) {
        try {
            return readCache(module, url, catalog, memoryOnly);
        } catch (IOException e) {
            return null;
        }
    }

    /** Hears the outcome of each URL of a fetch, on the main thread. */
    public interface LoadCallback {
        boolean onLoad(ImageLoadEvent event);
    }

    /**
     * Puts images into disk cache 0 in the background. There is no image server here: a local file
     * (file:// or a path) is copied in, a URL already cached succeeds, any other URL fails.
     */
    public final class FetchRequest {
        private final List<String> urls;
        private LoadCallback callback;
        private ImageEventListener completeListener;

        FetchRequest(List<String> urls) {
            this.urls = urls;
        }

        public FetchRequest setCallback(LoadCallback callback) {
            this.callback = callback;
            return this;
        }

        public void fetch() {
            TaskExecutor.execute(new NamedTask("ImageFetch") {
                @Override
                public void run() {
                    PrefetchResult result = new PrefetchResult();
                    for (final String url : urls) {
                        final boolean success = fetchOne(url);
                        (success ? result.succeededUrls : result.failedUrls).add(url);
                        if (callback != null) {
                            new Handler(Looper.getMainLooper()).post(() -> callback.onLoad(new ImageLoadEvent(success, url)));
                        }
                    }
                    if (completeListener != null) {
                        new Handler(Looper.getMainLooper()).post(() -> completeListener.onHappen(result));
                    }
                }
            });
        }

        /** Hears, once every URL is done, which succeeded and which failed. */
        public FetchRequest setCompleteListener(ImageEventListener listener) {
            this.completeListener = listener;
            return this;
        }

        public void start() {
            fetch();
        }

        private boolean fetchOne(String url) {
            com.taobao.phenix.cache.disk.b cache = storage.getDiskCacheSet().get(0);
            if (url == null || context == null || !cache.a(context)) {
                return false;
            }
            if (cache.a(url, 0) != null) {
                return true;
            }
            Uri uri = Uri.parse(url);
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.getScheme() == null ? url : null;
            try {
                return path != null && new File(path).isFile() && cache.a(url, Files.readAllBytes(new File(path).toPath()));
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * Loads one image (through ImageLoader2) and tells the success listener with the drawable, or
     * the failure listener, on the main thread.
     */
    public final class LoadRequest {
        private final String url;
        private ImageListener<ImageEvent> successListener;
        private ImageListener<ImageEvent> failureListener;
        private ImageListener<ImageEvent> eventListener;

        LoadRequest(String url) {
            this.url = url;
        }

        @SuppressWarnings("unchecked")
        public LoadRequest setSuccessListener(ImageListener<? extends ImageEvent> listener) {
            this.successListener = (ImageListener<ImageEvent>) listener;
            return this;
        }

        @SuppressWarnings("unchecked")
        public LoadRequest setFailureListener(ImageListener<? extends ImageEvent> listener) {
            this.failureListener = (ImageListener<ImageEvent>) listener;
            return this;
        }

        /** Hears the events neither of the others takes. */
        @SuppressWarnings("unchecked")
        public LoadRequest setEventListener(ImageListener<? extends ImageEvent> listener) {
            this.eventListener = (ImageListener<ImageEvent>) listener;
            return this;
        }

        public void fetch() {
            final Context appContext = context;
            ImageLoader2.loadBitmap(url, appContext, new ImageLoader2.BitmapCallback() {
                @Override
                public void onBitmapLoaded(String loadedUrl, Bitmap bitmap) {
                    ImageEvent event = new ImageSuccessEvent(url, new BitmapDrawable(
                            appContext != null ? appContext.getResources() : null, bitmap));
                    tell(successListener != null ? successListener : eventListener, event);
                }

                @Override
                public void onFailure(String failedUrl) {
                    tell(failureListener != null ? failureListener : eventListener, new ImageErrorEvent(url));
                }
            });
        }

        /** Shows the image in the view. */
        public void into(ImageView view) {
            ImageLoader2.load(url, view);
        }

        private void tell(ImageListener<ImageEvent> listener, ImageEvent event) {
            if (listener != null) {
                listener.onHappen(event);
            }
        }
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

    /** The loader's settings: its memory cache of decoded images. */
    public static final class Config {
        private final MemoryCache<String, com.taobao.phenix.cache.memory.b> memoryCache = new MemoryCache<>();

        public MemoryCache<String, com.taobao.phenix.cache.memory.b> getMemoryCache() {
            return memoryCache;
        }
    }

    /** The loader's disk caches. */
    public static final class Storage {
        private final DiskCacheSet diskCacheSet = new DiskCacheSet();

        public DiskCacheSet getDiskCacheSet() {
            return diskCacheSet;
        }
    }

    /** Disk caches by id, each in its own folder, made on first use. */
    public static final class DiskCacheSet {
        private final SparseArray<com.taobao.phenix.cache.disk.b> caches = new SparseArray<>();

        public synchronized com.taobao.phenix.cache.disk.b get(int id) {
            com.taobao.phenix.cache.disk.b cache = caches.get(id);
            if (cache == null) {
                cache = new com.taobao.phenix.cache.disk.b("image_cache_" + id);
                caches.put(id, cache);
            }
            return cache;
        }
    }

    public static final class ProducerFactory {
        private final Producer producer = new Producer();

        public Producer getProducer() {
            return producer;
        }
    }

    /** Runs scheduled actions in the background. */
    public static final class Producer {
        public void subscribe(final com.taobao.rxm.schedule.g action) {
            TaskExecutor.execute(new NamedTask("ImageProducer") {
                @Override
                public void run() {
                    action.b();
                }
            });
        }
    }
}
