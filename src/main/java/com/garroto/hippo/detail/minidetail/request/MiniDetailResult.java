package com.garroto.hippo.detail.minidetail.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import hema.location.CardInfo;

/** The mini detail answer: the anchor item (the one the page was opened for) and its cards. */
public class MiniDetailResult {
    public AnchorItem anchorItem;
    public final List<CardInfo> cards = new ArrayList<>();

    public static class AnchorItem {
        public String itemId;
        public String shopId;
    }

    /** Reads the answer's data; a card without an item shows as the empty card. */
    public static MiniDetailResult parse(JSONObject data) {
        MiniDetailResult result = new MiniDetailResult();
        result.anchorItem = data.getObject("anchorItem", AnchorItem.class);
        JSONArray cards = data.getJSONArray("cards");
        for (int i = 0; cards != null && i < cards.size(); i++) {
            result.cards.add(new CardInfo(cards.getJSONObject(i)));
        }
        return result;
    }
}
