/*
 * Dialog click listener bound to one Activity; it forwards each click, with the dialog and button
 * index, to CheckoutHelper.onErrorDialogClick.
 */
package hema.location;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * Instances come only from create, because the constructor is private; the activity is fixed at
 * creation and nothing here checks it for null.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static transient volatile IpChange $ipChange;

    private final Activity activity;

    private DismissClickListener(Activity inActivity) {
        activity = inActivity;
    }

    /**
     * 创建监听器实例
     * @param activity 上下文引用
     * @return 监听器对象
     */
    public static DialogInterface.OnClickListener create(Activity activity) {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            return (DialogInterface.OnClickListener) ipChange.ipc$dispatch("c619a8f7", new Object[] {activity});
        }
        return new DismissClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            ipChange.ipc$dispatch("7e49304d", new Object[] {this, dialog, which});
            return;
        }
        // The pressed button is not inspected here; CheckoutHelper receives the index and decides.
        CheckoutHelper.onErrorDialogClick(activity, dialog, which);
    }

}
