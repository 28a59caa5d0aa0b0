/*
 * No-op implementation of the controller's event listener, covering both error overloads, named
 * events and loaded resources. The class is not abstract, so subclasses can override only the
 * callbacks they need.
 */
package hema.location;

import com.garroto.hippo.hybrid.HybridPageController;

import java.io.InputStream;
import java.util.Map;

public class WebEventListener implements HybridPageController.EventListener {

    @Override
    public void onError(int code, String desc) {
    }

    @Override
    public void onError(int code, String desc, String uri) {
    }

    @Override
    public void onEvent(String name, Object data) {
    }

    @Override
    public void onResource(String method, String url, InputStream stream, Map<String, String> headers) {
    }

}
