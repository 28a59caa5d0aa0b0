/*
 * Singleton AnalyticsTracker with no logic of its own: every call is forwarded, arguments
 * unchanged, to the tracker that TrackerHolder.getAnalyticsTracker returns. The holder is asked on
 * each call rather than once, so this class keeps no reference to the target tracker. When the
 * static $ipChange hook is set, each method passes itself and its arguments to ipc$dispatch
 * instead, boxing primitives such as the click flag.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultAnalyticsTracker implements AnalyticsTracker {
    public static transient volatile IpChange $ipChange;
    /**
     * Sole instance; the private constructor allows no other.
     */
    @NotNull
    public static final DefaultAnalyticsTracker instance = new DefaultAnalyticsTracker();

    private DefaultAnalyticsTracker() {
    }

    /**
     * A null map reaches the holder's tracker unchanged.
     */
    @Override // hema.location.AnalyticsTracker
    public void exposure(@NotNull String page, @NotNull String name, @NotNull String spm, @NotNull String arg, @Nullable Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("bb3d74f5", new Object[]{this, page, name, spm, arg, map});
            return;
        }
        TrackerHolder.getAnalyticsTracker().exposure(page, name, spm, arg, map);
    }

    /**
     * z is boxed only on the hook path; the direct path passes it as a primitive.
     */
    @Override // hema.location.AnalyticsTracker
    public void click(boolean z, @NotNull String page, @NotNull String name, @NotNull String spm, @NotNull String arg, @Nullable Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            TrackerHolder.getAnalyticsTracker().click(z, page, name, spm, arg, map);
            return;
        }
        ipChange.ipc$dispatch("34888971", new Object[]{this, new Boolean(z), page, name, spm, arg, map});
    }

    /**
     * obj is forwarded as given; no null check is made here.
     */
    @Override // hema.location.AnalyticsTracker
    public void bindObject(@NotNull Object obj) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            TrackerHolder.getAnalyticsTracker().bindObject(obj);
            return;
        }
        ipChange.ipc$dispatch("a6251244", new Object[]{this, obj});
    }

    /**
     * Both arguments are forwarded in the same order.
     */
    @Override // hema.location.AnalyticsTracker
    public void bindObjectWithFlag(@NotNull Object arg0, boolean arg1) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            TrackerHolder.getAnalyticsTracker().bindObjectWithFlag(arg0, arg1);
            return;
        }
        ipChange.ipc$dispatch("1e7de910", new Object[]{this, arg0, new Boolean(arg1)});
    }

    /**
     * arg2 and arg3 keep their positions when forwarded.
     */
    @Override // hema.location.AnalyticsTracker
    public void customEvent(@NotNull String page, @NotNull String name, @NotNull String arg2, @NotNull String arg3, @Nullable Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("ba640454", new Object[]{this, page, name, arg2, arg3, map});
            return;
        }
        TrackerHolder.getAnalyticsTracker().customEvent(page, name, arg2, arg3, map);
    }

    /**
     * A null value is forwarded as is; what it means is up to the holder's tracker.
     */
    @Override // hema.location.AnalyticsTracker
    public void putProperty(@NotNull String key, @Nullable String value) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            TrackerHolder.getAnalyticsTracker().putProperty(key, value);
            return;
        }
        ipChange.ipc$dispatch("d9378d7c", new Object[]{this, key, value});
    }

    /**
     * Returns whatever the holder's tracker returns, null included; on the hook path the result is
     * cast to String.
     */
    @Override // hema.location.AnalyticsTracker
    @Nullable
    public String getProperty(@NotNull String key) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return TrackerHolder.getAnalyticsTracker().getProperty(key);
        }
        return (String) ipChange.ipc$dispatch("9f352ae", new Object[]{this, key});
    }

    @Override // hema.location.AnalyticsTracker
    public void removeProperty(@NotNull String key) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            TrackerHolder.getAnalyticsTracker().removeProperty(key);
            return;
        }
        ipChange.ipc$dispatch("3dd7e573", new Object[]{this, key});
    }
}
