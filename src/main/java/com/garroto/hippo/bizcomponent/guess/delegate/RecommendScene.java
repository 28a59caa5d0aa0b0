package com.garroto.hippo.bizcomponent.guess.delegate;

/**
 * 推荐插卡所在的业务场景。
 */
public enum RecommendScene {
    /** 分类页商品列表 */
    CATEGORY_SCENE,
    /** 火锅场景页商品列表 */
    HOT_POT_CATEGORY_SCENE
}
