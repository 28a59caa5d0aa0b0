package com.garroto.hippo.bizcomponent.qa.card;

import hm.CardNode;

/** A card placeholder "[(cardId)]" of a message's markdown; the card's data is kept by its id. */
public class CardViewEntry extends CardNode {

    private final String cardId;

    public CardViewEntry(String cardId) {
        super(null);
        this.cardId = cardId;
    }

    public String getCardId() {
        return cardId;
    }
}
