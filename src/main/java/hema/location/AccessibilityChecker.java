/*
 * Static helpers for screen readers and large fonts. Several public methods are aliases that only
 * delegate to isEnabled, setContentDescription or setButtonRole. Selection state is spoken as a
 * fixed suffix appended to the label, or on Android 11 and later as a separate state description
 * through setStateDescription.
 */
package hema.location;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.TextView;

/**
 * 无障碍辅助：读屏是否打开；给控件设读屏文案（含选中状态）、按钮角色；限制大字体下的字号。
 */
public final class AccessibilityChecker {

    /** 字号跟随系统放大的上限 */
    private static final float MAX_FONT_SCALE = 1.3f;
    /**
     * Appended after a comma when selected, for example "Home" becomes "Home,已选中"; UNSELECTED is
     * appended otherwise.
     */
    private static final String SELECTED = "已选中";
    private static final String UNSELECTED = "未选中";

    private AccessibilityChecker() {
    }

    /** 读屏（触摸浏览）是否打开 */
    public static boolean isEnabled(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Needs both accessibility and touch exploration, so an accessibility service without
        // touch exploration gives false.
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    public static boolean isAccessibilityEnabled(Context context) {
        return isEnabled(context);
    }

    public static boolean isAccessibilityOpen(Context context) {
        return isEnabled(context);
    }

    /** 读屏文案：文字加选中状态 */
    public static void setContentDescription(View view, String text, boolean selected) {
        if (view == null) {
            return;
        }
        view.setContentDescription(text + "," + (selected ? SELECTED : UNSELECTED));
    }

    /** 页卡：标题加选中状态 */
    public static void describeTab(View view, String title, boolean selected) {
        setContentDescription(view, title, selected);
    }

    public static void setSelectedDescription(View view, String text, boolean selected) {
        setContentDescription(view, text, selected);
    }

    public static void setStateDescription(View view, String text, boolean selected) {
        if (view == null) {
            return;
        }
        view.setContentDescription(text);
        // setStateDescription exists from API 30 (R). Older systems fold the state into the
        // content description, which overwrites the plain text set just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            view.setStateDescription(selected ? SELECTED : UNSELECTED);
        } else {
            setContentDescription(view, text, selected);
        }
    }

    /** 按钮角色：读屏读作“按钮”，无文案时用控件文字 */
    public static void setButtonRole(View view) {
        if (view == null) {
            return;
        }
        view.setFocusable(true);
        // Fills in a description only when none is set, so an explicit label wins. Views that are
        // not TextViews keep an empty one.
        if (TextUtils.isEmpty(view.getContentDescription()) && view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (!TextUtils.isEmpty(text)) {
                view.setContentDescription(text);
            }
        }
        // Replaces any delegate already on the view. Reporting Button as the class name makes
        // screen readers announce the view as a button.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
    }

    public static void check(View view) {
        setButtonRole(view);
    }

    public static void apply(View view) {
        setButtonRole(view);
    }

    public static void applyAccessibility(View view) {
        setButtonRole(view);
    }

    public static void setupAccessibility(View view) {
        setButtonRole(view);
    }

    public static void setup(View view) {
        setButtonRole(view);
    }

    /** 系统字体放大超过上限时，把字号缩回上限 */
    public static void applyFontStyle(TextView view) {
        if (view == null) {
            return;
        }
        float scale = view.getResources().getConfiguration().fontScale;
        if (scale > MAX_FONT_SCALE) {
            // getTextSize is in px, hence COMPLEX_UNIT_PX. Example: fontScale 1.5 and 30px gives
            // 30 / 1.5 × 1.3 = 26px. A second call shrinks the text again, to about 22.5px, so
            // call this once after each text size is set.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() / scale * MAX_FONT_SCALE);
        }
    }
}
