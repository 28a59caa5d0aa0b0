/*
 * Request parameters for an agent flow: the scene that triggered the request and the message node
 * it concerns. Each scene constant pairs a wire value string with a short description.
 */
package com.garroto.hippo.bizcomponent.qa.model;

public class AgentFlowRequestParams {
    public SceneParam sceneParam;
    public QAMessageNode messageNode;
    public static enum SceneParam {
        //场景值: + 描述
        FIRST_TURN("first_turn","首轮"),
        CONTINUE_CHAT("continue_chat","继续聊"),
        RETRY("retry","重新生成"),
        RECOMMEND("recommend","推荐对话");

        public final String value;
        public final String desc;
        SceneParam(String value, String desc) {
            this.value = value;
            this.desc = desc;
        }
    }
}
