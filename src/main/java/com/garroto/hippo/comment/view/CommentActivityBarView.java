/*
 * Renders a tip bar for a comment being written, showing either a plain tip card (icon, title,
 * rule label) or a reward progress panel driven by how many characters and images the comment has.
 * setData stores the tip and the comment item and fills icon and title; setLayoutType then reads
 * both to size the icon and title and, when expanded, chooses between the card and the progress
 * panel, so it should run after setData. The progress path reads a JSON rule from the item,
 * computes a weighted score, animates the bar, plays a Lottie burst the first time the score
 * fills, and writes a colored hint sentence. A listener on the Lottie view keeps a cancelled run's
 * position so a later start can resume from it.
 */
package com.garroto.hippo.comment.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.common.ui.HMShadowLayout;
import com.garroto.hippo.base.common.ui.RoundImageView;
import com.garroto.hippo.comment.evaluation.model.RatePublishTipDTO;
import com.garroto.hippo.comment.evaluation.model.RatePublishTipEnum;
import com.garroto.hippo.comment.submitv3.model.CommentsDynamicTypeItem;
import com.garroto.hippo.comment.utils.CommentTextUtils;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.garroto.hippo.uikit.text.HMTextView;

import hema.location.CollectionUtils;
import hema.location.CommentTipBottomDialog;
import hema.location.DensityUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentActivityBarView extends FrameLayout {

    /**
     * Checked first by every method: when set, the method forwards its call and arguments to it
     * under a fixed key and skips its own body, returning the dispatched value where it has one.
     */
    public static transient volatile IpChange $ipChange;

    private TextView rule_tv;
    private TextView title_tv;
    private RoundImageView hemaIcon;
    private HMShadowLayout itemSd;
    private ConstraintLayout itemProgress;
    private TextView itemProgressHintTv;
    private HMTextView itemProgressHintMoreTv;
    private ProgressBar itemProgressBar;
    private HMShadowLayout itemInputHintSl;
    private TextView itemSlHintTv;
    private HMTUrlImageView itemSlHintIcon;
    private LottieAnimationView itemProgressIcon;
    /**
     * Frame fraction saved by a cancel, strictly between 0 and 1; -1 means nothing to resume.
     * onAnimationStart resets it to -1 as it consumes it, so a saved position is used at most
     * once.
     */
    private float lottieResumeProgress = -1f;
    /**
     * True only while playFromProgress runs, so any cancel, start or end callback fired during
     * that call neither overwrites the saved position, schedules another resume nor resets the
     * range.
     */
    private boolean lottieResumeHandling;

    /**
     * Created on the first click that finds data set, then reused for later clicks.
     */
    private CommentTipBottomDialog commentTipBottomDialog;
    /**
     * Stored by setData, possibly null, and read later by setLayoutType, the click listener and
     * progressHintDes.
     */
    private RatePublishTipDTO data;
    private CommentsDynamicTypeItem commentsDynamicTypeItem;

    public CommentActivityBarView(@NonNull Context context) {
        this(context, null);
    }

    public CommentActivityBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each constructor ends up here, so the layout is inflated and the views are bound once per
     * instance.
     */
    public CommentActivityBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fede197", new Object[]{this});
            return;
        }
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.comment_bar_activity_view, this);
        rule_tv = findViewById(R.id.rule_tv);
        title_tv = findViewById(R.id.title_tv);
        hemaIcon = findViewById(R.id.hema_icon);
        itemSd = findViewById(R.id.item_sd);
        itemProgress = findViewById(R.id.item_progress);
        itemProgressHintTv = findViewById(R.id.intput_title_tv);
        itemProgressHintMoreTv = findViewById(R.id.intput_title_more_tv);
        itemProgressBar = findViewById(R.id.item_input_progress);
        itemInputHintSl = findViewById(R.id.comment_hl_hint);
        itemSlHintTv = findViewById(R.id.comment_hl_hint_tv);
        itemSlHintIcon = findViewById(R.id.comment_hl_hint_icon);
        itemProgressIcon = findViewById(R.id.item_progress_icon);
        itemProgressIcon.setAnimationFromUrl("https://assets.example/animations/progress/lottie.json");
        // Half speed; the progress starts at 0 so a fresh play begins on the first frame.
        itemProgressIcon.setSpeed(0.5F);
        itemProgressIcon.setProgress(0f);
        // A cancelled animation remembers its progress and resumes from there on the next start.
        itemProgressIcon.addAnimatorListener(new AnimatorListenerAdapter() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onAnimationStart(Animator animation) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("3a405721", new Object[]{this, animation});
                    return;
                }
                // Skips when the start came from playFromProgress or no usable position was saved;
                // 0 and 1 are excluded because resuming there is the same as a full replay or
                // nothing.
                if (lottieResumeHandling
                        || lottieResumeProgress <= 0f
                        || lottieResumeProgress >= 1f) {
                    return;
                }
                float resumeProgress = lottieResumeProgress;
                // Cleared before posting so another start before the post runs does not resume a
                // second time.
                lottieResumeProgress = -1f;
                // Posted rather than run inline, so the cancel and restart happen after this start
                // callback returns instead of inside it.
                itemProgressIcon.post(() -> playFromProgress(resumeProgress));
            }

            private void playFromProgress(float resumeProgress) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a8218858", new Object[]{this, new Float(resumeProgress)});
                    return;
                }

                // Example: a cancel saved 0.4, so the range becomes 0.4 to 1 and only the
                // remaining 60% of frames play; the flag is lowered only after playAnimation
                // returns.
                lottieResumeHandling = true;
                itemProgressIcon.cancelAnimation();
                itemProgressIcon.setMinAndMaxProgress(resumeProgress, 1f);
                itemProgressIcon.playAnimation();
                lottieResumeHandling = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("8024e25a", new Object[]{this, animation});
                    return;
                }
                // A saved position is dropped once a run ends. Restoring the full 0 to 1 range
                // here means the run after a resumed one covers all frames again; it is skipped
                // while playFromProgress is still changing the range.
                lottieResumeProgress = -1f;
                if (!lottieResumeHandling) {
                    itemProgressIcon.setMinAndMaxProgress(0f, 1f);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("90a3af63", new Object[]{this, animation});
                    return;
                }
                // Progress is read before the guard but kept only for a cancel not caused by
                // playFromProgress and only strictly between 0 and 1, e.g. 0.4 is saved while 0 or
                // 1 leaves the previous value.
                float currentProgress = itemProgressIcon.getProgress();
                if (lottieResumeHandling) {
                    return;
                }
                if (currentProgress > 0f && currentProgress < 1f) {
                    lottieResumeProgress = currentProgress;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("4388ea84", new Object[]{this, animation});
                }
            }
        });
    }

    /**
     * picTip is captured now, so a later setData does not change what an already bound listener
     * shows. A null textView puts the listener on the whole bar instead of one child. Clicks do
     * nothing while data is null.
     */
    private void setClick(View textView, String picTip) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f531666f", new Object[]{this, textView, picTip});
            return;
        }
        View.OnClickListener onClickListener = new OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    return;
                }
                if (null != data) {
                    if (null == commentTipBottomDialog) {
                        commentTipBottomDialog = new CommentTipBottomDialog(getContext());
                    }
                    commentTipBottomDialog.setPicTip(picTip);
                    commentTipBottomDialog.show();
                }
            }
        };
        if (textView == null) {
            setOnClickListener(onClickListener);
        } else {
            textView.setOnClickListener(onClickListener);
        }
    }

    public void setText(String content) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e2847200", new Object[]{this, content});
            return;
        }
        title_tv.setText(content);
    }

    public void setIcon(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2c95a84c", new Object[]{this, url});
            return;
        }
        hemaIcon.setImageUrl(url);
    }

    /**
     * Stores both arguments even when data is null but updates icon and title only for a non-null
     * tip. The AI-ask type shows the asker's avatar and quotes the text after the nickname, e.g.
     * nick A and text B give A: “B”; other types use a fixed icon and the raw text.
     */
    public void setData(RatePublishTipDTO data, CommentsDynamicTypeItem commentsDynamicTypeItem) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4fbe8495", new Object[]{this, data, commentsDynamicTypeItem});
            return;
        }
        this.data = data;
        this.commentsDynamicTypeItem = commentsDynamicTypeItem;
        if (null != data) {
            if (data.tipType == RatePublishTipEnum.RATE_AI_ASK.type) {
                hemaIcon.setImageUrl(data.askUserIcon);
                title_tv.setText(String.format("%s: “%s”", data.askUserNick, data.textTip));
            } else {
                hemaIcon.setImageUrl("https://images.example/icons/tip-icon.png");
                title_tv.setText(data.textTip);
            }
        }
    }

    public boolean isProgressAnimating() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("9ac5e0b2", new Object[]{this});
        }
        // False before the Lottie view is bound as well as when it is idle.
        return itemProgressIcon != null && itemProgressIcon.isAnimating();
    }

    /**
     * True when there is no item, no picture config, a picture limit of 0, or no word config, so
     * progress needs both an image and a word target. Static, so it checks its argument, not the
     * view's fields.
     */
    private static boolean cannotShowProgress(final CommentsDynamicTypeItem commentsDynamicTypeItem) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("393a6204", new Object[]{commentsDynamicTypeItem});
        }
        if (commentsDynamicTypeItem == null) {
            return true;
        }
        if (commentsDynamicTypeItem.getPicConfig() == null
                || commentsDynamicTypeItem.getPicConfig().getMaxCount() == 0) {
            return true;
        } else {
            return commentsDynamicTypeItem.getWordConfig() == null;
        }
    }

    /**
     * Uses the data and item stored by setData. Both branches cast the children's params to
     * FrameLayout.LayoutParams, which requires the icon and title to sit directly inside a
     * FrameLayout in the inflated layout.
     */
    public void setLayoutType(int tipType, boolean isExpand, String ruleText) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57b2848", new Object[]{this, new Integer(tipType), new Boolean(isExpand), ruleText});
            return;
        }
        // Small round avatar with a white border and a 35dp title indent, i.e. the 10dp margin
        // plus the 25dp avatar; this branch never touches the progress panel.
        if (tipType == RatePublishTipEnum.RATE_AI_ASK.type) {
            title_tv.setTypeface(Typeface.DEFAULT);
            LayoutParams layout = (LayoutParams) hemaIcon.getLayoutParams();
            layout.width = DensityUtils.dp(25);
            layout.height = DensityUtils.dp(25);
            layout.setMarginStart(DensityUtils.dp(10));
            hemaIcon.setLayoutParams(layout);
            hemaIcon.setBorderWidth(2);
            hemaIcon.setBorderColor(0xFFFFFFFF);
            hemaIcon.setCornerRadius(DensityUtils.dp(15));

            LayoutParams titleLayout = (LayoutParams) title_tv.getLayoutParams();
            titleLayout.setMarginStart(DensityUtils.dp(35));
            title_tv.setLayoutParams(titleLayout);
            rule_tv.setText(ruleText);
        } else {
            // Other types get a bold title and a 42x41dp icon; the 46dp title indent is its 4dp
            // margin plus 42dp width.
            title_tv.setTypeface(Typeface.DEFAULT_BOLD);
            LayoutParams layout = (LayoutParams) hemaIcon.getLayoutParams();
            layout.width = DensityUtils.dp(42);
            layout.height = DensityUtils.dp(41);
            layout.setMarginStart(DensityUtils.dp(4));
            hemaIcon.setLayoutParams(layout);
            hemaIcon.setBorderWidth(DensityUtils.dp(0));
            hemaIcon.setCornerRadius(DensityUtils.dp(1));
            LayoutParams titleLayout = (LayoutParams) title_tv.getLayoutParams();
            titleLayout.setMarginStart(DensityUtils.dp(46));
            title_tv.setLayoutParams(titleLayout);

            // When not expanded nothing below runs, so whichever panel was visible stays as it
            // was.
            if (isExpand) {
                // The progress panel appears only when the item can show progress and is flagged
                // as both expanded and a progress comment; otherwise the card is shown and the
                // whole bar opens the rule dialog. In the else branch the item is therefore
                // non-null, which progressHintDes relies on.
                if (cannotShowProgress(commentsDynamicTypeItem) || !(commentsDynamicTypeItem != null && commentsDynamicTypeItem.isExpandComment && commentsDynamicTypeItem.isProgressComment)) {
                    itemProgress.setVisibility(GONE);
                    itemSd.setVisibility(VISIBLE);
                    rule_tv.setText("查看规则");
                    setClick(null, data != null ? data.picTip : null);
                } else {
                    itemProgress.setVisibility(VISIBLE);
                    itemSd.setVisibility(GONE);
                    itemProgressHintMoreTv.setText("查看规则");
                    itemProgressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.comment_progress_bar_gift));
                    // INVISIBLE rather than GONE keeps the hint's space reserved in the layout.
                    itemInputHintSl.setVisibility(INVISIBLE);
                    itemProgressIcon.setVisibility(VISIBLE);
                    setClick(itemProgressHintMoreTv, data != null ? data.picTip : null);
                    // Passes null, so this path always ends the hint with the reward wording
                    // rather than a rule phrase.
                    progressHintDes(null);
                }
            }
        }
    }

    /**
     * The item is read before the try block, so it must be non-null here. Without a rule the view
     * falls back to the plain card.
     */
    private void progressHintDes(String ruleText) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("94acb52f", new Object[]{this, ruleText});
            return;
        }

        JSONObject rule = commentsDynamicTypeItem.commentHehuaRule;
        if (rule == null) {
            itemProgress.setVisibility(GONE);
            itemSd.setVisibility(VISIBLE);
            return;
        }
        // Any failure inside, such as a missing words or images object, is swallowed and ends the
        // update silently.
        try {
            JSONObject words = rule.getJSONObject("words");
            int wordMax = words.getIntValue("number");
            float wordPercent = words.getFloatValue("weight");
            JSONObject images = rule.getJSONObject("images");
            int imageMax = images.getIntValue("number");
            float imagePercent = images.getFloatValue("weight");

            // Image targets are dropped when pictures are disabled and capped at the picker limit,
            // e.g. a rule asking for 5 images with a limit of 3 counts 3.
            if (commentsDynamicTypeItem.getPicConfig() == null
                    ||
                    commentsDynamicTypeItem.getPicConfig().getMaxCount() == 0) {
                imageMax = 0;
                imagePercent = 0;
            } else if (commentsDynamicTypeItem.getPicConfig().getMaxCount() < imageMax) {
                imageMax = commentsDynamicTypeItem.getPicConfig().getMaxCount();
            }

            // Example: words 50 at weight 0.6 and images 3 at weight 0.4 give max 100; 20
            // characters give 20/50*60 = 24 and 1 image gives (int)(1/3*40) = 13, so progress is
            // 37. Counts above a target are clamped by min. With imageMax 0, picSize is 0 and 0f/0
            // is NaN, which casts to 0, so images add nothing.
            int max = (int) (100 * wordPercent + 100 * imagePercent);
            int wordSize = Math.min(CommentTextUtils.countChars(commentsDynamicTypeItem.commentsText), wordMax);
            int progress1 = (int) (wordSize * 1f / wordMax * 100 * wordPercent);
            int picSize = Math.min(CollectionUtils.size(commentsDynamicTypeItem.getImageUrls()), imageMax);
            int progress2 = (int) (picSize * 1f / imageMax * 100 * imagePercent);
            int progress = progress1 + progress2;

            if (itemProgressBar.getMax() != max) {
                itemProgressBar.setMax(max);
            }
            // Full only on exact equality with max, both being truncated ints.
            boolean full = progress == max;
            if (itemProgressBar.getProgress() != progress) {
                // A bar jumping from 0 straight to full counts as a reset, not an earned fill, so
                // it does not pop; popFull also needs the item not to have played the burst yet.
                // The flags are kept on the item, not on this view.
                boolean isResetWords = full && itemProgressBar.getProgress() == 0;
                boolean popFull = full && !commentsDynamicTypeItem.progressAnimPlayed && !isResetWords;
                commentsDynamicTypeItem.progressAnimPlayed = full;
                commentsDynamicTypeItem.progressFill = full;
                // After 50 ms the bar animates linearly for 80 ms from its current value to the
                // new one, using progress and popFull as captured now.
                itemProgressBar.postDelayed(() -> {
                    IpChange ipChange1 = $ipChange;
                    if (ipChange1 instanceof IpChange) {
                        ipChange1.ipc$dispatch("a61e17c5", new Object[]{this, new Integer(progress), new Boolean(popFull)});
                        return;
                    }
                    ObjectAnimator anim = ObjectAnimator.ofInt(itemProgressBar, "progress", itemProgressBar.getProgress(), progress);
                    anim.setDuration(80);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.start();
                    if (popFull && !itemProgressIcon.isAnimating()) {
                        // Clearing the saved position keeps the start callback from jumping to an
                        // old cancelled frame, so the burst plays from 0 over the full range, and
                        // only when it is not already playing.
                        lottieResumeProgress = -1f;
                        itemProgressIcon.setMinAndMaxProgress(0f, 1f);
                        itemProgressIcon.setProgress(0f);
                        itemProgressIcon.playAnimation();
                    }
                }, 50);
            } else {
                // Progress unchanged: no animation, but the flags still follow the current full
                // state.
                commentsDynamicTypeItem.progressAnimPlayed = full;
                commentsDynamicTypeItem.progressFill = full;
            }
            // The image hint is told whether it opens the sentence, i.e. whether the word hint is
            // empty.
            String textPart = generateTextHint(wordSize, wordMax);
            String imagePart = generateImageHint(picSize, imageMax, textPart.isEmpty());
            updateHintText(textPart, imagePart, ruleText);
        } catch (Exception ignored) {
        }
    }

    /**
     * Four cases, e.g. with a target of 50: 0 written gives the form with 50; 44 gives the
     * remaining form with 6, since 44 < 45; 45 to 49 give the last-few form with 5 down to 1; 50
     * or more gives an empty string.
     */
    private String generateTextHint(int currentWords, int totalWords) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("68c6450", new Object[]{this, new Integer(currentWords), new Integer(totalWords)});
        }
        if (currentWords == 0) {
            return String.format("写%d个字", totalWords);
        } else if (currentWords < totalWords - 5) {
            return String.format("再写%d个字", totalWords - currentWords);
        } else if (currentWords < totalWords) {
            return String.format("只差最后%d个字", totalWords - currentWords);
        }
        return "";
    }

    /**
     * Empty when there is no image target or it is met; otherwise the remaining count, e.g. 1 of 3
     * gives 2. As the first part it takes a prefix; after a word hint it is a bare count joined
     * with +.
     */
    private String generateImageHint(int currentImages, int totalImages, boolean isFirst) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("c766540", new Object[]{this, new Integer(currentImages), new Integer(totalImages), new Boolean(isFirst)});
        }
        if (totalImages == 0) {
            return "";
        }
        if (currentImages < totalImages) {
            int remaining = totalImages - currentImages;
            if (isFirst) {
                return String.format("再传%d张图", remaining);
            }
            return String.format("%d张图", remaining);
        }
        return "";
    }

    /**
     * Joins the word and image hints with + and colors their numbers. With no ruleText it appends
     * a longer sentence when both parts are empty and a short tail otherwise; with ruleText it
     * appends a phrase followed by ruleText.
     */
    private void updateHintText(String textPart, String imagePart, String ruleText) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6e5fc522", new Object[]{this, textPart, imagePart, ruleText});
            return;
        }
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();

        if (!textPart.isEmpty()) {
            SpannableString textSpan = new SpannableString(textPart);
            setColorSpan(textSpan, "\\d+", ContextCompat.getColor(getContext(), R.color.uikit_color_orange_6));
            spannableBuilder.append(textSpan);
        }
        if (!imagePart.isEmpty()) {
            if (spannableBuilder.length() > 0) {
                spannableBuilder.append("+");
            }
            SpannableString imageSpan = new SpannableString(imagePart);
            setColorSpan(imageSpan, "\\d+", ContextCompat.getColor(getContext(), R.color.uikit_color_orange_6));
            spannableBuilder.append(imageSpan);
        }
        if (TextUtils.isEmpty(ruleText)) {
            if (spannableBuilder.length() == 0) {
                spannableBuilder.append("被评为优质评价有机会赢好礼");
            } else {
                spannableBuilder.append("有机会赢好礼");
            }
        } else {
            spannableBuilder.append("发布评价后" + ruleText);
        }

        itemProgressHintTv.setText(spannableBuilder);
    }

    /**
     * Adds a separate color span for each match, e.g. \d+ on a hint containing 30 colors just
     * those two digits as one span.
     */
    private void setColorSpan(SpannableString spannableString, String regex, int color) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("16416c25", new Object[]{this, spannableString, regex, new Integer(color)});
            return;
        }
        String text = spannableString.toString();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (start >= 0 && end <= text.length()) {
                spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Converts dp to pixels and sets only the plain card's height; the progress panel keeps its
     * own.
     */
    public void setItemViewHeight(int dp) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9590435b", new Object[]{this, new Integer(dp)});
            return;
        }
        ViewGroup.LayoutParams layoutParams = itemSd.getLayoutParams();
        layoutParams.height = DensityUtils.dp(dp);
        itemSd.setLayoutParams(layoutParams);
    }

    /**
     * Showing binds the dialog listener to the rule label alone with the tip's current picTip;
     * hiding sets a single space rather than clearing the text and leaves any earlier listener in
     * place.
     */
    public void showRuleText(boolean isShow) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("262f2a87", new Object[]{this, new Boolean(isShow)});
            return;
        }
        if (isShow) {
            this.rule_tv.setText("查看规则");
            setClick(rule_tv, data != null ? data.picTip : null);
        } else {
            this.rule_tv.setText(" ");
        }
    }
}
