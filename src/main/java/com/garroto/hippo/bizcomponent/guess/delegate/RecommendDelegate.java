package com.garroto.hippo.bizcomponent.guess.delegate;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;

import java.util.List;

/**
 * 承载推荐插卡的列表页：给出列表数据，按推荐结果插入或刷新一项，并提供插卡请求的埋点参数。
 */
public interface RecommendDelegate {

    /** 列表当前的数据 */
    List<? extends BizData> getAdapterData();

    /** 把 item 插在 previousItem 之后，返回其在列表中的位置，未插入为 -1 */
    int insertItem(BizData item, BizData previousItem);

    /** 刷新 item 所在的一行，返回其位置，不在列表中为 -1 */
    int refreshItem(BizData item);

    /** 以 item 触发推荐时带上的埋点参数 */
    JSONObject buildTrackParams(BizData item);

    RecommendScene getScene();
}
