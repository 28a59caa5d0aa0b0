package hema.location;

/**
 * 上服务端的配置。
 */
public class ServerConfig {

    /**
     * All fields are public and unchecked; enabled starts true, the strings null.
     */
    public String scheme;
    /**
     * 是否是用
     */
    public boolean enabled = true;
    /**
     * host 地址
     */
    public String host;
    public String path;
    public String ttid;
    public String appKey;


    /** As an alarm record of a request (getAlarmMonitorParam): whether errors are checked, its module and point, the error and extra data. */
    public boolean errorCheck;
    public String module;
    public String point;
    public String errorCode;
    public String errorMsg;
    public String extra;
}
