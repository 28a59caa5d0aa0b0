/*
 * Holds a footer view found by id, gives it a click listener that swallows taps, and shows it and
 * then hides it again after a delay. Each scheduleClose stores a new closeJob. A queued job hides
 * the view only if it is still the stored one, so repeated calls restart the delay. Visibility
 * changes are posted to the view, and release drops both references so that pending work becomes a
 * no-op.
 */
package hema.location;

import android.app.Activity;
import android.view.View;

public class FooterHider {
    private NamedTask closeJob;
    private View view;

    public FooterHider(Activity activity, int viewId) {
        bindView(activity, viewId);
    }

    private void bindView(Activity activity, int viewId) {
        if (activity == null) {
            return;
        }

        try {
            // A missing view makes findViewById return null. The resulting exception is caught,
            // view stays null, and every later visibility change returns early.
            view = activity.findViewById(viewId);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 仅拦截点击，不做处理
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Clearing closeJob makes a queued job fail its identity check, and clearing view makes both
     * applyVisibility and any already-posted runnable skip.
     */
    public void release() {
        if (view != null) {
            view = null;
        }
        if (closeJob != null) {
            closeJob = null;
        }
    }


    public void scheduleClose() {
        applyVisibility(View.VISIBLE);
        // A new task is created on each call; a task queued by an earlier call no longer hides the view.
        closeJob = new NamedTask("delayCloseJob") {
            @Override
            public void run() {
                if (closeJob == this) {
                    hide();
                }
            }
        };

        // The delay is the literal 5000 passed to TaskExecutor; a later scheduleClose before it
        // elapses replaces closeJob, so only the newest job hides the footer.
        TaskExecutor.executeDelayed(closeJob, 5000l);
    }


    public void hide() {
        applyVisibility(View.GONE);
    }

    private void applyVisibility(int visibility) {
        if (view == null) {
            return;
        }

        view.post(new Runnable() {
            @Override
            public void run() {
                // This is checked again inside the posted runnable because release may clear view
                // after the post but before the runnable runs.
                if (view != null) {
                    if (view.getVisibility() != visibility) {
                        view.setVisibility(visibility);
                    }
                }
            }
        });
    }
}
