/*
 * Singleton MapReporter that forwards report and reportParams, arguments unchanged, to the
 * reporter from TrackerHolder.getMapReporter, fetched anew on each call; when the $ipChange hook
 * is set both go to ipc$dispatch.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultMapReporter implements MapReporter {
    public static transient volatile IpChange $ipChange;
    @NotNull
    public static final DefaultMapReporter instance = new DefaultMapReporter();

    private DefaultMapReporter() {
    }

    @Override // hema.location.MapReporter
    public void reportParams(@Nullable Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            TrackerHolder.getMapReporter().reportParams(map);
        } else {
            ipChange.ipc$dispatch("5a42121d", new Object[]{this, map});
        }
    }

    /**
     * pageName and map keep their order; reportParams is the same forward without a page name.
     */
    @Override // hema.location.MapReporter
    public void report(@Nullable String pageName, @Nullable Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            TrackerHolder.getMapReporter().report(pageName, map);
        } else {
            ipChange.ipc$dispatch("20476513", new Object[]{this, pageName, map});
        }
    }
}
