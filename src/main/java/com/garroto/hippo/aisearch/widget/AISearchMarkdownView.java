/*
 * A markdown view for AI search that renders a custom "start" token as an icon span. Its adapter
 * builds the render context from createBuilder, with a configurator that registers a renderer for
 * CustomTokenNode; the renderer answers only the "start" tag and returns an AIStartIconSpan that
 * uses the start-icon drawable. setMarkdownText makes the view visible before it delegates, and
 * hide clears the content and removes the view from layout.
 */
package com.garroto.hippo.aisearch.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.uikit.markdown.view.HMCommonMarkdownView;
import com.garroto.hippo.uikit.markdown.view.HMCommonMarkdownViewAdapter;

import hema.location.DensityUtils;
import hm.MarkdownConfigurator;
import hm.MarkdownBuilder;
import hm.MarkdownNodeRegistry;
import hm.MarkdownRenderContext;
import hm.MarkdownTag;
import hm.MarkdownVisitor;
import hm.CustomTokenNode;
import hm.CustomTokenRenderer;

import io.noties.markwon.recycler.SimpleEntry;

import java.util.Collection;
import java.util.Collections;

/**
 * AI 搜索的 Markdown 渲染 View，"start" 标签渲染为起始图标
 */
public class AISearchMarkdownView extends HMCommonMarkdownView {

    public AISearchMarkdownView(Context context) {
        this(context, null);
    }

    public AISearchMarkdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AISearchMarkdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        // Nested scrolling is off because this view sits inside the scrolling AISearchQueryView,
        // which does the scrolling itself.
        setNestedScrollingEnabled(false);
        setFocusable(false);
        setClipToPadding(false);
        // With clipping off, drawing can go past the padding and the bounds of the children.
        setClipChildren(false);
    }

    @Override
    public HMCommonMarkdownViewAdapter createAdapter(Context context) {
        // Each rendered node uses the search-header markdown row layout.
        return new HMCommonMarkdownViewAdapter(context, SimpleEntry.a(R.layout.hm_search_header_markdown_adapter_node)) {
            @Override
            public MarkdownRenderContext createRenderContext(Context context) {
                return createBuilder(context).addConfigurator(new MarkdownConfigurator() {
                    @Override
                    public void configure(@NonNull MarkdownNodeRegistry.Builder builder) {
                        builder.register(CustomTokenNode.class, new MarkdownNodeRegistry.NodeRendererFactory<CustomTokenNode>() {
                            @Override
                            public void apply(@NonNull CustomTokenNode node) {
                                node.addRenderer(new CustomTokenRenderer() {
                                    @NonNull
                                    @Override
                                    public Collection<String> getTokens() {
                                        // Tells the node renderer that this renderer handles only
                                        // the "start" token.
                                        return Collections.singletonList("start");
                                    }

                                    @Override
                                    public Object render(@NonNull MarkdownVisitor visitor, @NonNull MarkdownBuilder builder, @NonNull MarkdownTag tag) {
                                        // Any other tag name gives null, so no span is produced
                                        // for it.
                                        if ("start".equals(tag.getName())) {
                                            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.hm_search_ai_start_icon);
                                            // The icon size is DensityUtils.dp(12f), and the last
                                            // span argument is DensityUtils.dp(2.9f).
                                            int size = DensityUtils.dp(12f);
                                            // The span goes back inside an array as the set of
                                            // spans for this tag.
                                            return new Object[]{new AIStartIconSpan(drawable, size, 0, DensityUtils.dp(2.9f))};
                                        }
                                        return null;
                                    }
                                });
                            }
                        });
                    }
                }).build();
            }
        };
    }

    @Override
    public void setMarkdownText(CharSequence markdown) {
        // Made visible first, so text set after hide() is shown again.
        setVisibility(VISIBLE);
        super.setMarkdownText(markdown);
    }

    public void hide() {
        // The content is cleared before the view is hidden, so no old text can show when it is
        // made visible again.
        clearMarkdown();
        setVisibility(GONE);
    }

}
