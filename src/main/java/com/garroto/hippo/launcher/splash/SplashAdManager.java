/*
 * Manages splash-screen ads for one shop at a time. A network response fills an ad list that is
 * kept both in memory and in SharedPreferences keyed by shop id, and its first image is
 * prefetched. On a later launch, loadSplash picks an unshown, unexpired ad from that cache. It
 * then races an image load against a 1500 ms timeout, and exactly one of them reports to the
 * SplashCallback. Showing an ad marks it displayed and appends a timestamp to a display history.
 * That history is sent back with the next request, and every display or fallback triggers a
 * refresh of the shop's ad list.
 */
package com.garroto.hippo.launcher.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.koubei.android.mist.util.CdnImageUtils;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.track.TrackUtils;

import hema.location.AccessibilityChecker;
import hema.location.AppContextHolder;
import hema.location.ConfigCenter2;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.ImageCacheEntry;
import hema.location.ImageLoadEvent;
import hema.location.ImageLoader;
import hema.location.ImageReporter;
import hema.location.ItemFilter;
import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.NamedTask;
import hema.location.PageJumpState;
import hema.location.ServerConfig;
import hema.location.SplashAdInfo;
import hema.location.SplashSwitch;
import hema.location.TaskExecutor;
import hema.location.TextureSizeHelper;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKUtils;

/**
 * Splash ad data manager.
 *
 * <p>Handles: ad data request → cache → image load → display strategy → history record.
 */
public class SplashAdManager implements MtopCallback2 {

    /** SharedPreferences for caching ad data. */
    private final SharedPreferences prefs =
            AppContextHolder.getContext().getSharedPreferences("splash", Context.MODE_PRIVATE);
    /** In-memory ad cache. */
    private final AdCache adCache = new AdCache();
    /** Main thread Handler for delayed tasks. */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set on the background decode task just before the ad is handed to the callback, so it stays
     * null until the first ad has been shown.
     */
    private SplashAdInfo currentAd;
    /**
     * Shop whose ads are being loaded or shown; it also names the cache keys and the shop
     * refreshed after each display or fallback.
     */
    private String shopId;
    /** Request deduplication: last requested shopIds. */
    private String requestedShopIds;

    /** Pending fallback task, cancelled once the ad image has been loaded. */
    private Runnable pendingFallback;

    /** Time span after which the display history is cleared. */
    private static final long historyWindowMillis =
            SplashConfig.getHistoryLimitDays() * 24L * 60 * 60 * 1000;

    /**
     * The instance is created when SingletonHolder is first touched, which is the first call here.
     */
    public static SplashAdManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Replaces the in-memory cache and writes both the ad list and the global params under keys
     * prefixed with the current shopId, so a later launch for the same shop can read them back.
     */
    private void saveAdCache(List<SplashAdInfo> ads, JSONObject globalParams) {
        adCache.shopId = shopId;
        adCache.ads = ads;
        adCache.globalParams = globalParams;
        prefs.edit().putString(shopId + "ADV_CACHE", com.alibaba.fastjson.JSON.toJSONString(ads)).apply();
        prefs.edit().putString(shopId + "ADV_CACHEhmGlobalParams", JSON.toJSONString(globalParams)).apply();
    }

