// Stand-in for the security SDK. Its static data store returns the values that the run's settings
// give, else null.
//
// Run setting (Java system property):
//   retail.security = a properties file of key=value pairs for the static data store.
// The store never holds a value for the app-signature key "hm_sign_hashcode", whatever the file
// says, so the app's own signature check stays in force.
package com.taobao.wireless.security.sdk;

import android.content.Context;

import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class SecurityGuardManager {
    public static final String SETTING_STATIC_DATA = "retail.security";
    static final String SIGNATURE_KEY = "hm_sign_hashcode";
    private static volatile SecurityGuardManager instance;
    private static final Initializer INITIALIZER = new Initializer();

    private final StaticDataStore staticDataStore = new StaticDataStore();

    /** Starts the security SDK; the stand-in has nothing to prepare. */
    public static final class Initializer {
        public void initializeAsync(Context context) {
            getInstance(context);
        }
    }

    public static Initializer getInitializer() {
        return INITIALIZER;
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityGuardManager();
        }
        return instance;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return staticDataStore;
    }

    private static final class StaticDataStore implements IStaticDataStoreComponent {
        @Override
        public String getExtraData(String key) {
            if (key == null || SIGNATURE_KEY.equals(key)) {
                return null;
            }
            String path = System.getProperty(SETTING_STATIC_DATA);
            if (path == null || path.isEmpty()) {
                return null;
            }
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(path)) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                return null;
            }
            return properties.getProperty(key);
        }
    }
}
