/*
 * Holds the page name, event key, three spm parts, an optional activity and a map of string params
 * for one tracking event, built up with chained setters that return this, and reports it to
 * UtTracker as a click, a show or an exposure. Before reporting, send and the exposure task fill
 * in an empty event key and any missing spm-url, spm-pre, spm-cnt and spm-pre-pre params, taking
 * the pre values from DetailTracker lookups on the activity. Every method first checks the static
 * $ipChange field and, when it holds an IpChange, passes its arguments to ipc$dispatch and returns
 * that result instead of running its own body.
 */
package hema.location;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.detail.util.DetailTracker;

import java.util.HashMap;
import java.util.Map;

public class SpmTracker2 {
    /**
     * Each method reads this field into a local once, so the instanceof check and the dispatch in
     * one call use the same value.
     */
    public static transient volatile IpChange $ipChange;

    public String pageName;
    public String spmSite;
    public String eventKey;
    public String spmModule;
    public String spmItem;
    public Activity activity;
    /**
     * Values are stored as strings: putParam converts with String.valueOf and drops null values,
     * while putParams copies entries as given.
     */
    public final Map<String, String> params = new HashMap<String, String>();

    /**
     * Static entry to the private buildKey, used by the exposure task's run method.
     */
    public static String keyFor(SpmTracker2 tracker, String item) {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            return (String) ipChange.ipc$dispatch("691a1072", new Object[]{tracker, item});
        }
        return tracker.buildKey(item);
    }

    /**
     * Static entry to the private fillDefaults, used by the exposure task before it reports.
     */
    public static void applyDefaults(SpmTracker2 tracker) {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            ipChange.ipc$dispatch("67921524", new Object[]{tracker});
        } else {
            tracker.fillDefaults();
        }
    }

    /**
     * The copy gets its own params map holding the same entries, so later puts on either tracker
     * do not show in the other; the activity reference is shared.
     */
    public SpmTracker2 copy() {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            return (SpmTracker2) ipChange.ipc$dispatch("a6fdee6a", new Object[]{this});
        }
        return new SpmTracker2()
                .setActivity(activity)
                .setPageName(pageName)
                .setEventKey(eventKey)
                .setSpmSite(spmSite)
                .setSpmModule(spmModule)
                .setSpmItem(spmItem)
                .putParams(params);
    }

    public SpmTracker2 setActivity(Activity activity) {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            return (SpmTracker2) ipChange.ipc$dispatch("9ace74d8", new Object[]{this, activity});
        }
        this.activity = activity;
        return SpmTracker2.this;
    }

    public SpmTracker2 setPageName(String pageName) {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            return (SpmTracker2) ipChange.ipc$dispatch("14689760", new Object[]{this, pageName});
        }
        this.pageName = pageName;
        return this;
    }

    public SpmTracker2 setSpmSite(String spmSite) {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            return (SpmTracker2) ipChange.ipc$dispatch("151542ff", new Object[]{this, spmSite});
        }
        this.spmSite = spmSite;
        return this;
    }

    public SpmTracker2 setEventKey(String eventKey) {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            return (SpmTracker2) ipChange.ipc$dispatch("15c1ee9e", new Object[]{this, eventKey});
        }
        this.eventKey = eventKey;
        return this;
    }

    // Splits "module.item" into its module and item parts.
    public SpmTracker2 setSpm(String spm) {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            return (SpmTracker2) ipChange.ipc$dispatch("166e9a3d", new Object[]{this, spm});
        }
        // The limit of 2 splits only at the first dot, so "a.b.c" gives module "a" and item "b.c";
        // a string with no dot gives a one-element array and sp[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] sp = spm.split("\\.", 2);
        setSpmModule(sp[0]).setSpmItem(sp[1]);
        return this;
    }

    public SpmTracker2 setSpmModule(String spmModule) {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            return (SpmTracker2) ipChange.ipc$dispatch("171b45dc", new Object[]{this, spmModule});
        }
        this.spmModule = spmModule;
        return this;
    }

    public SpmTracker2 setSpmItem(String spmItem) {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            return (SpmTracker2) ipChange.ipc$dispatch("17c7f17b", new Object[]{this, spmItem});
        }
        this.spmItem = spmItem;
        return this;
    }

    public SpmTracker2 putParam(String key, Object value) {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            return (SpmTracker2) ipChange.ipc$dispatch("c77ed084", new Object[]{this, key, value});
        }
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public SpmTracker2 putParams(Map<String, String> params) {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            return (SpmTracker2) ipChange.ipc$dispatch("bca96315", new Object[]{this, params});
        }
        // Entries whose keys already exist are overwritten; a null map makes HashMap.putAll throw
        // NullPointerException.
        this.params.putAll(params);
        return this;
    }

    public void send(boolean isClick) {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            ipChange.ipc$dispatch("a821d36c", new Object[]{this, isClick});
            return;
        }
        // fillDefaults changes none of the spm fields, so reading the spm before it gives the same
        // value as reading it after.
        String spm = getSpm();
        fillDefaults();
        if (isClick) {
            // The three removed keys are left out only of the copy passed to updateNextPageParams;
            // trackClick still receives the full params map.
            Map<String, String> hm = new HashMap<>(params);
            hm.remove("spm-pre");
            hm.remove("spm-pre-pre");
            hm.remove("tab_name");
            UtTracker.updateNextPageParams(hm);
            UtTracker.trackClick(pageName, eventKey, spm, params);
        } else {
            UtTracker.trackShow(pageName, eventKey, spm, params);
        }
    }

    public void trackExposure(View view) {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
            return;
        }
        // The task reads the fields and params of this tracker when it runs rather than when it is
        // queued, so changes made in between are the ones reported.
        TaskExecutor.execute(new NamedTask("exposure") {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                boolean isSupport = ipChange instanceof IpChange;
                if (isSupport) {
                    ipChange.ipc$dispatch("5c510192", new Object[]{this});
                }else {
                    applyDefaults(SpmTracker2.this);
                    // The event key is passed with the page name in front, for example page "P"
                    // and key "k" give "P_k", and the time argument is fixed at 0.
                    UtTracker.trackExposure(pageName, keyFor(SpmTracker2.this, eventKey), 0L, params);
                }
            }
        });
    }

    public String getSpm() {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            return (String) ipChange.ipc$dispatch("367c9fd7", new Object[]{this});
        }
        // A null part is formatted as the text "null"; for example site "s", module "m" and item
        // "i" give "s.m.i".
        return String.format("%s.%s.%s", spmSite, spmModule, spmItem);
    }

    public String getSpmSite() {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            return (String) ipChange.ipc$dispatch("ca0dcfb4", new Object[]{this});
        }
        return spmSite;
    }

    public String getSpmPre() {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            return (String) ipChange.ipc$dispatch("bd025a76", new Object[]{this});
        }
        // A stored spm-pre wins, even when it is present; only when it is absent and an activity
        // is set is DetailTracker asked, and with neither this returns null.
        if (!params.containsKey("spm-pre") && activity != null) {
            return DetailTracker.getSpmPreByActivity(activity);
        }
        return params.get("spm-pre");
    }

    public String getSpmPrePre() {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            return (String) ipChange.ipc$dispatch("43881515", new Object[]{this});
        }
        if (!params.containsKey("spm-pre-pre") && activity != null) {
            return DetailTracker.getSpmPrePreByActivity(activity);
        }
        return params.get("spm-pre-pre");
    }

    // Fills in the event key and spm params that have not been set yet.
    private void fillDefaults() {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            ipChange.ipc$dispatch("5b2e1ed", new Object[]{this});
            return;
        }
        // An empty or null key becomes module and item joined by an underscore, for example "m"
        // and "i" give "m_i".
        if (TextUtils.isEmpty(eventKey)) {
            eventKey = String.format("%s_%s", spmModule, spmItem);
        }
        if (!params.containsKey("spm-url")) {
            putParam("spm-url", getSpm());
        }
        // Unlike the other params this one is written on every call, but getSpmPre returns the
        // stored value when one exists, and a null result is dropped by putParam.
        putParam("spm-pre", getSpmPre());
        if (!params.containsKey("spm-cnt")) {
            putParam("spm-cnt", getSpmSite());
        }
        // The activity check means getSpmPrePre never falls through to returning a missing param
        // here, so without an activity this key stays unset.
        if (!params.containsKey("spm-pre-pre") && activity != null) {
            putParam("spm-pre-pre", getSpmPrePre());
        }
    }

    private String buildKey(String suffix) {
        IpChange ipChange = $ipChange;
        boolean isSupport = ipChange instanceof IpChange;
        if (isSupport) {
            return (String) ipChange.ipc$dispatch("14a6f7e8", new Object[]{this, suffix});
        }
        // A null page name or suffix appears as "null", for example a null page and suffix "k"
        // give "null_k".
        return pageName + "_" + suffix;
    }

}