    /**
     * Memory is consulted first, but only when it holds ads for the same shop, compared
     * case-insensitively. Otherwise both JSON strings are read from disk, and ads fetched more
     * than 24 h ago are dropped. An ad counts as usable only while the corrected clock is before
     * the end time stored in its l field.
     */
    private SplashAdInfo loadAd(String shopId) {
        if (CollectionUtils.isNotEmpty(adCache.ads) && shopId.equalsIgnoreCase(adCache.shopId)) {
            trackGlobalParams(adCache.globalParams);
            // Return the first ad that has not been shown yet and is still valid
            int size = adCache.ads.size();
            // After the loop ends without returning, i has reached size - 1, so this is true
            // whenever no ad is both unshown and unexpired.
            boolean fullyDown = false;
            for (int i = 0; i < size; i++) {
                SplashAdInfo splashAdInfo = adCache.ads.get(i);
                if (!splashAdInfo.d) {
                    // An ad is picked only if its d flag (set on display) is false and its end
                    // time has not passed.
                    if (SDKUtils.getCorrectionTimeMillis() < splashAdInfo.l) {
                        return splashAdInfo;
                    }
                }
                if (i == size - 1) {
                    fullyDown = true;
                }
            }
            // Starts a new rotation by clearing every displayed flag; only the first ad is
            // re-offered, and null is returned if it has expired.
            if (fullyDown) {
                // All ads displayed, reset state and return first
                for (SplashAdInfo splashAdInfo : adCache.ads) {
                    splashAdInfo.d = false;
                }
                SplashAdInfo first = adCache.ads.get(0);
                return SDKUtils.getCorrectionTimeMillis() < first.l ? first : null;
            }
        }
        // Read from disk
        String stringAds = prefs.getString(shopId + "ADV_CACHE", null);
        // The global params are stored under their own key so they can be restored along with the
        // list.
        String globalJson = prefs.getString(shopId + "ADV_CACHEhmGlobalParams", null);
        if (!TextUtils.isEmpty(stringAds)) {
            try {
                // A parse failure is swallowed, leaving the previous in-memory list in place.
                adCache.ads = StreamSupport.stream(com.alibaba.fastjson.JSON.parseArray(stringAds, SplashAdInfo.class))
                        .filter(SplashAdManager::isAdFresh)
                        .collect(Collectors.toList());
                adCache.shopId = shopId;
                if (!TextUtils.isEmpty(globalJson)) {
                    adCache.globalParams = JSON.parseObject(globalJson);
                }
                trackGlobalParams(adCache.globalParams);
            } catch (Exception e) {
                // ignore
            }
        }
        // The first remaining ad is offered only if it is unexpired; when the list is empty or
        // null, null is returned.
        SplashAdInfo ad = CollectionUtils.getFirst(adCache.ads);
        if (ad != null) {
            return SDKUtils.getCorrectionTimeMillis() < ad.l ? ad : null;
        }
        return null;
    }

    /**
     * Check if ad data was fetched within the last 24 hours.
     */
    private static boolean isAdFresh(SplashAdInfo ad) {
        // k is stamped at fetch time in onSuccess, so 86,400,000 ms is a one-day shelf life for
        // cached data.
        return System.currentTimeMillis() - ad.k < 86400000L;
    }

