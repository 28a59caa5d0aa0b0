package com.garroto.hippo.hema_category_kmp.category.manager

import com.garroto.hippo.hema_category_kmp.category.model.KChildCatDO
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecond
import com.garroto.hippo.hema_common_kmp.annotation.Keep

/**
 * 预加载参数。
 */
@Keep
class KPreloadParams @JvmOverloads constructor(
    val classify: KClassResourceSecond?,
    val thirdCat: KChildCatDO? = null,
    val shopIds: String? = null,
    val bizType: String? = null,
    val excludeItemTags: String? = null,
    val isPreLoadNear: Boolean = false,
    val circleType: String? = null,
    val itemCardType: String? = null,
    val scene: String? = null
)
