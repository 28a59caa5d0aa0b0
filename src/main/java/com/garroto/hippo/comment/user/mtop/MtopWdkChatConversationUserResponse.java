/*
 * Carries the user-profile answer, with its body held as a UserInfoDTO.
 */
package com.garroto.hippo.comment.user.mtop;

import com.garroto.hippo.comment.user.model.UserInfoDTO;

import mtopsdk.mtop.domain.BaseOutDo;

/** Body of the user-profile answer. */
public class MtopWdkChatConversationUserResponse extends BaseOutDo {
    private UserInfoDTO data;

    /**
     * Narrows the return type of BaseOutDo's getData, so callers get a UserInfoDTO without a cast.
     */
    @Override
    public UserInfoDTO getData() {
        return data;
    }

    public void setData(UserInfoDTO data) {
        this.data = data;
    }
}
