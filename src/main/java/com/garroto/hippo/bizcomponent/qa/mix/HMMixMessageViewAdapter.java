/*
 * Markdown list adapter that turns a message node into rendered text blocks plus card views. Text
 * nodes use a simple entry that inflates a dedicated layout, while card views go to a card entry
 * built over cardDataMap that also receives the presenter from setDxPresenter. The render context
 * adds the card plugin to the base builder. bindNode replaces the markdown text and the card map
 * together.
 */
package com.garroto.hippo.bizcomponent.qa.mix;

import android.content.Context;

import androidx.annotation.NonNull;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.bizcomponent.qa.card.CardEntry;
import com.garroto.hippo.bizcomponent.qa.card.CardViewEntry;
import com.garroto.hippo.bizcomponent.qa.card.CardViewPlugin;
import com.garroto.hippo.bizcomponent.qa.model.CardData;
import com.garroto.hippo.bizcomponent.qa.model.QAMessageNode;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.uikit.markdown.view.HMCommonMarkdownViewAdapter;

import hm.MarkdownRenderContext;

import io.noties.markwon.recycler.SimpleEntry;

import java.util.HashMap;
import java.util.Map;

public class HMMixMessageViewAdapter extends HMCommonMarkdownViewAdapter {

    public final Map<String, CardData> cardDataMap = new HashMap<>();
    private final CardEntry cardEntry = new CardEntry(cardDataMap);

    public HMMixMessageViewAdapter(Context context) {
        super(context, new MixTextEntry());

        addEntry(CardViewEntry.class, cardEntry);
    }

    public void setDxPresenter(HMDXPresenter dxPresenter) {
        cardEntry.setPresenter(dxPresenter);
    }

    @Override
    public MarkdownRenderContext createRenderContext(Context context) {
        return createBuilder(context).usePlugin(new CardViewPlugin())
                .build();
    }

    private CharSequence markdownText;

    public void bindNode(@NonNull QAMessageNode messageNode, QAMessageNode.MessageMode messageMode) {
        // The text is kept so that getMarkdownText, and through it the view's isContentEmpty, can
        // report it later.
        markdownText = messageNode.prepareMarkdownData(messageMode);
        setMarkdown(markdownText);

        // Clearing first keeps cards from a previously bound node from lingering; afterwards the
        // map holds exactly the entries that the node returns for this mode.
        cardDataMap.clear();
        cardDataMap.putAll(messageNode.getCardDataMap(messageMode));
    }

    public CharSequence getMarkdownText() {
        return markdownText;
    }

    public static class MixTextEntry extends SimpleEntry {

        public MixTextEntry() {
            super(R.layout.hm_biz_markdown_mix_text_node, 0);
        }
    }
}
