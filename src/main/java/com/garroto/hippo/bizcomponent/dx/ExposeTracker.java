/*
 * Sends exposure tracking for DinamicX views, built from a trackParams block passed with the
 * event. expose parses those params and then either binds the exposure to the view through
 * TrackHelper or records it through doExpose, which merges the args and calls
 * UtTracker.trackExpose. doExpose runs on the caller's thread, or, when the config switch allows,
 * on the background HandlerThread of the lazily created singleton, which handles queued messages
 * one by one.
 */
package com.garroto.hippo.bizcomponent.dx;

import com.garroto.hippo.dx.DxEvent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.bizcomponent.other.EditAddressPresenter;
import com.garroto.hippo.mtop.utils.Env;

import hema.location.CollectionUtils;
import hema.location.SpmParamsHelper;
import hema.location.TrackHelper;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点管理器
 */
public class ExposeTracker {

    /**
     * 子线程埋点开关
     */
    public static Boolean childThreadExposeEnabled = null;

    /**
     * Reads the hema-biz config group and caches the answer: a missing exposeChildThread key or
     * the value "true" turns the switch on, and any other value turns it off. If the configs are
     * null or reading throws, the flag stays null, the method answers true, and the next call
     * tries again.
     */
    public static boolean isChildThreadExposeEnabled() {
        if (childThreadExposeEnabled == null) {
            try {
                Map<String, String> configs = OrangeConfig.getInstance().getConfigs("hema-biz");
                if (configs != null) {
                    childThreadExposeEnabled = !configs.containsKey("exposeChildThread") || "true".equals(configs.get("exposeChildThread"));
                }
            } catch (Exception ignore) {
            }
        }
        return childThreadExposeEnabled == null || childThreadExposeEnabled;
    }

