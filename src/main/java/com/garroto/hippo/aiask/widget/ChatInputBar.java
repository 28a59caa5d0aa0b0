/*
 * Provides a bottom input bar that shows either a text field or a hold-to-talk button, swapping
 * the two layouts by visibility when the mic or keyboard icon is tapped. Text sent with the IME
 * send action, and press-and-hold gestures, both go to one VoiceInputListener. A hold starts only
 * after LONG_PRESS_THRESHOLD ms, and then raw screen coordinates flow through onHoldStart,
 * onHoldMove and onHoldEnd. Both touch listeners share isLongPressing and longPressRunnable. A
 * global-layout listener estimates keyboard visibility to adjust the hint and focus, and
 * enableTalk, off by default, gates the voice icon, the mode switch and long press in the text
 * field.
 */
package com.garroto.hippo.aiask.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadaren.txd.retail.R;

import hm.TrackUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 复合式底部输入栏
 *
 * 两种模式：
 * 1. 文本输入模式（默认）：语音按钮 + EditText
 * 2. 按住说话模式：键盘按钮 + "按住说话"按钮
 */
public class ChatInputBar extends FrameLayout {

    /**
     * Delay in milliseconds between ACTION_DOWN and the posted runnable that turns a press into a
     * hold; lifting the finger earlier removes the runnable, so no hold starts.
     */
    private static final long LONG_PRESS_THRESHOLD = 500L;

    private LinearLayout layoutTextInputMode;
    private LinearLayout layoutHoldToTalkMode;

    private ImageView ivVoiceIcon;
    private ImageView ivKeyboardIcon;
    private EditText etInput;
    private TextView tvHoldToTalk;

    /**
     * Tracks which of the two layouts is shown; applyEnableTalkState reads it to fall back to text
     * mode when voice is turned off.
     */
    private boolean isHoldToTalkMode = false; // 默认文本输入模式
    /**
     * Set only by triggerLongPress in either touch listener; while it is true, move and up/cancel
     * events go to the listener, and it resets on each ACTION_DOWN and after a hold ends.
     */
    private boolean isLongPressing = false; // 是否正在长按状态
    /**
     * Holds the most recently posted hold timer so ACTION_UP or ACTION_CANCEL can remove it; each
     * ACTION_DOWN replaces it.
     */
    private Runnable longPressRunnable; // 长按检测Runnable
    private VoiceInputListener listener;

    // 是否允许语音输入（默认不允许）
    private boolean enableTalk;
    // approximation of keyboard visibility to toggle placeholders
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    /**
     * Last computed keyboard state; the layout listener acts only when the new state differs, so
     * hint and focus change once per show or hide rather than on every layout pass.
     */
    private boolean lastKeyboardVisible = false;

    /**
     * 长按状态监听接口
     */
    public interface VoiceInputListener {
        /**
         * Return true when the text was accepted; only then is the field cleared, so a false
         * return leaves the text in place for editing or a retry.
         */
        boolean onTextSubmit(String text);

        void onHoldStart(float rawX, float rawY);         // 开始按住

        void onHoldMove(float rawX, float rawY);          // 手指移动中

        void onHoldEnd(float rawX, float rawY);           // 松手或取消
    }

    public ChatInputBar(Context context) {
        this(context, null);
    }

    public ChatInputBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInputBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with attachToRoot true so the layout's children become children of this
        // FrameLayout and the findViewById lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.hm_search_ai_ask_chat_input_bar, this, true);

        layoutTextInputMode = findViewById(R.id.layout_text_input_mode);
        layoutHoldToTalkMode = findViewById(R.id.layout_hold_to_talk_mode);
        ivVoiceIcon = findViewById(R.id.iv_voice_icon);
        ivKeyboardIcon = findViewById(R.id.iv_keyboard_icon);
        etInput = findViewById(R.id.et_input);
        tvHoldToTalk = findViewById(R.id.tv_hold_to_talk);

        // 麦克风按钮：切换到按住说话模式
        ivVoiceIcon.setOnClickListener(v -> switchToHoldToTalkMode());

        // 键盘按钮：切换到文本输入模式
        ivKeyboardIcon.setOnClickListener(v -> switchToTextInputMode());

        // 动态启用状态
        applyEnableTalkState();

