/*
 * Shows the update library's download progress in an UpdateProgressDialog and closes it when the
 * download finishes or fails. All dialog work is posted to a main-looper handler, so the dialog
 * field is read and written only on the main thread. onProgress skips repeated percentages,
 * creates the dialog on the current top activity when none exists, and updates it. onFinish and
 * onError dismiss the dialog and clear the reference, so a later progress call builds a new one;
 * onError also shows its message.
 */
package com.garroto.hippo.launcher.init.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.garroto.hippo.launcher.init.update.dialog.UpdateProgressDialog;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.MessageNotifier;
import com.ali.adapt.api.ServiceLocator;
import hema.location.UIProgress;

/**
 * 包更新下载进度提示 对话框控制
 */
public class UpdateProgressImpl implements UIProgress {

    private UpdateProgressDialog dialog;
    /**
     * Looked up once, when the instance is built. When it is null, onError shows a Toast instead.
     */
    private MessageNotifier updateService =
            ServiceLocator.getInstance().getService(
                    MessageNotifier.class);
    /**
     * The library may call in from any thread, so the handler moves all dialog work onto the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starting at -1 lets the first report pass the duplicate check, even when that report is 0.
     */
    private int progress = -1;

    @Override
    public void onError(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                dismissDialog();
                if (updateService == null) {
                    Toast.makeText(AppContextHolder.getApplication(), message, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    updateService.showMessage(message);
                }
            }
        });
    }

    @Override
    public void onFinish(String message) {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dismissDialog();
                }
            });
        } catch (Throwable e) {

        }
    }

    /**
     * 下载进度提示
     */
    @Override
    public void onProgress(final int percent) {
        try {
            // The field is updated on the caller's thread before posting. For example, the reports
            // 40, 40, 41 post only two updates.
            if (this.progress == percent) {
                return;
            }

            this.progress = percent;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (dialog == null) {
                        Activity topActivity = ActivityStack.getTopActivity();
                        // With no usable activity this update is dropped. The next report with a
                        // different percentage tries again.
                        if (topActivity == null || topActivity.isFinishing()) {
                            return;
                        }
                        dialog = new UpdateProgressDialog(topActivity);
                        // When the dialog is dismissed, the reference is cleared, so the next
                        // progress report creates a fresh dialog.
                        dialog.setDismissListener(new UpdateProgressDialog.DismissListener() {
                            @Override
                            public void onDismiss() {
                                dismissDialog();
                            }
                        });
                        dialog.show();
                    }
                    dialog.setProgress(percent);
                }
            });
        } catch (Throwable e) {

        }
    }

    /**
     * This only drops the reference. Callers dismiss the dialog themselves first.
     */
    private void dismissDialog() {
        dialog = null;
    }
}