    /**
     * Field initializers run before this body, so exposeThread already exists here. It must be
     * started before getLooper, which returns null for a thread that is not alive.
     */
    private ExposeTracker() {
        exposeThread.start();
        exposeHandler = new Handler(exposeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Exceptions are swallowed so a failing payload does not escape the background
                // looper. The message fields are cleared after use so the object no longer refers
                // to the tracking data.
                try {
                    if (msg.obj instanceof ExposeMessage) {
                        ExposeMessage message = (ExposeMessage) msg.obj;
                        exposeNow(message.params, message.trackInfo, message.spmUrl, message.spmPre);
                        message.params = null;
                        message.trackInfo = null;
                        message.spmUrl = null;
                        message.spmPre = null;
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    //推迟到子线程去执行的方法
    public void postExpose(JSONObject params, Object trackInfo, String spmUrl, String spmPre) {
        // Queues the values as an ExposeMessage and returns at once; doExpose runs later on the
        // background thread.
        exposeHandler.sendMessage(Message.obtain(exposeHandler, 0, new ExposeMessage(params, trackInfo, spmUrl, spmPre)));
    }

    public static void exposeNow(JSONObject params, Object trackInfo, String spmUrl, String spmPre) {
        doExpose(params, trackInfo, spmUrl, spmPre);
    }

    public static ExposeTracker getInstance() {
        return ExposeTrackerHolder.getInstance();
    }

    public static void expose(Context context, com.garroto.hippo.dx.DxEvent event, View view, Map<String, Object> map) {
        // The context is later cast to Activity for UtTracker.getSpmPre, so any other context
        // skips tracking.
        if (!(context instanceof Activity)) {
            return;
        }

        JSONObject params = null;
        // trackParams may be a JSONObject (used as is), a Map (wrapped), or a JSON string
        // (parsed). A parse failure or any other type leaves params null, and nothing is tracked.
        Object params2 = map.get("trackParams");
        if (params2 instanceof JSONObject) {
            params = (JSONObject) params2;
        } else if (params2 instanceof Map) {
            params = new JSONObject((Map<String, Object>) params2);
        } else if (params2 instanceof String) {
            try {
                params = JSON.parseObject(params2.toString());
            } catch (Exception e) {
            }
        }

        if (params == null) {
            return;
        }

        // Only the String "true" turns on auto exposure; a Boolean true in the map does not match.
        boolean autoExpose = "true".equals(map.get("autoExpose"));

        Object trackInfo = map.get("trackInfo");
        String spmUrl = params.getString("spmUrl");
        String spmPre = null;
        // The activity's spm-pre is looked up only when SpmParamsHelper finds none in params.
        // Otherwise spmPre stays null and no spm-pre arg is added.
        if (TextUtils.isEmpty(SpmParamsHelper.getSpmPre(params, true))) {
            spmPre = UtTracker.getSpmPre((Activity) context);
        }
        // On the auto path trackInfo and spm-pre go to TrackHelper.bindExpose as args; spmUrl is
        // not added to them.
        if (autoExpose && view != null) {
            Map<String, Object> args = new HashMap<>();
            if (trackInfo instanceof Map) {
                args.putAll((Map<? extends String, ?>) trackInfo);
            }
            if (!TextUtils.isEmpty(spmPre)) {
                args.put("spm-pre", spmPre);
            }
            TrackHelper.bindExpose(view, args, params);
        } else {
            if (isChildThreadExposeEnabled()) {
                ExposeTracker.getInstance().postExpose(params, trackInfo, spmUrl, spmPre);
            } else {
                doExpose(params, trackInfo, spmUrl, spmPre);
            }
        }
        if (Env.isDebug() && !TextUtils.isEmpty(spmUrl)) {
            EditAddressPresenter.getInstance().bindSpm(view, event.template, spmUrl, map);
        }
    }

    private static void doExpose(JSONObject params, Object trackInfo, String spmUrl, String spmPre) {
        JSONObject exposeData = params.getJSONObject("expose");
        if (exposeData == null) {
            exposeData = params.getJSONObject("click");
            if (exposeData == null) {
                return;
            }
        }
        JSONObject baseArgs = exposeData.getJSONObject("args");
        // Later sources override earlier ones: args, then adArgs, then trackInfo, then spm-pre.
        // spm-url is only a default: args holding spm-url a.b with spmUrl c.d keep a.b. Copying
        // into a new HashMap leaves the params JSON unchanged.
        Map<String, Object> args = baseArgs == null ? new HashMap<String, Object>() : new HashMap<String, Object>(baseArgs);

        JSONObject adArgs = exposeData.getJSONObject("adArgs");
        if (CollectionUtils.isNotEmpty(adArgs)) {
            args.putAll(adArgs);
        }

        if (trackInfo instanceof Map) {
            args.putAll((Map<? extends String, ?>) trackInfo);
        }
        if (!args.containsKey("spm-url")) {
            args.put("spm-url", spmUrl);
        }

        if (!TextUtils.isEmpty(spmPre)) {
            args.put("spm-pre", spmPre);
        }
        UtTracker.trackExpose(exposeData.getString("page"), exposeData.getString("arg1"), 0,
                args);
    }

    public final static class ExposeTrackerHolder {
        /**
         * The holder is initialized on the first getInstance call, so the tracker and its thread
         * are created lazily and once, under the JVM class initialization rules.
         */
        private static final ExposeTracker INSTANCE = new ExposeTracker();

        public static ExposeTracker getInstance() {
            return INSTANCE;
        }
    }

    public static final class ExposeMessage {
        public JSONObject params;
        public Object trackInfo;
        public String spmUrl;
        public String spmPre;

        public ExposeMessage(JSONObject params, Object trackInfo, String spmUrl, String spmPre) {
            this.params = params;
            this.trackInfo = trackInfo;
            this.spmUrl = spmUrl;
            this.spmPre = spmPre;
        }
    }

    private final HandlerThread exposeThread = new HandlerThread("ExposeHandler");
    private final Handler exposeHandler;
}
