/*
 * Listens to UT tracker callbacks and mirrors page lifecycle and events into BehaviorTracker,
 * BuzzTracker and several reporters. pageAppear records the current page, builds page arguments
 * from the launching intent, restores or inherits PT values, and opens a behavior record.
 * updatePageProperties caches PT and PT_C per page and publishes them as global properties.
 * pageDisAppear closes the record and remembers the page identity and PT for the next page. send
 * normalizes gokey data, adds configured global properties, branches on the event ID, then runs ad
 * upload and reporting. Configuration from the hema_buzz namespace is loaded in the constructor,
 * or once on its first update.
 */
package com.garroto.hippo.buzz2.track;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.ut.mini.module.trackerlistener.UTTrackerListener;
import com.garroto.hippo.base.track.TrackFragment;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.buzz2.feedback.FeedbackUploader;
import com.garroto.hippo.buzz2.model.support.PTModel;

import hema.location.AdCache;
import hema.location.AdConfig;
import hema.location.BuzzTracker;
import hema.location.CollectionUtils;
import hema.location.NavMonitor;
import hema.location.TrackReporter;
import hema.location.TrackUtils;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.global.SDKUtils;

/**
 * 数据回流核心类
 */
public class PageTrackListener extends UTTrackerListener {
    public static transient volatile IpChange $ipChange;
    /**
     * Static weak references rewritten by setPageRefs on every non-empty pageAppear; they point to
     * the latest page and its identity.
     */
    public static WeakReference<Object> pageRef;
    public static WeakReference<String> pageNameRef;

    /**
     * Page object of the latest pageAppear; updatePageProperties and pageDisAppear act only when
     * their page is this same object, compared by reference.
     */
    private WeakReference<Object> pageObjectRef;
    private String pageName;
    private String prePageName;
    /**
     * Maps an event name to global property keys; send looks it up by ARG1 and copies those
     * properties into the event.
     */
    private final Map<String, List<String>> argGlobalKeys = new HashMap<>();
    /**
     * PT, PT_C and PT_PRE per page, keyed by buildPageKey.
     */
    private final Map<String, PTModel> ptModels = new HashMap<>();
    private String spmUrl;
    /**
     * PT of the last page that disappeared with a PT property; empty until then.
     */
    private String lastPt = "";
    /**
     * Gives fourteen digits: year, month, day, hour, minute, second.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Counts appearances skipped for an empty page name, so the same number of following
     * disappearances are skipped too. Example: two empty-name appearances set it to 2, and the
     * next two pageDisAppear calls return early whatever page they carry.
     */
    private final AtomicInteger skipPageCount = new AtomicInteger(0);

    /**
     * Events whose PAGE is one of these are dropped by send right after the superclass call.
     */
    private final List<String> ignoredPages = new ArrayList<String>(2) {{
        add("Page_Video");
        add("Page_VideoCache");
    }};

