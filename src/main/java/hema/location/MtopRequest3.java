/*
 * Holds the settings of one mtop network request, which are collected by the nested Builder and
 * then frozen into a new object. Callers chain Builder setters and then call build(). build()
 * makes the private constructor copy each Builder field through the matching static peek method,
 * then passes the new request to RequestManager.getInstance().register before returning it. The
 * request's fields are assigned only in its constructor and read back through getters. Each
 * getter, peek method, setter and build() first checks a static IpChange field; when one is set,
 * the call goes to its ipc$dispatch with a key string and the arguments, and that result is
 * returned instead of the method's own body.
 */
package hema.location;

import android.os.Handler;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;

/**
 * mtop网络请求
 */
public class MtopRequest3 {

    /**
     * This field is shared by every instance and read by each getter below. While it holds an
     * IpChange, getters return whatever ipc$dispatch gives for their key and ignore the instance
     * fields. Because it is volatile, a value written by another thread is seen by the next call.
     * Each getter copies it into a local first, so the instanceof check and the dispatch use the
     * same reference.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * 安全的校验
     */
    private boolean useSecurity;
    private boolean autoRetry;
    private boolean useWua;
    private boolean needSession;
    private boolean needEcode;
    private boolean needLogin;
    private boolean useCache;
    /**
     * This is copied from the Builder, where it starts at -999 until setRetryTimes is called; the
     * value is passed through with no range check.
     */
    private int retryTimes;
    /**
     * timeout, connectTimeout and readTimeout are three independent values, and each is 0 when its
     * Builder setter is never called.
     */
    private int timeout;
    private int priority;
    private Class<?> clazz;

    private int connectTimeout;
    private int readTimeout;
    /**
     * This field starts as an empty HashMap, but the constructor always overwrites it with the
     * Builder's map, so this initial map is discarded.
     */
    private Map<String, String> headers = new HashMap();
    private Map<String, String> queryParams = new HashMap();

    private IMTOPDataObject data;
    /**
     * The Builder defaults this to MethodEnum.GET and useGet to false; the two are set by separate
     * setters and stored independently of each other.
     */
    private MethodEnum method;
    private boolean useGet;

    private ResultCallback2 callback;
    private MtopCallback2 listener;
    private Object extra;
    private ResultHandler resultHandler;
    private Handler handler;

    private String apiUrl;
    private String apiName;
    private String apiVersion;
    private String ttid;
    private String appKey;
    private String token;

    /**
     * Only Builder.build() calls this constructor here. Each field is read through the static peek
     * method rather than directly, so a dispatched peek can supply a value other than the
     * Builder's field. The assignments do not depend on each other, so their order does not
     * matter.
     */
    private MtopRequest3(MtopRequest3.Builder builder) {
        this.timeout = Builder.peekTimeout(builder);
        this.data = Builder.peekData(builder);
        this.needLogin = Builder.peekNeedLogin(builder);
        this.listener = Builder.peekListener(builder);
        this.callback = Builder.peekCallback(builder);
        this.extra = Builder.peekExtra(builder);
        this.autoRetry = Builder.peekAutoRetry(builder);
        this.method = Builder.peekMethod(builder);
        this.clazz = Builder.peekClazz(builder);
        this.needEcode = Builder.peekNeedEcode(builder);
        this.needSession = Builder.peekNeedSession(builder);
        this.retryTimes = Builder.peekRetryTimes(builder);
        this.useWua = Builder.peekUseWua(builder);
        this.useSecurity = Builder.peekUseSecurity(builder);
        this.apiUrl = Builder.peekApiUrl(builder);
        this.useCache = Builder.peekUseCache(builder);
        // This is an assignment, not a copy, and the same holds for queryParams two lines below.
        // After it runs, the request and the Builder hold one map between them. For example,
        // addHeaders({k=v}) on the Builder after build() also makes k visible through this
        // request's getHeaders().
        this.headers = Builder.peekHeaders(builder);
        this.priority = Builder.peekPriority(builder);
        this.queryParams = Builder.peekQueryParams(builder);
        this.useGet = Builder.peekUseGet(builder);
        this.resultHandler = Builder.peekResultHandler(builder);
        this.connectTimeout = Builder.peekConnectTimeout(builder);
        this.readTimeout = Builder.peekReadTimeout(builder);
        this.apiName = Builder.peekApiName(builder);
        this.apiVersion = Builder.peekApiVersion(builder);
        this.ttid = Builder.peekTtid(builder);
        this.appKey = Builder.peekAppKey(builder);
        this.token = Builder.peekToken(builder);
        this.handler = Builder.peekHandler(builder);
    }

