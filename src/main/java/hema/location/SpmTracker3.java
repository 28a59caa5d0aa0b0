/*
 * Builds and sends UT click and exposure events for the discount panel. The static track method
 * picks the event type and removes an optional afterOpenPage flag from the params. buildTracker
 * then chains onto a new instance the fixed page name and site, the event key, the module and item
 * split from the spm path, and the extra params. Before sending, fillDefaults completes the params
 * map with spm values and fills an empty event key. Clicks are sent at once; exposures are posted
 * as an idle task.
 */
package hema.location;

import android.app.Activity;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.garroto.hippo.makeup.utils.ExchangeTrackType;

import java.util.HashMap;
import java.util.Map;

/**
 * UT 埋点工具类：提供统一的点击/曝光上报能力，以及 spm 参数构建和管理。
 */
public class SpmTracker3 {

    public Activity activity;
    public String pageName;
    public String overrideId;
    public String spmSite;
    public String spmModule;
    public String spmItem;
    /**
     * putParam and putParams overwrite existing keys. fillDefaults only adds keys that are absent.
     */
    public final Map<String, String> params = new HashMap<>();
    public String eventKey;

    /**
     * Track types other than exposure and click are ignored.
     */
    public static void track(Activity activity,ExchangeTrackType trackType, String eventKey, String spmPath, Map<String, String> params) {
        if (trackType == ExchangeTrackType.TRACK_EXPOSER) {
            SpmTracker3 tracker = buildTracker(activity,eventKey, spmPath, params);
            if (null != tracker) {
                tracker.sendExposure();
            }
        } else if (trackType == ExchangeTrackType.TRACK_CLICK) {
            boolean afterOpenPage = false;
            try {
                // The flag is removed from the caller's own map before the tracker copies it, so
                // it is not sent as a parameter. Any failure here, including a null map, leaves
                // afterOpenPage false.
                if (params.containsKey("afterOpenPage")) {
                    String afterOpenPageStr = params.getOrDefault("afterOpenPage", "false");
                    afterOpenPage = Boolean.parseBoolean(afterOpenPageStr);
                    params.remove("afterOpenPage");
                }
            } catch (Throwable ignore) {
            }
            SpmTracker3 tracker = buildTracker(activity, eventKey, spmPath, params);
            if (null != tracker) {
                tracker.send(afterOpenPage);
            }
        }
    }

    public static SpmTracker3 buildTracker(Activity activity, String eventKey, String spmPath, Map<String, String> params) {
        return forActivity(activity)
                .setPageName("Page_Discount_Panel")
                .setSite("a211289.28171413")
                .setEventKey(eventKey)
                .setSpmPath(spmPath).putParams(params);
    }

    public static SpmTracker3 forActivity(Activity activity) {
        return new SpmTracker3().setActivity(activity);
    }

    /**
     * Any page that is not an Activity, including null, yields an empty string.
     */
    public static String getPageSpm(Object page) {
        if (page instanceof Activity) {
            return UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl((Activity) page);
        }
        return "";
    }

    public static String getPageSpmPre(Object page) {
        if (page instanceof Activity) {
            return UTAnalytics.getInstance().getDefaultTracker().getPageSpmPre((Activity) page);
        }
        return "";
    }

    public SpmTracker3 setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SpmTracker3 setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public SpmTracker3 setSite(String site) {
        this.spmSite = site;
        return this;
    }

    public SpmTracker3 setEventKey(String eventKey) {
        this.eventKey = eventKey;
        return this;
    }

    public SpmTracker3 setSpmPath(String spmPath) {
        // Splits on the first dot only and needs at least one dot: "m.i.x" gives module "m" and
        // item "i.x".
        String[] arr = spmPath.split("\\.", 2);
        setModule(arr[0]);
        setItem(arr[1]);
        return this;
    }

    public SpmTracker3 setModule(String module) {
        this.spmModule = module;
        return this;
    }

