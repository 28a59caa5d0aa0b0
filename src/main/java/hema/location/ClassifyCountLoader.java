/*
 * Requests per-category item counts for a list of second-level categories, given the shop and the
 * items in the cart, and reports them through ItemCountCallback. loadItemCounts gathers category
 * ids, returns early with an empty map when the session is invalid or the cart yields no items,
 * and otherwise posts one request whose response becomes a catId-to-count map and an optional
 * topic guide.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.cart.CartGoodsModel;
import com.garroto.hippo.category.network.MtopWdkClassifyRecommendRequest;
import com.garroto.hippo.category.utils.ShopUtils;
import com.garroto.hippo.hema_category_kmp.category.model.KChildCatDO;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecond;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class ClassifyCountLoader {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ClassifyCountLoader instance = new ClassifyCountLoader();

    public static ClassifyCountLoader getInstance() {
        return instance;
    }

    public void loadItemCounts(
            String scene,
            String deliveryCatIds,
            String shopIds,
            List<KClassResourceSecond> datas,
            Map<String, CartGoodsModel> cartItemList,
            ItemCountCallback callback
    ) {
        // With no categories the method returns without calling the callback at all.
        if (CollectionUtils.isEmpty(datas)) {
            return;
        }
        if (!HMLogin.isSessionValid()) {
            // callback must be non-null on this and the empty-cart path, which call it without a
            // null check.
            callback.onCounts(new HashMap<>());
            return;
        }
        List<String> catIds = new ArrayList<>(datas.size());
        for (KClassResourceSecond data : datas) {
            catIds.add(data.getCatId());
            // Child category ids are counted only when deliveryCatIds is set. Example: category A
            // with children A1 and A2 gives countCatIds A,A1,A2 with deliveryCatIds, and just A
            // without.
            if (!TextUtils.isEmpty(deliveryCatIds) && CollectionUtils.isNotEmpty(data.getChildCatList())) {
                for (KChildCatDO childCatDO : data.getChildCatList()) {
                    catIds.add(childCatDO.getCatId());
                }
            }
        }
        MtopWdkClassifyRecommendRequest request = new MtopWdkClassifyRecommendRequest();
        request.setScene(scene);
        request.setShopIds(shopIds);
        request.setBizCode("byCatItemCountV2");
        JSONObject params = new JSONObject();
        if (!TextUtils.isEmpty(deliveryCatIds)) {
            params.put("deliveryCatIds", deliveryCatIds);
        }
        params.put("countCatIds", TextUtils.join(",", catIds));
        // The cart check comes after the params are built; an empty item list ends the call with
        // an empty map and sends no request.
        if (CollectionUtils.isEmpty(ShopUtils.toItemList(cartItemList))) {
            callback.onCounts(new HashMap<>());
            return;
        }
        params.put("itemList", ShopUtils.toItemList(cartItemList));
        request.setParams(params.toJSONString());
        MtopRequestBuilder2.create(request, new MtopCallback2() {
                @Override
                public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                    String content = new String(mtopResponse.getBytedata());
                    // There are no null checks on the parsed body or its data object and no try
                    // block, so a malformed response throws out of onSuccess.
                    JSONObject data = JSON.parseObject(content).getJSONObject("data");
                    JSONArray list = data.getJSONArray("dataList");
                    Map<String, Integer> map = new HashMap<>();
                    if (CollectionUtils.isNotEmpty(list)) {
                        for (int p = 0; p < list.size(); p++) {
                            JSONObject item = list.getJSONObject(p);
                            // getIntValue gives 0 for a missing count, and a catId repeated in
                            // dataList keeps its last count.
                            map.put(item.getString("catId"), item.getIntValue("count"));
                        }
                    }
                    if (callback != null) {
                        // Counts are delivered before the topic guide; onTopicGuide runs only when
                        // features exists, and then receives null if topicGuide is absent.
                        callback.onCounts(map);
                    }
                    JSONObject features = data.getJSONObject("features");
                    if (features != null) {
                        JSONObject topicGuide = features.getJSONObject("topicGuide");
                        if (callback != null) {
                            callback.onTopicGuide(topicGuide);
                        }
                    }
                }

                @Override
                public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                    return null;
                }

                @Override
                public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {

                }
            })
            .setMethod(MethodEnum.POST)
            .execute();
    }

    public interface ItemCountCallback {
        void onCounts(Map<String, Integer> data);

        void onTopicGuide(JSONObject guide);
    }
}
