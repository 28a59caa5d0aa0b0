/*
 * A text view that, when collapsed, cuts its text to a set number of lines and ends it with an
 * ellipsis, a tappable expand hint and an optional icon, and that, when expanded, shows the whole
 * text followed by a collapse hint. setText keeps the raw text in mOrigText. getNewTextByConfig
 * measures that text with a DynamicLayout at the content width and builds decorated text for
 * mCurrState, which setTextInternal passes to the superclass. Taps on the hint go through
 * ExpandLinkMovementMethod and ExpandClickableSpan, and taps on the view go through
 * ToggleClickListener; both call toggle(), which flips the state, notifies ExpandListener and
 * rebuilds the text. Icons come from a Drawable, a resource id or a URL loaded asynchronously, and
 * each pending load is kept as a ticket so it can be cancelled.
 */
package com.garroto.hippo.uikit.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.quadaren.txd.retail.R;

import hema.location.DensityUtils;
import hema.location.DrawableLoader;
import hema.location.IconTicket;

import java.lang.reflect.Field;

/**
 * 封装可展开点击文本控件
 */
public class HMExpandableTextView extends AppCompatTextView {

    /**
     * Values held in mCurrState. getNewTextByConfig returns the plain original text for any other
     * value, and toggle leaves such a value unchanged.
     */
    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;

    // 省略号提示语句
    private static final String ELLIPSIS_HINT = "...";
    // 收起时默认展示的最大行数
    private static final int MAX_LINES_ON_SHRINK = 2;
    // 展开与收起的分隔符
    private static final String GAP_TO_EXPAND_HINT = " ";
    /**
     * Gap strings are placed between the ellipsis or body text and the hint. The touchable span
     * never covers them.
     */
    private static final String GAP_TO_SHRINK_HINT = " ";
    // 默认展开、收起icon尺寸
    private static final int DEFAULT_ICON_SIZE_DP = 12;
    // 默认icon与文字间距
    private static final int DEFAULT_ICON_GAP_DP = 2;
    /**
     * Placed between the hint characters and in front of the icon placeholder so the line breaker
     * keeps them on one line. The placeholder is two characters long and carries the
     * IconGapImageSpan, which is why truncation reserves 2 characters when an icon is shown.
     */
    private static final char WORD_JOINER = '\u2060';
    private static final String ICON_PLACEHOLDER = WORD_JOINER + "\uFFFC";
    // 是否开启点击（展开/收起）效果
    private static final boolean TOGGLE_ENABLE = true;
    // 是否显示末尾展开提示
    private static final boolean SHOW_TO_EXPAND_HINT = true;
    // 是否显示末尾收起提示
    private static final boolean SHOW_TO_SHRINK_HINT = true;
    // 展开状态提示色
    private static final int TO_EXPAND_HINT_COLOR = 0xffff6200;
    // 收起状态提示色
    private static final int TO_SHRINK_HINT_COLOR = 0xffff6200;
    // 展开状态提示点击时背景色
    private static final int TO_EXPAND_HINT_COLOR_BG_PRESSED = 0xfff5f5f5;
    // 收起状态提示点击时背景色
    private static final int TO_SHRINK_HINT_COLOR_BG_PRESSED = 0xfff5f5f5;
    /**
     * Class names looked up by reflection in getOnClickListenerV14 and getOnClickListenerV to read
     * the listener already set on a view.
     */
    private static final String CLASS_NAME_LISTENER_INFO = "android.view.View$ListenerInfo";
    private static final String CLASS_NAME_VIEW = "android.view.View";

    // 收起时默认显示的最大行数
    private int mMaxLinesOnShrink = MAX_LINES_ON_SHRINK;
    // 省略号提示
    private String mEllipsisHint;
    /**
     * When true, the hint gets a fixed 10dp AbsoluteSizeSpan and a RoundedBackgroundSpan, and
     * HintTextSizeSpan is not used.
     */
    private boolean isHintLightStyle;
    // 展开提示语
    private String mToExpandHint;
    // 收起提示语
    private String mToShrinkHint;
    /**
     * These can be overwritten from XML. The collapsed path reads them through getContentOfString,
     * so a null gap counts as empty there.
     */
    private String mGapToExpandHint = GAP_TO_EXPAND_HINT;
    private String mGapToShrinkHint = GAP_TO_SHRINK_HINT;
    // 是否开启切换效果
    private boolean mToggleEnable = TOGGLE_ENABLE;
    // 是否显示展开提示
    private boolean mShowToExpandHint = SHOW_TO_EXPAND_HINT;
    // 是否显示收起提示
    private boolean mShowToShrinkHint = SHOW_TO_SHRINK_HINT;
    // 展开状态下提示语的颜色
    private int mToExpandHintColor = TO_EXPAND_HINT_COLOR;
    // 收起状态下提示语的颜色
    private int mToShrinkHintColor = TO_SHRINK_HINT_COLOR;
    // 展开状态下提示语背景色（点击）
    private int mToExpandHintColorBgPressed = TO_EXPAND_HINT_COLOR_BG_PRESSED;
    // 收起状态下提示语背景色（点击）
    private int mToShrinkHintColorBgPressed = TO_SHRINK_HINT_COLOR_BG_PRESSED;
    // 当前状态
    private int mCurrState;
    /**
     * Icon sources per hint. A cached Drawable wins over a resource id, which is loaded lazily in
     * getIconDrawable. A URL clears both and fills the Drawable field only when its load
     * completes.
     */
    private int mToExpandIconRes;
    private int mToShrinkIconRes;
    private Drawable mToExpandIcon;
    private Drawable mToShrinkIcon;
    private String mToExpandIconUrl;
    private String mToShrinkIconUrl;
    /**
     * Handles for pending URL loads, kept so a load can be cancelled on replacement or on detach.
     */
    private IconTicket mExpandIconTicket;
    private IconTicket mShrinkIconTicket;
    /**
     * -1 means unset, and init replaces it with the dp default. mHintTextSize of 0 means the hint
     * keeps the body text size.
     */
    private int mIconWidth = -1;
    private int mIconHeight = -1;
    private int mIconGap = -1;
    private int mHintTextSize = 0;
    // 原始文案
    private CharSequence mOrigText;
    /**
     * Reused for every rebuild so the decorated text keeps the caller's buffer type.
     */
    private BufferType mBufferType = BufferType.NORMAL;
    // 是否保持展开状态
    private boolean isKeepExpandStatus;
    // 文案布局
    private Layout mLayout;
    // TextView的内容宽度，即View的宽度减去左右padding
    private int mLayoutWidth;

