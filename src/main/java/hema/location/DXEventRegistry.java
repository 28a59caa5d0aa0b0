package hema.location;

import com.garroto.hippo.dx.DXEvent2;
import com.garroto.hippo.dx.DxEvent;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.hema_common_kmp.ActionHandler;

/**
 * Registers a page's card actions with its DX presenter: an hmEvent of a registered name runs its
 * ActionHandler with the event's arguments. The plugin class names the page's action plugin, whose
 * actions stand for the same keys.
 */
public final class DXEventRegistry {
    private final HMDXPresenter presenter;
    public final Class<?> pluginClass;

    private DXEventRegistry(HMDXPresenter presenter, Class<?> pluginClass) {
        this.presenter = presenter;
        this.pluginClass = pluginClass;
    }

    public static DXEventRegistry of(HMDXPresenter presenter, Class<?> pluginClass) {
        return new DXEventRegistry(presenter, pluginClass);
    }

    public DXEventRegistry register(final String name, final ActionHandler handler) {
        presenter.eventHandler.registerListener(name, new DXEvent2() {
            @Override
            public String getEventName() {
                return name;
            }

            @Override
            public void handleEvent(DxEvent event) {
                handler.handle(event.args);
            }
        });
        return this;
    }
}
