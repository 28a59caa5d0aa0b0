/*
 * Animates between two EditPosition values with accelerate-decelerate easing, and an
 * EditPositionEvaluator produces each frame. animateBetween sets the endpoints and records whether
 * the rotation differs between them, which getRotateChanged then reports.
 */
package hema.location;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

public class EditPositionAnimator extends ValueAnimator {
    private EditPositionEvaluator evaluator;
    private boolean rotateChanged;

    public EditPositionAnimator() {
        super();
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void setObjectValues(Object... values) {
        // Object values need a type evaluator to be interpolated, so every call installs one; a
        // single evaluator is created on first use and reused afterwards.
        super.setObjectValues(values);
        if (evaluator == null) {
            evaluator = new EditPositionEvaluator();
        }
        setEvaluator(evaluator);
    }

    public void animateBetween(EditPosition editPosition, EditPosition endEditPosition) {
        setObjectValues(editPosition, endEditPosition);
        rotateChanged = EditPosition.isRotateChanged(editPosition, endEditPosition);
    }

    public boolean getRotateChanged() {
        return rotateChanged;
    }

}
