/*
 * Custom FrameLayout that shows a location-status reminder: a title, an action label and a close
 * control, whose texts and click listeners all come from bindData.
 */
package com.garroto.hippo.location.ui.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;

public class LocationStatusReminderView extends FrameLayout {
    private TextView titleView;
    private TextView actionView;
    private View closeView;
    /**
     * When this holds an IpChange, init and bindData pass a fixed key and their arguments to
     * ipc$dispatch instead of running their own bodies.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Always throws InstantReloadException, naming the requested method string, its hash code and
     * this class.
     */
    public static Object ipc$super(LocationStatusReminderView locationStatusReminderView, String str, Object... objArr) throws InstantReloadException {
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/location/ui/pop/LocationStatusReminderView"));
    }


    public LocationStatusReminderView(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    public LocationStatusReminderView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Both shorter constructors lead here, so init runs once per instance and the child views are
     * looked up before bindData can be called.
     */
    public LocationStatusReminderView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void init() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Inflating with this view as parent and attachToRoot true makes the layout's views
            // children of this FrameLayout. That is why the findViewById calls below find them.
            LayoutInflater.from(getContext()).inflate(R.layout.hm_address_location_status_reminder, (ViewGroup) this, true);
            this.titleView = (TextView) findViewById(R.id.tv_title);
            this.actionView = (TextView) findViewById(R.id.tv_action);
            this.closeView = findViewById(R.id.tv_close);
            return;
        }
        ipChange.ipc$dispatch("fede197", new Object[]{this});
    }

    /**
     * Sets the title and the action label. The first listener handles taps on the action
     * and the second handles taps on close. Passing null clears a listener set earlier.
     */
    public void bindData(String title, String actionLabel, View.OnClickListener actionListener, View.OnClickListener closeListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("69380c82", new Object[]{this, title, actionLabel, actionListener, closeListener});
            return;
        }
        this.titleView.setText(title);
        this.actionView.setText(actionLabel);
        this.actionView.setOnClickListener(actionListener);
        this.closeView.setOnClickListener(closeListener);
    }
}