    /**
     * Static so the anonymous config listener can reload a given instance.
     */
    public static void reloadConfig(PageTrackListener pageListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3d0a16af", new Object[]{pageListener});
        } else {
            pageListener.loadConfigs();
        }
    }

    public PageTrackListener() {
        initConfig();
    }

    private void initConfig() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        // With no configs present yet, a listener waits for the first update, unregisters itself
        // so it runs only once, then loads; otherwise loading happens at once.
        if (CollectionUtils.isEmpty(OrangeConfig.getInstance().getConfigs("hema_buzz"))) {
            final String[] configs = new String[]{"hema_buzz"};
            OrangeConfig.getInstance().registerListener(configs, new OConfigListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onConfigUpdate(String namespace, Map<String, String> map) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("4f2fc4ea", new Object[]{this, namespace, map});
                        return;
                    }
                    OrangeConfig.getInstance().unregisterListener(configs);
                    reloadConfig(PageTrackListener.this);
                }
            }, true);
        } else {
            loadConfigs();
        }

    }

    private void loadConfigs() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }

        // Expects a JSON object mapping event names to string arrays: {"evt":["k1","k2"]} gives
        // argGlobalKeys["evt"] = [k1, k2]. A parse error ends the loop quietly, keeping entries
        // already put.
        String value = AdConfig.getBusinessAffiliationConfig();
        if (!TextUtils.isEmpty(value)) {
            try {
                for (Map.Entry<String, Object> entry : (JSON.parseObject(value)).entrySet()) {
                    final String event = entry.getKey();
                    final List<String> args = JSON.parseArray(entry.getValue().toString(), String.class);
                    argGlobalKeys.put(event, args);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    private String buildPageKey(Object page) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("8a5b32dc", new Object[]{this, page});
        }

        if (page == null) {
            return "";
        }
        // Combines the page's class simple name (or the string itself), the current pageName field
        // and the hash code. Example: an object of class HomeFragment, pageName "Page_Home", hash
        // 123 gives "HomeFragmentPage_Home123". The key depends on pageName at call time, so
        // pageAppear sets pageName before looking up ptModels.
        return (page instanceof String ? (String) page : page.getClass().getSimpleName()) + pageName + page.hashCode();
    }

    @Override
    public void pageAppear(UTTracker tracker, Object pageObject, String pageName, boolean isResend) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a716f0db", new Object[]{this, tracker, pageObject, pageName, isResend});
            return;
        }

        super.pageAppear(tracker, pageObject, pageName, isResend);

        // The superclass still sees the event; only this listener's work is skipped.
        if (TextUtils.isEmpty(pageName)) {
            skipPageCount.incrementAndGet();
            return;
        }

        this.pageName = pageName;
        pageObjectRef = new WeakReference<>(pageObject);
        JSONObject pageArgs = new JSONObject();
        String dataString = null;

        // Activities use their own intent; fragments use their host activity's intent when
        // attached.
        if (pageObject instanceof TrackFragmentActivity) {
            dataString = ((TrackFragmentActivity) pageObject).getIntent().getDataString();
        } else if (pageObject instanceof TrackFragment) {
            final Activity activity = (((TrackFragment) pageObject).getActivity());
            if (activity != null && activity.getIntent() != null) {
                dataString = activity.getIntent().getDataString();
            }
        }

        if (!TextUtils.isEmpty(dataString)) {
            pageArgs.put("pageUrl", dataString);

            // Only H5 and Weex pages take an identity parsed from their URL; other pages with a
            // URL clear spmUrl so getPageIdentity falls back to pageName.
            if ("Page_H5".equals(pageName) || "HMWeexActivity".equals(pageName)) {
                spmUrl = TrackUtils.extractPageFromUrl(dataString);
            } else {
                spmUrl = null;
            }
        }

        // prePageName is the identity stored by the previous matching pageDisAppear.
        if (!TextUtils.isEmpty(prePageName)) {
            pageArgs.put("prePageName", prePageName);
        }

        final PTModel ptModel = ptModels.get(buildPageKey(pageObject));
        final Map<String, String> params = new HashMap<>();

        // A page with no cached model inherits lastPt as PT and PT_PRE with PT_C "0"; if lastPt is
        // empty no properties are set. A cached model restores its own values.
        if (ptModel == null) {
            if (!TextUtils.isEmpty(lastPt)) {
                params.put("PT", lastPt);
                params.put("PT_C", "0");
                params.put("PT_PRE", lastPt);
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, params);
            }
        } else {
            params.put("PT", ptModel.PT);
            params.put("PT_C", ptModel.PT_C);
            params.put("PT_PRE", ptModel.PT_PRE);
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, params);
        }

        // Runs after spmUrl is updated above, so the behavior scene, the static refs and
        // BuzzTracker all get the new identity.
        BehaviorTracker.beginPageBehavior(getPageIdentity(), null, "pageIn", pageArgs, null);

        setPageRefs(pageObject, getPageIdentity());

        commitPageProperties(pageObject, pageArgs);
    }

    @Override
    public void updatePageProperties(UTTracker tracker, Object pageObject, Map<String, String> maps) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8d74df5d", new Object[]{this, tracker, pageObject, maps});
            return;
        }

        super.updatePageProperties(tracker, pageObject, maps);

        // The superclass call comes first, so it runs even for a null map.
        if (maps == null) {
            return;
        }
        Map<String, String> currentPageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(pageObject);
        String pt = maps.get("PT");
        String ptc = maps.get("PT_C");

        if (!TextUtils.isEmpty(pt)) {

            boolean ptcInGeneral = false;
            // A missing PT_C defaults to "1"; only then is it written back to the page, and only
            // when the page's current PT_C differs.
            if (TextUtils.isEmpty(ptc)) {
                ptc = "1";
                ptcInGeneral = true;
            }

            String pageKey = buildPageKey(pageObject);
            PTModel model = ptModels.get(pageKey);
            if (model == null) {
                // A new model records lastPt as PT_PRE at first sighting; later updates keep that
                // PT_PRE and change only PT and PT_C.
                model = new PTModel(pt, ptc, lastPt);
                ptModels.put(pageKey, model);
            } else {
                model.PT = pt;
                model.PT_C = ptc;
            }

            if (ptcInGeneral && (currentPageProperties == null || !TextUtils.equals(ptc, currentPageProperties.get("PT_C")))) {
                Map<String, String> map = new HashMap<>();
                map.put("PT_C", ptc);
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, map);
            }

            // Setting them as global properties makes later events carry the latest PT and PT_C.
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("PT", pt);
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("PT_C", ptc);
        }

        // Only the current page's updates reach the behavior record and BuzzTracker; maps goes in
        // as extraArgs and the page's existing properties as items.
        if (pageObjectRef != null && pageObject == pageObjectRef.get()) {
            BehaviorTracker.updateBehaviorArgs(getPageIdentity(), maps, currentPageProperties);
            BuzzTracker.updatePageProperties(pageObject, maps);
        }
    }

    @Override
    public void pageDisAppear(UTTracker tracker, Object pageObject) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2941721f", new Object[]{this, tracker, pageObject});
            return;
        }

        super.pageDisAppear(tracker, pageObject);

        // Consumes one skip recorded by pageAppear for an empty page name.
        if (skipPageCount.get() > 0) {
            skipPageCount.decrementAndGet();
            return;
        }

        if (pageObjectRef != null && pageObject == pageObjectRef.get()) {
            final String pageIdentity = getPageIdentity();
            BehaviorTracker.endBehavior(pageIdentity, "pageOut");
            // Saved here and read by the next pageAppear as prePageName; lastPt is likewise kept
            // only when this page had a PT.
            prePageName = pageIdentity;

            Map<String, String> currentPageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(pageObject);

            BuzzTracker.pageDisappear(pageObject, currentPageProperties);

            if (currentPageProperties != null) {
                final String pt = currentPageProperties.get("PT");
                if (pt != null) {
                    lastPt = pt;
                }
            }

        }
    }

    public String getPageIdentity() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        }

        // A URL-derived page from an H5 or Weex page takes precedence over the UT page name.
        if (!TextUtils.isEmpty(spmUrl)) {
            return spmUrl;
        }
        return pageName;
    }

    @Override
    public void addExposureViewToCommit(String pageName, String argv1, String argv2, String argv3, Map<String, String> argsMap) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e457d457", new Object[]{this, pageName, argv1, argv2, argv3, argsMap});
            return;
        }

        super.addExposureViewToCommit(pageName, argv1, argv2, argv3, argsMap);
        // hmEventTime uses the SDK's corrected clock and is added only when absent; a failure
        // leaves it out, and the map still goes to BuzzTracker.
        if (argsMap != null && !argsMap.containsKey("hmEventTime")) {
            try {
                final Date date = new Date(SDKUtils.getCorrectionTimeMillis());
                argsMap.put("hmEventTime", timeFormat.format(date));
            } catch (Throwable ignored) {
            }
        }

        BuzzTracker.addExposureView(pageName, argsMap);
        reportAdKey(argsMap);
    }

    private void reportAdKey(Map<String, String> argsMap) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5a42121d", new Object[]{this, argsMap});
            return;
        }

        // An ad exposure with an adKey but no spm-url is reported to NavMonitor with the whole map
        // as JSON.
        if (argsMap != null && argsMap.containsKey("adKey")) {
            final String spmUrl = argsMap.get("spm-url");
            if (TextUtils.isEmpty(spmUrl)) {
                NavMonitor.report("HMAPPAdKey", "spmUrl", "1", "", JSON.toJSONString(argsMap));
            }
        }
    }

    @Override
    public void send(UTTracker tracker, Map<String, String> maps) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("132284b6", new Object[]{this, tracker, maps});
            return;
        }

        super.send(tracker, maps);
        if (maps == null) {
            return;
        }

        // PAGE, EVENTID and ARG1 are read before gokey handling, so the branches below use the
        // original values.
        final String page = maps.get("PAGE");
        if (ignoredPages.contains(page)) {
            return;
        }

        final String eventId = maps.get("EVENTID");
        final String argv1 = maps.get("ARG1");
        final String lka = maps.get("_lka");

        String spm = null;
        String gokey = null;

        // A gokey inside the _lka JSON takes precedence over a plain gokey field. In both cases
        // the field is removed from a copy, and later additions go to that copy.
        if (!TextUtils.isEmpty(lka)) {
            gokey = ((JSONObject) (JSON.parseObject(lka))).getString("gokey");
            final Map<String, String> newMaps = new HashMap<>(maps);
            newMaps.remove("_lka");
            maps = newMaps;
        } else {
            gokey = maps.get("gokey");
            if (!TextUtils.isEmpty(gokey)) {
                try {
                    // If decoding fails, the raw value is kept.
                    gokey = URLDecoder.decode(gokey, "UTF-8");
                } catch (Exception e) {
                }
                final Map<String, String> newMaps = new HashMap<>(maps);
                newMaps.remove("gokey");
                maps = newMaps;
            }
        }

        Map<String, String> gokeyMap;
        // spm is read from the parsed gokey in the order spm, spm_url, spm-url, and the first two
        // are renamed to spm-url. Example: {spm: a.b} becomes {spm-url: a.b} and spm = "a.b".
        // Without usable gokey data, spm comes from the event's own spm-url.
        if (!TextUtils.isEmpty(gokey) && CollectionUtils.isNotEmpty(gokeyMap = TrackUtils.parseGokey(gokey))) {
            spm = gokeyMap.get("spm");
            if (spm != null) {
                gokeyMap.put("spm-url", spm);
                gokeyMap.remove("spm");
            } else {
                spm = gokeyMap.get("spm_url");
                if (spm != null) {
                    gokeyMap.put("spm-url", spm);
                    gokeyMap.remove("spm_url");
                } else {
                    spm = gokeyMap.get("spm-url");
                }
            }
            maps.putAll(gokeyMap);
        } else {
            spm = maps.get("spm-url");
        }

        // Configured global properties for this ARG1 are added when non-empty, overwriting event
        // fields of the same key.
        final List<String> argKeys = argGlobalKeys.get(argv1);
        if (CollectionUtils.isNotEmpty(argKeys)) {
            for (String key : argKeys) {
                final String value = UTAnalytics.getInstance().getDefaultTracker().getGlobalProperty(key);
                if (!TextUtils.isEmpty(value)) {
                    maps.put(key, value);
                }
            }
        }

        // Event ID 2101 always checks the ad key; 2201 does so only without expdata. 19999 on
        // Page_Buzz with a whitelisted ARG1 becomes a custom behavior. 2001 from H5 with an
        // spm-cnt not starting with "0.0." merges into the behavior whose scene equals PAGE.
        BuzzTracker.onUTEvent(eventId, maps);
        if ("2101".equals(eventId)) {
            reportAdKey(maps);
        } else if ("2201".equals(eventId)) {
            if (!maps.containsKey("expdata")) {
                reportAdKey(maps);
            }
        } else if ("19999".equals(eventId)) {
            if (TextUtils.equals("Page_Buzz", page)) {
                if (AdConfig.isWhiteListedEvent(argv1)) {
                    final JSONObject args = new JSONObject();
                    args.putAll(maps);
                    BehaviorTracker.trackPage(page, null, "custom", argv1, null, args);
                }
            }
        } else if ("2001".equals(eventId)) {
            if (TextUtils.equals(maps.get("_ish5"), "1")) {
                final String cnt = maps.get("spm-cnt");
                if (cnt != null
                        && !TextUtils.isEmpty(cnt)
                        && !cnt.startsWith("0.0.")) {
                    BehaviorTracker.updateBehaviorArgs(page, maps, null);
                }
            }
        }

        // Every event not dropped above reaches ad handling and TrackReporter, whatever branch
        // ran.
        handleAdExpData(maps);
        TrackReporter.report(eventId, page, argv1, spm, maps);
    }

    private void handleAdExpData(Map<String, String> argMap) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("41e3e87c", new Object[]{this, argMap});
            return;
        }

        // Works on a copy, so the event map passed in is not changed by parsing or normalizing.
        if (argMap == null || !AdConfig.isAdNeedUpload()) {
            return;
        }

        final Map<String, String> exp = new HashMap<>(argMap);
        try {

            boolean needUpload = false;
            String adItems = "";
            // Upload is needed when expdata parses or when the map holds an ad key with a value
            // that is neither empty nor the literal "null". advertisementItems starts from the
            // parsed expdata and gets that ad key appended.
            if (exp.containsKey("expdata")) {
                final boolean success = TrackUtils.parseExpData(exp);
                if (success) {
                    needUpload = true;
                    if (exp.containsKey("advertisementItems")) {
                        adItems = exp.get("advertisementItems");
                    }
                }
            }

            final String adKey = TrackUtils.findAdKeyName(exp);
            if (!TextUtils.isEmpty(adKey)) {
                final String key = exp.get(adKey);
                if (!TextUtils.isEmpty(key) && !TextUtils.equals(key, "null")) {
                    needUpload = true;
                    TrackUtils.normalizeAdArgs(exp);
                    adItems = TrackUtils.appendAdItem(adItems, key);
                }
            }

            if (adItems != null && !TextUtils.isEmpty(adItems)) {
                exp.put("advertisementItems", adItems);
            }

            // Cached ads are uploaded first, then the copy is converted to a JSONObject through a
            // JSON round trip and sent as feedback; any error is swallowed.
            if (needUpload) {
                AdCache.uploadCachedAds();
                FeedbackUploader.upload(JSONObject.parseObject(JSON.toJSONString(exp)));
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * 将所有需要得埋点属性一下埋点
     */
    private void commitPageProperties(Object pageObj, JSONObject pageArgs) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5963812c", new Object[]{this, pageObj, pageArgs});
            return;
        }

        try {
            final Map<String, String> args = new HashMap<>();
            // The page's current properties go in first, so pageArgs values such as pageUrl
            // override them. Null values are skipped and others are stored as strings.
            Map<String, String> currentPageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(pageObj);
            if (currentPageProperties != null) {
                args.putAll(currentPageProperties);
            }

            if (pageArgs != null) {
                for (Map.Entry<String, Object> entry : pageArgs.entrySet()) {
                    if (entry.getValue() != null) {
                        args.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }

            BuzzTracker.pageAppear(getPageIdentity(), pageObj, args);

        } catch (Throwable e) {
        }
    }

    public static void setPageRefs(Object page, String pageName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("65cbb30e", new Object[]{page, pageName});
            return;
        }

        // Shared across instances; the last caller wins.
        PageTrackListener.pageNameRef = new WeakReference<>(pageName);
        PageTrackListener.pageRef = new WeakReference<>(page);
    }

    @Override
    public String trackerListenerName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("1d8246a2", new Object[]{this});
        }

        // The name this listener returns to the UT framework.
        return "HMBuzz";
    }
}
