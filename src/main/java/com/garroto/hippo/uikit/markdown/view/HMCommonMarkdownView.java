/*
 * A vertical RecyclerView whose adapter comes from createAdapter during construction;
 * setMarkdownText and clearMarkdown both hand their text to that adapter's setMarkdown.
 */
package com.garroto.hippo.uikit.markdown.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadaren.txd.retail.R;

import io.noties.markwon.recycler.SimpleEntry;

/** Shows a markdown text, one row per block, through the adapter createAdapter makes. */
public class HMCommonMarkdownView extends RecyclerView {

    private HMCommonMarkdownViewAdapter adapter;

    public HMCommonMarkdownView(Context context) {
        this(context, null);
    }

    public HMCommonMarkdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMCommonMarkdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs inside the constructor, so an overriding createAdapter is called before
        // the subclass's own fields are initialised.
        initView();
    }

    public void initView() {
        setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = createAdapter(getContext());
        setAdapter(adapter);
    }

    public HMCommonMarkdownViewAdapter createAdapter(Context context) {
        // The default entry, used for every node class without an added entry.
        return new HMCommonMarkdownViewAdapter(context, SimpleEntry.a(R.layout.hm_biz_markdown_mix_text_node));
    }

    public void setMarkdownText(CharSequence markdown) {
        adapter.setMarkdown(markdown);
    }

    public void clearMarkdown() {
        adapter.setMarkdown(null);
    }
}
