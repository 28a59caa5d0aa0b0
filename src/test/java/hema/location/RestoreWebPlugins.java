package hema.location;

import android.taobao.windvane.jsbridge.WVPluginManager;

import com.garroto.hippo.hybrid.initialization.WindVaneInit;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Puts back, after a test, the JS-bridge plugins the web container's registry held before it (the
 * hybrid provider's init registers the app's plugins and marks the container initialized): plugins
 * the test registered go, those it replaced come back.
 */
public class RestoreWebPlugins extends ExternalResource {

    private static final String[] REGISTRIES = {"pluginClasses", "pluginInstances"};

    private final Map<String, Map<Object, Object>> saved = new HashMap<>();
    private boolean initialized;

    @Override
    protected void before() throws Exception {
        for (String name : REGISTRIES) {
            saved.put(name, new HashMap<>(registry(name)));
        }
        initialized = WindVaneInit.sIsInitialized;
    }

    @Override
    protected void after() {
        try {
            for (String name : REGISTRIES) {
                Map<Object, Object> registry = registry(name);
                registry.clear();
                registry.putAll(saved.get(name));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        WindVaneInit.sIsInitialized = initialized;
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> registry(String name) throws ReflectiveOperationException {
        Field field = WVPluginManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<Object, Object>) field.get(null);
    }
}
