/*
 * Builds a tracking-page object for a TrackFragmentActivity by copying the activity's page name
 * and spm value into a new instance and keeping the activity. The ipc$super method has no
 * branches. It always throws InstantReloadException naming the requested string and its hash code.
 */
package hema.location;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.track.TrackFragmentActivity;

public class TrackPageBuilder extends SpmTracker4 {
    public static transient volatile IpChange $ipChange;

    public static TrackPageBuilder create(TrackFragmentActivity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (TrackPageBuilder) ipChange.ipc$dispatch("10f4bb19", new Object[]{activity});
        }
        // A fresh builder is made on each call, and nothing is cached between activities.
        TrackPageBuilder pageBuilder = new TrackPageBuilder();
        pageBuilder.setPageName(activity.getUtPageName()).setSpmCnt(activity.getSpmcnt()).setActivity(activity);
        return pageBuilder;
    }

    public static Object ipc$super(TrackPageBuilder pageBuilder, String s, Object... args) throws InstantReloadException {
        // The result of this bare call is discarded; the hash shown in the message is computed
        // again below.
        s.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", s,
                Integer.valueOf(s.hashCode()), "hm/eej"));
    }
}
