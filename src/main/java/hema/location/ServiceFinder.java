package hema.location;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.message.model.base.ServiceResult;

/**
 * Looks a service up in the app's service locator.
 */
public final class ServiceFinder {

    private ServiceFinder() {
    }

    public static <T> ServiceResult<T> find(Class<T> type) {
        return new ServiceResult<>(ServiceLocator.getInstance().getService(type));
    }
}
