/*
 * Shows an update download progress dialog on a translucent full-screen theme, with a percentage
 * bubble that slides along the progress bar and animated entry and exit. The caller shows it and
 * then feeds setProgress; at exactly 100 the dialog closes itself half a second later. dismiss
 * plays hide animations on the content and root views and only then calls the base dismiss, while
 * canDismiss blocks the two close buttons as that runs. Only the close buttons report to the
 * DismissListener. Every method but the constructor first checks a $ipChange field, the dialog's
 * or in the listeners their own, and when it holds an IpChange hands the call and its arguments to
 * ipc$dispatch instead of running its body.
 */
package com.garroto.hippo.launcher.init.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.launcher.init.update.UpdateConfigManager;
import com.garroto.hippo.launcher.init.update.model.HMUpdateConfigInfo;
import com.garroto.hippo.uikit.bubble.HMBubbleLayout;

import hema.location.AppContextHolder;
import hema.location.DensityUtils;

@SuppressWarnings("unused")
public class UpdateProgressDialog extends Dialog {
    /**
     * When it holds an IpChange, each method of the dialog forwards to ipc$dispatch; left null,
     * the bodies below run.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Kept so show and dismiss can load their animations through its application context.
     */
    private final Context context;
    private View contentView;
    private TextView titleView;
    private TextView percentText;
    private ProgressBar progressBar;
    private View rootView;
    private View cancelView;
    private HMBubbleLayout bubbleLayout;
    /**
     * Told only when a close button closes the dialog; set through setDismissListener and may stay
     * null.
     */
    private DismissListener dismissListener;
    /**
     * Cleared while the hide animation runs and set again once the base dismiss has run or the
     * animation setup failed; the close buttons do nothing while it is false.
     */
    private boolean canDismiss = true;
    private int progress;
    private View hideBackgroundView;

