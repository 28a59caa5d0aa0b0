/*
 * Keeps a per-user member record in the shared config store in step with login state. init()
 * registers a login listener and also fetches once right away. Each fetch sends a member-info
 * request for the current user. Its success callback reads encryptString and extra.isHemax from
 * the response data and, when both are non-empty, writes them with the user id as one JSON string
 * under the "order" group. A logout overwrites that entry with an empty string, and every method
 * first checks the static $ipChange hook, passing its arguments to ipc$dispatch instead of running
 * its own body when the hook is set.
 */
package com.garroto.hippo.pay;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener;
import com.garroto.hippo.order.network.pay.MtopWdkAlipayMemberInfoRequest;

import hema.location.ConfigCenter2;
import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.ServerConfig;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class MemberInfoManager {
    /**
     * Shared hook tested at the top of every method here; when non-null, the method's arguments
     * are boxed into an Object array for ipc$dispatch and the local body is skipped.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Created eagerly at class load, so getInstance() needs no locking and returns this same
     * object whenever the hook is unset.
     */
    private static final MemberInfoManager instance = new MemberInfoManager();

    // Static bridges used by the anonymous callbacks below.
    public static void doFetchMemberInfo(MemberInfoManager memberInfoManager) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("9beebcd8", new Object[]{memberInfoManager});
            return;
        }
        // Reached from the login listener's onSuccess, so each successful login starts a fresh
        // fetch for the user now logged in.
        memberInfoManager.fetchMemberInfo();
    }

    public static void doCacheMemberInfo(MemberInfoManager memberInfoManager, long userId, String encryptString, String isHemax) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("61e98400", new Object[]{memberInfoManager, new Long(userId), encryptString, isHemax});
            return;
        }
        // Forwards the response values to the private cacheMemberInfo; userId is the value
        // captured when the request started, not one re-read when the response arrives.
        memberInfoManager.cacheMemberInfo(userId, encryptString, isHemax);
    }

    public static void doClearMemberInfo(MemberInfoManager memberInfoManager) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b0d78519", new Object[]{memberInfoManager});
            return;
        }
        memberInfoManager.clearMemberInfo();
    }

    public static MemberInfoManager getInstance() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? instance : (MemberInfoManager) ipChange.ipc$dispatch("f1aa845e", new Object[0]);
    }

    /**
     * Each call passes a new listener object to HMLogin.addLoginCallback and then fetches, so the
     * intended pattern is a single call at startup.
     */
    public void init() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        // With the hook unset, only onSuccess and onLogout act: a login refetches and a logout
        // wipes the stored record, while cancel, failure and in-progress login do nothing.
        HMLogin.addLoginCallback(new LoginListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    MemberInfoManager.doFetchMemberInfo(MemberInfoManager.this);
                } else {
                    ipChange2.ipc$dispatch("d0e393ab", new Object[]{this});
                }
            }

            @Override
            public void onCancel() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    return;
                }
                ipChange2.ipc$dispatch("379d4540", new Object[]{this});
            }

            @Override
            public void onLogout() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    MemberInfoManager.doClearMemberInfo(MemberInfoManager.this);
                } else {
                    ipChange2.ipc$dispatch("a9512450", new Object[]{this});
                }
            }

            @Override
            public void onFailed() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    return;
                }
                ipChange2.ipc$dispatch("e8bb1183", new Object[]{this});
            }

            @Override
            public void isInLogin() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    return;
                }
                ipChange2.ipc$dispatch("c6364041", new Object[]{this});
            }
        });
        // Also fetches immediately, so a user already logged in before init() gets a record
        // without waiting for a login event; fetchMemberInfo returns early if the session is not
        // valid.
        fetchMemberInfo();
    }

    private void fetchMemberInfo() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }
        // Read before the session check and captured by the callback, so the cached userId belongs
        // to the moment the request began.
        final long userId = HMLogin.getUserId();
        if (!HMLogin.isSessionValid()) {
            return;
        }
        MtopWdkAlipayMemberInfoRequest memberInfoRequest = new MtopWdkAlipayMemberInfoRequest();
        memberInfoRequest.setUserId(HMLogin.getUserId());
        // The builder's startRequest() sends the request at once; results arrive in this anonymous
        // callback.
        MtopRequestBuilder2.create(memberInfoRequest, new MtopCallback2() {
            public static transient volatile IpChange $ipChange;

            @Override
            public ServerConfig getAlarmMonitorParam(boolean isMTestTrafficFlag, MtopResponse response) {
                IpChange ipChange2 = $ipChange;
                // No alarm-monitor configuration is supplied; returns null whenever the hook is
                // unset.
                return (ipChange2 == null || !(ipChange2 instanceof IpChange)) ? null : (ServerConfig) ipChange2.ipc$dispatch("eedd5252", new Object[]{this, new Boolean(isMTestTrafficFlag), response});
            }

            @Override
            public void onSuccess(int requestType, MtopResponse response, Object dataObject, BaseOutDo baseOutDo) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    if (response.getDataJsonObject() == null) {
                        return;
                    }
                    JSONObject dataJsonObject = response.getDataJsonObject();
                    if (dataJsonObject == null) {
                        return;
                    }
                    // optString yields an empty string when the key is missing, so a missing field
                    // fails the isEmpty check below, just as an absent extra object leaves isHemax
                    // null.
                    String encryptString = dataJsonObject.optString("encryptString");
                    JSONObject extra = dataJsonObject.optJSONObject("extra");
                    String isHemax = null;
                    if (extra != null) {
                        isHemax = extra.optString("isHemax");
                    }
                    // Both values must be non-empty; for example encryptString "x" with isHemax ""
                    // is dropped and whatever was stored before stays unchanged.
                    if (TextUtils.isEmpty(encryptString) || TextUtils.isEmpty(isHemax)) {
                        return;
                    }
                    MemberInfoManager.doCacheMemberInfo(MemberInfoManager.this, userId, encryptString, isHemax);
                    return;
                }
                ipChange2.ipc$dispatch("4dfef361", new Object[]{this, new Integer(requestType), response, dataObject, baseOutDo});
            }

            @Override
            public void onError(boolean isMTestTrafficFlag, int requestType, MtopResponse response, Object dataObject) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    // Failed requests are ignored, leaving any earlier stored record in place.
                    return;
                }
                ipChange2.ipc$dispatch("2961b100", new Object[]{this, new Boolean(isMTestTrafficFlag), new Integer(requestType), response, dataObject});
            }
        }).startRequest();
    }

    private void cacheMemberInfo(long userId, String encryptString, String isHemax) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("4a154e70", new Object[]{this, new Long(userId), encryptString, isHemax});
            return;
        }
        // Built with fastjson and serialized into one string holding userId as a number plus
        // encryptString and isHemax; each successful fetch overwrites the previous value under the
        // same group and key.
        com.alibaba.fastjson.JSONObject memberInfo = new com.alibaba.fastjson.JSONObject();
        memberInfo.put("userId", Long.valueOf(userId));
        memberInfo.put("encryptString", encryptString);
        memberInfo.put("isHemax", isHemax);
        ConfigCenter2.getInstance().setValue("order", "ORDER_MEMBER_INFO_KEY", memberInfo.toJSONString());
    }

    private void clearMemberInfo() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
        } else {
            // Writes an empty string rather than removing the key, so readers of
            // ORDER_MEMBER_INFO_KEY see "" after a logout.
            ConfigCenter2.getInstance().setValue("order", "ORDER_MEMBER_INFO_KEY", "");
        }
    }
}
