/*
 * Builds share platforms and sets up the share SDK once through a single shared instance. init
 * runs initSdk, which reads two values from the security component's static data store, configures
 * and starts the share library, registers a login listener and syncs a session that is already
 * valid. The initialized flag turns later calls into no-ops after the first complete run.
 * createPlatform maps five platform names to concrete platforms and leaves the rest to
 * PlatformFactory. Each method defers to ipc$dispatch when $ipChange is set.
 */
package hema.location;

import android.content.Context;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginCallback;
import com.garroto.hippo.share.core.IPlatform;
import com.garroto.hippo.share.impl.ushare.platforms.UShareConfig;
import com.garroto.hippo.share.impl.ushare.platforms.UShareInitializer;
import com.garroto.hippo.share.impl.ushare.platforms.WeixinCirclePlatform;
import com.garroto.hippo.share.impl.ushare.platforms.WeixinPlatform;
import com.garroto.hippo.share.platform.custom.CustomPlatform;
import com.garroto.hippo.share.utils.ShareLoginSync;

public class ShareManager extends PlatformFactory {

    public static transient volatile IpChange $ipChange;
    /**
     * Set only at the end of a full initSdk run. Any early return leaves it false, so a later init
     * call tries the whole setup again.
     */
    private boolean initialized;

    /**
     * The instance is created when Holder is first loaded, which getInstance triggers. While no
     * dispatch is set, both getInstance methods return this same object.
     */
    public static class Holder {
        public static transient volatile IpChange $ipChange;
        private static ShareManager instance = new ShareManager();

        public static ShareManager getInstance() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return instance;
            }
            return (ShareManager) ipChange.ipc$dispatch("a6fe96bc", new Object[0]);
        }
    }

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Holder.getInstance() : (ShareManager) ipChange.ipc$dispatch("a6fe96bc", new Object[0]);
    }

    @Override
    public void init(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            initSdk(context);
            return;
        }
        ipChange.ipc$dispatch("9e1d6460", new Object[]{this, context});
    }

    /**
     * Does the setup in a fixed order: configure Weixin and the file provider before
     * UShareInitializer.init, then register for login changes, then sync the current login state.
     */
    private void initSdk(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (this.initialized) {
                return;
            }
            // If the security component or its static data store is unavailable, initSdk returns
            // without configuring anything and without setting initialized.
            SecurityGuardManager instance = SecurityGuardManager.getInstance(context);
            if (instance == null) {
                return;
            }
            IStaticDataStoreComponent staticDataStoreComp = instance.getStaticDataStoreComp();
            if (staticDataStoreComp == null) {
                return;
            }
            // Both values are read by key from the static data store and passed on as they come,
            // without any check.
            UShareConfig.setWeixin(staticDataStoreComp.getExtraData("um_weixin_appid"), staticDataStoreComp.getExtraData("um_weixin_appkey"));
            UShareConfig.setFileProvider("com.garroto.hippo.interactProvider");
            UShareInitializer.init(context);
            // Only the first complete run registers a LoginListener, because the initialized guard
            // stops later runs before this line.
            HMLogin.addLoginCallback(new LoginListener());
            // Syncs a session that is valid at init time; a userId of 0 or less is not treated as
            // logged in here.
            if (HMLogin.isSessionValid() && HMLogin.getUserId() > 0) {
                ShareLoginSync.onLogin();
            }
            this.initialized = true;
            return;
        }
        ipChange.ipc$dispatch("9eca0fff", new Object[]{this, context});
    }

    /**
     * Forwards login success and logout to ShareLoginSync. isInLogin, onCancel and onFailed do
     * nothing when no dispatch is set.
     */
    public static class LoginListener implements LoginCallback {
        public static transient volatile IpChange $ipChange;

        private LoginListener() {
        }

        @Override
        public void onSuccess() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                ShareLoginSync.onLogin();
            } else {
                ipChange.ipc$dispatch("d0e393ab", new Object[]{this});
            }
        }

        @Override
        public void onLogout() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                ShareLoginSync.onLogout();
            } else {
                ipChange.ipc$dispatch("a9512450", new Object[]{this});
            }
        }

        @Override
        public void isInLogin() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return;
            }
            ipChange.ipc$dispatch("c6364041", new Object[]{this});
        }

        @Override
        public void onCancel() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return;
            }
            ipChange.ipc$dispatch("379d4540", new Object[]{this});
        }

        @Override
        public void onFailed() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return;
            }
            ipChange.ipc$dispatch("e8bb1183", new Object[]{this});
        }
    }

    @Override
    public IPlatform createPlatform(Context context, IPlatform.Name name) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (name == IPlatform.Name.WEIXIN) {
                return new WeixinPlatform(context);
            }
            if (name == IPlatform.Name.WEIXIN_CIRCLE) {
                return new WeixinCirclePlatform(context);
            }
            if (name == IPlatform.Name.CUSTOM) {
                return new CustomPlatform(context);
            }
            if (name == IPlatform.Name.COPYLINK) {
                return new CopyLinkPlatform(context);
            }
            if (name == IPlatform.Name.FACE_TO_FACE) {
                return new FaceToFacePlatform(context);
            }
            return super.createPlatform(context, name);
        }
        return (IPlatform) ipChange.ipc$dispatch("d130cbf1", new Object[]{this, context, name});
    }

    /**
     * Accepts only a method name whose hashCode is -785331215 and routes it to
     * super$createPlatform, casting objArr[0] and objArr[1] to Context and Name. Any other name
     * throws InstantReloadException carrying the name, its hash and a fixed tag.
     */
    public static Object ipc$super(ShareManager shareManager, String str, Object... objArr) throws InstantReloadException {
        if (str.hashCode() != -785331215) {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    str, Integer.valueOf(str.hashCode()), "hm/eci"));
        }
        return shareManager.super$createPlatform((Context) objArr[0], (IPlatform.Name) objArr[1]);
    }

    /**
     * Gives the static ipc$super a way to reach the superclass createPlatform, which a static
     * context cannot call with super.
     */
    private IPlatform super$createPlatform(Context context, IPlatform.Name name) {
        return super.createPlatform(context, name);
    }
}