    // 与RecyclerView配合使用时，View的宽度有时获取不到，使用外部传入的宽度
    private int mFutureTextViewWidth;
    /**
     * Line count of the most recent DynamicLayout. It is reset to -1 at the start of each rebuild.
     */
    private int mTextLineCount = -1;
    /**
     * A single span instance reused in every rebuild. It is null while the view is disabled.
     */
    private ExpandClickableSpan mTouchableSpan;
    private ToggleClickListener mExpandableClickListener;
    private ExpandListener mOnExpandListener;
    private TextPaint mTextPaint;
    /**
     * Hint text with word joiners between its characters, so n characters become 2n-1. For
     * example, a 2-character hint becomes 3 characters. Span ranges are computed from these
     * lengths.
     */
    private String mToExpandHintUnit;
    private String mToShrinkHintUnit;

    /**
     * Created lazily and then attached to each new builder, so its size values are fixed when it
     * is first created.
     */
    private RoundedBackgroundSpan mRoundedBackgroundSpan;

    public HMExpandableTextView(Context context) {
        this(context, null);
    }

    public HMExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttr must run before init, because init only fills defaults where the attributes left a
     * field empty or negative.
     */
    public HMExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttr(context, attrs);
        init();
    }

    /**
     * Only the indexes actually present in XML are visited, so any attribute that is not set keeps
     * its field initializer. With no AttributeSet, every default stays.
     */
    private void initAttr(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HMExpandableTextView);

        if (ta == null) {
            return;
        }

        int count = ta.getIndexCount();

        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.HMExpandableTextView_etv_maxLinesOnShrink) {
                mMaxLinesOnShrink = ta.getInteger(attr, MAX_LINES_ON_SHRINK);
            } else if (attr == R.styleable.HMExpandableTextView_etv_ellipsisHint) {
                mEllipsisHint = ta.getString(attr);
            } else if (attr == R.styleable.HMExpandableTextView_etv_toExpandHint) {
                mToExpandHint = ta.getString(attr);
            } else if (attr == R.styleable.HMExpandableTextView_etv_toShrinkHint) {
                mToShrinkHint = ta.getString(attr);
            } else if (attr == R.styleable.HMExpandableTextView_etv_enableToggle) {
                mToggleEnable = ta.getBoolean(attr, TOGGLE_ENABLE);
            } else if (attr == R.styleable.HMExpandableTextView_etv_toExpandHintShow) {
                mShowToExpandHint = ta.getBoolean(attr, SHOW_TO_EXPAND_HINT);
            } else if (attr == R.styleable.HMExpandableTextView_etv_toShrinkHintShow) {
                mShowToShrinkHint = ta.getBoolean(attr, SHOW_TO_SHRINK_HINT);
            } else if (attr == R.styleable.HMExpandableTextView_etv_toExpandHintColor) {
                mToExpandHintColor = ta.getInteger(attr, TO_EXPAND_HINT_COLOR);
            } else if (attr == R.styleable.HMExpandableTextView_etv_toShrinkHintColor) {
                mToShrinkHintColor = ta.getInteger(attr, TO_SHRINK_HINT_COLOR);
            } else if (attr == R.styleable.HMExpandableTextView_etv_toExpandHintColorBgPressed) {
                mToExpandHintColorBgPressed = ta.getInteger(attr, TO_EXPAND_HINT_COLOR_BG_PRESSED);
            } else if (attr == R.styleable.HMExpandableTextView_etv_toShrinkHintColorBgPressed) {
                mToShrinkHintColorBgPressed = ta.getInteger(attr, TO_SHRINK_HINT_COLOR_BG_PRESSED);
            } else if (attr == R.styleable.HMExpandableTextView_etv_initState) {
                // Sets the starting state. init later forces STATE_EXPAND if
                // etv_keep_expand_status is set, whatever this value is.
                mCurrState = ta.getInteger(attr, STATE_SHRINK);
            } else if (attr == R.styleable.HMExpandableTextView_etv_gapToExpandHint) {
                mGapToExpandHint = ta.getString(attr);
            } else if (attr == R.styleable.HMExpandableTextView_etv_gapToShrinkHint) {
                mGapToShrinkHint = ta.getString(attr);
            } else if (attr == R.styleable.HMExpandableTextView_etv_keep_expand_status) {
                isKeepExpandStatus = ta.getBoolean(attr, false);
            } else if (attr == R.styleable.HMExpandableTextView_etv_isHintLightStyle) {
                isHintLightStyle = ta.getBoolean(attr, false);
            } else if (attr == R.styleable.HMExpandableTextView_etv_toExpandIcon) {
                mToExpandIconRes = ta.getResourceId(attr, 0);
            } else if (attr == R.styleable.HMExpandableTextView_etv_toShrinkIcon) {
                mToShrinkIconRes = ta.getResourceId(attr, 0);
            } else if (attr == R.styleable.HMExpandableTextView_etv_iconWidth) {
                mIconWidth = ta.getDimensionPixelSize(attr, -1);
            } else if (attr == R.styleable.HMExpandableTextView_etv_iconHeight) {
                mIconHeight = ta.getDimensionPixelSize(attr, -1);
            } else if (attr == R.styleable.HMExpandableTextView_etv_iconGap) {
                mIconGap = ta.getDimensionPixelSize(attr, -1);
            } else if (attr == R.styleable.HMExpandableTextView_etv_hintTextSize) {
                mHintTextSize = ta.getDimensionPixelSize(attr, 0);
            }
        }

        ta.recycle();
    }

    /**
     * Fills missing defaults, converts both hints to atomic units and installs the touch and click
     * handling only if the view is enabled. It then waits for the first layout to rebuild the
     * text.
     */
    private void init() {
        if (TextUtils.isEmpty(mEllipsisHint)) {
            mEllipsisHint = ELLIPSIS_HINT;
        }

        if (TextUtils.isEmpty(mToExpandHint)) {
            mToExpandHint = "展开";
        }

        if (TextUtils.isEmpty(mToShrinkHint)) {
            mToShrinkHint = "收起";
        }

        if (mIconWidth < 0) {
            mIconWidth = DensityUtils.dpToPx(DEFAULT_ICON_SIZE_DP);
        }
        if (mIconHeight < 0) {
            mIconHeight = DensityUtils.dpToPx(DEFAULT_ICON_SIZE_DP);
        }
        if (mIconGap < 0) {
            mIconGap = DensityUtils.dpToPx(DEFAULT_ICON_GAP_DP);
        }

        mToExpandHintUnit = toAtomicUnit(mToExpandHint);
        mToShrinkHintUnit = toAtomicUnit(mToShrinkHint);

        // The hint span and movement method are created only here or on a later re-enable. A view
        // disabled from the start has no touchable span until setEnabled(true).
        if (isEnabled()) {
            mTouchableSpan = new ExpandClickableSpan();
            setMovementMethod(new ExpandLinkMovementMethod());
        }

        if (mToggleEnable && isEnabled()) {
            mExpandableClickListener = new ToggleClickListener();
            setOnClickListener(mExpandableClickListener);
        }
        // Before the first layout, getLayout() is null and getWidth() is 0, so an earlier setText
        // usually shows the raw text. This one-shot listener removes itself first and rebuilds
        // once a width exists.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setTextInternal(getNewTextByConfig(), mBufferType);
            }
        });

        // Runs after the attribute loop, so keeping the expanded state overrides etv_initState.
        if (isKeepExpandStatus) {
            mCurrState = STATE_EXPAND;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only a false-to-true change recreates the span, the movement method and the listener.
        // Disabling drops them, and the rebuild then returns mOrigText because getNewTextByConfig
        // skips decoration while disabled.
        boolean wasEnabled = isEnabled();
        super.setEnabled(enabled);
        if (!wasEnabled && isEnabled()) {
            // 重新启用后恢复点击区域与切换监听
            mTouchableSpan = new ExpandClickableSpan();
            setMovementMethod(new ExpandLinkMovementMethod());
            if (mToggleEnable) {
                mExpandableClickListener = new ToggleClickListener();
                setOnClickListener(mExpandableClickListener);
            }
            setTextInternal(getNewTextByConfig(), mBufferType);
        }
        if (!isEnabled()) {
            mExpandableClickListener = null;
            mTouchableSpan = null;
            mRoundedBackgroundSpan = null;
            setClickable(false);
            setFocusable(false);
            setMovementMethod(null);
            // 禁用后恢复为原始文本
            setTextInternal(getNewTextByConfig(), mBufferType);
        }
    }

    /**
     * Stops taps on the view and on the hint. It leaves the current text, state and spans
     * unchanged, so the hint stays visible but does nothing.
     */
    public void setToggleDisenable() {
        setClickable(false);
        setFocusable(false);
        setMovementMethod(null);
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels both pending icon loads so their results are not applied to a detached view.
        cancelIconTicket(STATE_SHRINK);
        cancelIconTicket(STATE_EXPAND);
        super.onDetachedFromWindow();
    }

    /**
     * 注意，这个方法仅用在RecycleView中动态改变文本内容时使用
     *
     * @param text 即Text
     * @param type 即TextView.BufferType
     * @param futureTextViewWidth 预计的TextView宽度
     */
    public void updateForRecyclerView(CharSequence text, BufferType type, int futureTextViewWidth) {
        // mFutureTextViewWidth is a full view width, and padding is subtracted in
        // getNewTextByConfig. It is used only while no positive content width has been recorded
        // and the view width is 0.
        mFutureTextViewWidth = futureTextViewWidth;
        setText(text, type);
    }

    /**
     * 注意，这个方法仅用在RecycleView中动态改变文本内容时使用
     *
     * @param text 即Text
     * @param futureTextViewWidth 预计的TextView宽度
     */
    public void updateForRecyclerView(CharSequence text, int futureTextViewWidth) {

        mFutureTextViewWidth = futureTextViewWidth;

        setText(text);
    }

    /**
     * 注意，这个方法仅用在RecycleView中动态改变文本内容时使用
     * 同时指定展开状态，布局宽度取不到时使用传递进来的宽度
     *
     * @param text 即Text
     * @param futureTextViewWidth 预计的TextView宽度
     * @param currState 展开状态，STATE_SHRINK 或 STATE_EXPAND
     */
    public void updateForRecyclerView(CharSequence text, int futureTextViewWidth, int currState) {
        // The state is set before setText so the rebuild uses it. No ExpandListener callback fires
        // for this change.
        mFutureTextViewWidth = futureTextViewWidth;
        mCurrState = currState;
        setText(text);
    }

    public int getExpandState() {
        return mCurrState;
    }

    /**
     * Resolves the content width in this order: the current Layout's width, then the previously
     * stored mLayoutWidth, then the view width minus padding, then mFutureTextViewWidth minus
     * padding. If none is available, it returns the raw text. For example, a future width of 400
     * with 16px padding on each side gives 368. It returns mOrigText unchanged when disabled,
     * empty, in an unknown state, or when nothing needs truncating.
     */
    private CharSequence getNewTextByConfig() {

        if (!isEnabled()) {
            return mOrigText;
        }
        if (TextUtils.isEmpty(mOrigText)) {
            return mOrigText;
        }

        // This is replaced by the DynamicLayout below, so getValidLayout then measures the raw
        // text rather than the displayed text.
        mLayout = getLayout();

        if (mLayout != null) {
            mLayoutWidth = mLayout.getWidth();
        }

        if (mLayoutWidth <= 0) {
            if (getWidth() == 0) {
                if (mFutureTextViewWidth == 0) {
                    return mOrigText;
                } else {
                    mLayoutWidth = mFutureTextViewWidth - getPaddingLeft() - getPaddingRight();
                }
            } else {
                mLayoutWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            }
        }

        mTextPaint = getPaint();
        mTextLineCount = -1;

        switch (mCurrState) {
            case STATE_SHRINK:// 折叠状态
                // Measures the raw text at the content width, with spacing multiplier 1, no extra
                // spacing and no font padding. This counts its lines independently of the
                // TextView's own layout.
                mLayout = new DynamicLayout(mOrigText, mTextPaint, mLayoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F,
                        0.0F, false);
                mTextLineCount = mLayout.getLineCount();

                // Truncates only when there are more lines than the limit. For example, text that
                // fits in exactly 2 lines with a limit of 2 is shown raw with no hint.
                if (mTextLineCount > mMaxLinesOnShrink) {

                    Drawable icon = getIconDrawable(STATE_SHRINK);
                    //不展示 toExpandHint 则不需要展示 icon
                    boolean needIcon = mShowToExpandHint && icon != null;
                    // 获取第(mMaxLinesOnShrink-1)行的结束偏移位置（该行的结束位置），所有偏移量都是相对整个内容而言的
                    int endPosInLine = getValidLayout().getLineEnd(mMaxLinesOnShrink - 1);
                    // 要第(mMaxLinesOnShrink-1)行的开始偏移位置（该行的开始位置），所有偏移量都是相对整个内容而言的
                    int startPosInLine = getValidLayout().getLineStart(mMaxLinesOnShrink - 1);
                    // 为省略号、展开提示及图标预留字符位置，得到初步的截断位置
                    int endPosOnShrink = endPosInLine
                            - getLengthOfString(mEllipsisHint)
                            - (mShowToExpandHint ? (getLengthOfString(mToExpandHintUnit) + getLengthOfString(mGapToExpandHint)) : 0)
                            - (needIcon ? 2 : 0);
                    // If the reserved characters would use up the whole last line, for example a
                    // short final line, the cut starts at the line end and the backward loop trims
                    // it.
                    if(endPosOnShrink <= startPosInLine){
                        endPosOnShrink = endPosInLine;
                    }

                    // 截断位置之前该行剩余的宽度
                    int remainWidth = getValidLayout().getWidth() - (int) (mTextPaint.measureText(mOrigText.subSequence(startPosInLine, endPosOnShrink).toString()) + 0.5);
                    // 省略号与展开提示所需的宽度
                    float endStringWidth = mTextPaint.measureText(getContentOfString(mEllipsisHint)
                            + (mShowToExpandHint ? getContentOfString(mToExpandHintUnit) + getContentOfString(mGapToExpandHint) : ""))
                            + (needIcon ? (mIconGap + mIconWidth) : 0);
                    // Replaces the hint's width at body size with its width at mHintTextSize. The
                    // difference is negative when the hint is smaller.
                    if(mHintTextSize > 0 && mShowToExpandHint){
                        // 提示文字单独设置字号时，按其实际宽度计算
                        endStringWidth += measureHintTextWidth(getContentOfString(mToExpandHintUnit))
                                - mTextPaint.measureText(getContentOfString(mToExpandHintUnit));
                    }
                    // Subtracts a further 4dp from the room when an icon is shown.
                    int availableWidth = remainWidth - (needIcon ? DensityUtils.dpToPx(4) : 0);

                    int correctEndPos;
                    // For example, with 100px free and 60px needed, characters are added after the
                    // cut. With 40px free and 60px needed, characters are dropped before it.
                    if (availableWidth > endStringWidth) {
                        // 剩余空间有余，向后补充字符，遇到换行或到达文本末尾时停止
                        int extendCount = 0;
                        int extendWidth = 0;
                        while (availableWidth > extendWidth + endStringWidth) {
                            try {
                                if (mOrigText.subSequence(endPosOnShrink, endPosOnShrink + extendCount).toString().contains("\n")) {
                                    break;
                                }
                            } catch (Exception ignored) {
                            }
                            extendCount++;
                            int extendEnd = endPosOnShrink + extendCount;
                            if (extendEnd > mOrigText.length()) {
                                break;
                            }
                            extendWidth = (int) (mTextPaint.measureText(mOrigText.subSequence(endPosOnShrink, extendEnd).toString()) + 0.5);
                        }
                        correctEndPos = endPosOnShrink + (extendCount - 1);
                    } else {
                        // 剩余空间不足，向前回退字符，直到能放下省略提示
                        int extendCount = 0;
                        int extendWidth = 0;
                        while (extendWidth + availableWidth < endStringWidth) {
                            extendCount--;
                            int extendStart = endPosOnShrink + extendCount;
                            if (extendStart <= startPosInLine) {
                                break;
                            }
                            extendWidth = (int) (mTextPaint.measureText(mOrigText.subSequence(extendStart, endPosOnShrink).toString()) + 0.5);
                        }
                        correctEndPos = endPosOnShrink + extendCount;
                    }

                    // Removes trailing newlines so the ellipsis follows the last visible text. For
                    // example, "abc\n\n" becomes "abc".
                    String fixText = removeEndLineBreak(mOrigText.subSequence(0, correctEndPos));
                    SpannableStringBuilder ssbOnShrink = new SpannableStringBuilder(fixText).append(mEllipsisHint);
                    if (mShowToExpandHint) {
                        // The gap is appended before the hint unit, so the hint range is the last
                        // unit-length characters. For example, a builder length of 60 and a unit
                        // of 3 gives a span over [57,60).
                        ssbOnShrink.append(getContentOfString(mGapToExpandHint) + getContentOfString(mToExpandHintUnit));
                        ssbOnShrink.setSpan(
                                mTouchableSpan,
                                ssbOnShrink.length() - getLengthOfString(mToExpandHintUnit),
                                ssbOnShrink.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // A light-style hint takes its size from the AbsoluteSizeSpan instead, so
                        // HintTextSizeSpan is only added in the normal style.
                        if(mHintTextSize > 0 && !isHintLightStyle){
                            ssbOnShrink.setSpan(
                                    new HintTextSizeSpan(mHintTextSize, mTextPaint),
                                    ssbOnShrink.length() - getLengthOfString(mToExpandHintUnit),
                                    ssbOnShrink.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    // Both light-style spans cover the same last unit-length range as the
                    // touchable span.
                    if(isHintLightStyle){
                        ssbOnShrink.setSpan(
                                new AbsoluteSizeSpan(DensityUtils.dpToPx(10)),// 提示文字使用较小字号
                                ssbOnShrink.length() - getLengthOfString(mToExpandHintUnit),
                                ssbOnShrink.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // One instance is shared across rebuilds and moved onto each new builder.
                        if(mRoundedBackgroundSpan == null){
                            mRoundedBackgroundSpan = new RoundedBackgroundSpan();
                        }
                        ssbOnShrink.setSpan(
                                mRoundedBackgroundSpan,
                                ssbOnShrink.length() - getLengthOfString(mToExpandHintUnit),
                                ssbOnShrink.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (needIcon) {
                        // Appended only after the hint spans are set, because their ranges were
                        // computed from the builder's end. The icon span covers both placeholder
                        // characters.
                        ssbOnShrink.append(ICON_PLACEHOLDER);
                        ssbOnShrink.setSpan(
                                new IconGapImageSpan(icon, mIconGap),
                                ssbOnShrink.length() - ICON_PLACEHOLDER.length(),
                                ssbOnShrink.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    return ssbOnShrink;
                } else {
                    return mOrigText;
                }
            case STATE_EXPAND:// 展开状态
                // In the expanded state, a hint is added only when it is enabled, and otherwise
                // the raw text is shown.
                if (mShowToShrinkHint) {
                    mLayout = new DynamicLayout(mOrigText, mTextPaint, mLayoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F,
                            0.0F, false);
                    mTextLineCount = mLayout.getLineCount();

                    // With keep-expand set, the collapse hint is added even when the text fits
                    // within the shrink limit.
                    if (isKeepExpandStatus || mTextLineCount > mMaxLinesOnShrink) {
                        // 获取第(mTextLineCount-1)行的结束偏移位置（该行的结束位置），所有偏移量都是相对整个内容而言的
                        int endPosInLine = getValidLayout().getLineEnd(mTextLineCount - 1);
                        // 要第(mTextLineCount-1)行的开始偏移位置（该行的开始位置），所有偏移量都是相对整个内容而言的
                        int startPosInLine = getValidLayout().getLineStart(mTextLineCount - 1);
                        // 此处留出末尾空隙保存收起提示文本
                        int endLineWidth = getValidLayout().getWidth() - (int) (mTextPaint.measureText(mOrigText.subSequence(startPosInLine, endPosInLine).toString()) + 0.5);
                        // The expanded state uses the shrink icon. Any non-null icon is shown
                        // here, because this branch only runs when the hint is shown.
                        Drawable icon = getIconDrawable(STATE_EXPAND);
                        float endStringWidth = mTextPaint.measureText(mShowToShrinkHint
                                ? getContentOfString(mToShrinkHintUnit) + getContentOfString(mGapToShrinkHint) : "")
                                + (icon != null ? (mIconGap + mIconWidth) : 0);
                        // 提示文字单独设置字号时，按其实际宽度计算
                        if(mHintTextSize > 0 && mShowToShrinkHint) {
                            endStringWidth += (measureHintTextWidth(getContentOfString(mToShrinkHintUnit))
                                    - mTextPaint.measureText(getContentOfString(mToShrinkHintUnit)));

                        }
                        SpannableStringBuilder ssbOnExpand;
                        // Free space on the last line is compared with gap plus hint, plus the
                        // icon and 4dp when an icon is present. For example, a 300px width with a
                        // 260px last line leaves 40. A 30px hint plus a 14px icon plus 4 exceeds
                        // that, so the hint starts on a new line.
                        if (endLineWidth < endStringWidth + (icon != null ? DensityUtils.dpToPx(4) : 0)) {
                            ssbOnExpand = new SpannableStringBuilder(mOrigText).append("\n").append(mGapToShrinkHint).append(mToShrinkHintUnit);
                        } else {
                            ssbOnExpand = new SpannableStringBuilder(mOrigText).append(mGapToShrinkHint).append(mToShrinkHintUnit);
                        }

                        // The range is computed before the icon placeholder is appended, so it
                        // covers exactly the hint unit after the gap.
                        ssbOnExpand.setSpan(
                                mTouchableSpan,
                                ssbOnExpand.length() - getLengthOfString(mToShrinkHintUnit),
                                ssbOnExpand.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if(mHintTextSize > 0 && !isHintLightStyle){
                            ssbOnExpand.setSpan(
                                    new HintTextSizeSpan(mHintTextSize, mTextPaint),
                                    ssbOnExpand.length() - getLengthOfString(mToShrinkHintUnit),
                                    ssbOnExpand.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        if(isHintLightStyle){
                            ssbOnExpand.setSpan(
                                    new AbsoluteSizeSpan(DensityUtils.dpToPx(10)),// 提示文字使用较小字号
                                    ssbOnExpand.length() - getLengthOfString(mToShrinkHintUnit),
                                    ssbOnExpand.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if(mRoundedBackgroundSpan == null){
                                mRoundedBackgroundSpan = new RoundedBackgroundSpan();
                            }
                            ssbOnExpand.setSpan(
                                    mRoundedBackgroundSpan,
                                    ssbOnExpand.length() - getLengthOfString(mToShrinkHintUnit),
                                    ssbOnExpand.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        if (icon != null) {
                            ssbOnExpand.append(ICON_PLACEHOLDER);
                            ssbOnExpand.setSpan(
                                    new IconGapImageSpan(icon, mIconGap),
                                    ssbOnExpand.length() - ICON_PLACEHOLDER.length(),
                                    ssbOnExpand.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        return ssbOnExpand;
                    } else {
                        return mOrigText;
                    }
                } else {
                    return mOrigText;
                }
            default:
                return mOrigText;
        }
    }

    /**
     * Strips only trailing '\n' characters, repeatedly. Other trailing whitespace stays, and an
     * all-newline input becomes empty.
     */
    private String removeEndLineBreak(CharSequence str) {
        String strOnShrink = str.toString();
        while (strOnShrink.endsWith("\n")) {
            strOnShrink = strOnShrink.substring(0, strOnShrink.length() - 1);
        }
        return strOnShrink;
    }

    public void setExpandListener(ExpandListener onExpandListener) {
        mOnExpandListener = onExpandListener;
    }

    /**
     * Prefers the DynamicLayout built in getNewTextByConfig and falls back to the view's current
     * layout.
     */
    private Layout getValidLayout() {
        return mLayout != null ? mLayout : getLayout();
    }

    /**
     * With keep-expand set, every tap only reports onExpanded, without changing the state or
     * rebuilding. Otherwise the state flips and the listener is called before the rebuild, so it
     * sees the new state while the old text is still displayed.
     */
    private void toggle() {
        if(isKeepExpandStatus){
            if(mOnExpandListener != null){
                mOnExpandListener.onExpanded(this);
            }
            return;
        }

        switch (mCurrState) {
            case STATE_SHRINK:
                mCurrState = STATE_EXPAND;
                if (mOnExpandListener != null) {
                    mOnExpandListener.onExpanded(this);
                }
                break;
            case STATE_EXPAND:
                mCurrState = STATE_SHRINK;
                if (mOnExpandListener != null) {
                    mOnExpandListener.onShrunk(this);
                }
                break;
        }

        setTextInternal(getNewTextByConfig(), mBufferType);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The raw text is kept for later rebuilds, and only the decorated result reaches the
        // superclass. If the superclass constructor calls this, it runs before this class's field
        // initializers, so mOrigText keeps that text while mBufferType is then reset to NORMAL.
        mOrigText = text;
        mBufferType = type;
        setTextInternal(getNewTextByConfig(), mBufferType);
    }

    /**
     * Calls the superclass directly so mOrigText is not overwritten with the decorated text.
     */
    private void setTextInternal(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * A null string counts as length 0, which is used in all offset arithmetic.
     */
    private int getLengthOfString(String unitString) {
        return unitString == null ? 0 : unitString.length();
    }

    /**
     * Inserts a word joiner between each pair of characters. For example, "ab" becomes "a",
     * joiner, "b", with length 3 (2n-1). Null or empty input is returned as is.
     */
    private static String toAtomicUnit(String rawUnit) {
        if (TextUtils.isEmpty(rawUnit)) {
            return rawUnit;
        }
        StringBuilder builder = new StringBuilder(rawUnit.length() * 2 - 1);
        for (int i = 0; i < rawUnit.length(); i++) {
            if (i > 0) {
                builder.append(WORD_JOINER);
            }
            builder.append(rawUnit.charAt(i));
        }
        return builder.toString();
    }

    /**
     * 按当前状态取提示图标：折叠状态显示展开图标，展开状态显示收起图标。
     */
    private Drawable getIconDrawable(int state) {
        // A cached Drawable is returned first. A resource is loaded once, mutated, sized to the
        // icon dimensions and cached in the field for that state. A load that throws returns null
        // and caches nothing.
        Drawable current = state == STATE_EXPAND ? mToShrinkIcon : mToExpandIcon;
        if (current != null) {
            return current;
        }

        int resId = state == STATE_EXPAND ? mToShrinkIconRes : mToExpandIconRes;
        if (resId == 0) {
            return null;
        }

        Drawable drawable;
        try {
            drawable = ContextCompat.getDrawable(getContext(), resId);
        } catch (Exception e) {
            return null;
        }

        if (drawable != null) {
            drawable = drawable.mutate();
            drawable.setBounds(0, 0, mIconWidth, mIconHeight);
        }

        if (state == STATE_EXPAND) {
            mToShrinkIcon = drawable;
        } else {
            mToExpandIcon = drawable;
        }

        return drawable;
    }

    /**
     * Clearing the URL makes any in-flight load result get discarded. Passing null falls back to
     * any resource id that is still set.
     */
    public void setExpandIcon(Drawable drawable) {
        mToExpandIconUrl = null;
        cancelIconTicket(STATE_SHRINK);
        mToExpandIcon = drawable != null ? drawable.mutate() : null;
        applyIconBounds(mToExpandIcon);
        refreshText();
    }

    /**
     * Clears the cached Drawable so the next rebuild loads this resource. 0 removes the icon.
     */
    public void setExpandIcon(int resId) {
        mToExpandIconUrl = null;
        cancelIconTicket(STATE_SHRINK);
        mToExpandIconRes = resId;
        mToExpandIcon = null;
        refreshText();
    }

    public void setShrinkIcon(Drawable drawable) {
        mToShrinkIconUrl = null;
        cancelIconTicket(STATE_EXPAND);
        mToShrinkIcon = drawable != null ? drawable.mutate() : null;
        applyIconBounds(mToShrinkIcon);
        refreshText();
    }

    public void setShrinkIcon(int resId) {
        mToShrinkIconUrl = null;
        cancelIconTicket(STATE_EXPAND);
        mToShrinkIconRes = resId;
        mToShrinkIcon = null;
        refreshText();
    }

    /**
     * Clears the other sources first. An empty URL just rebuilds without an icon. Otherwise the
     * icon appears only after loadIconUrl's callback applies it.
     */
    public void setExpandIconUrl(String url) {
        mToExpandIconUrl = url;
        mToExpandIconRes = 0;
        mToExpandIcon = null;
        cancelIconTicket(STATE_SHRINK);

        if (TextUtils.isEmpty(url)) {
            refreshText();
            return;
        }

        loadIconUrl(url, STATE_SHRINK);
    }

    public void setShrinkIconUrl(String url) {
        mToShrinkIconUrl = url;
        mToShrinkIconRes = 0;
        mToShrinkIcon = null;
        cancelIconTicket(STATE_EXPAND);

        if (TextUtils.isEmpty(url)) {
            refreshText();
            return;
        }

        loadIconUrl(url, STATE_EXPAND);
    }

    /**
     * The callback posts to the view's message queue and compares the requested URL with the
     * current field, so a result for a URL that has since been replaced is dropped. The ticket is
     * stored by state: STATE_EXPAND pairs with the shrink icon, and any other state pairs with the
     * expand icon.
     */
    private void loadIconUrl(String url, int state) {
        IconTicket ticket = DrawableLoader.load(url, getContext(), new DrawableLoader.Callback() {
            @Override
            public void onDrawableLoaded(String requestUrl, Drawable drawable) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // 加载期间地址已变更则丢弃结果
                        String expectedUrl = state == STATE_EXPAND ? mToShrinkIconUrl : mToExpandIconUrl;
                        if (!url.equals(expectedUrl)) {
                            return;
                        }
                        applyLoadedIcon(drawable, state);
                    }
                });
            }
        });

        if (state == STATE_EXPAND) {
            mShrinkIconTicket = ticket;
        } else {
            mExpandIconTicket = ticket;
        }
    }

    /**
     * Mutates and sizes the loaded drawable for its state, then rebuilds. A null drawable removes
     * the icon.
     */
    private void applyLoadedIcon(Drawable drawable, int state) {
        if (state == STATE_EXPAND) {
            mToShrinkIcon = drawable != null ? drawable.mutate() : null;
            applyIconBounds(mToShrinkIcon);
        } else {
            mToExpandIcon = drawable != null ? drawable.mutate() : null;
            applyIconBounds(mToExpandIcon);
        }
        refreshText();
    }

    /**
     * Cancels and clears the ticket for one state. A missing ticket is ignored.
     */
    private void cancelIconTicket(int state) {
        if (state == STATE_EXPAND) {
            if (mShrinkIconTicket != null) {
                mShrinkIconTicket.cancel();
                mShrinkIconTicket = null;
            }
        } else {
            if (mExpandIconTicket != null) {
                mExpandIconTicket.cancel();
                mExpandIconTicket = null;
            }
        }
    }

    /**
     * Resizes cached drawables right away. IconGapImageSpan reads mIconWidth when it is measured,
     * so the rebuild picks up the new width.
     */
    public void setIconSize(int widthPx, int heightPx) {
        mIconWidth = widthPx;
        mIconHeight = heightPx;
        applyIconBounds(mToExpandIcon);
        applyIconBounds(mToShrinkIcon);
        refreshText();
    }

    /**
     * Existing spans keep their old gap, and the rebuild creates new IconGapImageSpans with this
     * value.
     */
    public void setIconGap(int gapPx) {
        mIconGap = gapPx;
        refreshText();
    }

    /**
     * 设置展开/收起提示文本字号（px）。
     *
     * @param textSizePx hint 文本字号（px），小于 0 时按 0 处理；0 表示不单独设置字号
     */
    public void setHintTextSize(int textSizePx) {
        mHintTextSize = Math.max(0, textSizePx);
        refreshText();
    }

    /**
     * Measures on a copy so the view's paint keeps its text size.
     */
    private float measureHintTextWidth(String text) {
        TextPaint hintPaint = new TextPaint(mTextPaint);
        hintPaint.setTextSize(mHintTextSize);
        return hintPaint.measureText(text);
    }

    private void applyIconBounds(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, mIconWidth, mIconHeight);
        }
    }

    /**
     * Does nothing until text has been set at least once.
     */
    private void refreshText() {
        if (mOrigText != null) {
            setTextInternal(getNewTextByConfig(), mBufferType);
        }
    }

    /**
     * 通过反射读取指定 View 已设置的 OnClickListener，读取失败时返回 null。
     */
    public View.OnClickListener getOnClickListener(View view) {
        // Picks the reflection path by SDK level. From API 14 onward, click listeners are kept in
        // a separate listener-info object.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                ? getOnClickListenerV14(view)
                : getOnClickListenerV(view);
    }

    /**
     * Reads the listener straight from View's mOnClickListener field. Any reflection failure gives
     * null.
     */
    private OnClickListener getOnClickListenerV(View view) {
        OnClickListener retrievedListener = null;
        try {
            Field mOnClickListenerField = Class.forName(CLASS_NAME_VIEW).getDeclaredField("mOnClickListener");
            mOnClickListenerField.setAccessible(true);
            retrievedListener = (OnClickListener) mOnClickListenerField.get(view);
        } catch (Exception ignored) {
        }
        return retrievedListener;
    }

    /**
     * Reads View's mListenerInfo, then that object's mOnClickListener. It returns null when the
     * view has no listener info or when reflection fails.
     */
    private OnClickListener getOnClickListenerV14(View view) {
        OnClickListener retrievedListener = null;
        try {
            Field mListenerInfoField = Class.forName(CLASS_NAME_VIEW).getDeclaredField("mListenerInfo");
            Object listenerInfo = null;
            if (mListenerInfoField != null) {
                mListenerInfoField.setAccessible(true);
                listenerInfo = mListenerInfoField.get(view);
            }
            Field mOnClickListenerField = Class.forName(CLASS_NAME_LISTENER_INFO).getDeclaredField("mOnClickListener");
            if (mOnClickListenerField != null && listenerInfo != null) {
                mOnClickListenerField.setAccessible(true);
                retrievedListener = (OnClickListener) mOnClickListenerField.get(listenerInfo);
            }
        } catch (Exception ignored) {
        }
        return retrievedListener;
    }

    private String getContentOfString(String string) {
        return string == null ? "" : string;
    }

    /**
     * Tracks the hint span pressed on down, so it can be highlighted and selected. Moving onto
     * other text clears the press.
     */
    public class ExpandLinkMovementMethod extends LinkMovementMethod {

        private ExpandClickableSpan lastTouchedSpan;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchedSpan = findSpanAt(widget, buffer, event);
                if (lastTouchedSpan != null) {
                    lastTouchedSpan.setPressed(true);
                    Selection.setSelection(buffer, buffer.getSpanStart(lastTouchedSpan),
                            buffer.getSpanEnd(lastTouchedSpan));
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                ExpandClickableSpan touchedSpan = findSpanAt(widget, buffer, event);
                if (lastTouchedSpan != null && touchedSpan != lastTouchedSpan) {
                    // We've moved above a different link. Remove the highlight under the previous link
                    lastTouchedSpan.setPressed(false);
                    lastTouchedSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                // Up and any other action end the press. The superclass is called only when a span
                // was still pressed, so LinkMovementMethod's click handling runs only for a press
                // that started and stayed on the hint.
                if (lastTouchedSpan != null) {
                    lastTouchedSpan.setPressed(false);
                    super.onTouchEvent(widget, buffer, event);
                }
                lastTouchedSpan = null;
                Selection.removeSelection(buffer);
            }

            // 消费全部触摸事件
            return true;
        }

        /**
         * Converts touch coordinates into layout space by removing total padding and adding
         * scroll, then maps them to a line and a character offset. A zero-width query returns
         * spans that cover that offset.
         */
        private ExpandClickableSpan findSpanAt(TextView view, Spannable text, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= view.getTotalPaddingLeft();
            y -= view.getTotalPaddingTop();

            x += view.getScrollX();
            y += view.getScrollY();

            Layout layout = view.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);

            ExpandClickableSpan[] links = text.getSpans(offset, offset, ExpandClickableSpan.class);

            return links.length > 0 ? links[0] : null;
        }

    }

    /**
     * One shared instance marks the hint. Its pressed flag, set by ExpandLinkMovementMethod,
     * controls the background color.
     */
    public class ExpandClickableSpan extends ClickableSpan {

        private boolean pressed;

        private ExpandClickableSpan() {
        }

        public void setPressed(boolean pressed) {
            this.pressed = pressed;
        }

        @Override
        public void onClick(View widget) {
            // 控件自身已绑定切换监听时由其处理，避免重复切换
            if (hasOnClickListeners() && getOnClickListener(HMExpandableTextView.this) instanceof ToggleClickListener) {
                return;
            }
            toggle();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Colors follow the current state. A bgColor of 0 means no background when the hint is
            // not pressed.
            switch (mCurrState) {
                case STATE_SHRINK:
                    ds.setColor(mToExpandHintColor);
                    ds.bgColor = pressed ? mToExpandHintColorBgPressed : 0;
                    break;
                case STATE_EXPAND:
                    ds.setColor(mToShrinkHintColor);
                    ds.bgColor = pressed ? mToShrinkHintColorBgPressed : 0;
                    break;
            }

            // 去掉下划线
            ds.setUnderlineText(false);
        }

    }

    /**
     * Set on the whole view. ExpandClickableSpan checks for this exact type to avoid toggling
     * twice.
     */
    public class ToggleClickListener implements OnClickListener {

        private ToggleClickListener() {
        }

        @Override
        public void onClick(View view) {
            toggle();
        }

    }

    /**
     * onExpanded is also called on each tap when keep-expand is set, with no matching onShrunk.
     */
    public interface ExpandListener {
        void onExpanded(HMExpandableTextView view);

        void onShrunk(HMExpandableTextView view);
    }

    /**
     * Reports a width of gap plus the current mIconWidth and leaves the font metrics untouched, so
     * the icon does not change the line height.
     */
    public class IconGapImageSpan extends ImageSpan {
        private final int iconGap;

        public IconGapImageSpan(Drawable drawable, int iconGap) {
            super(drawable);
            this.iconGap = iconGap;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return iconGap + mIconWidth;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            Drawable drawable = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centers the icon on the text's vertical middle. For example, baseline 40, ascent -30
            // and descent 8 put the middle at 29, so a 12px icon's top sits at 23. The x
            // translation leaves the gap on the left.
            int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
            canvas.save();
            canvas.translate(x + iconGap, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 将提示文字设为指定字号，并调整基线使其与正文垂直居中。
     */
    public static class HintTextSizeSpan extends MetricAffectingSpan {
        private final int textSize;
        private final int baselineOffset;

        public HintTextSizeSpan(int textSize, TextPaint basePaint) {
            this.textSize = textSize;
            Paint.FontMetrics baseFm = basePaint.getFontMetrics();
            TextPaint sized = new TextPaint(basePaint);
            sized.setTextSize(textSize);
            Paint.FontMetrics sizedFm = sized.getFontMetrics();
            // 两种字号文字中线的差值
            float expectedOffset = (baseFm.ascent + baseFm.descent
                    - (sizedFm.ascent + sizedFm.descent)) / 2f;
            // A negative shift raises the text. For example, body ascent -30 and descent 8 against
            // hint ascent -20 and descent 5 give (-22+15)/2 = -3.5, which Math.round makes -3.
            this.baselineOffset = Math.round(expectedOffset);
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            applyTextStyle(tp);
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            // Applying the size during measurement too keeps the measured width equal to the drawn
            // width.
            applyTextStyle(tp);
        }

        private void applyTextStyle(TextPaint tp) {
            tp.setTextSize(textSize);

            tp.baselineShift = baselineOffset;
        }
    }


    /**
     * Replaces the hint with its text at 5/6 of the view's text size inside a rounded outline,
     * widened by 5dp on each side.
     */
    public class RoundedBackgroundSpan extends ReplacementSpan {

        private int cornerRadius = DensityUtils.dpToPx(14);
        /**
         * Fixed when the span is created. Because the span instance is reused, later text size
         * changes do not update it.
         */
        private final float strokeInset = HMExpandableTextView.this.getTextSize() / 12;
        private final float verticalPadding = DensityUtils.dpToPx(0);

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

            Paint usePaint = getHintPaint(paint);

            Paint.FontMetricsInt hintMetric = usePaint.getFontMetricsInt();
            usePaint.setAntiAlias(true);
            usePaint.setDither(true);
            float rectLeft = x;
            float rectTop = top + strokeInset - verticalPadding;
            float rectRight = rectLeft + measureTextRange(usePaint, text, start, end) + DensityUtils.dpToPx(5) + DensityUtils.dpToPx(5);
            float rectBottom = bottom - (strokeInset / 2) - verticalPadding;
            RectF rectF = new RectF(rectLeft, rectTop, rectRight, rectBottom);

            usePaint.setStyle(Paint.Style.STROKE);
            usePaint.setColor(mToExpandHintColor);
            usePaint.setAlpha(0x33);
            usePaint.setStrokeWidth(DensityUtils.dpToPx(0.5f));
            // The outline is drawn first at alpha 0x33, and the text then at full alpha in the
            // same color.
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, usePaint);

            usePaint.setColor(mToExpandHintColor);
            usePaint.setStyle(Paint.Style.FILL);
            usePaint.setAlpha(0xff);
            // Shifts the hint so its vertical middle sits at the line's middle plus strokeInset.
            // For example, top 0, bottom 48, baseline 38, ascent -20, descent 5 and inset 3 give
            // moveY 3.5, so the baseline is 34.5 and the middle is 27.
            float moveY = (float) (hintMetric.descent + y + y + hintMetric.ascent) / 2 - ((top + bottom) / 2f) - strokeInset;
            canvas.drawText(text, start, end, x + DensityUtils.dpToPx(5), y - moveY, usePaint);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint usePaint = getHintPaint(paint);
            // Only the text width plus padding is returned. fm is not changed, so the line height
            // comes from the surrounding text.
            int padding =  Math.round(measureTextRange(usePaint, text, start, end));
            return padding + DensityUtils.dpToPx(5) + DensityUtils.dpToPx(5);
        }

        private float measureTextRange(Paint paint, CharSequence text, int start, int end) {
            return paint.measureText(text, start, end);
        }

        private TextPaint getHintPaint(Paint paint) {
            // Uses a new paint on each call, so the paint passed in keeps its size.
            TextPaint base = new TextPaint(paint);
            base.setTextSize(HMExpandableTextView.this.getTextSize() * 5 / 6);
            return base;
        }
    }
}
