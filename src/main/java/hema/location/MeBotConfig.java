/*
 * Lazily created singleton that caches one link URL, starting from MineConfig.getBotBackupUrl().
 * requestConfig builds a POST request from the location provider's address id, location ids and
 * geo status. If the success callback finds model.linkUrl in the response data, it overwrites the
 * cached value. refreshLinkUrl resets the value to the backup URL, and getLinkUrl returns whatever
 * is cached at the moment it is called, so a read before onSuccess runs still sees the earlier
 * value.
 */
package hema.location;

import com.ali.adapt.api.ServiceLocator;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.user.mtop.mebot.MeBotConfigRequest;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * MeBot 配置，缓存其跳转链接
 */
public class MeBotConfig {

    public static transient volatile IpChange $ipChange;

    public static MeBotConfig getInstance() {
        if (($ipChange instanceof IpChange)) {
            return (MeBotConfig) $ipChange.ipc$dispatch("a6fea8e6", new Object[]{});
        }

        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (instance == null)
            synchronized (lock) {
                if (instance == null) {
                    instance = new MeBotConfig();
                }
            }
        return instance;
    }

    /**
     * Looked up once when the instance is constructed; if no service is found it stays null and
     * requestConfig returns without sending anything.
     */
    private ILocationProvider locationProvider = ServiceLocator.getInstance().findService(ILocationProvider.class);
    private static MeBotConfig instance;
    private static final byte[] lock = new byte[]{};

    /**
     * Value used before any successful request, and again after refreshLinkUrl.
     */
    private String linkUrl = MineConfig.getBotBackupUrl();

    public void requestConfig() {
        if (($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }

        // Without a provider there are no location values to send, so no request is made and the
        // cached URL is unchanged.
        if (locationProvider == null)
            return;

        MeBotConfigRequest request = new MeBotConfigRequest();
        request.locationIds = locationProvider.getAddressId();
        request.shopIdsFromGeo = locationProvider.getLocationIdsByGeoLoc();
        request.shopIdsFromAddress = locationProvider.getLocationIdsByUserAddr();
        request.shopIdsInShop = locationProvider.getGeoStatus();
        // Fixed terminal tag sent with every request.
        request.orderTerminal = "HMTXD_APP";

        MtopRequestBuilder2.build(request,
            new MtopCallback2() {

                public static transient volatile IpChange $ipChange;

                @Override
                public void onSuccess(int retType, MtopResponse response, Object requestContext, BaseOutDo baseOutDo) {
                    if (($ipChange instanceof IpChange)) {
                        $ipChange.ipc$dispatch("4dfef361", new Object[]{this, retType, response, requestContext, baseOutDo});
                        return;
                    }

                    // Each level is checked so a missing response, data object or model leaves
                    // linkUrl untouched.
                    if (response != null && response.getDataJsonObject() != null && response.getDataJsonObject().has("model")) {
                        JSONObject model = response.getDataJsonObject().optJSONObject("model");
                        if (model != null && model.has("linkUrl")) {
                            // When the key is present its value replaces the cache even if it
                            // comes back empty; the backup URL is not restored here.
                            linkUrl = model.optString("linkUrl", "");
                        }
                    }
                }

                @Override
                public ServerConfig getAlarmMonitorParam(boolean isFromCache, MtopResponse mtopResponse) {
                    if (($ipChange instanceof IpChange)) {
                        return (ServerConfig) $ipChange.ipc$dispatch("eedd5252", new Object[]{this, isFromCache, mtopResponse});
                    }

                    // Returning null supplies no monitor configuration for this request.
                    return null;
                }

                @Override
                public void onError(boolean isSystemError, int retType, MtopResponse response, Object requestContext) {
                    if (($ipChange instanceof IpChange)) {
                        $ipChange.ipc$dispatch("2961b100", new Object[]{this, isSystemError, retType, response, requestContext});
                        return;
                    }

                }
            }
        ).setMethod(MethodEnum.POST).start();
    }

    public void refreshLinkUrl() {
        if (($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }

        // Drops any URL fetched by requestConfig and goes back to the backup value.
        linkUrl = MineConfig.getBotBackupUrl();
    }

    public String getLinkUrl() {
        if (($ipChange instanceof IpChange)) {
            return (String) $ipChange.ipc$dispatch("43881515", new Object[]{this});
        }

        return linkUrl;
    }
}
