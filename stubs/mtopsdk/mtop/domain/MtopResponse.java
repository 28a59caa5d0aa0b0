// Stand-in for the network gateway's response: ret code and message, the body bytes, the body's
// "data" object, headers and the HTTP status. The stand-in gateway (mtopsdk.mtop.intf.Mtop) makes
// one from an answer file of the run, or one carrying the network-failure code.
package mtopsdk.mtop.domain;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.util.ErrorConstant;
import mtopsdk.mtop.util.MtopStatistics;

/**
 * In this stub no code here fills the request statistics or the header fields, so getMtopStat
 * always gives null and getHeaderFields always gives an empty map, whereas the gateway fills both
 * while it runs a request.
 */
public class MtopResponse {
    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private String[] ret;
    private byte[] bytedata;
    private org.json.JSONObject dataJsonObject;
    private Map<String, List<String>> headerFields = new HashMap<>();
    private int responseCode;
    private MtopStatistics mtopStat;
    private String mappingCode;

    public MtopResponse() {
    }

    public MtopResponse(String retCode, String retMsg) {
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this(retCode, retMsg);
        this.api = api;
        this.v = v;
    }

    /** Reads api, v, ret ("CODE::message") and data from the body bytes, as the gateway does. */
    public void parseJsonByte() {
        if (bytedata == null) {
            return;
        }
        try {
            org.json.JSONObject body = new org.json.JSONObject(new String(bytedata, StandardCharsets.UTF_8));
            if (api == null) {
                api = body.optString("api", null);
            }
            if (v == null) {
                v = body.optString("v", null);
            }
            org.json.JSONArray retArray = body.optJSONArray("ret");
            if (retArray != null) {
                ret = new String[retArray.length()];
                for (int i = 0; i < retArray.length(); i++) {
                    ret[i] = retArray.optString(i);
                }
            }
            if (ret != null && ret.length > 0) {
                String first = ret[0];
                int split = first.indexOf("::");
                retCode = split >= 0 ? first.substring(0, split) : first;
                retMsg = split >= 0 ? first.substring(split + 2) : "";
            } else {
                retCode = ErrorConstant.ERRCODE_SUCCESS;
                retMsg = "";
            }
            dataJsonObject = body.optJSONObject("data");
        } catch (org.json.JSONException e) {
            retCode = ErrorConstant.ERRCODE_JSONDATA_PARSE_ERROR;
            retMsg = ErrorConstant.ERRMSG_JSONDATA_PARSE_ERROR;
        }
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String[] getRet() {
        return ret;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public org.json.JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public MtopStatistics getMtopStat() {
        return mtopStat;
    }

    public String getMappingCode() {
        return mappingCode;
    }

    public String getApi() {
        return api;
    }

    public boolean isApiSuccess() {
        return ErrorConstant.isSuccess(retCode) && bytedata != null;
    }

    /** True for an HTTP status in the 410-419 range (the gateway's flow-control answers). */
    public boolean is41XResult() {
        return responseCode >= 410 && responseCode <= 419;
    }

    public boolean isNetworkError() {
        return ErrorConstant.isNetworkError(retCode);
    }

    public boolean isNoNetwork() {
        return ErrorConstant.isNoNetwork(retCode);
    }

    public boolean isMtopSdkError() {
        return ErrorConstant.isMtopSdkError(retCode);
    }

    public boolean isSystemError() {
        return ErrorConstant.isSystemError(retCode);
    }

    @Override
    public String toString() {
        return "MtopResponse[api=" + api + ", v=" + v + ", retCode=" + retCode + ", retMsg=" + retMsg
                + ", responseCode=" + responseCode + "]";
    }
}
