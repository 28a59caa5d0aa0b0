/*
 * Keeps the feedsCards JSON array from the extra object. parseFeedsCards turns each non-null
 * element into a FeedsCardItem that holds its cardType, bizCode and raw JSON, and then keeps at
 * most the first eight.
 */
package hema.location;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.garroto.hippo.bizcomponent.guess.bean.FeedsCardItem;
import com.garroto.hippo.dx.recycle.DataItem;

import java.util.ArrayList;
import java.util.List;

public class FeedsCardsItem extends DataItem {

    /**
     * Excluded from fastjson serialization in both directions, and filled only by parseFeedsCards.
     */
    @JSONField(serialize = false, deserialize = false)
    public List<FeedsCardItem> feedsCardItems = new ArrayList<>();
    public JSONArray feedsCards;

    public FeedsCardsItem(String name, JSONObject extra) {
        super(name, extra);
        if (extra != null) {
            this.feedsCards = extra.getJSONArray("feedsCards");
        }
    }

    public void parseFeedsCards() {
        if (null != feedsCards) {
            int size = feedsCards.size();
            for (int i = 0; i < size; i++) {
                JSONObject data = feedsCards.getJSONObject(i);
                if (null != data) {
                    FeedsCardItem item = new FeedsCardItem();
                    item.cardType = data.getString("cardType");
                    item.bizCode = data.getString("bizCode");
                    item.jsonData = data;
                    feedsCardItems.add(item);
                }
            }
        }

        // Cards accumulate across calls. With 11 parsed cards, subList(0, 8) keeps indices 0 to 7
        // as a view onto the backing list.
        int MAX_NUM = 8;
        if (feedsCardItems.size() > MAX_NUM) {
            feedsCardItems = feedsCardItems.subList(0, MAX_NUM);
        }
    }

}
