/*
 * Configures the Mtop gateway at startup: it sets logging by build type, initializes the network
 * SDK and session center, applies domain settings, then gets the Mtop instance and sets its
 * environment and log switch. Domains come from a JSON string in remote config, and a copy is
 * persisted in ConfigCenter2 as a fallback at init. A complete string sets the online, pre-release
 * and test domains and is stored; anything else falls back to testDomains. A background task
 * listens to the hema_launcher Orange group and reapplies the domains on the first update only.
 */
package hema.location;

import android.app.Application;
import android.text.TextUtils;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.SessionCenter;
import anet.channel.util.ALog;

import anetwork.channel.http.NetworkSdkSetting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.mtop.utils.Env;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.RemoteConfig;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopAccountSiteUtils;
import mtopsdk.mtop.intf.MtopSetting;

public class MtopBootstrap {

    /**
     * Fallback passed to MtopSetting.setMtopDomain when no complete domain config is available;
     * indexes 0, 1 and 2 fill the online, pre-release and test slots in that order.
     */
    public static final String[] testDomains = new String[]{
            "gateway.market.example",
            "gateway-pre.market.example",
            "gateway.test.example"
    };

    public static final String[] onlineDomains = new String[]{
            "gateway.market.example",
            "gateway-pre.market.example",
            "gateway.mobile.example"
    };

    /**
     * 初始化 Mtop 网关并应用域名配置。
     */
    public static void init(Application application) {
        long startTime = System.currentTimeMillis();

        // In debug builds, a network debug switch set to on turns off SPDY and SPDY SSL in both
        // SwitchConfig and SpdyConfig; TBSdkLog then prints at debug level while TLog output is
        // disabled for both loggers.
        if (Env.isDebug()) {
            if ("on".equals(ConfigCenter2.getInstance().getNetworkDebugSwitch())) {
                SwitchConfig.getInstance().setGlobalSpdySwitchOpen(false);
                SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(false);
                SpdyConfig.setSpdyEnabled(false);
                SpdyConfig.setSslEnabled(false);
            }
            TBSdkLog.setTLogEnabled(false);
            ALog.setUseTlog(false);
            ALog.setPrintLog(false);
            TBSdkLog.setPrintLog(true);
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable);
        } else {
            TBSdkLog.setPrintLog(false);
            ALog.setPrintLog(false);
        }

        RemoteConfig.getInstance().removePreLimitOfLogin = true;

        MtopSetting.setAppKeyIndex("INNER", 0, 2);
        MtopSetting.setAppVersion(Env.getAppVersion());

        NetworkSdkSetting.init(application);
        GlobalAppRuntimeInfo.setTtid(Env.getTtid());
        GlobalAppRuntimeInfo.setAppkey(Env.getAppKey());
        SessionCenter.init(application);

        applyDomains(true);

        TaskExecutor.execute(new NamedTask("updateMTopDomainConfig") {
            @Override
            public void run() {
                final String[] groups = new String[]{"hema_launcher"};
                // The listener unregisters itself on its first update, so only that one update
                // triggers refreshDomains(false).
                OrangeConfig.getInstance().registerListener(groups, new OConfigListener() {
                    @Override
                    public void onConfigUpdate(String namespace, Map<String, String> configs) {
                        OrangeConfig.getInstance().unregisterListener(groups, this);
                        refreshDomains(false);
                    }
                }, true);
            }
        });

        // Up to three attempts with no delay: the count goes 3, 2, 1 and the loop stops when the
        // pre-decrement reaches 0; if every attempt returns null, the environment and log setup
        // below is skipped.
        int retryCount = 3;
        Mtop mtop;
        do {
            mtop = Mtop.instance(application, Env.getTtid());
        } while (mtop == null && --retryCount > 0);

        if (mtop != null) {
            MtopAccountSiteUtils.bindInstanceId("INNER", "taobao");
            mtop.switchEnvMode(Env.getEnvMode());
            mtop.logSwitch(Env.isDebug());
        }
    }

    /**
     * Public entry point, used by the Orange listener with isInit false.
     */
    public static void refreshDomains(boolean isInit) {
        applyDomains(isInit);
    }

    /**
     * With isInit true, an empty remote value falls back to the stored copy; with isInit false it
     * does not, and the stored copy is removed. Example: after init, an update that clears the
     * remote value deletes the stored string and applies testDomains.
     */
    private static void applyDomains(boolean isInit) {
        String mtopDomainConfig = RemoteConfig2.getMtopDomainConfig();
        if (TextUtils.isEmpty(mtopDomainConfig) && isInit) {
            mtopDomainConfig = ConfigCenter2.getInstance().getString(
                    "hema_launcher",
                    "hema_mtop_domain_config",
                    ""
            );
        }

        Map<EnvModeEnum, String> domainMap = parseDomainConfig(mtopDomainConfig);
        if (!isInit && TextUtils.isEmpty(mtopDomainConfig)) {
            ConfigCenter2.getInstance().remove("hema_launcher", "hema_mtop_domain_config");
        }

        if (domainMap == null) {
            MtopSetting.setMtopDomain(
                    "INNER",
                    testDomains[0],
                    testDomains[1],
                    testDomains[2]
            );
        } else {
            MtopSetting.setMtopDomain(
                    "INNER",
                    domainMap.get(EnvModeEnum.ONLINE),
                    domainMap.get(EnvModeEnum.PREPARE),
                    domainMap.get(EnvModeEnum.TEST)
            );
            // Only a string that parsed into all three domains is persisted, so the fallback read
            // at the next init is one that parsed here.
            ConfigCenter2.getInstance().putString(
                    "hema_launcher",
                    "hema_mtop_domain_config",
                    mtopDomainConfig
            );
        }
    }

    /**
     * 解析域名配置 JSON
     * 预期格式: {"ONLINE":"...", "PRE":"...", "DAILY":"..."}
     *
     * @return 解析后的域名映射，配置为空或不完整时返回 null
     */
    private static Map<EnvModeEnum, String> parseDomainConfig(String jsonConfig) {
        // Malformed text or a JSON null value is treated like an empty config.
        if (TextUtils.isEmpty(jsonConfig)) {
            return null;
        }

        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(jsonConfig);
        } catch (Exception e) {
            return null;
        }
        if (jsonObject == null) {
            return null;
        }
        Map<EnvModeEnum, String> domainMap = new HashMap<>();
        // Only the keys ONLINE, PRE and DAILY are read, mapped to ONLINE, PREPARE and TEST; other
        // keys are ignored.
        for (String key : jsonObject.keySet()) {
            if (TextUtils.equals("ONLINE", key)) {
                domainMap.put(EnvModeEnum.ONLINE, jsonObject.getString(key));
            } else if (TextUtils.equals("PRE", key)) {
                domainMap.put(EnvModeEnum.PREPARE, jsonObject.getString(key));
            } else if (TextUtils.equals("DAILY", key)) {
                domainMap.put(EnvModeEnum.TEST, jsonObject.getString(key));
            }
        }

        // All three keys must be present; a config with only ONLINE and PRE gives size 2 and
        // returns null, so applyDomains uses testDomains.
        if (domainMap.isEmpty() || domainMap.size() < 3) {
            return null;
        }
        return domainMap;
    }
}
