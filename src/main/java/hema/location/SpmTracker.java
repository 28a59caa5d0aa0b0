/*
 * Collects SPM tracking data through chained setters and sends it to UtTracker as a page event, a
 * plain event, a control event or an exposure. Before each send, fillDefaults derives a control id
 * and writes spm-url, spm-pre, spm-cnt and spm-pre-pre into the shared params map. This changes
 * the tracker itself, so setters should be called before commit, sendEvent or trackExposure.
 * Missing spm-pre and spm-pre-pre values are read from the Activity through the default
 * UTAnalytics tracker.
 */
package hema.location;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 表示一个 Spm 对象。
 *
 * @see #create()
 */
@SuppressWarnings("WeakerAccess")
public class SpmTracker {

    /*
     * ======================================================================
     * Builder 方法
     * ======================================================================
     */

    public final Map<String, String> params = new HashMap<>();
    public Activity activity;
    public String pageName;
    public String spmSite;
    public String controlId;
    public String spmModule;
    public String spmPosition;
    public String customKey;
    public String spmUrl;

    public static SpmTracker create() {
        return new SpmTracker();
    }

    /**
     * 创建一个新的 {@link SpmTracker} 并设置 Activity
     */
    public static SpmTracker forActivity(Activity activity) {
        return new SpmTracker().setActivity(activity);
    }

    /**
     * 设置 Activity
     */
    public SpmTracker setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * 设置指定页面名称
     */
    public SpmTracker setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    /**
     * 设置 key
     */
    @Deprecated
    public SpmTracker setCustomKey(String customKey) {
        this.customKey = customKey;
        return this;
    }

    /**
     * 设置 SPM Site
     *
     * <p>设置 spm-cnt 的值。</p>
     */
    public SpmTracker setSpmSite(String spmSite) {
        this.spmSite = spmSite;
        return this;
    }

    /**
     * 设置 SPM Control ID
     */
    public SpmTracker setControlId(String controlId) {
        this.controlId = controlId;
        return this;
    }

    /**
     * 一次性设置 SPM Module 与 SPM Position 的值。
     *
     * <p>它是通过首个点号进行分割的。</p>
     */
    public SpmTracker setSpm(String spm) {
        // Splits only at the first dot, so "a.b.c" gives module "a" and position "b.c". The input
        // must contain a dot: with none, the array has one element and list[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] list = spm.split("\\.", 2);
        setSpmModule(list[0]);
        setSpmPosition(list[1]);
        return this;
    }

    /**
     * 设置 SPM Module
     */
    public SpmTracker setSpmModule(String spmModule) {
        this.spmModule = spmModule;
        return this;
    }

    /**
     * 设置 SPM Position
     */
    public SpmTracker setSpmPosition(String spmPosition) {
        this.spmPosition = spmPosition;
        return this;
    }

    /**
     * 附带一个额外的参数以及它的值
     */
    public SpmTracker putParam(String key, Object value) {
        // Null values are dropped instead of being stored as "null"; other values are stringified,
        // so the Integer 3 is stored as "3".
        if (value != null) this.params.put(key, String.valueOf(value));
        return this;
    }

    /**
     * 传入一个 Map 参数合集
     */
    public SpmTracker putParams(Map<String, String> params) {
        // Incoming entries overwrite existing params with the same key.
        if (CollectionUtils.isNotEmpty(params)) this.params.putAll(params);
        return this;
    }

    /*
     * ======================================================================
     * 埋点方法
     * ======================================================================
     */

    /**
     * 提交埋点事件
     */
    public void commit(boolean isPage) {
        // The URL is computed before fillDefaults, so it reflects either the explicit spmUrl or
        // the site.module.position form.
        String spmUrl = buildSpmUrl();

        fillDefaults();
        if (isPage) {
            // 如果 isPage 为 true，不再传入 spm-pre
            Map<String, String> pageProperties = new HashMap<>(params);
            pageProperties.remove("spm-pre");
            pageProperties.remove("spm-pre-pre");
            pageProperties.remove("tab_name");
            UtTracker.updatePageProperties(pageProperties);
            UtTracker.commitPageEvent(pageName, controlId, spmUrl, params);
        } else {
            UtTracker.commitEvent(pageName, controlId, spmUrl, params);
        }
    }

