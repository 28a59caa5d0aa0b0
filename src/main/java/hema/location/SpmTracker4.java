/*
 * Chained builder for analytics tracking: callers set the activity, page name, spm parts, event
 * name and params, then call send for an event or trackExposure for an exposure. Both paths run
 * fillDefaults, which derives a missing eventName and the spm-* params from spmA, spmB, the spm
 * count value and the activity, and then pass the shared params map to UtTracker. getPageName and
 * resolveSpmCnt write what they derive back into pageName and spmCnt, so once resolved those
 * values no longer follow the activity or fragment.
 */
package hema.location;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.android.alibaba.ip.runtime.IpChange;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.base.track.TrackFragment;
import com.garroto.hippo.base.track.TrackFragmentActivity;

import java.util.HashMap;
import java.util.Map;

public class SpmTracker4 {

    public static transient volatile IpChange $ipChange;

    /**
     * Accumulates across calls and is never cleared here; fillDefaults writes into it, so a second
     * send reuses the entries filled by the first.
     */
    public final Map<String, String> params = new HashMap<>();
    /**
     * Picks the exposure call in trackExposure: true reports against the page name, false reports
     * against the given view.
     */
    public boolean instantExposure = true;

    public TrackFragmentActivity activity;
    /**
     * Has no setter here; when set, resolveSpmCnt asks it for the spm count before falling back to
     * the activity.
     */
    public TrackFragment fragment;
    public String pageName;
    public String spmCnt;
    public String eventName;
    public String eventId;
    public String spmA;
    public String spmB;

    public static SpmTracker4 forActivity(TrackFragmentActivity activity) {
        if (($ipChange instanceof IpChange)) {
            return (SpmTracker4) $ipChange.ipc$dispatch("5eb43dc2", new Object[]{activity});
        }

        return new SpmTracker4().setActivity(activity);
    }

    public SpmTracker4 setActivity(TrackFragmentActivity activity) {
        if (($ipChange instanceof IpChange)) {
            return (SpmTracker4) $ipChange.ipc$dispatch("ac73b5c3", new Object[]{this, activity});
        }

        this.activity = activity;
        return this;
    }

    public SpmTracker4 setPageName(String pageName) {
        if (($ipChange instanceof IpChange)) {
            return (SpmTracker4) $ipChange.ipc$dispatch("146951fb", new Object[]{this, pageName});
        }

        this.pageName = pageName;
        return this;
    }

    public SpmTracker4 setSpmCnt(String spmCnt) {
        if (($ipChange instanceof IpChange)) {
            return (SpmTracker4) $ipChange.ipc$dispatch("1515fd9a", new Object[]{this, spmCnt});
        }

        this.spmCnt = spmCnt;
        return this;
    }

    public SpmTracker4 setEventName(String eventName) {
        if (($ipChange instanceof IpChange)) {
            return (SpmTracker4) $ipChange.ipc$dispatch("15c2a939", new Object[]{this, eventName});
        }

        this.eventName = eventName;
        return this;
    }

    public SpmTracker4 setSpm(String spm) {
        if (($ipChange instanceof IpChange)) {
            return (SpmTracker4) $ipChange.ipc$dispatch("166f54d8", new Object[]{this, spm});
        }

        // The limit of 2 splits at the first dot only, so "a.b.c" gives spmA "a" and spmB "b.c".
        // The string must contain at least one dot, otherwise spmSplit[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] spmSplit = spm.split("\\.", 2);
        return setSpmA(spmSplit[0]).setSpmB(spmSplit[1]);
    }

    public SpmTracker4 setSpmA(String spmA) {
        if (($ipChange instanceof IpChange)) {
            return (SpmTracker4) $ipChange.ipc$dispatch("171c0077", new Object[]{this, spmA});
        }

        this.spmA = spmA;
        return this;
    }

    public SpmTracker4 setSpmB(String spmB) {
        if (($ipChange instanceof IpChange)) {
            return (SpmTracker4) $ipChange.ipc$dispatch("17c8ac16", new Object[]{this, spmB});
        }

        this.spmB = spmB;
        return this;
    }

    public SpmTracker4 putParam(String key, Object value) {
        if (($ipChange instanceof IpChange)) {
            return (SpmTracker4) $ipChange.ipc$dispatch("c77f8b1f", new Object[]{this, key, value});
        }

        // Null values are skipped, so an earlier value for the key is kept; other values are
        // stored as String.valueOf, e.g. 3 becomes "3".
        if (value != null) {
            params.put(key, String.valueOf(value));
        }

        return this;
    }

    public SpmTracker4 putAllParams(Map<String, String> params) {
        if (($ipChange instanceof IpChange)) {
            return (SpmTracker4) $ipChange.ipc$dispatch("bcaa1db0", new Object[]{this, params});
        }

        // A null or empty map is ignored; otherwise its entries overwrite existing keys.
        if (params != null && !params.isEmpty()) {
            this.params.putAll(params);
        }

        return this;
    }

