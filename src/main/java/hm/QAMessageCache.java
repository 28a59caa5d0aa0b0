package hm;

import com.garroto.hippo.bizcomponent.qa.model.QAMessageNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The Q&A messages of each session, kept while the app runs, so a session can be shown again. */
public class QAMessageCache {

    private static final Map<String, List<QAMessageNode>> SESSIONS = new ConcurrentHashMap<>();

    public static void save(String sessionId, List<QAMessageNode> messageNodes) {
        if (sessionId != null && messageNodes != null) {
            SESSIONS.put(sessionId, new ArrayList<>(messageNodes));
        }
    }

    /** A copy of the session's messages, or null when none were saved. */
    public static List<QAMessageNode> load(String sessionId) {
        List<QAMessageNode> nodes = sessionId == null ? null : SESSIONS.get(sessionId);
        return nodes == null ? null : new ArrayList<>(nodes);
    }
}
