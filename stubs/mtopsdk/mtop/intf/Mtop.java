// Stand-in for the network gateway's client. There is no server here: a request is answered from
// a folder of answers that the run names.
//
// Run setting (Java system property):
//   retail.mtop.answers = a folder holding one JSON file per API: <api>_<version>.json, else
//   <api>.json (the API name as the request gives it, or in lower case). The file's content is the
//   response body, e.g. {"api":"...","v":"1.0","ret":["SUCCESS::ok"],"data":{...}}; the app reads
//   its "data" (getDataJsonObject) or the whole body (getBytedata), and the ret code from "ret"
//   (SUCCESS when the body has no "ret").
// With no folder, or no file for an API, the request fails as a network failure does
// (ret code ANDROID_SYS_NETWORK_ERROR, HTTP status -1).
package mtopsdk.mtop.intf;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.MtopConfig;
import mtopsdk.mtop.util.ErrorConstant;

public class Mtop {
    public static final String SETTING_ANSWERS = "retail.mtop.answers";
    private static final String DEFAULT_INSTANCE = "INNER";
    private static final Map<String, Mtop> INSTANCES = new HashMap<>();

    private final String instanceId;
    private Context context;
    private final MtopConfig mtopConfig = new MtopConfig();
    private EnvModeEnum envMode = EnvModeEnum.ONLINE;
    private boolean logEnabled;
    private String sid;
    private String ecode;
    private String userId;

    private Mtop(String instanceId) {
        this.instanceId = instanceId;
    }

    public static Mtop instance(Context context) {
        return instance(DEFAULT_INSTANCE, context);
    }

    public static Mtop instance(Context context, String ttid) {
        Mtop mtop = instance(DEFAULT_INSTANCE, context);
        if (ttid != null) {
            mtop.mtopConfig.ttid = ttid;
        }
        return mtop;
    }

    public static synchronized Mtop instance(String instanceId, Context context) {
        String id = instanceId == null ? DEFAULT_INSTANCE : instanceId;
        Mtop mtop = INSTANCES.get(id);
        if (mtop == null) {
            mtop = new Mtop(id);
            INSTANCES.put(id, mtop);
        }
        if (context != null && mtop.context == null) {
            mtop.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return mtop;
    }

    public static synchronized Mtop getInstance(String instanceId) {
        return INSTANCES.get(instanceId == null ? DEFAULT_INSTANCE : instanceId);
    }

    public MtopConfig getMtopConfig() {
        return mtopConfig;
    }

    public Mtop registerTtid(String ttid) {
        mtopConfig.ttid = ttid;
        return this;
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            this.envMode = envMode;
        }
        return this;
    }

    public Mtop logSwitch(boolean enabled) {
        this.logEnabled = enabled;
        return this;
    }

    public Mtop registerSessionInfo(String sid, String ecode, String userId) {
        this.sid = sid;
        this.ecode = ecode;
        this.userId = userId;
        return this;
    }

    public Mtop logout() {
        this.sid = null;
        this.ecode = null;
        this.userId = null;
        return this;
    }

    /** The stand-in keeps no response cache, so there is never a block to remove. */
    public boolean removeCacheBlock(String blockName) {
        return false;
    }

    /** Answers a request from the run's answer folder, or with a network failure. */
    public MtopResponse syncRequest(MtopRequest request) {
        String api = request == null ? null : request.getApiName();
        String version = request == null ? null : request.getVersion();
        File answer = findAnswer(api, version);
        if (answer == null) {
            MtopResponse failure = new MtopResponse(api, version, ErrorConstant.ERRCODE_NETWORK_ERROR,
                    ErrorConstant.ERRMSG_NETWORK_ERROR);
            failure.setResponseCode(-1);
            return failure;
        }
        MtopResponse response = new MtopResponse(api, version, null, null);
        try {
            response.setBytedata(Files.readAllBytes(answer.toPath()));
        } catch (IOException e) {
            MtopResponse failure = new MtopResponse(api, version, ErrorConstant.ERRCODE_NETWORK_ERROR,
                    ErrorConstant.ERRMSG_NETWORK_ERROR);
            failure.setResponseCode(-1);
            return failure;
        }
        response.setResponseCode(200);
        response.parseJsonByte();
        return response;
    }

    private static File findAnswer(String api, String version) {
        String folder = System.getProperty(SETTING_ANSWERS);
        if (folder == null || folder.isEmpty() || api == null || api.isEmpty()) {
            return null;
        }
        String[] names = version == null || version.isEmpty()
                ? new String[]{api}
                : new String[]{api + "_" + version, api};
        for (String name : names) {
            for (String candidate : new String[]{name, name.toLowerCase(Locale.ROOT)}) {
                File file = new File(folder, candidate + ".json");
                if (file.isFile()) {
                    return file;
                }
            }
        }
        return null;
    }
}