    public SpmTracker3 setItem(String item) {
        this.spmItem = item;
        return this;
    }

    /**
     * 追加单个扩展参数
     */
    public SpmTracker3 putParam(String key, Object value) {
        // Null values are skipped rather than stored as the text "null".
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    /**
     * 批量追加扩展参数
     */
    public SpmTracker3 putParams(Map<String, String> extraParams) {
        if (CollectionUtils.isNotEmpty(extraParams)) {
            params.putAll(extraParams);
        }
        return this;
    }

    /**
     * 发送点击事件
     *
     * @param afterOpenPage 是否在页面打开后上报点击（先设 GlobalParams）
     */
    public void send(boolean afterOpenPage) {
        // The spm url is built before fillDefaults, and pageName and eventKey are read after it,
        // so an empty eventKey has already been replaced.
        String spmUrl = buildSpm();
        fillDefaults();
        if (afterOpenPage) {
            // The global params get a copy without the two spm-pre keys, while the click itself
            // still carries the full map.
            Map<String, String> globalParams = new HashMap<>(params);
            globalParams.remove("spm-pre");
            globalParams.remove("spm-pre-pre");
            UtTracker.setGlobalParams(globalParams);
            UtTracker.sendClickAfterOpen(pageName, eventKey, spmUrl, params);
        } else {
            UtTracker.sendClick(pageName, eventKey, spmUrl, params);
        }
    }

    /**
     * 在任务中补全默认参数并发送曝光
     */
    public void sendExposure() {
        // Defaults and the spm id are computed when the task runs, so changes made to this tracker
        // before then are still reported.
        TaskExecutor.postIdle(new NamedTask("exposure") {
            @Override
            public void run() {
                prepareFor(SpmTracker3.this);
                // This runs after prepareFor, so an empty key has already become module_item. For
                // example, module "m", item "i" and no overrideId give "Page_Discount_Panel_m_i".
                String spmId = SpmTracker3.resolveSpmIdFor(SpmTracker3.this, eventKey);
                UtTracker.sendExposure(pageName, spmId, 0L, params);
            }
        });

    }

    /**
     * 构建完整的 spm 字符串（site.module.item）
     */
    public String buildSpm() {
        return String.format("%s.%s.%s", spmSite, spmModule, spmItem);
    }

    public String getSpmSite() {
        return spmSite;
    }

    /**
     * Returns an explicit spm-pre param when there is one, otherwise the activity's page spm. With
     * neither it returns null, which putParam then skips.
     */
    public String resolveSpmPre() {
        if (!params.containsKey("spm-pre")) {
            if (this.activity != null) {
                return getPageSpm(this.activity);
            }
        }
        return params.get("spm-pre");
    }

    private void fillDefaults() {
        if (TextUtils.isEmpty(eventKey)) {
            eventKey = String.format("%s_%s", spmModule, spmItem);
        }

        if (!params.containsKey("spm-url")) {
            putParam("spm-url", buildSpm());
        }

        // This is always re-put, but an existing key resolves to its own value, so in effect only
        // a missing key is filled.
        putParam("spm-pre", resolveSpmPre());

        if (!params.containsKey("spm-cnt")) {
            putParam("spm-cnt", getSpmSite());
        }

        if (!params.containsKey("spm-pre-pre")) {
            if (this.activity != null) {
                putParam("spm-pre-pre", getPageSpmPre(this.activity));
            }
        }
    }

    /**
     * 优先使用 overrideId，否则拼接 pageName_eventKey
     */
    private String resolveSpmId(String eventKey) {
        if (!TextUtils.isEmpty(overrideId)) {
            return overrideId;
        }
        return pageName + "_" + eventKey;
    }

    public static void prepareFor(SpmTracker3 tracker) {
        tracker.fillDefaults();
    }

    public static String resolveSpmIdFor(SpmTracker3 tracker, String eventKey) {
        return tracker.resolveSpmId(eventKey);
    }
}
