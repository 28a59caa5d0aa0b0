/*
 * A FrameLayout that inflates a bar layout with a title text and a network image. It shows a
 * default image as soon as it is constructed, and callers can replace the text and the image URL
 * afterwards.
 */
package com.garroto.hippo.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class CommentRepurchaseBarView extends FrameLayout {

    private TextView title_tv;
    private TUrlImageView hemaIcon;

    public CommentRepurchaseBarView(@NonNull Context context) {
        this(context, null);
    }

    public CommentRepurchaseBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain to this one, so init runs exactly once on every construction
     * path.
     */
    public CommentRepurchaseBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comment_bar_repurchase_view, this);
        title_tv = findViewById(R.id.title_tv);
        hemaIcon = findViewById(R.id.icon);
        // This default image stays in place until setIcon supplies another URL.
        hemaIcon.setImageUrl("https://img.cdn.example/imgextra/i3/O1CN01S73XYV1c7mR6jwMNa_!!6000000003554-49-tps-60-60.webp");
    }

    public void setText(String text) {
        title_tv.setText(text);
    }

    public void setIcon(String icon) {
        hemaIcon.setImageUrl(icon);
    }
}