    /**
     * This getter uses an if/return while the others use a ternary. Both forms return the dispatch
     * result when $ipChange is set and the field otherwise.
     */
    public String getApiUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // A getter takes no parameters, so the dispatch array carries only this instance. The
            // returned Object is cast to String.
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        }
        return this.apiUrl;
    }

    public boolean isUseSecurity() {
        IpChange ipChange = $ipChange;
        // The dispatched value is cast to Boolean and unboxed, so it has to be a non-null Boolean.
        // A null or any other type makes the cast or the unboxing throw.
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("57a83ed", new Object[]{this})).booleanValue() : this.useSecurity;
    }

    public int getRetryTimes() {
        IpChange ipChange = $ipChange;
        // Numeric results are cast to Number and narrowed with intValue. A dispatched Integer or
        // Long therefore both satisfy the cast.
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("5889b5d", new Object[]{this})).intValue() : this.retryTimes;
    }

    public boolean isUseWua() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("596b2ef", new Object[]{this})).booleanValue() : this.useWua;
    }

    public boolean isNeedSession() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("5a4ca70", new Object[]{this})).booleanValue() : this.needSession;
    }

    public int getTimeout() {
        IpChange ipChange = $ipChange;
        // This returns the value given to setTimeout, or 0 if it was never called.
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("5b2e1e0", new Object[]{this})).intValue() : this.timeout;
    }

    public IMTOPDataObject getData() {
        IpChange ipChange = $ipChange;
        // This returns the same IMTOPDataObject reference that was passed to setData, or null when
        // none was set.
        return ipChange instanceof IpChange ? (IMTOPDataObject) ipChange.ipc$dispatch("89383106", new Object[]{this}) : this.data;
    }

    public boolean isNeedLogin() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("5cf10f3", new Object[]{this})).booleanValue() : this.needLogin;
    }

    public MtopCallback2 getListener() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (MtopCallback2) ipChange.ipc$dispatch("e48b982b", new Object[]{this}) : this.listener;
    }

    public ResultCallback2 getCallback() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (ResultCallback2) ipChange.ipc$dispatch("ec3d3da9", new Object[]{this}) : this.callback;
    }

    public Object getExtra() {
        IpChange ipChange = $ipChange;
        // No cast is applied here, so any Object that dispatch returns passes through unchanged,
        // including null.
        return ipChange instanceof IpChange ? ipChange.ipc$dispatch("fe6d5200", new Object[]{this}) : this.extra;
    }

    public boolean isNeedEcode() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("6076ef7", new Object[]{this})).booleanValue() : this.needEcode;
    }

    public MethodEnum getMethod() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (MethodEnum) ipChange.ipc$dispatch("3d8a6c6e", new Object[]{this}) : this.method;
    }

    public boolean isUseCache() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("6239df9", new Object[]{this})).booleanValue() : this.useCache;
    }

    public Map<String, String> getHeaders() {
        IpChange ipChange = $ipChange;
        // This returns the live map shared with the Builder. Changes made through it also change
        // the Builder's map and every other request built from that Builder.
        return ipChange instanceof IpChange ? (Map) ipChange.ipc$dispatch("df66012b", new Object[]{this}) : this.headers;
    }

    public Map<String, String> getQueryParams() {
        IpChange ipChange = $ipChange;
        // The same sharing applies as for getHeaders; the caller receives the Builder's
        // queryParams map itself.
        return ipChange instanceof IpChange ? (Map) ipChange.ipc$dispatch("ad1062ec", new Object[]{this}) : this.queryParams;
    }

    public int getPriority() {
        IpChange ipChange = $ipChange;
        // Priority is set only through Builder.setNeedSessionAndPriority; otherwise this returns
        // 0.
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("64de46b", new Object[]{this})).intValue() : this.priority;
    }

    public Handler getHandler() {
        IpChange ipChange = $ipChange;
        // This returns the Android Handler given to setHandler, or null. Nothing in this class
        // posts to it.
        return ipChange instanceof IpChange ? (Handler) ipChange.ipc$dispatch("6c31562d", new Object[]{this}) : this.handler;
    }

    public Class<?> getClazz() {
        IpChange ipChange = $ipChange;
        // The dispatched result is cast to the raw Class type, so its type argument is not
        // checked.
        return ipChange instanceof IpChange ? (Class) ipChange.ipc$dispatch("40457027", new Object[]{this}) : this.clazz;
    }

    public boolean isUseGet() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("6782aff", new Object[]{this})).booleanValue() : this.useGet;
    }

    public ResultHandler getResultHandler() {
        IpChange ipChange = $ipChange;
        // This returns the ResultHandler given to setResultHandler, or null when none was set.
        return ipChange instanceof IpChange ? (ResultHandler) ipChange.ipc$dispatch("40df58dd", new Object[]{this}) : this.resultHandler;
    }

    public int getConnectTimeout() {
        IpChange ipChange = $ipChange;
        // This returns 0 unless setConnectTimeout stored another value; negative values are kept
        // as given.
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("69459f0", new Object[]{this})).intValue() : this.connectTimeout;
    }

    public int getReadTimeout() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("6a27171", new Object[]{this})).intValue() : this.readTimeout;
    }

    public String getApiName() {
        IpChange ipChange = $ipChange;
        // apiName, apiVersion, ttid, appKey and token are plain strings copied from the Builder.
        // Each is null when its setter was never called.
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("c5faa981", new Object[]{this}) : this.apiName;
    }

    public String getApiVersion() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("4c806420", new Object[]{this}) : this.apiVersion;
    }

    public String getTtid() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("d3061ebf", new Object[]{this}) : this.ttid;
    }

    public String getAppKey() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("df3f9158", new Object[]{this}) : this.appKey;
    }

    public String getToken() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("65c54bf7", new Object[]{this}) : this.token;
    }

    /**
     * This is a mutable collector of request settings. Each setter assigns one field and returns
     * this so that calls can be chained; addHeaders and addQueryParams merge into a map instead of
     * assigning. build() turns the current state into a registered MtopRequest3. Its $ipChange is
     * a field of its own, separate from the outer class's field of the same name.
     */
    public static class Builder {

        public static transient volatile IpChange $ipChange;

        /**
         * 安全的校验
         */
        private boolean useSecurity;
        private String apiUrl;
        private boolean autoRetry = true;
        private boolean useWua;
        private boolean needSession;
        private boolean needEcode;
        private boolean needLogin;
        private boolean useCache;
        /**
         * -999 is what a built request carries when setRetryTimes is never called; peekRetryTimes
         * copies it as is.
         */
        private int retryTimes = -999;
        private int timeout;
        private Class<?> clazz;
        private int priority;


        private IMTOPDataObject data;
        /**
         * GET is the starting value. setMethod replaces it with any argument, including null,
         * because the argument is not checked.
         */
        private MethodEnum method = MethodEnum.GET;
        /**
         * This is the map every request built from this Builder will share; addHeaders merges into
         * it and never replaces it.
         */
        private Map<String, String> headers = new HashMap();
        private Map<String, String> queryParams = new HashMap();
        private boolean useGet = false;


        private ResultCallback2 callback;
        private MtopCallback2 listener;
        private Object extra;
        private ResultHandler resultHandler;
        /**
         * These explicit 0 defaults match what an unset int field would hold anyway.
         */
        private int connectTimeout = 0;
        private int readTimeout = 0;
        private String apiName;
        private String apiVersion;
        private String ttid;
        private String appKey;
        private String token;
        private Handler handler;
        public Builder() {
        }

        /**
         * The peek methods are static and take the Builder as an argument, and the outer
         * constructor calls one per field. Each returns the raw field when no IpChange is set on
         * the Builder.
         */
        public static String peekAppKey(MtopRequest3.Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("68040934", new Object[]{builder}) : builder.appKey;
        }

        public static String peekToken(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("f0344913", new Object[]{builder}) : builder.token;
        }

        public static Handler peekHandler(MtopRequest3.Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (Handler) ipChange.ipc$dispatch("13aa7698", new Object[]{builder}) : builder.handler;
        }

        public static int peekTimeout(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("cbaba8ff", new Object[]{builder})).intValue() : builder.timeout;
        }

        public static IMTOPDataObject peekData(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (IMTOPDataObject) ipChange.ipc$dispatch("40d70765", new Object[]{builder}) : builder.data;
        }

        public static boolean peekNeedLogin(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("7f627d92", new Object[]{builder})).booleanValue() : builder.needLogin;
        }

        public static MtopCallback2 peekListener(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (MtopCallback2) ipChange.ipc$dispatch("12359fec", new Object[]{builder}) : builder.listener;
        }

        public static ResultCallback2 peekCallback(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (ResultCallback2) ipChange.ipc$dispatch("98bb5aaa", new Object[]{builder}) : builder.callback;
        }

        public static Object peekExtra(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? ipChange.ipc$dispatch("243a6701", new Object[]{builder}) : builder.extra;
        }

        public static boolean peekAutoRetry(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("e6d02696", new Object[]{builder})).booleanValue() : builder.autoRetry;
        }

        public static MethodEnum peekMethod(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (MethodEnum) ipChange.ipc$dispatch("9c9ad62f", new Object[]{builder}) : builder.method;
        }

        /**
         * This returns a raw Class, which the outer constructor stores in its Class<?> field
         * without a cast.
         */
        public static Class peekClazz(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (Class) ipChange.ipc$dispatch("e9e3e3c1", new Object[]{builder}) : builder.clazz;
        }

        public static boolean peekNeedEcode(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("f4626559", new Object[]{builder})).booleanValue() : builder.needEcode;
        }

        public static boolean peekNeedSession(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("4e3dcf9a", new Object[]{builder})).booleanValue() : builder.needSession;
        }

        public static int peekRetryTimes(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("a81939ca", new Object[]{builder})).intValue() : builder.retryTimes;
        }

        public static boolean peekUseWua(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("1f4a41c", new Object[]{builder})).booleanValue() : builder.useWua;
        }

        public static boolean peekUseSecurity(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("5bd00e5d", new Object[]{builder})).booleanValue() : builder.useSecurity;
        }

        public static String peekApiUrl(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("e0af8346", new Object[]{builder}) : builder.apiUrl;
        }

        public static boolean peekUseCache(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("f86e2df", new Object[]{builder})).booleanValue() : builder.useCache;
        }

        /**
         * This returns a raw Map, which the outer constructor assigns to a Map<String, String>
         * field through an unchecked conversion. Entry types are therefore not verified at
         * runtime.
         */
        public static Map peekHeaders(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (Map) ipChange.ipc$dispatch("9e893e51", new Object[]{builder}) : builder.headers;
        }

        public static int peekPriority(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("c33db750", new Object[]{builder})).intValue() : builder.priority;
        }

        /**
         * This is a raw Map return like peekHeaders; the same map object ends up in the built
         * request.
         */
        public static Map peekQueryParams(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (Map) ipChange.ipc$dispatch("f1290753", new Object[]{builder}) : builder.queryParams;
        }

        public static boolean peekUseGet(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("76f48be3", new Object[]{builder})).booleanValue() : builder.useGet;
        }

        public static ResultHandler peekResultHandler(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (ResultHandler) ipChange.ipc$dispatch("11704b9", new Object[]{builder}) : builder.resultHandler;
        }

        public static int peekConnectTimeout(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("2aab6054", new Object[]{builder})).intValue() : builder.connectTimeout;
        }

        public static int peekReadTimeout(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("8486ca95", new Object[]{builder})).intValue() : builder.readTimeout;
        }

        public static String peekApiName(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("aa61c21d", new Object[]{builder}) : builder.apiName;
        }

        public static String peekApiVersion(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("329201fc", new Object[]{builder}) : builder.apiVersion;
        }

        public static String peekTtid(Builder builder) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("bac241db", new Object[]{builder}) : builder.ttid;
        }

        /**
         * The int is boxed before dispatch because ipc$dispatch takes an Object array. When
         * dispatch is taken, the field is left untouched and whatever Builder the dispatch returns
         * is passed back to the caller.
         */
        public Builder setTimeout(int timeout) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("54e1b5bf", new Object[]{this, new Integer(timeout)});
            }
            this.timeout = timeout;
            return this;
        }

        public Builder setData(IMTOPDataObject iMTOPDataObject) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("1c5d377a", new Object[]{this, iMTOPDataObject});
            }
            this.data = iMTOPDataObject;
            return this;
        }

        public Builder setListener(MtopCallback2 baseOutDo) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("2a9f77ed", new Object[]{this, baseOutDo});
            }
            this.listener = baseOutDo;
            return this;
        }

        public Builder setExtra(Object extra) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("d467a536", new Object[]{this, extra});
            }
            this.extra = extra;
            return this;
        }

        /**
         * No null check is made, so setMethod(null) replaces the GET default with null.
         */
        public Builder setMethod(MethodEnum methodEnum) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("fb941c6", new Object[]{this, methodEnum});
            }
            this.method = methodEnum;
            return this;
        }

        public Builder setClazz(Class<?> cls) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("4b3722c5", new Object[]{this, cls});
            }
            this.clazz = cls;
            return this;
        }

        /**
         * needEcode, needSession and useWua are each a plain flag copy. A later call on the same
         * Builder overrides the earlier one.
         */
        public Builder setNeedEcode(boolean needEcode) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("d7adb10e", new Object[]{this, new Boolean(needEcode)});
            }
            this.needEcode = needEcode;
            return this;
        }

        public Builder setNeedSession(boolean needSession) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("31891b4f", new Object[]{this, new Boolean(needSession)});
            }
            this.needSession = needSession;
            return this;
        }

        /**
         * This sets both fields in one call and is the only setter that writes priority. A later
         * setNeedSession call overrides needSession but leaves priority alone. For example,
         * setNeedSessionAndPriority(true, 5) followed by setNeedSession(false) leaves needSession
         * false and priority 5.
         */
        public Builder setNeedSessionAndPriority(boolean needSession, int priority) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("30d527c3", new Object[]{this, new Boolean(needSession), new Integer(priority)});
            }
            this.needSession = needSession;
            this.priority = priority;
            return this;
        }

        /**
         * Any int is stored, including 0 and negatives, and it replaces the -999 default.
         */
        public Builder setRetryTimes(int retryTimes) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("aebd2000", new Object[]{this, new Integer(retryTimes)});
            }
            this.retryTimes = retryTimes;
            return this;
        }

        public Builder setUseWua(boolean useWua) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("8b648590", new Object[]{this, new Boolean(useWua)});
            }
            this.useWua = useWua;
            return this;
        }

        public Builder setApiUrl(String apiUrl) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("9e7db708", new Object[]{this, apiUrl});
            }
            this.apiUrl = apiUrl;
            return this;
        }

        /**
         * This merges rather than replaces. Entries are put into the existing map, so repeated
         * calls accumulate and a duplicate key keeps the later value. For example,
         * addHeaders({a=1}) then addHeaders({a=2, b=3}) leaves {a=2, b=3}. A null map is skipped.
         */
        public Builder addHeaders(Map<String, String> map) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("39ba697d", new Object[]{this, map});
            } else if (map != null) {
                this.headers.putAll(map);
            }
            return this;
        }

        /**
         * This applies the same merge rules as addHeaders to queryParams. A null map adds nothing,
         * and a repeated key keeps the value from the latest call.
         */
        public Builder addQueryParams(Map<String, String> map) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("630a4dfe", new Object[]{this, map});
            } else if (map != null) {
                this.queryParams.putAll(map);
            }
            return this;
        }

        /**
         * This is stored separately from method; setting it does not change the MethodEnum held by
         * the Builder.
         */
        public Builder setUseGet(boolean useGet) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("e53fefd1", new Object[]{this, new Boolean(useGet)});
            }
            this.useGet = useGet;
            return this;
        }

        /**
         * This stores the reference as given, and null is accepted.
         */
        public Builder setResultHandler(ResultHandler resultHandler2) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("7a584ef", new Object[]{this, resultHandler2});
            }
            this.resultHandler = resultHandler2;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("8988a41", new Object[]{this, new Integer(connectTimeout)});
            }
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("6273f482", new Object[]{this, new Integer(readTimeout)});
            }
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setApiName(String apiName) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("26adf6e7", new Object[]{this, apiName});
            }
            this.apiName = apiName;
            return this;
        }

        public Builder setApiVersion(String apiVersion) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("aede36c6", new Object[]{this, apiVersion});
            }
            this.apiVersion = apiVersion;
            return this;
        }

        public Builder setTtid(String ttid) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("370e76a5", new Object[]{this, ttid});
            }
            this.ttid = ttid;
            return this;
        }

        public Builder setAppKey(String appKey) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("bf3eb684", new Object[]{this, appKey});
            }
            this.appKey = appKey;
            return this;
        }

        public Builder setToken(String token) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("476ef663", new Object[]{this, token});
            }
            this.token = token;
            return this;
        }

        /**
         * The Handler is stored as given; the built request only exposes it through getHandler.
         */
        public Builder setHandler(Handler handler2) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("cb66de62", new Object[]{this, handler2});
            }
            this.handler = handler2;
            return this;
        }

        /**
         * Each call creates and registers a new request. Calling build twice therefore yields two
         * registered requests that share this Builder's headers and queryParams maps. When
         * dispatch is taken, neither construction nor registration happens here, and the
         * dispatched result is returned as is.
         */
        public MtopRequest3 build() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (MtopRequest3) ipChange.ipc$dispatch("a6fe6daf", new Object[]{this});
            }
            // Construction completes before registration, so the manager receives a request whose
            // fields are all populated.
            MtopRequest3 request = new MtopRequest3(this);
            // The request reaches the RequestManager singleton's register before the caller gets
            // it back.
            RequestManager.getInstance().register(request);
            return request;
        }
    }


}
