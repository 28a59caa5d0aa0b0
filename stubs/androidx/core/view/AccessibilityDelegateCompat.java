// Stand-in for androidx.core.view.AccessibilityDelegateCompat: a View.AccessibilityDelegate that hands the
// node info to onInitializeAccessibilityNodeInfo wrapped in AccessibilityNodeInfoCompat.
package androidx.core.view;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Only node-info initialisation reaches this class; androidx also forwards events, actions and its
 * other delegate calls.
 */
public class AccessibilityDelegateCompat {
    private final View.AccessibilityDelegate bridge = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            AccessibilityDelegateCompat.this.onInitializeAccessibilityNodeInfo(host, AccessibilityNodeInfoCompat.wrap(info));
        }
    };

    public AccessibilityDelegateCompat() {
    }

    View.AccessibilityDelegate getBridge() {
        return bridge;
    }

    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        new View.AccessibilityDelegate().onInitializeAccessibilityNodeInfo(host, info.unwrap());
    }
}
