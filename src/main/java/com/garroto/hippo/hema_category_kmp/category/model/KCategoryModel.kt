/*
 * Mutable holder for one category entry: an index, a title and several string settings, each
 * defaulting to zero or null.
 */
package com.garroto.hippo.hema_category_kmp.category.model

import com.garroto.hippo.hema_common_kmp.annotation.Keep

@Keep
class KCategoryModel(
    var index: Int = 0,
    var title: String? = null,
    var frontCatIds: String? = null,
    var excludeItemTags: String? = null,
    var spmUrl: String? = null,
    var bizType: String? = null
)
