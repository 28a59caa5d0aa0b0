package com.garroto.hippo.hema_common_kmp;

import java.util.HashMap;
import java.util.Map;

/** A gateway answer as MtopRequestManager hands it to an ApiCallback: ret code and message, body text, headers. */
public class ApiResult {
    private String retCode = "";
    private String retMsg = "";
    private String traceId = "";
    private String mappingCode = "";
    private String body;
    private String streamInfo = "";
    private String statusCode;
    private String subStatusCode;
    private final Map<String, String> headers = new HashMap<>();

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

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getMappingCode() {
        return mappingCode;
    }

    public void setMappingCode(String mappingCode) {
        this.mappingCode = mappingCode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getStreamInfo() {
        return streamInfo;
    }

    public void setStreamInfo(String streamInfo) {
        this.streamInfo = streamInfo;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getSubStatusCode() {
        return subStatusCode;
    }

    public void setSubStatusCode(String subStatusCode) {
        this.subStatusCode = subStatusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The ret code, "SUCCESS" for a passed call. */
    public String code() {
        return retCode;
    }

    public String getCode() {
        return retCode;
    }

    public String getStatus() {
        return retCode;
    }

    public String message() {
        return retMsg;
    }

    public String getMessage() {
        return retMsg;
    }

    /** The whole answer's JSON text (its "data" object inside). */
    public String data() {
        return body;
    }

    public String getData() {
        return body;
    }

    public String responseJson() {
        return body;
    }

    /** The mapping code the gateway gives for a failure (a report's detail). */
    public String getDetail() {
        return mappingCode;
    }

    /** The trace id of the call (a report's extra). */
    public String getExtra() {
        return traceId;
    }
}
