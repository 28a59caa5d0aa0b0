// Stand-in for androidx.constraintlayout.widget.ConstraintSet: copies the min and max heights of a
// ConstraintLayout's children, lets callers change them, and applies them back.
package androidx.constraintlayout.widget;

import android.view.View;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only each child's match-constraint min and max heights, unlike androidx, which clones and
 * applies every constraint of the layout.
 */
public class ConstraintSet {
    private final Map<Integer, int[]> heights = new HashMap<>();

    public void clone(ConstraintLayout layout) {
        heights.clear();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child.getId() == View.NO_ID || !(child.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) continue;
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child.getLayoutParams();
            heights.put(child.getId(), new int[] {lp.matchConstraintMinHeight, lp.matchConstraintMaxHeight});
        }
    }

    private int[] entry(int viewId) {
        return heights.computeIfAbsent(viewId, k -> new int[2]);
    }

    public void constrainMaxHeight(int viewId, int height) {
        entry(viewId)[1] = height;
    }

    public void constrainMinHeight(int viewId, int height) {
        entry(viewId)[0] = height;
    }

    public void applyTo(ConstraintLayout layout) {
        for (Map.Entry<Integer, int[]> e : heights.entrySet()) {
            View child = layout.findViewById(e.getKey());
            if (child == null || !(child.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) continue;
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child.getLayoutParams();
            lp.matchConstraintMinHeight = e.getValue()[0];
            lp.matchConstraintMaxHeight = e.getValue()[1] == Integer.MAX_VALUE ? 0 : e.getValue()[1];
            child.setLayoutParams(lp);
        }
        layout.requestLayout();
    }
}
