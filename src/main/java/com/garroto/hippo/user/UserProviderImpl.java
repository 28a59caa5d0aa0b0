package com.garroto.hippo.user;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.login.HMLogin;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import hema.location.UserHemaxState;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The user module's provider (registered at start by ServiceHub): the signed-in state is the sign-in
 * session's; the avatar is the one the MY module keeps (UserHemaxState: the member answer or the MY
 * page), else the session's head picture; a crowd is asked of the server.
 */
public class UserProviderImpl implements IUserProvider {

    /** Whether the user is in a crowd: {"crowdId"} answered with {"inCrowd": true|false}. */
    static final String API_CROWD_CHECK = "mtop.wdk.user.crowd.check";

    @Override
    public boolean isLogin() {
        return HMLogin.isSessionValid();
    }

    /** Null when signed out. */
    @Override
    public String getAvatarUrl() {
        if (!isLogin()) {
            return null;
        }
        String avatar = UserHemaxState.getInstance().getAvatar();
        return TextUtils.isEmpty(avatar) ? HMLogin.getHeadPicLink() : avatar;
    }

    /**
     * Asks the server on the calling thread (callers ask from a pool task); a failed or refused
     * request means not in the crowd.
     */
    @Override
    public boolean isInCrowd(String crowdId) {
        MtopRequest request = new MtopRequest();
        request.setApiName(API_CROWD_CHECK);
        request.setVersion("1.0");
        request.setNeedSession(true);
        JSONObject data = new JSONObject();
        data.put("crowdId", crowdId);
        request.setData(data.toJSONString());
        MtopResponse response = RemoteBusiness.build(request).syncRequest();
        org.json.JSONObject answer = response.isApiSuccess() ? response.getDataJsonObject() : null;
        return answer != null && answer.optBoolean("inCrowd");
    }
}
