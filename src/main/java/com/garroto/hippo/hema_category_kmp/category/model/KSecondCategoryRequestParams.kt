/*
 * KSecondCategoryRequestParams holds the query fields for the classify page API and turns them
 * into MtopRequest2 objects. The companion builds a base request with the fixed API name, version,
 * flags and channel parameters. The two build methods add each non-null field on top of that base,
 * the first-level one sending a smaller set. getCacheKey hashes the numeric user id and the
 * request fields, joined by "|", with MD5. For example, user "7" with only shopIds "s1" hashes
 * "7|s1". Nulls are dropped, as are empty bizType and excludeItemTags; trackInfo is never part of
 * the key.
 */
package com.garroto.hippo.hema_category_kmp.category.model

import com.garroto.hippo.hema_common_kmp.MtopRequest2
import com.garroto.hippo.hema_common_kmp.SessionManager
import com.garroto.hippo.hema_common_kmp.annotation.Keep
import hema.location.DefaultLocationInfo
import hema.location.HashUtils
import hema.location.RequestMethod

/**
 * Second-level category request parameters DTO.
 */
@Keep
class KSecondCategoryRequestParams {
    companion object RequestFactory {
        const val API_QUERY_CLASSIFY_PAGE = "mtop.wdk.classify.queryclassifypage.txd"
        const val API_VERSION = "1.0"
        const val PAGE_ID_DEFAULT = "0"

        /**
         * Each call returns a new request, so parameters added for one build never reach the next.
         */
        fun createDefaultRequest(): MtopRequest2 = MtopRequest2().apply {
            setApiName(API_QUERY_CLASSIFY_PAGE)
            setApiVersion(API_VERSION)
            setNeedEcode(false)
            setNeedLogin(false)
            // The HTTP method is read from RequestMethod on each build, not fixed here.
            setMethod(RequestMethod.getMethod())
            addParam("pageId", PAGE_ID_DEFAULT)
            addParam("channelSource", "hmtxd")
            addParam("channelScenarioGroup", "HMTXD")
            addParam("channelTerminal", "HMTXD_APP")
        }
    }

    /**
     * Every field is optional: a null field is left out of the request, but an empty string is
     * still sent.
     */
    var shopIds: String? = null
    var catIds: String? = null
    var bizType: String? = null
    var trackInfo: String? = null
    
    var source: String? = null
    var catId: String? = null
    var excludeItemTags: String? = null
    /**
     * The locationId and lbsInfo defaults are read once, when this object is created, not when a request
     * is built.
     */
    var locationId: String? = DefaultLocationInfo.INSTANCE.locationIdsByUserAddr
    var lbsInfo: String? = DefaultLocationInfo.INSTANCE.lbsInfo
    var pageRenderType: String? = null
    var scene: String? = null

    /** Build the first-level classification request */
    internal fun toFirstClassifyRequest(): MtopRequest2 = createDefaultRequest().apply {
        // First-level requests send only shopIds, source, locationId, lbsInfo and trackInfo.
        shopIds?.let { addParam("shopIds", it) }
        source?.let { addParam("source", it) }
        locationId?.let { addParam("locationId", it) }
        lbsInfo?.let { addParam("lbsInfo", it) }
        trackInfo?.let { addParam("trackInfo", it) }
    }

    /** Build the second-level classification request */
    internal fun toSecondClassifyRequest(): MtopRequest2 = createDefaultRequest().apply {
        shopIds?.let { addParam("shopIds", it) }
        catIds?.let { addParam("catIds", it) }
        bizType?.let { addParam("bizType", it) }
        trackInfo?.let { addParam("trackInfo", it) }
        source?.let { addParam("source", it) }
        catId?.let { addParam("catId", it) }
        excludeItemTags?.let { addParam("excludeItemTags", it) }
        locationId?.let { addParam("locationId", it) }
        // pageRenderType and scene are sent only in the second-level request.
        pageRenderType?.let { addParam("pageRenderType", it) }
        scene?.let { addParam("scene", it) }
        lbsInfo?.let { addParam("lbsInfo", it) }
    }

    /** Generate cache key from the non-empty request parameters */
    fun getCacheKey(): String =
        HashUtils.md5Hex(listOfNotNull(
            SessionManager.instance.getNumericUserId(),
            shopIds,
            catIds,
            bizType.orEmpty().takeIf { it.isNotEmpty() },
            source,
            catId,
            excludeItemTags.orEmpty().takeIf { it.isNotEmpty() },
            locationId,
            lbsInfo,
            pageRenderType,
            scene
        ).joinToString("|"))
}
