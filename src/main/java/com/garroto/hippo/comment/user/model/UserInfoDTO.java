package com.garroto.hippo.comment.user.model;

import java.io.Serializable;

/** The signed-in user as the review pages show them: avatar, nicknames and the IP region. */
public class UserInfoDTO implements Serializable {
    public String avatar;
    public String nick;
    public String snsNick;
    public String ipAddress;
}
