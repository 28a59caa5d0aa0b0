/*
 * Caches upload results per local path in a process-wide singleton. load starts an upload through
 * the IMediaProvider found by ServiceLocator and records the path as pending; the upload callback
 * later replaces that entry with a loaded value or a failure, and getCachedValue reads back only
 * loaded values.
 */
package hema.location;

import android.text.TextUtils;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.media.IMediaProvider;
import com.garroto.hippo.media.UploadCallback;

import java.util.HashMap;
import java.util.Map;

public class MediaCache {
    private final IMediaProvider mediaProvider = (IMediaProvider) ServiceLocator.getInstance().get(IMediaProvider.class);
    private final Map<String, CacheEntry> cache = new HashMap();

    public static MediaCache getInstance() {
        return MediaCache.InstanceHolder.getInstance();
    }

    /**
     * Drops all entries so later loads upload again; uploads still running write their result
     * afterwards.
     */
    public void clear() {
        this.cache.clear();
    }

    public void load(String url) {
        this.loadMedia(url, null);
    }

    private void loadMedia(final String path, MediaCallback callback) {
        // Empty paths and ones starting with "//" are never uploaded or cached.
        if (!TextUtils.isEmpty(path) && !path.startsWith("//")) {
            CacheEntry entry = (CacheEntry) this.cache.get(path);
            // skip paths that are already loaded or still pending
            if (entry == null || entry.status != 1) {
                // Together with the check above, an upload starts only for a new path or one whose
                // last upload failed, so failures are retried on the next load.
                if (entry == null || entry.status != 0) {
                    // With no provider registered nothing is stored, so each later load tries
                    // again.
                    if (this.mediaProvider != null) {
                        this.mediaProvider.upload(path, new UploadCallback() {
                            @Override
                            public void onSuccess(String originUrl, String result) {
                                MediaCache.this.cache.put(path, new CacheEntry(1, result));
                            }

                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onFailure() {

                                MediaCache.this.cache.put(path, new CacheEntry(-1, null));
                            }
                        });
                        this.cache.put(path, new CacheEntry(0, null));
                    }
                }
            }
        }
    }

    public String getCachedValue(String path) {
        CacheEntry entry = this.cache.get(path);
        // Pending and failed entries both read as null, the same as an unknown path.
        return entry != null && entry.status == 1 ? entry.value : null;
    }

    public interface MediaCallback {
    }

    /** status: 1 loaded, 0 pending, -1 failed */
    public static class CacheEntry {
        public int status;
        public String value;

        public CacheEntry(int status, String value) {
            this.status = status;
            this.value = value;
        }
    }

    public static class InstanceHolder {
        private static final MediaCache instance = new MediaCache();

        public static MediaCache getInstance() {
            return instance;
        }
    }
}
