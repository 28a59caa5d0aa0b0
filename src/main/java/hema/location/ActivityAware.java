/*
 * Abstract base that stores an Activity through setActivity; when the static $ipChange is set, the
 * setter passes its arguments to ipc$dispatch and stores nothing.
 */
package hema.location;

import android.app.Activity;

import com.android.alibaba.ip.runtime.IpChange;

public abstract class ActivityAware {
    public static transient volatile IpChange $ipChange;

    private Activity activity;

    public void setActivity(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("68a25ba", new Object[]{this, activity});
            return;
        }
        this.activity = activity;
    }
}
