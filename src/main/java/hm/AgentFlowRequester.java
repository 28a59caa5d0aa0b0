/*
 * Builds an MTOP request from the node's question, scene and session id, starts it, and returns an
 * HMRequest handle that the caller can cancel through HMRequestManager. Both the success path and
 * the failure path check that handle first, so after a cancel the listener hears nothing. On
 * success, each message from the response goes to the listener with the same session and response
 * ids, followed by onFinish. On error or system error, one made-up ERROR message comes before
 * onFinish.
 */
package hm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.bizcomponent.qa.model.AgentFlowRequestParams;
import com.garroto.hippo.bizcomponent.qa.model.QAMessageNode;
import com.garroto.hippo.bizcomponent.qa.model.ResponseStreamMessageType;
import com.garroto.hippo.bizcomponent.qa.model.StreamMessage;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Asks the AI agent (API {@link #API_NAME}) a node's question and hands the answer's messages
 * ({@code data.messages}, each a StreamMessage, with {@code data.sessionId} and {@code data.resId})
 * to the listener in order, then finishes. A failed request gives one ERROR message carrying the
 * server's code and text.
 */
public class AgentFlowRequester {

    public static final String API_NAME = "mtop.wdk.ai.agent.flow";

    public static HMRequest request(AgentFlowRequestParams params, AgentFlowListener listener) {
        // Declared final so the anonymous listener can check it. It is returned at once, before
        // any response arrives.
        final HMRequest hmRequest = new HMRequest();
        QAMessageNode node = params.messageNode;
        JSONObject data = new JSONObject();
        data.put("question", node.getQuestionContent());
        data.put("questionMessage", node.getQuestionMessage());
        data.put("scene", node.getScene());
        // sceneParam may be absent. Its value is sent only when it is present, and null is sent
        // otherwise.
        data.put("sceneParam", params.sceneParam == null ? null : params.sceneParam.value);
        data.put("sessionId", node.getReqSessionId());
        MtopRequest request = new MtopRequest();
        request.setApiName(API_NAME);
        request.setVersion("1.0");
        request.setData(data.toJSONString());
        RemoteBusiness.build(request).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int type, MtopResponse response, BaseOutDo out, Object context) {
                if (hmRequest.isCancelled()) {
                    return;
                }
                // The raw response bytes are parsed instead of the out object. A null at any level
                // (no bytes, no data, no messages) skips the loop but still reaches onFinish.
                JSONObject body = response.getBytedata() == null ? null : JSON.parseObject(new String(response.getBytedata()));
                JSONObject result = body == null ? null : body.getJSONObject("data");
                JSONArray messages = result == null ? null : result.getJSONArray("messages");
                if (messages != null) {
                    for (int i = 0; i < messages.size(); i++) {
                        StreamMessage message = messages.getObject(i, StreamMessage.class);
                        // sessionId and resId are taken from the data object, not from the
                        // message, so every message of one answer carries the same pair.
                        listener.onMessage(message, result.getString("sessionId"), result.getString("resId"));
                    }
                }
                listener.onFinish();
            }

            @Override
            public void onError(int type, MtopResponse response, Object context) {
                // onError and onSystemError report in the same way. Their type and context
                // arguments are not used.
                fail(response);
            }

            @Override
            public void onSystemError(int type, MtopResponse response, Object context) {
                fail(response);
            }

            private void fail(MtopResponse response) {
                if (hmRequest.isCancelled()) {
                    return;
                }
                StreamMessage error = new StreamMessage();
                // Marked complete, with the server's retCode and retMsg in meta_data, so the
                // listener gets a finished error message it can show.
                error.mime_type = ResponseStreamMessageType.ERROR.mimeType;
                error.status = "complete";
                error.meta_data = new JSONObject();
                error.meta_data.put("retCode", response.getRetCode());
                error.meta_data.put("retMsg", response.getRetMsg());
                // A failed request has no session or response id to pass on.
                listener.onMessage(error, null, null);
                listener.onFinish();
            }
        }).startRequest();
        return hmRequest;
    }
}