    public void send(boolean immediate) {
        if (($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("a821d36c", new Object[]{this, immediate});
            return;
        }

        try {
            String spmUrl = getSpm();

            fillDefaults();
            // Immediate sends also pass a trimmed copy of the params to the next page; otherwise
            // the event is tracked on its own.
            if (immediate) {
                // 传给下一页的参数不带来源 spm 和 tab_name
                Map<String, String> param = new HashMap<>(params);
                param.remove("spm-pre");
                param.remove("spm-pre-pre");
                param.remove("tab_name");
                UtTracker.updateNextPageParams(param);
                UtTracker.trackWithNextPage(getPageName(), eventName, spmUrl, params);
            } else {
                UtTracker.track(getPageName(), eventName, spmUrl, params);
            }
        } catch (Exception ignore) {
        }

    }

    public String getPageName() {
        if (($ipChange instanceof IpChange)) {
            return (String) $ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        }

        // An explicit page name wins; otherwise the activity's UT page name is cached into
        // pageName, and "" is returned when neither exists.
        if (!TextUtils.isEmpty(pageName))
            return pageName;
        if (activity != null)
            return pageName = activity.getUtPageName();
        return "";
    }

    public void trackExposure(final View view) {
        if (($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
            return;
        }

        // Deferred through TaskExecutor.postIdle, so the task reads this tracker's fields when it
        // runs, not when trackExposure is called.
        TaskExecutor.postIdle(new NamedTask("exposure") {

            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                if (($ipChange instanceof IpChange)) {
                    $ipChange.ipc$dispatch("5c510192", new Object[]{this});
                    return;
                }

                try {
                    // Filling first guarantees eventName and the spm params exist before the event
                    // id is built from them.
                    fillSpm(SpmTracker4.this);
                    if (instantExposure) {
                        UtTracker.trackExposure(getPageName(), resolveEventId(SpmTracker4.this, eventName), 0L, params);
                    } else {
                        UtTracker.trackViewExposure(view, resolveEventId(SpmTracker4.this, eventName), getSpm(), params);
                    }
                } catch (Exception ignore) {
                }
            }
        });
    }

    public static String resolveEventId(SpmTracker4 tracker, String eventName) {
        if (($ipChange instanceof IpChange)) {
            return (String) $ipChange.ipc$dispatch("5bea6ab7", new Object[]{tracker, eventName});
        }

        // Static entry point that just forwards to the private buildEventId; fillSpm below does
        // the same for fillDefaults.
        return tracker.buildEventId(eventName);
    }

    public static void fillSpm(SpmTracker4 tracker) {
        if (($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("6a4e94ff", new Object[]{tracker});
            return;
        }

        tracker.fillDefaults();
    }

    public String getSpm() {
        if (($ipChange instanceof IpChange)) {
            return (String) $ipChange.ipc$dispatch("367c9fd7", new Object[]{this});
        }

        // Example: spm count "a1", spmA "b2", spmB "c3" give "a1.b2.c3"; an unset spmA or spmB is
        // formatted as "null".
        return String.format("%s.%s.%s", resolveSpmCnt(), spmA, spmB);
    }

    private String resolveSpmPre() {
        if (($ipChange instanceof IpChange)) {
            return (String) $ipChange.ipc$dispatch("bd025a76", new Object[]{this});
        }

        // A caller-supplied spm-pre is kept; otherwise it comes from the activity's page spm URL,
        // or "" without an activity.
        if (params.containsKey("spm-pre"))
            return params.get("spm-pre");
        return activity != null ? getPageSpmUrl(activity) : "";
    }

    private void fillDefaults() {
        if (($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("596b2eb", new Object[]{this});
            return;
        }

        if (TextUtils.isEmpty(eventName)) {
            // Default event name joins the two spm parts, e.g. "b2_c3".
            eventName = String.format("%s_%s", spmA, spmB);
        }
        if (!params.containsKey("spm-url"))
            putParam("spm-url", getSpm());
        // Written on every call, unlike the other keys, but resolveSpmPre returns any existing
        // spm-pre, so a caller's value survives; a null result is not stored.
        putParam("spm-pre", resolveSpmPre());
        if (!params.containsKey("spm-cnt"))
            putParam("spm-cnt", resolveSpmCnt());
        // Needs an activity; without one spm-pre-pre is left out.
        if (!params.containsKey("spm-pre-pre") && activity != null)
            putParam("spm-pre-pre", getPageSpmPre(activity));
    }

    private String buildEventId(String eventName) {
        if (($ipChange instanceof IpChange)) {
            return (String) $ipChange.ipc$dispatch("14a6f7e8", new Object[]{this, eventName});
        }

        // A non-empty eventId overrides the derived id; otherwise the id is page name plus event
        // name, e.g. "Home_b2_c3".
        if (!TextUtils.isEmpty(eventId)) {
            return eventId;
        }
        return getPageName() + "_" + eventName;
    }

    private String resolveSpmCnt() {
        if (($ipChange instanceof IpChange)) {
            return (String) $ipChange.ipc$dispatch("ca0dcfb4", new Object[]{this});
        }

        // Order of preference: explicit spmCnt, then the fragment's non-empty value, then the
        // activity's value. Each derived result is cached into spmCnt, and "" is returned when
        // there is neither fragment value nor activity.
        if (!TextUtils.isEmpty(spmCnt))
            return spmCnt;
        if (fragment != null) {
            String ippContainer = fragment.getSpmcnt();
            if (!TextUtils.isEmpty(ippContainer))
                return spmCnt = ippContainer;
        }
        return activity != null ? (spmCnt = activity.getSpmcnt()) : "";
    }

    public static String getPageSpmUrl(Object object) {
        if (($ipChange instanceof IpChange)) {
            return (String) $ipChange.ipc$dispatch("8a5b32dc", new Object[]{object});
        }

        // Anything that is not an Activity, including null, gives "".
        return object instanceof Activity ? UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl((Activity) object) : "";
    }

    public static String getPageSpmPre(Object object) {
        if (($ipChange instanceof IpChange)) {
            return (String) $ipChange.ipc$dispatch("e17923bb", new Object[]{object});
        }

        // Same rule as getPageSpmUrl, but reads the page's spm-pre value.
        return object instanceof Activity ? UTAnalytics.getInstance().getDefaultTracker().getPageSpmPre((Activity) object) : "";
    }

}
