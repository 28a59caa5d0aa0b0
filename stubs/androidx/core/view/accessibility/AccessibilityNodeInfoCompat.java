// Stand-in for androidx.core.view.accessibility.AccessibilityNodeInfoCompat: wraps the framework node info.
package androidx.core.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityNodeInfoCompat {
    private final AccessibilityNodeInfo info;

    private AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public static AccessibilityNodeInfoCompat wrap(AccessibilityNodeInfo info) {
        return new AccessibilityNodeInfoCompat(info);
    }

    public AccessibilityNodeInfo unwrap() {
        return info;
    }

    public void setClassName(CharSequence className) {
        info.setClassName(className);
    }

    public void setContentDescription(CharSequence description) {
        info.setContentDescription(description);
    }

    public void setText(CharSequence text) {
        info.setText(text);
    }

    public void setSelected(boolean selected) {
        info.setSelected(selected);
    }

    public void setClickable(boolean clickable) {
        info.setClickable(clickable);
    }

    public void addAction(AccessibilityActionCompat action) {
        info.addAction((AccessibilityNodeInfo.AccessibilityAction) action.action);
    }

    public static class AccessibilityActionCompat {
        public static final AccessibilityActionCompat ACTION_CLICK =
                new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);

        final Object action;

        public AccessibilityActionCompat(int actionId, CharSequence label) {
            this(new AccessibilityNodeInfo.AccessibilityAction(actionId, label));
        }

        AccessibilityActionCompat(Object action) {
            this.action = action;
        }
    }
}
