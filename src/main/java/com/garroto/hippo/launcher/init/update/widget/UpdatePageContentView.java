/*
 * Renders one page of an update prompt as a vertical layout inflated from a resource, holding a
 * banner image, a title and a scrollable body. The view references are looked up once in init, and
 * setData fills them for one entry of an update config. Whether the banner shows depends on the
 * whole config, so every page of a multi-entry prompt treats the banner the same way. After the
 * text is set, a posted task sizes the scroll area from the laid-out text and the entry count.
 */
package com.garroto.hippo.launcher.init.update.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.launcher.init.update.model.HMUpdateConfigInfo;

import hema.location.CollectionUtils;
import hema.location.DensityUtils;

public class UpdatePageContentView extends LinearLayout {
    public UpdatePageContentView(Context context) {
        this(context, null);
    }

    public UpdatePageContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs once per instance whichever constructor
     * the inflater or caller uses.
     */
    public UpdatePageContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout's children directly, which is what
        // lets the findViewById calls below find the banner, title, body and scroll views.
        LayoutInflater.from(getContext()).inflate(R.layout.hm_update_content_item, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        update_banner_iv = findViewById(R.id.update_banner_iv);
        update_title_tv = findViewById(R.id.update_title_tv);
        update_content_tv = findViewById(R.id.update_content_tv);
        update_content_scroll_view = findViewById(R.id.update_content_scroll_view);
    }

    private TUrlImageView update_banner_iv;
    private TextView update_title_tv;
    private TextView update_content_tv;
    private NestedScrollView update_content_scroll_view;

    /**
     * Returns true as soon as any entry has the picture content type; a null info list counts as
     * no picture.
     */
    private boolean hasTypePic(HMUpdateConfigInfo updateInfo) {
        if (updateInfo.info == null) {
            return false;
        }

        for (HMUpdateConfigInfo.Information information : updateInfo.info) {
            if (HMUpdateConfigInfo.Information.CONTENT_TYPE_PIC.equals(information.contentType)) {
                return true;
            }
        }
        return false;
    }

    public void setData(final HMUpdateConfigInfo updateInfo, final HMUpdateConfigInfo.Information information) {
        final boolean hasPic = hasTypePic(updateInfo);
        // The check covers every entry, not just this one, so an entry without its own picture URL
        // still shows the banner and falls back to a fixed default image.
        if (hasPic) {
            update_banner_iv.setVisibility(VISIBLE);

            if (TextUtils.isEmpty(information.contentPicUrl)) {
                update_banner_iv.setImageUrl("https://img.cdn.example/imgextra/i3/O1CN01c0ZRjN1UjmTNCyjR6_!!6000000002554-2-tps-873-465.png");
            } else {
                update_banner_iv.setImageUrl(information.contentPicUrl);
            }
        } else {
            update_banner_iv.setVisibility(GONE);
        }

        update_title_tv.setText(information.getTitle());

        // A null contentText becomes an empty builder, so the insert and append below always have
        // a target.
        SpannableStringBuilder sb = new SpannableStringBuilder(information.contentText != null ? information.contentText : "");
        final int layoutType = CollectionUtils.size(updateInfo.info);
        // With exactly one entry, the subtitle and default text are merged into the body; with any
        // other count only the entry's own text is shown.
        if (layoutType == 1){
            if (!TextUtils.isEmpty(updateInfo.subTitle)){
                // Inserted at index 0, so the subtitle sits on its own line ahead of the entry
                // text.
                sb.insert(0, updateInfo.subTitle + "\n");
            }
            if (!TextUtils.isEmpty(updateInfo.defaultText)){
                // The separating newline is added only when entry text exists, so the default text
                // never starts after a blank line.
                if (!TextUtils.isEmpty(information.contentText)){
                    sb.append("\n");
                }
                int start = sb.length();
                sb.append(updateInfo.defaultText);
                int end = sb.length();

                // Both spans cover only the appended default text: for body "abc", the newline
                // makes start 4, and a four-character default text gives end 8.
                sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(0xFFFF6200), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        update_content_tv.setText(sb);

        // Posted so that getMeasuredHeight below is read once the new text has gone through
        // layout, not before.
        update_content_tv.post(new Runnable() {
            @Override
            public void run() {
                if (updateInfo.isNormal) {
                    update_content_scroll_view.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    // One entry caps the body: text taller than 120dp with a banner, or 250dp
                    // without, scrolls inside that height, and shorter text wraps. Several entries
                    // get a fixed 120dp or 180dp, whatever the text length.
                    if (layoutType == 1){
                        // 布局为样式1的方式
                        if (update_content_tv.getMeasuredHeight() > DensityUtils.dpToPx(hasPic? 120f : 250f)) {
                            update_content_scroll_view.getLayoutParams().height = DensityUtils.dpToPx(hasPic ? 120f : 250f);
                        } else {
                            update_content_scroll_view.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        }
                    } else {
                        // 布局为样式2的方式
                        update_content_scroll_view.getLayoutParams().height = DensityUtils.dpToPx(hasPic ? 120f : 180f);
                    }
                }

                // Writing the height field of the LayoutParams does not relayout by itself;
                // requestLayout applies the new height.
                update_content_scroll_view.requestLayout();
            }
        });
    }
}
