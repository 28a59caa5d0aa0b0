package hema.location;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/** Reads facts out of a gateway answer for logs and results. */
public final class MtopResponseParser {

    private MtopResponseParser() {
    }

    /** The gateway's trace id header ("eagleeye-traceid"), "" when the answer has none. */
    public static String getTraceId(MtopResponse response) {
        if (response == null || response.getHeaderFields() == null) {
            return "";
        }
        Map<String, List<String>> headers = response.getHeaderFields();
        List<String> values = headers.get("eagleeye-traceid");
        return values == null || values.isEmpty() || values.get(0) == null ? "" : values.get(0);
    }

    /** The answer's API, ret code and trace id, for a log line's extras. */
    public static Map<String, String> parse(MtopResponse response) {
        Map<String, String> facts = new java.util.LinkedHashMap<>();
        if (response != null) {
            facts.put("api", response.getApi());
            facts.put("retCode", response.getRetCode());
            facts.put("traceId", getTraceId(response));
        }
        return facts;
    }
}