    /**
     * The platform translucent theme gives the window a see-through background around the inflated
     * layout.
     */
    public UpdateProgressDialog(Context context) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
        } else {
            // Has to run before the content view is set, because the platform rejects feature
            // requests after that.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            // Inflated with the application context from AppContextHolder, not the dialog's own
            // themed context.
            super.setContentView(LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.hm_update_progress_dialog, null));

            contentView = findViewById(R.id.update_contentDialog_v2);
            rootView = findViewById(R.id.update_dialog_rootView_v2);
            titleView = ((TextView) findViewById(R.id.update_title_v2));

            bubbleLayout = findViewById(R.id.percent_bubble);
            // The leg points down, and its offset and radius are converted from dp to pixels for
            // the screen density.
            bubbleLayout.setBubbleOrientation(HMBubbleLayout.BubbleLegOrientation.BOTTOM);
            bubbleLayout.setBubbleColor(getContext().getColor(R.color.uikit_color_orange_6));
            bubbleLayout.setBubbleLegOffset(DensityUtils.dp2px(20.5f));
            bubbleLayout.setLegRadius(DensityUtils.dp2px(40f));
            percentText = findViewById(R.id.percent_tv);
            progressBar = findViewById(R.id.progress_bar);
            hideBackgroundView = findViewById(R.id.hide_background_tv);
            // Same close behaviour as the cancel icon: ignored while a hide animation runs,
            // otherwise animate out and then notify the listener.
            hideBackgroundView.setOnClickListener(new View.OnClickListener() {

                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    } else {
                        // Stops a second tap from restarting the hide animation before the first
                        // one finishes.
                        if (!canDismiss) {
                            return;
                        }
                        dismiss();
                        // The listener hears of the close at once, before the hide animation has
                        // ended.
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                }
            });
            HMUpdateConfigInfo config = UpdateConfigManager.getConfigInfo();
            // A forced update offers no way to send the download to the background; a null config
            // keeps this button visible.
            if (config != null && config.alertStyle == HMUpdateConfigInfo.ALERT_STYLE_FORCE) {
                hideBackgroundView.setVisibility(View.GONE);
            }

            cancelView = findViewById(R.id.update_imageview_cancel_v2);
            cancelView.setOnClickListener(new View.OnClickListener() {

                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    } else {
                        if (!canDismiss) {
                            return;
                        }
                        dismiss();
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ebbb9904", new Object[]{this});
        } else {
            // The base show runs first so the views are attached when their entry animations
            // start; any failure is swallowed, leaving the dialog unanimated or not shown.
            try {
                super.show();
                final Animation mainAmination = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.dialog_main_show_amination);
                contentView.startAnimation(mainAmination);
                final Animation rootAmination = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.dialog_root_show_amin);
                rootView.startAnimation(rootAmination);
            } catch (Throwable e) {
                //ignore
            }
        }
    }

    @Override
    public void dismiss() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ae28e211", new Object[]{this});
        } else {
            try {
                // Set before anything else so the close buttons stop responding at once; only the
                // end of the hide animation or a setup failure sets it back.
                canDismiss = false;
                final Animation mainAmination = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.dialog_main_hide_amination);
                // Only the content animation drives the real close; the root animation runs
                // alongside it with no listener.
                mainAmination.setAnimationListener(new Animation.AnimationListener() {

                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onAnimationStart(Animation animation) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("f2d146c4", new Object[]{this, animation});
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("724c33d", new Object[]{this, animation});
                        } else {
                            // Posted rather than run inline, so the base dismiss happens on a
                            // later pass of the view's message queue, outside the animation
                            // callback.
                            contentView.post(new Runnable() {

                                public static transient volatile IpChange $ipChange;

                                @Override
                                public void run() {
                                    IpChange ipChange = $ipChange;
                                    if (ipChange instanceof IpChange) {
                                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                                    } else {
                                        try {
                                            // Calls the base Dialog.dismiss directly, bypassing
                                            // this class's override, which would start the hide
                                            // animation again.
                                            UpdateProgressDialog.super.dismiss();
                                        } catch (Throwable e) {
                                            //ignore
                                        }
                                        // Reset even if the base dismiss threw, so the dialog can
                                        // be closed again after a later show.
                                        canDismiss = true;
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("8f2883e7", new Object[]{this, animation});
                        }
                    }
                });
                final Animation rootAmination = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.dialog_root_hide_amin);
                contentView.startAnimation(mainAmination);
                rootView.startAnimation(rootAmination);
            } catch (Throwable e) {
                // A failure while loading or starting the animations leaves the dialog open and
                // closable again; the base dismiss is not called on this path.
                canDismiss = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("88afc63", new Object[]{this});
        } else {
            // The base implementation cancels a cancelable dialog, which goes through the animated
            // dismiss above but does not notify dismissListener.
            super.onBackPressed();
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("74ebefee", new Object[]{this, dismissListener});
        } else {
            this.dismissListener = dismissListener;
        }
    }

    /**
     * Callback for a close made through either close button.
     */
    public static interface DismissListener {

        void onDismiss();
    }

    /**
     * Expects a percentage; the bar, the label and the bubble position all follow the same value.
     */
    public void setProgress(int progress) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821939b", new Object[]{this, progress});
        } else {
            this.progress = progress;
            progressBar.setProgress(progress);
            percentText.setText(progress + "%");
            // The bubble offset is the measured bar width times progress over 100, so a 600-pixel
            // bar at 40 puts it 240 pixels from its start; before the bar is laid out its measured
            // width is 0 and the bubble stays at the start.
            final int measuredWidth = progressBar.getMeasuredWidth();
            bubbleLayout.setTranslationX((measuredWidth * progress) / 100f);
            // Only exactly 100 closes the dialog: 500 ms later it runs the animated dismiss if the
            // dialog is still showing, and the listener is not told.
            if (progress == 100) {
                contentView.postDelayed(new Runnable() {

                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("5c510192", new Object[]{this});
                        } else {
                            if (isShowing()) {
                                dismiss();
                            }
                        }
                    }
                }, 500);
            }
        }
    }
}
