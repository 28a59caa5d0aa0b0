package hema.location;

import com.ali.adapt.api.ServiceLocator;

import org.junit.rules.ExternalResource;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts back, after a test, the providers the app's service locator held before it: those of every
 * interface the start registers (ServiceHub) and the other interfaces named. A test may register its
 * own or run the start's registration again; the next test finds the locator as this one found it.
 */
public class RestoreProviders extends ExternalResource {

    private final Map<Class<?>, Object> saved = new HashMap<>();

    public RestoreProviders(Class<?>... others) {
        for (String[] entry : ServiceHub.PROVIDERS) {
            try {
                saved.put(Class.forName(entry[0]), null);
            } catch (ClassNotFoundException notInTheBuild) {
                // the start doesn't register it either
            }
        }
        for (Class<?> type : others) {
            saved.put(type, null);
        }
    }

    @Override
    protected void before() {
        for (Class<?> type : saved.keySet()) {
            saved.put(type, ServiceLocator.getInstance().getService(type));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void after() {
        for (Map.Entry<Class<?>, Object> entry : saved.entrySet()) {
            // none before: the test's own leaves again
            ServiceLocator.getInstance().register((Class<Object>) entry.getKey(), entry.getValue());
        }
    }
}
