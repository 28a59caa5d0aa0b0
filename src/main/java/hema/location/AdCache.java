/*
 * Keeps ad payloads in a disk store keyed by consecutive integer positions, mirrored in a lazily
 * filled in-memory map, so they can be uploaded again later. The static initializer opens the
 * store once; if that fails, diskCache stays null and loading and saving do nothing. saveAd bumps
 * the counter kept under the "position" key and writes the ad under the new index. loadCache walks
 * indices 0 through that counter to rebuild the map, uploadCachedAds hands each entry and its key
 * to EditAddressPresenter.uploadAd, and removeAd drops one key from both layers.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alivfssdk.cache.b;
import com.taobao.alivfssdk.cache.d;
import com.taobao.alivfssdk.cache.g;
import com.garroto.hippo.buzz2.feedback.EditAddressPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存广告数据
 *
 */
public class AdCache {
    /**
     * In-memory copy of the stored ads keyed by position string; null until loadCache first runs
     * with a usable store and counter, and shared by all the static methods.
     */
    private static Map<String, JSONObject> cache;
    private static g diskCache;

    static {
        // Any exception while opening leaves diskCache null, and each method that touches it
        // checks for null first.
        try {
            b handle = d.a().a("buzz_ad_cache");
            if (handle != null) {
                handle.a(AdCache.class.getClassLoader());
                diskCache = handle.a();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 重新上传本地缓存的广告数据
     */
    public static void uploadCachedAds() {
        if (!AdConfig.isReUploadAdCache()) {
            return;
        }
        try {
            // Built once; later calls reuse the map, so removals through removeAd and additions
            // through saveAd are seen without rereading disk.
            if (cache == null) {
                cache = loadCache();
            }
            // loadCache returns null when the store is missing or no counter is stored, so nothing
            // is uploaded in those cases.
            if (cache == null || cache.size() <= 0) {
                return;
            }
            for (String key : cache.keySet()) {
                JSONObject ad = cache.get(key);
                // Each ad is passed with its position key, the same key removeAd accepts.
                EditAddressPresenter.uploadAd(ad, key);
            }
        } catch (Exception ignored) {

        }
    }

    public static Map<String, JSONObject> loadCache() {
        if (cache != null) {
            return cache;
        }
        if (diskCache == null) {
            return null;
        }
        // The counter is the highest position ever written, not a count; e.g. after three saves it
        // is 2, so indices 0, 1 and 2 are probed.
        int lastPosition = getLastPosition();
        if (lastPosition < 0) {
            return null;
        }
        // The map is assigned before the loop, so even a partial map counts as loaded on later
        // calls.
        cache = new HashMap<>();
        for (int i = 0; i < lastPosition + 1; i++) {
            try {
                // Gaps are expected here, because removeAd deletes single positions without
                // lowering the counter.
                if (!diskCache.a(String.valueOf(i))) {
                    continue;
                }
                JSONObject jsonObject = diskCache.a(String.valueOf(i), JSONObject.class);
                if (jsonObject == null) {
                    continue;
                }
                cache.put(String.valueOf(i), jsonObject);
            } catch (Exception e) {
                // A read failure stops the scan, so later positions are left out; the partial map
                // is still returned and kept.
                break;
            }
        }
        return cache;
    }

    public static void saveAd(String value, long triggerTime) {
        if (!AdConfig.isReUploadAdCache()) {
            return;
        }
        if (TextUtils.isEmpty(value) || diskCache == null) {
            return;
        }
        try {
            JSONObject jsonObject = JSONObject.parseObject(value);
            // The trigger time is stored inside the JSON itself, so the saved copy carries it when
            // uploaded again.
            jsonObject.put("triggerTime", triggerTime);
            // New position is the counter plus one, e.g. counter 4 gives "5"; with no counter, -1
            // gives "0". Positions are never reused because the counter only grows.
            String position = getLastPosition() + 1 + "";
            diskCache.a("position", (Object) position);
            diskCache.a(position, (Object) jsonObject.toJSONString());
            // Loading here keeps the memory map from staying null while the disk has gained an
            // entry.
            if (cache == null) {
                cache = loadCache();
            }
            if (cache != null) {
                cache.put(position, jsonObject);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Not gated by the re-upload switch, unlike saveAd and uploadCachedAds, so entries can still
     * be dropped when that switch is off; the counter is left unchanged.
     */
    public static void removeAd(String position) {
        if (TextUtils.isEmpty(position)) {
            return;
        }
        try {
            if (cache != null) {
                cache.remove(position);
            }
            if (diskCache != null) {
                diskCache.c(position);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the integer stored under "position", or -1 when the store is missing, nothing is
     * stored or the text does not parse; -1 makes the first saved position 0.
     */
    private static int getLastPosition() {
        String positionStr = null;
        if (diskCache != null) {
            positionStr = diskCache.a("position", String.class);
        }
        int lastPosition = -1;
        if (positionStr != null) {
            try {
                lastPosition = Integer.parseInt(positionStr);
            } catch (Exception ignored) {
            }
        }
        return lastPosition;
    }
}
