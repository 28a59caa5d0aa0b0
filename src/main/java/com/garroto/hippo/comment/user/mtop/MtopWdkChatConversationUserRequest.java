package com.garroto.hippo.comment.user.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Asks for the signed-in user's profile (UserInfoDTO). The API name follows the class name. */
public class MtopWdkChatConversationUserRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.chat.conversation.user";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
}
