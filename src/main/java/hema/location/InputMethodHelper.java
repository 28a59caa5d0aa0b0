/*
 * Registers a global layout listener on the activity's decor view when constructed. On each layout
 * pass it compares the view's height with the bottom of the visible window frame. The listener is
 * told only when the shown or hidden state changes, and it receives the covered height.
 * keyboardShown keeps the last state for isKeyboardShown. hideKeyboard is a static helper that
 * does not depend on the watcher.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Watches whether the soft keyboard covers an activity (the visible part of its window shrinks
 * by more than a quarter) and tells a listener the keyboard's height; hides the keyboard of a view.
 */
public class InputMethodHelper {
    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private final Activity activity;
    private KeyboardListener listener;
    private EditText inputField;
    private boolean keyboardShown;

    public InputMethodHelper(Activity activity) {
        this.activity = activity;
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // Example: with a root height of 2000 and the visible bottom at 1200, covered is
                // 800, which is above 2000/4 = 500, so the keyboard counts as shown. A covered
                // strip of 100 stays below the threshold.
                int covered = root.getHeight() - visible.bottom;
                // The height check stops a layout pass made before the view is measured from
                // counting as shown.
                boolean shown = root.getHeight() > 0 && covered > root.getHeight() / 4;
                // The state is updated even when no listener is set, so a listener added later
                // hears only the next change.
                if (shown != keyboardShown) {
                    keyboardShown = shown;
                    if (listener != null) {
                        if (shown) {
                            listener.onKeyboardShown(covered);
                        } else {
                            // The value passed here is the covered height after the change, at
                            // most a quarter of the root's height, not the keyboard's former
                            // height.
                            listener.onKeyboardHidden(covered);
                        }
                    }
                }
            }
        });
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void setInputField(EditText inputField) {
        this.inputField = inputField;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
