/*
 * Watches the window's visible display height on each global layout pass of the activity's decor
 * view, and reports large increases to a listener that can be set at any time.
 */
package hema.location;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * 软键盘高度监听工具类
 */
public class KeyboardHeightWatcher {
    
    private View decorView;
    /**
     * Last recorded visible height; 0 means no layout pass has been seen yet, so the first pass
     * only records a height.
     */
    private int previousHeight;
    private KeyboardListener keyboardListener;
    
    public interface KeyboardListener {
        void onKeyboardHeightChanged(int height);
    }
    
    public KeyboardHeightWatcher(Activity activity) {
        // With a null activity or window nothing is observed, and the listener never fires.
        if (activity != null && activity.getWindow() != null) {
            decorView = activity.getWindow().getDecorView();
            
            final Rect displayRect = new Rect();
            // A shrink of more than 200 px only records the new height; a growth of more than 200
            // px calls the listener with that growth, so 1000 to 1800 passes 800. Smaller changes
            // update nothing.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                decorView.getWindowVisibleDisplayFrame(displayRect);
                int currentHeight = displayRect.height();
                
                if (previousHeight == 0) {
                    previousHeight = currentHeight;
                    return;
                }
                
                if (previousHeight != currentHeight) {
                    int heightDiff = previousHeight - currentHeight;
                    if (heightDiff > 200) {
                        // 键盘弹出
                        previousHeight = currentHeight;
                    } else if (currentHeight - previousHeight > 200) {
                        // 键盘隐藏
                        if (keyboardListener != null) {
                            keyboardListener.onKeyboardHeightChanged(currentHeight - previousHeight);
                        }
                        previousHeight = currentHeight;
                    }
                }
            });
        }
    }
    
    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }
}
