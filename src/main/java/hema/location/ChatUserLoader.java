/*
 * Fetches the conversation user's info with one Mtop request and reports the result through the
 * given DataCallback. A request error passes the response's ret message to onFailure. A reply
 * without data passes a fixed empty-data message to onFailure. Otherwise onSuccess receives the
 * parsed UserInfoDTO.
 */
package hema.location;

import com.garroto.hippo.base.DataCallback;
import com.garroto.hippo.comment.user.model.UserInfoDTO;
import com.garroto.hippo.comment.user.mtop.MtopWdkChatConversationUserRequest;
import com.garroto.hippo.comment.user.mtop.MtopWdkChatConversationUserResponse;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 拉取会话用户信息
 */
public class ChatUserLoader {
    public static void fetchUserInfo(DataCallback<UserInfoDTO> callback) {
        MtopWdkChatConversationUserRequest request = new MtopWdkChatConversationUserRequest();
        MtopRequestBuilder2.create(request, new MtopCallback2() {
                    @Override
                    public void onError(boolean isNetworkError, int actionType, MtopResponse response, Object handler) {
                        // Network and business errors go through the same path and are not told
                        // apart for the caller.
                        callback.onFailure(response.getRetMsg());
                    }

                    @Override
                    public void onSuccess(int actionType, MtopResponse response, Object handler, BaseOutDo outDo) {
                        // A missing outDo and missing data end in the same failure, and each
                        // branch calls the callback exactly once.
                        if (outDo == null || outDo.getData() == null) {
                            callback.onFailure("数据为空");
                            return;
                        }
                        // The cast requires the data parsed for
                        // MtopWdkChatConversationUserResponse to be a UserInfoDTO.
                        UserInfoDTO userInfoData = (UserInfoDTO) outDo.getData();
                        if (userInfoData != null) {
                            callback.onSuccess(userInfoData);
                        } else {
                            callback.onFailure("数据为空");

                        }
                    }

                    @Override
                    public ServerConfig getAlarmMonitorParam(boolean error, MtopResponse response) {
                        // No alarm monitoring config is supplied for this request.
                        return null;
                    }
                }).setResponseClass(MtopWdkChatConversationUserResponse.class)
                .execute();
    }
}
