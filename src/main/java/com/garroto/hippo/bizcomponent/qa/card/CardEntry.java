/*
 * Connects cards embedded in rendered markdown to list rows. The markdown adapter calls b to get a
 * holder wrapping a new full-width CardView, a(context, holder, node) to bind a node, and a(node)
 * to get its key. Binding looks the card's data up by card id in the constructor's map and passes
 * it, with the presenter and the list and mix views, to CardView.bindData. Those two views are
 * captured in createCardHolder, so they are only set once a holder has been created, and the
 * presenter is whatever setPresenter last stored, possibly null. When the static $ipChange is set,
 * the methods that check it forward their arguments to it and return its result instead of running
 * their bodies.
 */
package com.garroto.hippo.bizcomponent.qa.card;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.bizcomponent.qa.HMQAListView;
import com.garroto.hippo.bizcomponent.qa.mix.HMMixMessageView;
import com.garroto.hippo.bizcomponent.qa.model.CardData;
import com.garroto.hippo.dx.HMDXPresenter;

import hm.CardNode;
import hm.MarkdownRenderContext;

import io.noties.markwon.recycler.MarkwonAdapter;

import java.util.Map;

/**
 * The casts in the two a overrides require every node passed in to be a CardViewEntry and every
 * holder to be a CardHolder made by b.
 */
public class CardEntry extends MarkwonAdapter.a_2 {

    public static transient volatile IpChange $ipChange;
    /**
     * Held by reference from the constructor, so entries the owner adds later are seen on the next
     * bind; an id with no entry binds null data, which leaves the CardView with no children.
     */
    private final Map<String, CardData> cardDataMap;
    @Nullable
    private HMDXPresenter presenter;
    @Nullable
    private HMQAListView qaListView;
    @Nullable
    private HMMixMessageView mixMessageView;

    public CardEntry(@NonNull final Map<String, CardData> cardDataMap) {
        this.cardDataMap = cardDataMap;
    }

    /**
     * Only affects later binds; cards already showing keep their views until their data changes.
     */
    public void setPresenter(@Nullable final HMDXPresenter presenter) {
        final IpChange $ipChange = CardEntry.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("c2ede060", new Object[] { this, presenter });
            return;
        }
        this.presenter = presenter;
    }

    @NonNull
    public CardHolder createCardHolder(@NonNull final LayoutInflater layoutInflater, @NonNull final ViewGroup viewGroup) {
        final IpChange $ipChange = CardEntry.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (CardHolder)$ipChange.ipc$dispatch("804971ce", new Object[] { this, layoutInflater, viewGroup });
        }
        // The inflater is not used; the card is built in code from the parent's context.
        final CardView cardView = new CardView(viewGroup.getContext());
        cardView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Both lookups start from the parent and may return null, which CardView accepts.
        this.qaListView = HMQAListView.findFrom(viewGroup);
        this.mixMessageView = HMMixMessageView.findMixView(viewGroup);
        return new CardHolder(cardView);
    }

    public void bindCard(@NonNull final MarkdownRenderContext markdownRenderContext, @NonNull final CardHolder cardHolder, @NonNull final CardViewEntry cardViewEntry) {
        final IpChange $ipChange = CardEntry.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("d45f0e5b", new Object[] { this, markdownRenderContext, cardHolder, cardViewEntry });
            return;
        }
        // The adapter position is what the card passes on as the render position for template
        // views and error cards.
        CardHolder.getCardView(cardHolder).bindData(this.presenter, this.qaListView, this.mixMessageView, cardViewEntry, this.cardDataMap.get(cardViewEntry.getCardId()), cardHolder.getAdapterPosition());
    }

    public long computeCardKey(@NonNull final CardViewEntry cardViewEntry) {
        final IpChange $ipChange = CardEntry.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return ((Number)$ipChange.ipc$dispatch("e8df12ec", new Object[] { this, cardViewEntry })).longValue();
        }
        // The key depends only on the card id, so two bindings of the same id give the same key
        // whatever their data.
        return cardViewEntry.getCardId().hashCode();
    }

    @NonNull
    @Override
    public MarkwonAdapter.Holder b(@NonNull final LayoutInflater layoutInflater, @NonNull final ViewGroup viewGroup) {
        final IpChange $ipChange = CardEntry.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (MarkwonAdapter.Holder)$ipChange.ipc$dispatch("be89700b", new Object[] { this, layoutInflater, viewGroup });
        }
        // Delegates so that callers typed against CardHolder and the adapter both go through one
        // creation path.
        return this.createCardHolder(layoutInflater, viewGroup);
    }

    @Override
    public void a(@NonNull final MarkdownRenderContext markdownRenderContext, @NonNull final MarkwonAdapter.Holder holder, @NonNull final CardNode cardNode) {
        // Bridges the adapter's generic types to the typed bindCard.
        this.bindCard(markdownRenderContext, (CardHolder)holder, (CardViewEntry)cardNode);
    }

    @Override
    public long a(@NonNull final CardNode cardNode) {
        // Bridges the adapter's generic node type to computeCardKey.
        return this.computeCardKey((CardViewEntry)cardNode);
    }

    /**
     * No superclass calls are routed here: any name throws, with the name and its hash in the
     * message.
     */
    public static Object ipc$super(final CardEntry cardEntry, final String methodName, final Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/bizcomponent/qa/card/CardEntry"));
    }

    /**
     * Keeps the CardView typed so bindCard can reach it without casting itemView.
     */
    public static class CardHolder extends MarkwonAdapter.Holder
    {
        public static transient volatile IpChange $ipChange;
        private final CardView cardView;

        public static CardView getCardView(final CardHolder cardHolder) {
            final IpChange $ipChange = CardHolder.$ipChange;
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (CardView)$ipChange.ipc$dispatch("83b42e77", new Object[] { cardHolder });
            }
            return cardHolder.cardView;
        }

        public CardHolder(@NonNull final CardView cardView) {
            super(cardView);
            this.cardView = cardView;
        }

        /**
         * As in CardEntry, every name throws because there is nothing to route.
         */
        public static Object ipc$super(final CardHolder cardHolder, final String methodName, final Object... args) throws InstantReloadException {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/bizcomponent/qa/card/CardEntry$CardHolder"));
        }
    }
}
