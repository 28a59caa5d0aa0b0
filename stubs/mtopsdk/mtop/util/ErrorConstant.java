// Stand-in for the network gateway's ret codes. The stand-in gateway itself only produces
// SUCCESS, the server's own codes from an answer file, and the network-failure code below.
package mtopsdk.mtop.util;

public class ErrorConstant {
    public static final String ERRCODE_SUCCESS = "SUCCESS";
    public static final String ERRCODE_NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String ERRMSG_NETWORK_ERROR = "网络错误，请稍后重试";
    public static final String ERRCODE_NO_NETWORK = "ANDROID_SYS_NO_NETWORK";
    public static final String ERRCODE_JSONDATA_PARSE_ERROR = "ANDROID_SYS_JSONDATA_PARSE_ERROR";
    public static final String ERRMSG_JSONDATA_PARSE_ERROR = "返回数据解析错误";
    static final String SDK_ERROR_PREFIX = "ANDROID_SYS_";
    static final String SYSTEM_ERROR_PREFIX = "FAIL_SYS_";

    public static boolean isSuccess(String retCode) {
        return ERRCODE_SUCCESS.equals(retCode);
    }

    public static boolean isNetworkError(String retCode) {
        return ERRCODE_NETWORK_ERROR.equals(retCode) || ERRCODE_NO_NETWORK.equals(retCode);
    }

    public static boolean isNoNetwork(String retCode) {
        return ERRCODE_NO_NETWORK.equals(retCode);
    }

    public static boolean isMtopSdkError(String retCode) {
        return retCode != null && retCode.startsWith(SDK_ERROR_PREFIX);
    }

    public static boolean isSystemError(String retCode) {
        return retCode != null && retCode.startsWith(SYSTEM_ERROR_PREFIX);
    }

}