    /**
     * 追踪容器发生曝光。
     */
    public void trackExposure(final View targetView) {
        // Runs later, when the executor is idle, so it reads the fields as they are at run time,
        // not at call time.
        TaskExecutor.postIdle(new NamedTask("exposure") {
            @Override
            public void run() {
                prepare(SpmTracker.this);
                UtTracker.commitExposure(pageName, trackingKeyOf(SpmTracker.this, controlId),
                        0L, params);
            }
        });
    }

    /*
     * ======================================================================
     * 内部方法
     * ======================================================================
     */

    /**
     * 构建 Spm Url
     *
     * <p>如果同时存在 {@link #spmUrl} 和 {@link #spmSite} 等字段，则优先使用手动传入的
     * spm url 字段值。</p>
     */
    private String buildSpmUrl() {
        // 优先使用手动设置的 url
        if (!TextUtils.isEmpty(spmUrl)) {
            return spmUrl;
        }
        // Unset parts appear literally as "null": with site "a", module "b" and no position, the
        // result is "a.b.null".
        return String.format("%s.%s.%s", spmSite, spmModule, spmPosition);
    }

    /**
     * 获得 spm-pre
     *
     * <p>如果传入了 activity 参数{@link #activity}，则自动获取对应 activity 的 spm url 并设置
     * spm-pre</p>
     */
    private String resolvePreSpm() {
        // An explicit spm-pre param wins. Otherwise the Activity's page spm url is used. With
        // neither, null is returned and putParam then stores nothing.
        if (!params.containsKey("spm-pre") && activity != null) {
            return fetchPageSpmUrl(activity);
        }
        return params.get("spm-pre");
    }

    /**
     * 发送控件事件
     */
    public void sendEvent(String eventId) {
        fillDefaults();
        UtTracker.commitControlEvent(pageName, buildTrackingKey(controlId), eventId, 0L, params);
    }

    private void fillDefaults() {
        if (TextUtils.isEmpty(controlId)) {
            // Derives the id from module and position, e.g. module "m" and position "3" give
            // "m_3".
            controlId = String.format("%s_%s", spmModule, spmPosition);
        }

        // 参数默认值
        if (!params.containsKey("spm-url")) {
            putParam("spm-url", buildSpmUrl());
        }
        // When spm-pre is already present, resolvePreSpm returns that same value, so this call
        // leaves it unchanged.
        putParam("spm-pre", resolvePreSpm());
        if (!params.containsKey("spm-cnt")) {
            putParam("spm-cnt", getSpmCnt());
        }
        if (!params.containsKey("spm-pre-pre")) {
            if (activity != null)
                putParam("spm-pre-pre", fetchPageSpmPre(activity));
        }
    }

    private String buildTrackingKey(String controlId) {
        // A non-empty customKey replaces the pageName_controlId key entirely.
        if (!TextUtils.isEmpty(customKey))
            return customKey;
        return pageName + "_" + controlId;
    }

    private String getSpmCnt() {
        return spmSite;
    }

    /**
     * Lets code outside the class build the same tracking key that sendEvent uses.
     */
    public static String trackingKeyOf(SpmTracker tracker, String controlId) {
        return tracker.buildTrackingKey(controlId);
    }

    /**
     * 获取页面 spm-url
     */
    private String fetchPageSpmUrl(Object page) {
        if (page instanceof Activity) {
            return UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl((Activity) page);
        } else {
            return "";
        }
    }

    /**
     * 获取页面 spm-pre
     */
    private String fetchPageSpmPre(Object page) {
        if (page instanceof Activity) {
            return UTAnalytics.getInstance().getDefaultTracker().getPageSpmPre((Activity) page);
        } else {
            return "";
        }
    }

    /**
     * Lets code outside the class apply the same defaults that commit and sendEvent apply.
     */
    public static void prepare(SpmTracker tracker) {
        tracker.fillDefaults();
    }
}
