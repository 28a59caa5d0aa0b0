package com.garroto.hippo.mine;

/**
 * A change of the signed-in user's profile that the MY module hands to its listeners; only the
 * fields that changed are set.
 */
public class UserInfo {
    public String avatar;
}
