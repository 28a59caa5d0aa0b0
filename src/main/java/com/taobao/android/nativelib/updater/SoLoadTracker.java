/*
 * Reports native library load, download and hook events to the UT analytics default tracker as
 * custom hits. Each static method builds a hit under its own event name, with page "none" and
 * string properties, then sends it only when the UpdaterConfig report key is non-empty. The key
 * only gates sending and is never added to the hit. The methods share no state and can be called
 * in any order.
 */
package com.taobao.android.nativelib.updater;

import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import config.UpdaterConfig;

public class SoLoadTracker {
	public static void reportPathLoadState(String soName, String loadState) {
		UTHitBuilders.UTCustomHitBuilder utCustomHitBuilder = new UTHitBuilders.UTCustomHitBuilder("SO_PATH_LOAD_STATE");
		utCustomHitBuilder.setEventPage("none");
		utCustomHitBuilder.setProperty("so_name", soName);
		utCustomHitBuilder.setProperty("load_state", loadState);
		// The key is read on every call, so setting it later enables reporting from then on. With
		// a null or empty key the hit is built but dropped.
		if (!TextUtils.isEmpty(UpdaterConfig.getInstance().getReportKey())) {
			UTAnalytics.getInstance().getDefaultTracker().send(utCustomHitBuilder.build());
		}
	}

	/**
	 * Same properties as reportPathLoadState under a different event name, so the two load routes
	 * are counted apart.
	 */
	public static void reportSysLoadState(String soName, String loadState) {
		UTHitBuilders.UTCustomHitBuilder utCustomHitBuilder = new UTHitBuilders.UTCustomHitBuilder("SO_SYS_LOAD_STATE");
		utCustomHitBuilder.setEventPage("none");
		utCustomHitBuilder.setProperty("so_name", soName);
		utCustomHitBuilder.setProperty("load_state", loadState);
		if (!TextUtils.isEmpty(UpdaterConfig.getInstance().getReportKey())) {
			UTAnalytics.getInstance().getDefaultTracker().send(utCustomHitBuilder.build());
		}
	}

	public static void reportDownState(String moduleName, String downState, int stateCode, String stateMessage) {
		UTHitBuilders.UTCustomHitBuilder utCustomHitBuilder = new UTHitBuilders.UTCustomHitBuilder("SO_DOWN_STATE");
		utCustomHitBuilder.setEventPage("none");
		utCustomHitBuilder.setProperty("module_name", moduleName);
		utCustomHitBuilder.setProperty("down_state", downState);
		// The int code is sent as its decimal string, e.g. -1 becomes "-1".
		utCustomHitBuilder.setProperty("state_code", String.valueOf(stateCode));
		utCustomHitBuilder.setProperty("state_message", stateMessage);
		if (!TextUtils.isEmpty(UpdaterConfig.getInstance().getReportKey())) {
			UTAnalytics.getInstance().getDefaultTracker().send(utCustomHitBuilder.build());
		}
	}

	public static void reportDownCost(String moduleName, long cost) {
		UTHitBuilders.UTCustomHitBuilder utCustomHitBuilder = new UTHitBuilders.UTCustomHitBuilder("SO_DOWN_COST");
		utCustomHitBuilder.setEventPage("none");
		utCustomHitBuilder.setProperty("module_name", moduleName);
		// Sent as a decimal string, in whatever unit the caller measured.
		utCustomHitBuilder.setProperty("cost", String.valueOf(cost));
		if (!TextUtils.isEmpty(UpdaterConfig.getInstance().getReportKey())) {
			UTAnalytics.getInstance().getDefaultTracker().send(utCustomHitBuilder.build());
		}
	}

	public static void reportHookState(String hookState) {
		UTHitBuilders.UTCustomHitBuilder utCustomHitBuilder = new UTHitBuilders.UTCustomHitBuilder("SO_HOOK_STATE");
		utCustomHitBuilder.setEventPage("none");
		// Only the hook state is attached, with no library or module name.
		utCustomHitBuilder.setProperty("hook_state", hookState);
		if (!TextUtils.isEmpty(UpdaterConfig.getInstance().getReportKey())) {
			UTAnalytics.getInstance().getDefaultTracker().send(utCustomHitBuilder.build());
		}
	}
}
