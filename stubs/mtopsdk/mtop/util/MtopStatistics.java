// Stand-in for the network gateway's per-request statistics; only the trace id is read.
package mtopsdk.mtop.util;

public class MtopStatistics {
    public String eagleEyeTraceId;
}
