/*
 * Inflates its body from detail_more_contents_popwin into the ContentDialog and keeps the
 * ll_more_contents container. setContents refills that container with one inflated row per entry.
 */
package com.garroto.hippo.detail.ultron.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.detailmodel.module.MoreContentsBO;
import com.garroto.hippo.uikit.dialog.ContentDialog;

import java.util.List;

/** The popup of a detail module's "more contents" (guarantees, delivery, shelf life): a title and its entries. */
public class MoreContentsPopWin extends ContentDialog {
    private final LinearLayout contentsLayout;

    public MoreContentsPopWin(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.detail_more_contents_popwin, null);
        setBodyView(view);
        contentsLayout = view.findViewById(R.id.ll_more_contents);
    }

    /** The popup's height in pixels. */
    public void setHeight(int height) {
        // With no window nothing changes; otherwise the popup takes full width and the given
        // height.
        if (getWindow() != null) {
            getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
    }

    public void setTitle(String title) {
        // An empty title is ignored, which keeps the one already set.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
    }

    /** One row per entry: its title, then its text. */
    public void setContents(List<MoreContentsBO> contents) {
        // Cleared first so repeated calls replace rows rather than append them.
        contentsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (MoreContentsBO content : contents) {
            // Inflated against contentsLayout without attaching, so the row gets that parent's
            // layout params. It is added once its two texts are set.
            View row = inflater.inflate(R.layout.detail_more_contents_item, contentsLayout, false);
            ((TextView) row.findViewById(R.id.tv_more_contents_title)).setText(content.title);
            ((TextView) row.findViewById(R.id.tv_more_contents_content)).setText(content.content);
            contentsLayout.addView(row);
        }
    }
}