        // 发送键提交
        etInput.setOnEditorActionListener((v, actionId, event) -> {
            // Only the send action is handled; the text is trimmed, so whitespace-only input is
            // ignored, yet true is still returned so the send action counts as handled.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                String text = etInput.getText().toString().trim();
                if (!text.isEmpty() && listener != null) {
                    boolean consumed = listener.onTextSubmit(text);
                    if (consumed) {
                        etInput.setText("");
                    }
                }
                return true;
            }
            return false;
        });

        // At this point enableTalk is still false, so the voice icon is hidden and the plain hint
        // is set until setEnableTalk runs; the listeners are wired after the fields above are
        // bound because each one uses them.
        setupLongPressForTextInputMode();
        setupLongPressForHoldToTalkMode();
        setupKeyboardVisibilityListener();
    }

    private void setupKeyboardVisibilityListener() {
        // Runs on every global layout of this view's tree. When the keyboard closes, the field
        // loses focus and hides its cursor, so the next touch takes the unfocused path in the text
        // touch listener, where a long press can start a hold.
        keyboardLayoutListener = () -> {
            boolean isVisible = isKeyboardVisible();
            if (isVisible == lastKeyboardVisible) {
                return;
            }
            lastKeyboardVisible = isVisible;
            if (isVisible) {
                // keep editing hint
                etInput.setHint("输入你的问题...");
            } else {
                // lose focus and cursor
                etInput.clearFocus();
                etInput.setCursorVisible(false);
                // show hint based on enable talk state
                if (enableTalk) {
                    etInput.setHint("输入问题或按住说话...");
                } else {
                    etInput.setHint("输入你的问题...");
                }
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops layout callbacks after detach; nulling the field makes a second detach skip the
        // removal.
        if (keyboardLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
    }

    /**
     * 为文本输入模式设置长按检测
     * 短按获取焦点并弹出键盘；EditText未获取焦点时长按触发按住说话
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupLongPressForTextInputMode() {
        // EditText默认获取焦点设置
        etInput.setFocusable(true);
        // Focusable in touch mode lets the short-tap path's requestFocus succeed while the user is
        // touching the screen.
        etInput.setFocusableInTouchMode(true);
        // 默认隐藏光标
        etInput.setCursorVisible(false);

        // The listener returns true for every event, so the EditText's own touch handling never
        // receives the real events; the short-tap branch replays a synthetic down/up pair instead.
        etInput.setOnTouchListener(new OnTouchListener() {
            private float downRawX;
            private float downRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are saved because onHoldStart reports where the
                        // finger went down, not where it is when the timer fires.
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        isLongPressing = false;
                        // 只有EditText未获取焦点时，才考虑长按；已有焦点不触发长按
                        if (enableTalk && !etInput.hasFocus()) {
                            // 延迟检测长按
                            longPressRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    triggerLongPress();
                                }
                            };
                            // A hold is armed only when voice is enabled and the field is
                            // unfocused, so pressing the field while typing never starts one; with
                            // talk enabled, holding 500 ms fires triggerLongPress, while lifting
                            // at 300 ms removes the runnable and takes the tap path.
                            postDelayed(longPressRunnable, LONG_PRESS_THRESHOLD);
                        }
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        if (isLongPressing && listener != null) {
                            listener.onHoldMove(event.getRawX(), event.getRawY());
                        }
                        return true;

                    case MotionEvent.ACTION_UP:
                        if (longPressRunnable != null) {
                            removeCallbacks(longPressRunnable);
                        }
                        // A release after a hold ends it with the lift position; any other release
                        // counts as a tap.
                        if (isLongPressing) {
                            if (listener != null) {
                                listener.onHoldEnd(event.getRawX(), event.getRawY());
                            }
                            isLongPressing = false;
                        } else {
                            // 短点击：获取焦点并显示键盘
                            etInput.setCursorVisible(true);
                            etInput.requestFocus();
                            // 模拟一次点击事件，确保键盘唤起
                            long now = SystemClock.uptimeMillis();
                            // The synthetic events reuse the view-local x/y of the real release so
                            // the EditText handles a click at that spot; both are recycled because
                            // obtain takes them from a shared pool.
                            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, event.getX(), event.getY(), 0);
                            MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, event.getX(), event.getY(), 0);
                            etInput.onTouchEvent(down);
                            etInput.onTouchEvent(up);
                            down.recycle();
                            up.recycle();
                            // Requests focus again and asks for the soft input directly, in case
                            // the synthetic click alone does not open the keyboard.
                            showKeyboard();
                        }
                        return true;

                    case MotionEvent.ACTION_CANCEL:
                        if (longPressRunnable != null) {
                            removeCallbacks(longPressRunnable);
                        }
                        // Cancel differs from up only in that no tap is performed; a hold that
                        // already started is still closed with onHoldEnd.
                        if (isLongPressing) {
                            if (listener != null) {
                                listener.onHoldEnd(event.getRawX(), event.getRawY());
                            }
                            isLongPressing = false;
                        }
                        return true;
                }
                // Other actions, such as extra pointers, are consumed as well.
                return true;
            }

            // Runs on the UI thread through postDelayed and reports the coordinates saved at
            // ACTION_DOWN.
            private void triggerLongPress() {
                isLongPressing = true;
                if (listener != null) {
                    listener.onHoldStart(downRawX, downRawY);
                }
            }
        });
    }

    /**
     * 为按住说话模式设置触摸事件监听
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupLongPressForHoldToTalkMode() {
        // Unlike the text field, this button arms a hold on every down, whatever the focus or
        // enableTalk state.
        tvHoldToTalk.setOnTouchListener(new OnTouchListener() {
            private float downRawX;
            private float downRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        isLongPressing = false;
                        // 延迟检测长按
                        longPressRunnable = new Runnable() {
                            @Override
                            public void run() {
                                triggerLongPress();
                            }
                        };
                        postDelayed(longPressRunnable, LONG_PRESS_THRESHOLD);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        if (isLongPressing && listener != null) {
                            listener.onHoldMove(event.getRawX(), event.getRawY());
                        }
                        return true;

                    // Up and cancel are handled alike: the pending timer is removed and, if a hold
                    // started, onHoldEnd gets the last position; a short tap here does nothing.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (longPressRunnable != null) {
                            removeCallbacks(longPressRunnable);
                        }
                        if (isLongPressing && listener != null) {
                            listener.onHoldEnd(event.getRawX(), event.getRawY());
                        }
                        isLongPressing = false;
                        return true;
                }
                // Unhandled actions return false here, unlike the text field listener, which
                // consumes everything.
                return false;
            }

            private void triggerLongPress() {
                isLongPressing = true;
                if (listener != null) {
                    listener.onHoldStart(downRawX, downRawY);
                }
            }
        });
    }

    /**
     * 切换到按住说话模式
     */
    private void switchToHoldToTalkMode() {
        // This guard keeps the voice layout hidden while voice is disabled; the keyboard is then
        // hidden so it does not cover the hold button.
        if (!enableTalk) return;
        isHoldToTalkMode = true;
        layoutTextInputMode.setVisibility(GONE);
        layoutHoldToTalkMode.setVisibility(VISIBLE);

        // 隐藏键盘
        hideKeyboard();

        // 埋点：用户点击语音按钮
        Map<String, String> spmExts = new HashMap<>();
        spmExts.put("trigger_type", "voice");
        // Records the tap with a fixed page and event name; the map carries which trigger was
        // used.
        TrackUtil.click("Page_AskAsk", "voice", "a211289.46053194.voice.btn", spmExts);
    }

    /**
     * 切换到文本输入模式
     */
    private void switchToTextInputMode() {
        // enableTalk is not checked, so switching back to text always works, and the keyboard is
        // raised right away for typing.
        isHoldToTalkMode = false;
        layoutHoldToTalkMode.setVisibility(GONE);
        layoutTextInputMode.setVisibility(VISIBLE);

        // 显示键盘
        showKeyboard();

        // 埋点：用户点击键盘按钮
        Map<String, String> spmExts = new HashMap<>();
        spmExts.put("trigger_type", "keyboard");
        TrackUtil.click("Page_AskAsk", "keyboard", "a211289.46053194.keyboard.btn", spmExts);
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        etInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // requestFocus first makes the field the input target; SHOW_IMPLICIT marks this as an
            // implicit request, which the system may decline.
            imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the field's window token, so the keyboard is hidden for this window no matter
            // which view holds focus.
            imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
        }
    }

    /**
     * 简单的键盘可见性检测
     */
    private boolean isKeyboardVisible() {
        View root = getRootView();
        if (root == null) return false;
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        int screenHeight = root.getHeight();
        int keypadHeight = screenHeight - r.bottom;
        // Measures the gap between the root height and the bottom of the visible frame; a 2000 px
        // root with frame bottom 1400 gives 600 > 300, so visible, while a 100 px inset gives 100,
        // so not visible.
        return keypadHeight > screenHeight * 0.15; // 15% 视为键盘可见
    }

    /**
     * 根据 enableTalk 状态应用UI与行为
     */
    private void applyEnableTalkState() {
        // Picks the hint the same way the layout listener does, so it is correct at once without
        // waiting for a keyboard change; lastKeyboardVisible is not updated here.
        if (enableTalk) {
            // 显示语音按钮
            ivVoiceIcon.setVisibility(VISIBLE);
            // 如果此刻键盘已经弹出，则显示编辑提示，否则引导语音/问题
            if (isKeyboardVisible()) {
                etInput.setHint("输入你的问题...");
            } else {
                etInput.setHint("输入问题或按住说话...");
            }
        } else {
            // 禁止语音
            ivVoiceIcon.setVisibility(GONE);
            // 仅输入问题
            etInput.setHint("输入你的问题...");
            // 如果当前处于按住说话模式，切回文本输入
            if (isHoldToTalkMode) {
                // Switches the layouts directly instead of calling switchToTextInputMode, so no
                // keyboard is shown and no click is tracked.
                isHoldToTalkMode = false;
                layoutHoldToTalkMode.setVisibility(GONE);
                layoutTextInputMode.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 动态设置是否允许语音输入
     */
    public void setEnableTalk(boolean enable) {
        // Can be called at any time; it reapplies the icon visibility and hint, and turning voice
        // off also leaves hold-to-talk mode.
        this.enableTalk = enable;
        applyEnableTalkState();
    }

    /**
     * 设置长按监听器
     */
    public void setListener(VoiceInputListener listener) {
        // Stored as given; every callback site checks for null, so passing null drops submit and
        // hold events.
        this.listener = listener;
    }
}
