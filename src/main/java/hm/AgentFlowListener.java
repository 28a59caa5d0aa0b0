package hm;

import com.garroto.hippo.bizcomponent.qa.model.StreamMessage;

/** Receives an AI answer as it streams: each message with its session and response ids, then the end. */
public interface AgentFlowListener {
    void onMessage(StreamMessage message, String sessionId, String resId);

    void onFinish();
}