    /**
     * Track ad global params to track system.
     */
    private void trackGlobalParams(JSONObject params) {
        if (params != null) {
            HashMap<String, String> paramMap = new HashMap<>();
            // Every value is converted with toString before being passed on as a String map.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                paramMap.put(entry.getKey(), entry.getValue().toString());
            }
            TrackUtils.setGlobalParams(paramMap);
        }
    }

    /**
     * Build the request attribute from the display history.
     */
    private String buildHistoryParam() {
        // Returns null when there is no history or it cannot be parsed, so the request then
        // carries no attribute.
        String historyJson = prefs.getString("history", null);
        if (TextUtils.isEmpty(historyJson)) {
            return null;
        }
        try {
            JSONObject history = JSONObject.parseObject(historyJson);
            // The "last" key is only the start of the history window, so it is removed and only
            // per-ad timestamp lists are sent under resourceFactor.
            history.remove("last");
            JSONObject param = new JSONObject();
            param.put("resourceFactor", history);
            return param.toJSONString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Schedule timeout fallback (cancel if ad arrives first).
     */
    private synchronized void scheduleFallback(SplashCallback callback) {
        // Cancel previous pending fallback
        if (pendingFallback != null) {
            // Only one timeout is kept; a new load cancels the earlier one so a stale callback
            // cannot fire.
            mainHandler.removeCallbacks(pendingFallback);
        }
        pendingFallback = () -> runFallback(callback);
        // If the image callback has not cleared pendingFallback within 1500 ms, the fallback runs
        // instead.
        mainHandler.postDelayed(pendingFallback, 1500);
    }

    /**
     * Execute timeout fallback.
     */
    private void runFallback(SplashCallback callback) {
        // Checking and clearing under the lock makes the timeout and onCacheLoaded mutually
        // exclusive, so onNoAd and onAdReady are never both triggered by one load.
        synchronized (this) {
            if (pendingFallback == null) {
                return;
            }
            pendingFallback = null;
        }
        showFallback(callback);
    }

    /**
     * Load splash screen and display strategy.
     *
     * @param callback callback
     */
    public void loadSplash(SplashCallback callback, String shopId) {
        // Stored before loadAd because saveHistory, the refresh and the cache keys all read the
        // field.
        this.shopId = shopId;
        SplashAdInfo ad = loadAd(this.shopId);
        // An ad without an image URL in its a field is treated as no ad.
        if (ad != null && !TextUtils.isEmpty(ad.a)) {
            // Even with an ad available, skip switches, a page jump in progress or enabled
            // accessibility lead straight to the fallback.
            if (SplashSwitch.shouldSkipSplash() || PageJumpState.isInJumpPageState()
                    || AccessibilityChecker.isAccessibilityEnabled(AppContextHolder.getContext())) {
                showFallback(callback);
                return;
            }
            // Must be scheduled before the image load starts, because onCacheLoaded returns early
            // when pendingFallback is null.
            scheduleFallback(callback); // auto fallback if image fails
            showCachedAd(ad, callback);
            return;
        }
        showFallback(callback);
    }

    /**
     * Request ad data.
     */
    public void requestSplashAds(String shopIds) {
        // A request is skipped when shopIds is empty or equal to the last requested string.
        // Because requestedShopIds is set before sending and onError does nothing, the same string
        // is not requested again after a failure.
        if (TextUtils.isEmpty(shopIds)) {
            return;
        }
        if (TextUtils.equals(shopIds, requestedShopIds)) {
            return;
        }
        requestedShopIds = shopIds;
        MtopWdkRenderQuerysinglepageRequest request =
                new MtopWdkRenderQuerysinglepageRequest();
        request.setPageType("70");
        request.setShopIds(shopIds);
        request.setAsac("ASAC_PLACEHOLDER");
        // Display history from saveHistory goes into the request attribute, or null if there is
        // none.
        request.setAttribute(buildHistoryParam());
        ILocationProvider locProvider = com.ali.adapt.api.a_2.a().a(ILocationProvider.class);
        request.setLocationIds(locProvider.getAddressId());
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("asac", "ASAC_PLACEHOLDER");
        // This object is the callback, so the reply arrives in onSuccess or onError.
        MtopRequestBuilder2.create(request, this)
                .setEnabled(true)
                .setMethod(MethodEnum.POST)
                .setExtraParams(extraParams)
                .send();
    }

    /**
     * Get last selected store ID.
     */
    public String getLatestShopId() {
        try {
            // Returns "" when the config has no value and null if the lookup throws.
            return ConfigCenter2.getInstance().getString("navigationInfo", "latestShopId", "");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get currently displaying ad.
     */
    public SplashAdInfo getCurrentAd() {
        return currentAd;
    }

    /**
     * Display cached ad locally.
     */
    private void showCachedAd(SplashAdInfo ad, SplashCallback callback) {
        // The URL that is loaded, later read back from the cache and reported is the possibly
        // resized one, not the raw a field.
        String cdnUrl = getCdnImageUrl(ad.a);
        // True when the original URL was kept because it already fits the screen; the decode then
        // uses inDensity 320 instead of 640.
        boolean useLowDensity = TextUtils.equals(cdnUrl, ad.a);
        String linkUrl = ad.c;
        ImageLoader.getInstance()
                .load("HOME_PAGE", Collections.singletonList(cdnUrl))
                .setCallback(r -> onCacheLoaded(cdnUrl, useLowDensity, callback, ad, linkUrl, r))
                .fetch();
    }

    /**
     * Callback after image cache loaded.
     */
    private boolean onCacheLoaded(String adImageUrl, boolean inTargetDensity,
                                  SplashCallback callback, SplashAdInfo ad,
                                  String linkUrl, ImageLoadEvent r) {
        synchronized (this) {
            // The timeout has already reported onNoAd for this load.
            if (pendingFallback == null) {
                return false;
            }
            // Cancels the 1500 ms timeout, since the image load has finished.
            mainHandler.removeCallbacks(pendingFallback);
            pendingFallback = null;
        }
        // On failure the fallback is shown on this path; on success, reading from the disk cache
        // and decoding run in a background task.
        if (r.success) {
            TaskExecutor.execute(new NamedTask("loadDiskCache") {
                @Override
                public void run() {
                    ImageCacheEntry result = null;
                    try {
                        result = ImageLoader.getInstance()
                                .readCache("HOME_PAGE", adImageUrl, 0, false);
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        // Decoding scales by inTargetDensity / inDensity. On a 480 dpi screen, a
                        // kept URL is scaled 480/320 = 1.5, and a resized URL is scaled 480/640 =
                        // 0.75, so 1080x1920 becomes 810x1440. RGB_565 uses 2 bytes per pixel.
                        opt.inScaled = true;
                        opt.inPreferredConfig = Bitmap.Config.RGB_565;
                        opt.inTargetDensity = AppContextHolder.getContext().getResources()
                                .getDisplayMetrics().densityDpi;
                        opt.inDensity = inTargetDensity ? 320 : 640;
                        Bitmap bitmap = BitmapFactory.decodeStream(result.inputStream, null, opt);
                        // An oversized bitmap is recycled and replaced by the fallback instead of
                        // being drawn.
                        if (checkLargeBitmap(bitmap, opt, adImageUrl)) {
                            bitmap.recycle();
                            showFallback(callback);
                            return;
                        }
                        // Set state to "displayed" before showing
                        ad.d = true;
                        // The d flag is set first so that saveHistory, which rewrites the cached
                        // list, persists the displayed state and loadAd skips this ad next time.
                        currentAd = ad;
                        showAd(callback, bitmap, adImageUrl, linkUrl, ad);
                        // Any exception from reading the cache or decoding leads to the fallback.
                        saveHistory(ad);
                    } catch (Exception e) {
                        showFallback(callback);
                    } finally {
                        // The cache stream is closed whether decoding succeeded or failed.
                        try {
                            if (result != null && result.inputStream != null) {
                                result.inputStream.close();
                            }
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
            });
        } else {
            showFallback(callback);
        }
        // The image callback always returns false, whichever path ran.
        return false;
    }

    /**
     * Bitmaps under 10 MiB return false without any report. Larger ones are always reported, and
     * they are rejected only when byteCount is at least half of getMaxTextureSize. A 1080x1920
     * RGB_565 bitmap is 4,147,200 bytes, below the first threshold. Any Throwable is swallowed and
     * returns the value computed so far.
     */
    private static boolean checkLargeBitmap(Bitmap bitmap, BitmapFactory.Options options,
                                             String imageUrl) {
        boolean isOversized = false;
        try {
            if (bitmap == null || bitmap.isRecycled()) {
                return false;
            }
            long byteCount = bitmap.getByteCount();
            if (byteCount < 10 * 1024 * 1024) {
                return false;
            }
            Map<String, Object> extraMap = ImageReporter.getPageInfo();
            extraMap.put("in_target_density", String.valueOf(options.inTargetDensity));
            extraMap.put("in_density", String.valueOf(options.inDensity));
            isOversized = byteCount >= TextureSizeHelper.getMaxTextureSize() / 2;
            ImageReporter.buildReport(
                    ImageReporter.buildBitmapReport("splash_ad", bitmap, imageUrl, extraMap),
                    isOversized, true);
        } catch (Throwable e) {
            // ignore
        }
        return isOversized;
    }

    /**
     * Prefetch callback; nothing to handle.
     */
    private static boolean shouldSkipPrefetch(ImageLoadEvent event) {
        // Always returns false; the prefetch only warms the image cache.
        return false;
    }

    /**
     * Return the image URL, scaled down to the screen size when its size is unknown or too large.
     */
    private String getCdnImageUrl(String url) {
        // size[0] and size[1] are read as width and height of the image taken from the URL.
        int[] size = CdnImageUtils.getCdnImageSize(url);
        int width = size[0];
        int height = size[1];
        // The URL is kept only when both sizes exceed 1 and stay under 1.5 times the screen. On a
        // 1080x1920 screen the limits are 1620 and 2880, so a 1200x2000 image keeps its URL.
        if (width > 1 && height > 1
                && width < DensityUtils.getScreenWidth() * 1.5f
                && height < DensityUtils.getScreenHeight() * 1.5f) {
            return url;
        }
        // Otherwise the URL built by this call from the screen width and height is used.
        return com.taobao.tao.util.a_2.a(url, DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight(), null);
    }

    /**
     * Save history record — key is chaos_id.
     */
    private void saveHistory(SplashAdInfo ad) {
        // History is a JSON object: "last" holds the window start, and each chaos_id key holds a
        // comma-separated list of display times.
        String historyJson = prefs.getString("history", null);
        com.alibaba.fastjson.JSONObject history;
        if (!TextUtils.isEmpty(historyJson)) {
            history = JSONObject.parseObject(historyJson);
        } else {
            history = new com.alibaba.fastjson.JSONObject();
        }
        long now = System.currentTimeMillis();
        // A missing "last" reads as 0, so the first save starts the window at now.
        long lastRecorded = history.getLongValue("last");
        if (lastRecorded == 0) {
            history.put("last", now);
            lastRecorded = now;
        }
        // Clear history if exceeds limit
        if (now - lastRecorded >= historyWindowMillis) {
            // Once the window (259,200,000 ms with the 3-day default) has elapsed, all per-ad
            // lists are dropped and a new window starts at now.
            history.clear();
            history.put("last", now);
        }
        // Ads without an id in e are not recorded. For the others, times are appended, so "t1"
        // becomes "t1,t2", and the result is also kept in the ad's i field.
        if (!TextUtils.isEmpty(ad.e)) {
            String existing = history.getString(ad.e);
            String prefix = TextUtils.isEmpty(existing) ? "" : existing + ",";
            ad.i = prefix + now;
            history.put(ad.e, ad.i);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("history", history.toJSONString());
        // The ad list is written again in the same edit so the displayed flag survives a restart.
        if (CollectionUtils.isNotEmpty(adCache.ads)) {
            editor.putString(shopId + "ADV_CACHE", com.alibaba.fastjson.JSON.toJSONString(adCache.ads));
        }
        editor.apply();
    }

    /**
     * Pre-download the ad image for the next splash.
     */
    private void requestAdPrefetch(SplashAdInfo ad) {
        // Uses the same URL choice as showCachedAd so the prefetched entry matches what a later
        // launch reads from the cache.
        String cdnUrl = getCdnImageUrl(ad.a);
        List<String> uriList = new ArrayList<>();
        uriList.add(cdnUrl);
        ImageLoader.getInstance()
                .load("HOME_PAGE", uriList)
                .setCallback(r -> shouldSkipPrefetch(r))
                .fetch();
    }

    /**
     * Display ad to callback.
     */
    private void showAd(SplashCallback callback, Bitmap bitmap,
                        String adResourceUrl, String linkUrl, SplashAdInfo ad) {
        // A null callback still triggers the refresh.
        if (callback != null) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            callback.onAdReady(drawable, adResourceUrl, ad.b, ad.j, linkUrl, ad.m);
        }
        // Refresh the ad list of the current shop
        requestSplashAds(shopId);
    }

    /**
     * Show fallback display (program default splash).
     */
    private void showFallback(SplashCallback callback) {
        // Reached from the timeout, skip conditions, load failure, oversized images or decode
        // errors; each of these also refreshes the current shop's ads.
        if (callback != null) {
            callback.onNoAd();
        }
        // Refresh the ad list of the current shop
        requestSplashAds(shopId);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, Object data,
                          BaseOutDo outDo) {
        List<SplashAdInfo> adList = new ArrayList<>();
        // Only the first content block of the first scene is read; its resources become ads in
        // server order.
        JSONObject root = com.alibaba.fastjson.JSON.parseObject(new String(response.getBytedata()));
        JSONObject pageData = root.getJSONObject("data");
        JSONArray scenes = pageData.getJSONArray("scenes");
        JSONObject globalParams = pageData.getJSONObject("hmGlobalParam");

        // An empty scenes array saves an empty list, which clears the cached ads for the current
        // shop.
        if (CollectionUtils.isEmpty(scenes)) {
            saveAdCache(adList, globalParams);
            return;
        }
        try {
            // A missing element throws here and is swallowed; ads already built are still saved.
            JSONArray content = scenes.getJSONObject(0).getJSONArray("content");
            JSONObject firstContent = content.getJSONObject(0);
            JSONArray resources = firstContent.getJSONArray("resources");
            if (CollectionUtils.isNotEmpty(resources)) {
                for (int i = 0; i < resources.size(); i++) {
                    JSONObject resource = resources.getJSONObject(i);
                    SplashAdInfo ad = new SplashAdInfo();
                    ad.a = resource.getString("picUrl");
                    ad.c = resource.getString("linkUrl");
                    ad.b = resource.getString("videoUrl");
                    ad.d = false;
                    ad.e = resource.getString("chaos_id");
                    ad.f = resource.getString("anchorSceneId");
                    ad.g = resource.getString("anchorNewSceneId");
                    ad.h = resource.getString("anchorSubSceneId");
                    ad.j = resource.getIntValue("videoPlayDuration");
                    // Fetch time, later compared by isAdFresh to expire cached data after one day.
                    ad.k = SDKUtils.getCorrectionTimeMillis();
                    ad.m = resource.getJSONObject("trackParams");
                    // endDate is parsed as local time in the yyyy-MM-dd HH:mm:ss format; a parse
                    // error leaves l at 0.
                    String endDate = resource.getString("endDate");
                    if (!TextUtils.isEmpty(endDate)) {
                        try {
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            ad.l = dateFormat.parse(endDate).getTime();
                        } catch (Exception localException) { }
                    }
                    // Without a usable end date, the ad expires at the next local midnight, so an
                    // ad fetched at 15:20 is valid until 00:00 the next day.
                    if (ad.l == 0) {
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.DAY_OF_YEAR, 1);
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);
                        ad.l = cal.getTime().getTime();
                    }
                    adList.add(ad);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        saveAdCache(adList, globalParams);
        // Only the first ad's image is prefetched, matching loadAd's preference for the first
        // unshown ad.
        if (adList.size() != 0) {
            requestAdPrefetch(adList.get(0));
        }
    }

    /**
     * Errors are ignored; the cached data and the dedup string stay as they are.
     */
    @Override
    public void onError(boolean isMonitorPoint, int errorCode, MtopResponse response,
                        Object data) {
    }

    @Override
    public ServerConfig getAlarmMonitorParam(boolean hasExtra, MtopResponse response) {
        return null;
    }

    /**
     * Ad display callback.
     */
    public interface SplashCallback {
        /**
         * Ad image is ready.
         */
        void onAdReady(Drawable drawable, String imageUrl, String videoUrl, int displayTime,
                       String linkUrl, JSONObject extraData);

        /**
         * No ad to display.
         */
        void onNoAd();
    }

    /** Ad data cache. */
    public static class AdCache {
        /**
         * Shop that the ads and global params belong to; loadAd uses memory only when it matches.
         */
        public String shopId;
        public List<SplashAdInfo> ads;
        public JSONObject globalParams;

        /**
         * Only the enclosing manager creates instances.
         */
        private AdCache() {}
    }

    /**
     * Holds the single manager instance; the class is initialized on the first getInstance call.
     */
    public static class SingletonHolder {

        public static SplashAdManager instance = new SplashAdManager();

    }
}
