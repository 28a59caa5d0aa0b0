/*
 * Runs the AMap services privacy setup and turns SDK logging and debug off, guarded by a static
 * flag so that later calls return early once a run has succeeded; SdkInitGuard calls initSdk
 * before every POI search.
 */
package hema.location;

import android.app.Application;
import android.content.Context;

import com.amap.api.services.core.ServiceSettings;
import com.android.alibaba.ip.runtime.IpChange;


import org.jetbrains.annotations.NotNull;

public final class LocationInitializer {
    @NotNull
    public static final LocationInitializer instance;
    /**
     * Set only after every setup step has returned, so a run that throws leaves it false and the
     * next call retries from the start.
     */
    private static boolean initialized;
    
    private LocationInitializer() {
    }
    
    public static transient volatile IpChange $ipChange;
    
    static {
        instance = new LocationInitializer();
    }
    
    public final void initSdk() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        if (initialized) {
            return;
        }
        try {
            Application application = AppContextHolder.getApplication();
            // Without an Application there is no Context for the privacy calls, so the call fails
            // with IllegalStateException instead of marking the SDK ready.
            if (application == null) {
                throw new IllegalStateException("Application Context 未初始化，请先调用 HMGlobals.setApplication()");
            }
            // Both calls pass true, marking the AMap privacy notice as shown and agreed for this
            // Context.
            ServiceSettings.updatePrivacyShow((Context) application, true, true);
            ServiceSettings.updatePrivacyAgree((Context) application, true);
            SdkConfig.setLogEnabled(false);
            SdkConfig.setDebugEnabled(false);
            initialized = true;
        } catch (Exception e) {
            throw e;
        }
    }
}
