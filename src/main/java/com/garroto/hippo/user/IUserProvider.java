/*
 * User service contract: sign-in state, avatar link, and crowd membership looked up by crowd id.
 */
package com.garroto.hippo.user;

/**
 * 用户服务：登录状态、头像、人群判断。
 */
public interface IUserProvider {

    boolean isLogin();

    String getAvatarUrl();

    /** 当前用户是否在某个人群里 */
    boolean isInCrowd(String crowdId);
}
