package com.garroto.hippo.search.dynamic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.cart.CartGoodsModel;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.search.model.SearchServiceItem;

import android.content.Context;

import hema.location.BizDataStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Renders the search main page's scenes (hot words, history, background keywords) as DinamicX
 * cards of the page's presenter, one card a scene, chosen by the scene type.
 */
public class DynamicUtils {

    /** Words of the history card that fit on one line, and on two lines. */
    private static final int WORDS_PER_LINE = 4;

    /**
     * Appends the scene's card to the container and returns it: the presenter's frame whose first
     * child is the card's root view. A scene type with no template leaves an empty frame.
     */
    public static View renderTemplate(ViewGroup container, HMDXPresenter presenter, JSONObject scene, String sceneType) {
        View card = presenter.createView(HMDXPresenter.findTemplate(presenter.getBizType(), sceneType));
        View view = card == null ? new FrameLayout(container.getContext()) : card;
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (card != null) {
            presenter.render(card, scene, 0, null, null);
        }
        return view;
    }

    /**
     * The history card's folding: [0] the lines the words take, [1] how many words fit on two
     * lines.
     */
    public static int[] computeHistoryLines(JSONArray histories) {
        int count = histories == null ? 0 : histories.size();
        int lines = (count + WORDS_PER_LINE - 1) / WORDS_PER_LINE;
        return new int[]{lines, Math.min(count, WORDS_PER_LINE * 2)};
    }

    /**
     * The goods' card data by the template they are drawn with, in list order; withCart adds each
     * item's quantity in the cart (cartQuantity) from the cart provider.
     */
    public static Map<String, List<JSONObject>> handlerGoodsTemplateData(List<SearchServiceItem> items, boolean withCart) {
        Map<String, List<JSONObject>> data = new LinkedHashMap<>();
        ICartProvider cart = withCart ? ServiceLocator.getInstance().findService(ICartProvider.class) : null;
        for (SearchServiceItem item : items) {
            if (item.bizData == null) {
                continue;
            }
            if (cart != null) {
                CartGoodsModel goods = cart.getCartGoods(item.itemId);
                item.bizData.put("cartQuantity", goods == null ? 0 : goods.getQuantity());
            }
            String key = item.bizKey == null ? "" : item.bizKey;
            List<JSONObject> list = data.get(key);
            if (list == null) {
                list = new ArrayList<>();
                data.put(key, list);
            }
            list.add(item.bizData);
        }
        return data;
    }

    /** Gives each card the page's template variables (g_vars) of the presenter's page. */
    public static void generateVars(Context context, Map<String, List<JSONObject>> data, String bizType) {
        BizDataStore.getInstance().generateVars(context, bizType, data);
    }
}
