package com.garroto.hippo.hema_mine_kmp

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.annotation.Keep
import com.garroto.hippo.hema_common_kmp.json.getList
import com.garroto.hippo.hema_common_kmp.json.getMap
import com.garroto.hippo.hema_common_kmp.json.getString
import com.garroto.hippo.hema_common_kmp.json.toMap

/**
 * The MY page as the page query answers it: {"data": {"userInfo": {...}, "orderInfo": {...},
 * "personalAssets": [...], "toolItems": [...], "promotionAtmosphere": {"bgPicUrl": ...},
 * "memberInfo": {"moduleList": [...]}}} (the member card and its header, KMineHippoMemberInfo).
 */
@Keep
class KMinePageModel {
    var userInfo: KMineUser? = null
    var orderInfo: KMineOrderInfoItem? = null
    var toolItems: MutableList<KMineToolItem> = mutableListOf()
    var personalAssetItems: MutableList<KMinePersonalAssetItem> = mutableListOf()
    var promotionAtmosphere: KMinePromotionAtmosphere? = null
    var memberInfo: KMineHippoMemberInfo? = null

    /** True for the model built without a server answer (MinePageModelFactory); it is never cached. */
    var isDegraded: Boolean = false

    companion object {
        fun defaultToolItems(): List<KMineToolItem> = listOf(
            KMineToolItem("收货地址", "https://h5.shop.example/myaddress"),
            KMineToolItem("设置", "https://h5.shop.example/setting"),
        )

        fun parse(pageData: String?): KMinePageModel? = parse(pageData) { null }

        /** The model of an answer's "data" object; [fallback] when the answer holds none. */
        fun parse(pageData: String?, fallback: () -> KMinePageModel?): KMinePageModel? {
            val root = runCatching { toMap(JSON.parseObject(pageData, Map::class.java)) }.getOrNull()
            val data = getMap(root, "data") ?: return fallback()
            val model = KMinePageModel()
            model.userInfo = KMineUser().also { it.mapFrom(getMap(data, "userInfo") as Map<String, Any?>?) }
            model.orderInfo = KMineOrderInfoItem().also { it.count = getString(getMap(data, "orderInfo"), "count") }
            getList(data, "personalAssets")?.forEach { item ->
                toMap(item)?.let { model.personalAssetItems.add(KMinePersonalAssetItem.create(it as Map<String, Any?>)) }
            }
            val tools = getList(data, "toolItems")
            if (tools == null) {
                model.toolItems.addAll(defaultToolItems())
            } else {
                tools.forEach { item ->
                    toMap(item)?.let { model.toolItems.add(KMineToolItem(getString(it, "name") ?: "", getString(it, "linkUrl") ?: "")) }
                }
            }
            getMap(data, "memberInfo")?.let { model.memberInfo = KMineHippoMemberInfo.parse(it as Map<String, Any?>) }
            getMap(data, "promotionAtmosphere")?.let {
                model.promotionAtmosphere = KMinePromotionAtmosphere(getString(it, "bgPicUrl"))
            }
            return model
        }
    }
}

/** A tool entry of the MY page: its title and the URL it opens. */
@Keep
class KMineToolItem(val name: String, val linkUrl: String)

/** The page's seasonal header background. */
@Keep
class KMinePromotionAtmosphere(val bgPicUrl: String?)

/** The order summary of the MY page. */
@Keep
class KMineOrderInfoItem {
    var count: String? = null
}
