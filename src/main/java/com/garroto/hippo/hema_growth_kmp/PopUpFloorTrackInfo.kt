/*
 * Builds analytics tracking payloads for a full-screen pop-up and hands them to
 * DefaultAnalyticsTracker. Each public report method first sorts the pop-up into a kind using
 * popUpType, pageType and the first resource at associatedData.content[0].resources[0]. Known
 * kinds get a fixed payload from buildStandardTrackParams, with a hardcoded SPM, control name and
 * page. Any other pop-up gets a copy of backend trackParams from buildModifiedTrackParams, and
 * popUpType decides which backend map is copied, with rawTrackParams as the fallback. Nothing is
 * cached: each property and call re-derives its result from the constructor arguments, so calls
 * may come in any order.
 */
package com.garroto.hippo.hema_growth_kmp

import com.garroto.hippo.hema_common_kmp.annotation.Keep
import hema.location.DefaultAnalyticsTracker
import hema.location.getNestedMap

/**
 * 大弹窗框架埋点信息
 *
 * 封装弹窗埋点所需的数据（pageType/shopIds/trackParams/associatedData），
 * 并通过 popUpType 和 associatedData 内部判断弹窗类型，选择正确的 SPM 和事件名。
 *
 * @param rawTrackParams 后端 trackParams 解析后的 Map（可选）
 * @param popUpType 弹窗类型（如 heavenFalls、newCommer、burstScreen、crmSmartInvesting）
 * @param sceneType 场景类型
 * @param pageType 页面类型（见 [FullScreenPopUpPage]）
 * @param shopIds 门店 ID 列表
 * @param associatedData associatedData 原始 Map，用于提取 resources 信息
 */
@Keep
class PopUpFloorTrackInfo(
    private val rawTrackParams: Map<String, Any>?,
    private val popUpType: String,
    private val sceneType: Int,
    private val pageType: Int,
    private val shopIds: String,
    private val associatedData: Map<String, Any?>,
) {

    /**
     * Every payload has a top-level spmUrl plus click.arg1, click.page and click.args, and these
     * constants fill those slots for each kind of pop-up.
     */
    companion object {
        // ================== 埋点常量 ==================
        // 通用
        private const val DEFAULT_PAGE = "Page_Home"
        private const val PAGE_SHOP_CHANNEL = "Page_ShopChannelPage"
        private const val PAGE_HOME = "Page_Home"
        /**
         * DEFAULT_ARG1 and DEFAULT_PAGE seed click.arg1 and click.page in buildModifiedTrackParams
         * when the backend map lacks them. CLOSE_ARG1 replaces arg1 only for close clicks on the
         * fallback path of reportClick.
         */
        private const val DEFAULT_ARG1 = "DEFAULT"
        private const val CLOSE_ARG1 = "pop_pad"
        /** 爆屏弹窗默认 SPM（Fallback） */
        private const val DEFAULT_BURST_SCREEN_SPM = "a211289.8200897.pop_pad.1"

        // 云超天降券列表
        private const val YUNCHAO_HEAVEN_FALLS_EXPOSURE_SPM = "a211289.25747680.flyred.show"
        /**
         * The shop-channel heaven-falls list uses a separate SPM for clicks, while the home list
         * reuses HEAVEN_FALLS_SPM for both exposure and click.
         */
        private const val YUNCHAO_HEAVEN_FALLS_CLICK_SPM = "a211289.25747680.flyred.close"

        // 首页天降券列表
        private const val HEAVEN_FALLS_SPM = "a211289.8200879.flyred.flyred"

        // 新人礼包
        private const val PAGE_NEW_USER = "home_page_expose"
        /**
         * PAGE_NEW_USER_RESULT is used only for a successful secondary click. Exposures, first
         * clicks, secondary exposures and failed secondary clicks all report PAGE_NEW_USER.
         */
        private const val PAGE_NEW_USER_RESULT = "home_page_expose_no2"
        private const val EVENT_NEW_USER_EXPOSURE = "home_page_expose_no1"
        private const val CONTROL_NEW_USER_CONFIRM = "use_button_click"
        private const val CONTROL_NEW_USER_COUPON_SUCCESS = "click_use"
        /**
         * The failure control name is chosen only in buildSecondaryClickTrackParams, when
         * extendAttributes contains an errorMsg key. Success and failure both send
         * NEW_USER_COUPON_SUCCESS_SPM.
         */
        private const val CONTROL_NEW_USER_COUPON_FAILURE = "new_comer_apply_coupon_error"
        private const val CONTROL_NEW_USER_CLOSE = "close_click"
        private const val NEW_USER_CONFIRM_SPM = "a211289.b74113250.c1629374473950.d1629374473950"
        private const val NEW_USER_COUPON_SUCCESS_SPM = "a211289.b74113250.c1629508934975.d1629508934975"
        private const val NEW_USER_CLOSE_SPM = "a211289.b74113250.c1629425876179.d1629425876179"
        /** 新人礼包硬编码场景曝光 SPM（无 buyNGive1 trackParams 时使用） */
        private const val NEW_USER_EXPOSURE_SPM = "a211289.b74113250.c1630485738225.d1630485738225"

        // 天降券（关闭 / 曝光）
        private const val CONTROL_HEAVEN_FALLS_CLOSE = "flyred_close"
        /**
         * Both heaven-falls list kinds report EVENT_HEAVEN_FALLS_SHOW on exposure and
         * CONTROL_HEAVEN_FALLS_CLOSE on any click, whether or not isClose is set.
         */
        private const val EVENT_HEAVEN_FALLS_SHOW = "flyred_show"

        // 商品券弹窗
        private const val PRODUCT_COUPON_SPM = "a211289.8200897.r2r3_oneprice_popup_coupon"
        /**
         * Product coupon pop-ups use this one event name for both exposure and click. Only
         * exposure adds the shopIds, couponid and hm_exp args.
         */
        private const val EVENT_PRODUCT_COUPON = "R2R3_OnePrice_Popup"

        // 互动弹窗
        private const val INTERACTIVE_INITIAL_SPM = "a211289.8200897.openredpacket.popup"
        /**
         * The RESULT pair serves only the secondary exposure and click of interactive pop-ups.
         * First exposure and click use the INITIAL pair, and a close click appends _close to the
         * SPM.
         */
        private const val INTERACTIVE_RESULT_SPM = "a211289.8200897.resultredpacket.popup"
        private const val EVENT_INTERACTIVE_INITIAL = "open_redpacket_popup"
        private const val EVENT_INTERACTIVE_RESULT = "result_redpacket_popup"
    }

    // ================== 对外属性 ==================

    /** spmUrl 优先级：弹窗类型硬编码 → trackParams.spmUrl → click.args.spm-url/spm → 默认 SPM */
    internal val spm: String get() {
        // The checks run in this order and the first match wins. A newCommer pop-up gets the
        // hardcoded SPM only when its first resource has no buyNGive1 trackParams; otherwise it
        // falls through to extractSpmFromTrackParams, which then reads that buyNGive1 map. If no
        // SPM is found anywhere, the result is DEFAULT_BURST_SCREEN_SPM.
        if (isYunchaoCouponList()) return YUNCHAO_HEAVEN_FALLS_EXPOSURE_SPM
        if (isHomeCouponList()) return HEAVEN_FALLS_SPM
        if (isNewUserHardcoded()) return NEW_USER_EXPOSURE_SPM
        if (isProductCoupon()) return PRODUCT_COUPON_SPM
        if (isInteractive()) return INTERACTIVE_INITIAL_SPM
        return extractSpmFromTrackParams()
    }

    /** mid，从 content[0].resources[0].mid 字段解析 */
    internal val mid: String? get() = extractFirstResource()?.get("mid")?.toString()?.takeIf { it.isNotEmpty() }

    /**
     * bizArgs：click.args 减去 spm-url / spm_url / spmUrl / spm 后的剩余字段
     */
    internal val bizArgs: Map<String, Any>? get() {
        // Reads the same popUpType-specific map that the spm fallback reads, which is not always
        // rawTrackParams.
        val trackParams = resolveEffectiveTrackParams() ?: return null
        val clickArgs = trackParams.getNestedMap("click").getNestedMap("args")
        if (clickArgs.isEmpty()) return null
        val excludeKeys = setOf("spm-url", "spm_url", "spmUrl", "spm")
        // For example, click.args {spm: "x", spm-url: "x", shopId: "1"} gives {shopId: "1"}. Args
        // that hold only SPM keys give null rather than an empty map.
        val filtered = clickArgs.filterKeys { it !in excludeKeys }
        return if (filtered.isEmpty()) null else filtered
    }

    /**
     * 上报曝光：按弹窗类型构建埋点参数。
     */
    fun reportExposure() {
        // The branch order matches the spm getter, so for every hardcoded kind the SPM sent here
        // equals spm. The else branch copies backend trackParams, only filling defaults and
        // normalising the SPM keys.
        val trackParams: Map<String, Any> = when {
            isYunchaoCouponList() -> {
                buildStandardTrackParams(
                    spm = YUNCHAO_HEAVEN_FALLS_EXPOSURE_SPM,
                    controlName = EVENT_HEAVEN_FALLS_SHOW,
                    page = PAGE_SHOP_CHANNEL,
                    extraArgs = mapOf("shopIds" to shopIds),
                )
            }
            isHomeCouponList() -> {
                buildStandardTrackParams(
                    spm = HEAVEN_FALLS_SPM,
                    controlName = EVENT_HEAVEN_FALLS_SHOW,
                    page = PAGE_HOME,
                    extraArgs = mapOf("shopIds" to shopIds),
                )
            }
            isNewUserHardcoded() -> {
                buildStandardTrackParams(
                    spm = NEW_USER_EXPOSURE_SPM,
                    controlName = EVENT_NEW_USER_EXPOSURE,
                    page = PAGE_NEW_USER,
                    extraArgs = mapOf("shopIds" to shopIds),
                )
            }
            isProductCoupon() -> {
                buildStandardTrackParams(
                    spm = PRODUCT_COUPON_SPM,
                    controlName = EVENT_PRODUCT_COUPON,
                    page = DEFAULT_PAGE,
                    extraArgs = buildProductCouponExtraArgs(),
                )
            }
            isInteractive() -> {
                buildStandardTrackParams(
                    spm = INTERACTIVE_INITIAL_SPM,
                    controlName = EVENT_INTERACTIVE_INITIAL,
                    page = DEFAULT_PAGE,
                    extraArgs = buildInteractiveExtraArgs(computeHasShops = false),
                )
            }
            else -> buildModifiedTrackParams(spmOverride = null, arg1Override = null)
        }
        // Exposures go through bindObject with no flag, while clicks use bindObjectWithFlag.
        DefaultAnalyticsTracker.bindObject(trackParams)
    }

    /** 上报点击：按弹窗类型构建埋点参数。 */
    fun reportClick(isClose: Boolean, isGoShop: Boolean = false) {
        // isClose changes the payload only for new-user, interactive and fallback pop-ups.
        // Heaven-falls lists and product coupons send the same data for close and non-close
        // clicks.
        val trackParams = when {
            isYunchaoCouponList() -> {
                buildStandardTrackParams(
                    spm = YUNCHAO_HEAVEN_FALLS_CLICK_SPM,
                    controlName = CONTROL_HEAVEN_FALLS_CLOSE,
                    page = PAGE_SHOP_CHANNEL,
                    extraArgs = mapOf("shopIds" to shopIds),
                )
            }
            isHomeCouponList() -> {
                buildStandardTrackParams(
                    spm = HEAVEN_FALLS_SPM,
                    controlName = CONTROL_HEAVEN_FALLS_CLOSE,
                    page = PAGE_HOME,
                    extraArgs = mapOf("shopIds" to shopIds),
                )
            }
            isNewUserHardcoded() -> {
                buildStandardTrackParams(
                    spm = if (isClose) NEW_USER_CLOSE_SPM else NEW_USER_CONFIRM_SPM,
                    controlName = if (isClose) CONTROL_NEW_USER_CLOSE else CONTROL_NEW_USER_CONFIRM,
                    page = PAGE_NEW_USER,
                    extraArgs = mapOf("shopIds" to shopIds),
                )
            }
            isProductCoupon() -> {
                buildStandardTrackParams(
                    spm = PRODUCT_COUPON_SPM,
                    controlName = EVENT_PRODUCT_COUPON,
                    page = DEFAULT_PAGE,
                    extraArgs = emptyMap(),
                )
            }
            isInteractive() -> {
                buildStandardTrackParams(
                    spm = if (isClose) {
                        "${INTERACTIVE_INITIAL_SPM}_close"
                    } else {
                        INTERACTIVE_INITIAL_SPM
                    },
                    controlName = EVENT_INTERACTIVE_INITIAL,
                    page = DEFAULT_PAGE,
                    extraArgs = buildInteractiveExtraArgs(computeHasShops = false),
                )
            }
            // On the fallback path, the SPM is resolved with the top-level spmUrl checked first,
            // then suffixed with _close and written into spmUrl, spm-url and spm, and arg1 becomes
            // CLOSE_ARG1. For example, a backend spmUrl "p.q" yields "p.q_close", and no SPM at
            // all yields DEFAULT_BURST_SCREEN_SPM plus _close.
            isClose -> buildModifiedTrackParams(
                spmOverride = extractSpmFromTrackParams() + "_close",
                arg1Override = CLOSE_ARG1,
            )
            else -> buildModifiedTrackParams(spmOverride = null, arg1Override = null)
        }
        // isGoShop is passed to the tracker as its flag and does not change the payload.
        DefaultAnalyticsTracker.bindObjectWithFlag(trackParams, isGoShop)
    }

    /** 上报二次弹窗曝光（互动弹窗结果等） */
    fun reportSecondaryExposure(extendAttributes: Map<String, Any>? = null) {
        val trackParams = buildSecondaryExposureTrackParams(extendAttributes)
        DefaultAnalyticsTracker.bindObject(trackParams)
    }

    /** 上报二次弹窗点击（互动弹窗结果等） */
    fun reportSecondaryClick(
        isGoShop: Boolean,
        extendAttributes: Map<String, Any>? = null,
        isCrossPage: Boolean = false,
    ) {
        val trackParams = buildSecondaryClickTrackParams(extendAttributes)
        // The flag is set when either isGoShop or isCrossPage is true. Neither one changes the
        // payload.
        DefaultAnalyticsTracker.bindObjectWithFlag(trackParams, isGoShop || isCrossPage)
    }

    // ================== 桥接属性 ==================

    internal fun getTrackParams(): Map<String, Any>? = rawTrackParams

    // ================== 内部方法 ==================

    private fun buildSecondaryExposureTrackParams(extendAttributes: Map<String, Any>?): Map<String, Any> {
        // There is no heaven-falls list or product coupon branch here, so those pop-ups take the
        // else branch and copy backend trackParams.
        return when {
            isInteractive() -> {
                val extraArgs = buildInteractiveExtraArgs(computeHasShops = true).toMutableMap()
                // For interactive pop-ups, only the nested extendAttributes map inside the passed
                // map is merged. Its keys overwrite same-named keys taken from trackParams and
                // from the resource.
                val attributes = extendAttributes?.getNestedMap("extendAttributes")
                if (attributes != null && attributes.isNotEmpty()) {
                    extraArgs.putAll(attributes)
                }
                buildStandardTrackParams(
                    spm = INTERACTIVE_RESULT_SPM,
                    controlName = EVENT_INTERACTIVE_RESULT,
                    page = DEFAULT_PAGE,
                    extraArgs = extraArgs,
                )
            }
            isNewUserHardcoded() -> {
                buildStandardTrackParams(
                    spm = NEW_USER_COUPON_SUCCESS_SPM,
                    controlName = CONTROL_NEW_USER_COUPON_SUCCESS,
                    page = PAGE_NEW_USER,
                    extraArgs = mutableMapOf<String, Any>("shopIds" to shopIds).apply {
                        // The whole passed map is merged after shopIds, so a caller key named
                        // shopIds replaces the constructor value.
                        putAll(extendAttributes.orEmpty())
                    },
                )
            }
            else -> buildModifiedTrackParams(
                spmOverride = null,
                arg1Override = null,
                isSecondary = true,
            ).toMutableMap().apply {
                // 将传入参数合并到 click.args
                if (extendAttributes != null) {
                    // isSecondary makes burstScreen pop-ups prefer
                    // resources[0].nextAction.trackParams. The passed attributes go into
                    // click.args last, so they can override backend args, including spm-url and
                    // spm, but not the top-level spmUrl. Click and its args always exist after
                    // buildModifiedTrackParams, so the empty-map fallbacks matter only if a cast
                    // fails.
                    val click = (get("click") as? Map<String, Any>)?.toMutableMap() ?: mutableMapOf()
                    val args = (click["args"] as? Map<String, Any>)?.toMutableMap() ?: mutableMapOf()
                    args.putAll(extendAttributes)
                    click["args"] = args
                    put("click", click)
                }
            }
        }
    }

    /**
     * Matches buildSecondaryExposureTrackParams except in the new-user branch, where the control
     * name and page depend on an error key.
     */
    private fun buildSecondaryClickTrackParams(extendAttributes: Map<String, Any>?): Map<String, Any> {
        return when {
            isInteractive() -> {
                val extraArgs = buildInteractiveExtraArgs(computeHasShops = true).toMutableMap()
                val attributes = extendAttributes?.getNestedMap("extendAttributes")
                if (attributes != null && attributes.isNotEmpty()) {
                    extraArgs.putAll(attributes)
                }
                buildStandardTrackParams(
                    spm = INTERACTIVE_RESULT_SPM,
                    controlName = EVENT_INTERACTIVE_RESULT,
                    page = DEFAULT_PAGE,
                    extraArgs = extraArgs,
                )
            }
            isNewUserHardcoded() -> {
                // Only the presence of the key counts: an errorMsg mapped to an empty string still
                // selects the failure control name and PAGE_NEW_USER.
                val isError = extendAttributes?.containsKey("errorMsg") == true
                val controlName = if (isError) CONTROL_NEW_USER_COUPON_FAILURE else CONTROL_NEW_USER_COUPON_SUCCESS
                val page = if (isError) PAGE_NEW_USER else PAGE_NEW_USER_RESULT
                buildStandardTrackParams(
                    spm = NEW_USER_COUPON_SUCCESS_SPM,
                    controlName = controlName,
                    page = page,
                    extraArgs = mutableMapOf<String, Any>("shopIds" to shopIds).apply {
                        putAll(extendAttributes.orEmpty())
                    },
                )
            }
            else -> buildModifiedTrackParams(
                spmOverride = null,
                arg1Override = null,
                isSecondary = true,
            ).toMutableMap().apply {
                // 将传入参数合并到 click.args
                if (extendAttributes != null) {
                    val click = (get("click") as? Map<String, Any>)?.toMutableMap() ?: mutableMapOf()
                    val args = (click["args"] as? Map<String, Any>)?.toMutableMap() ?: mutableMapOf()
                    args.putAll(extendAttributes)
                    click["args"] = args
                    put("click", click)
                }
            }
        }
    }

    private fun buildStandardTrackParams(
        spm: String,
        controlName: String,
        page: String,
        extraArgs: Map<String, Any>,
    ): Map<String, Any> {
        // spm-url and spm are seeded first so that extraArgs can override them inside args, while
        // the top-level spmUrl always keeps the spm argument. For example, spm "s" with extraArgs
        // {spm: "t", shopIds: "1"} gives spmUrl "s" and args {spm-url: "s", spm: "t", shopIds:
        // "1"}.
        val args = mutableMapOf<String, Any>("spm-url" to spm, "spm" to spm).apply {
            putAll(extraArgs)
        }
        return mapOf(
            "spmUrl" to spm,
            "click" to mapOf(
                "args" to args,
                "arg1" to controlName,
                "page" to page,
            ),
        )
    }

    private fun buildProductCouponExtraArgs(): Map<String, Any> {
        val firstResource = extractFirstResource()
        // A missing couponID becomes an empty string, so couponid is always sent. hm_exp is added
        // only when it is present and non-empty.
        val couponId = firstResource?.get("couponID")?.toString() ?: ""
        val checkAliId = firstResource?.get("hm_exp")?.toString()?.takeIf { it.isNotEmpty() }
        return mutableMapOf<String, Any>("shopIds" to shopIds, "couponid" to couponId).apply {
            if (checkAliId != null) {
                put("hm_exp", checkAliId)
            }
        }
    }

    /**
     * Merges rawTrackParams click.args, then click.adArgs, then the first resource's
     * extendAttributes, with each later source overwriting same-named keys. It reads
     * rawTrackParams directly, not through resolveEffectiveTrackParams.
     */
    private fun buildInteractiveExtraArgs(computeHasShops: Boolean): Map<String, Any> {
        val args = mutableMapOf<String, Any>()
        rawTrackParams?.let { tp ->
            val clickMap = tp.getNestedMap("click")
            clickMap.getNestedMap("args").takeIf { it.isNotEmpty() }?.let { args.putAll(it) }
            clickMap.getNestedMap("adArgs").takeIf { it.isNotEmpty() }?.let { args.putAll(it) }
        }
        val firstResource = extractFirstResource()
        firstResource?.getNestedMap("extendAttributes")?.takeIf { it.isNotEmpty() }?.let { args.putAll(it) }
        return args
    }

    /** 统一确定有效的 trackParams（newCommer / burstScreen / crmSmartInvesting 分别从 resources 提取） */
    private fun resolveEffectiveTrackParams(): Map<String, Any>? {
        // Each type-specific source is tried only for its own popUpType, and rawTrackParams is
        // used when that source is absent or empty. For example, a burstScreen pop-up whose first
        // resource has an empty newTrackParams uses rawTrackParams.
        if (popUpType == "newCommer") {
            extractBuyNGive1TrackParams()?.let { return it }
        }
        if (popUpType == "burstScreen") {
            extractNewTrackParams()?.let { return it }
        }
        if (popUpType == "crmSmartInvesting") {
            extractCrmPayloadTrackParams()?.let { return it }
        }
        return rawTrackParams
    }

    /**
     * Only burstScreen has a secondary-specific source; every other type reuses the primary
     * resolution.
     */
    private fun resolveSecondaryEffectiveTrackParams(): Map<String, Any>? {
        if (popUpType == "burstScreen") {
            extractNextActionTrackParams()?.let { return it }
        }
        return resolveEffectiveTrackParams()
    }

    /** 提取 CRM 弹窗结构：resources[0].maStrategyPopup.payloads 中 channelCode=100 的 trackParams */
    private fun extractCrmPayloadTrackParams(): Map<String, Any>? {
        val firstResource = extractFirstResource() ?: return null
        val maStrategyPopup = firstResource.getNestedMap("maStrategyPopup").takeIf { it.isNotEmpty() }
            ?: return null
        // The first payload whose channelCode reads as "100" and has non-empty trackParams wins,
        // and later matches are ignored. Comparing through toString lets an integer 100 match as
        // well as the string, and payloads that are not maps are skipped.
        val payloads = maStrategyPopup["payloads"] as? List<*> ?: return null
        payloads.forEach { payload ->
            val payloadMap = payload as? Map<String, Any?> ?: return@forEach
            if (payloadMap["channelCode"]?.toString() == "100") {
                val trackParams = payloadMap.getNestedMap("trackParams")
                if (trackParams.isNotEmpty()) {
                    return trackParams
                }
            }
        }
        return null
    }

    /** 提取 BuyNGive1 弹窗结构：resources[0].buyNGive1.extInfo.trackParams */
    private fun extractBuyNGive1TrackParams(): Map<String, Any>? {
        val firstResource = extractFirstResource() ?: return null
        val buyNGive1 = firstResource.getNestedMap("buyNGive1").takeIf { it.isNotEmpty() } ?: return null
        // An empty trackParams returns null, which lets resolveEffectiveTrackParams fall back to
        // rawTrackParams. hasBuyNGive1TrackParams applies the same tests, so the new-user
        // hardcoded branch is taken exactly when this returns null.
        return buyNGive1.getNestedMap("extInfo").getNestedMap("trackParams").takeIf { it.isNotEmpty() }
    }

    /** 从 Map 中提取 spm，按优先级：spmUrl → click.args.spm-url → click.args.spm → Fallback */
    private fun extractSpmFromTrackParams(): String {
        // Unlike buildModifiedTrackParams, this checks the top-level spmUrl before click.args. An
        // empty string counts as missing at each step.
        val tp = resolveEffectiveTrackParams() ?: return DEFAULT_BURST_SCREEN_SPM
        return tp["spmUrl"]?.toString()?.takeIf { it.isNotEmpty() }
            ?: tp.getNestedMap("click").getNestedMap("args")["spm-url"]?.toString()?.takeIf { it.isNotEmpty() }
            ?: tp.getNestedMap("click").getNestedMap("args")["spm"]?.toString()?.takeIf { it.isNotEmpty() }
            ?: DEFAULT_BURST_SCREEN_SPM
    }

    /**
     * 构建埋点参数：spm 优先级为 spmOverride → click.args.spm-url → click.args.spm。
     * - isSecondary=true 时使用 resolveSecondaryEffectiveTrackParams()，否则使用 resolveEffectiveTrackParams()。
     */
    private fun buildModifiedTrackParams(
        spmOverride: String?,
        arg1Override: String?,
        isSecondary: Boolean = false,
    ): Map<String, Any> {
        // When neither backend map is found, the payload is built from defaults plus any override
        // alone.
        val baseParams = if (isSecondary) resolveSecondaryEffectiveTrackParams() else resolveEffectiveTrackParams()
        // 复制后端 trackParams；click 以默认值打底，确保 arg1/page/args 必有值
        val mutableParams: MutableMap<String, Any> = baseParams?.toMutableMap() ?: mutableMapOf()
        val mutableClick: MutableMap<String, Any> = mutableMapOf<String, Any>(
            "arg1" to DEFAULT_ARG1,
            "args" to emptyMap<String, Any>(),
            "page" to DEFAULT_PAGE,
        ).apply {
            // Defaults go in first and the backend click map is copied over them, so backend arg1,
            // page and args win. Extra click keys such as adArgs are kept.
            putAll(mutableParams.getNestedMap("click"))
        }
        val mutableArgs: MutableMap<String, Any> = mutableClick.getNestedMap("args").toMutableMap()
        // adArgs entries are flattened into args and overwrite same-named keys, while click.adArgs
        // itself stays in the payload.
        mutableClick.getNestedMap("adArgs").takeIf { it.isNotEmpty() }?.let { mutableArgs.putAll(it) }

        // 动态传入 > 后端 trackParams
        val spmUrl = spmOverride
            ?: mutableArgs["spm-url"]?.toString()?.takeIf { it.isNotEmpty() }
            ?: mutableArgs["spm"]?.toString()?.takeIf { it.isNotEmpty() }

        // Without an override, the SPM comes from args and not from the top-level spmUrl; once
        // found, it is written to all three keys. For example, args {spm: "x"} with top-level
        // spmUrl "y" yield spmUrl, spm-url and spm all "x". If args have neither key, spmUrl "y"
        // is left as is and args get no SPM keys.
        spmUrl?.let {
            mutableParams["spmUrl"] = it
            mutableArgs["spm-url"] = it
            mutableArgs["spm"] = it
        }

        mutableClick["args"] = mutableArgs
        mutableParams["click"] = mutableClick

        // arg1Override can be applied after mutableClick is stored because the stored value is the
        // same mutable map.
        if (arg1Override != null) {
            mutableClick["arg1"] = arg1Override
        }

        return mutableParams
    }

    private fun isHomeCouponList(): Boolean {
        // A heaven-falls pop-up on a page other than YUN_CHAO_PAGE counts as the home list when
        // skyFallType is absent, even when there is no first resource at all. Any skyFallType
        // value instead selects product coupon or interactive.
        if (popUpType != "heavenFalls") return false
        if (pageType == FullScreenPopUpPage.YUN_CHAO_PAGE.pageType) return false
        val firstResource = extractFirstResource()
        val skyFallType = firstResource?.getNestedMap("activity")?.get("skyFallType")
        return skyFallType == null
    }

    private fun isYunchaoCouponList(): Boolean {
        // This is checked first in every dispatch, so on YUN_CHAO_PAGE a heaven-falls pop-up is
        // the shop-channel list whatever its skyFallType.
        return popUpType == "heavenFalls" && pageType == FullScreenPopUpPage.YUN_CHAO_PAGE.pageType
    }

    private fun isProductCoupon(): Boolean {
        if (popUpType != "heavenFalls") return false
        val firstResource = extractFirstResource() ?: return false
        val skyFallType = firstResource.getNestedMap("activity")?.get("skyFallType")?.toString()
        // Any non-null skyFallType other than "interactive" counts as a product coupon. This never
        // overlaps isInteractive or isHomeCouponList.
        return skyFallType != null && skyFallType != "interactive"
    }

    private fun isInteractive(): Boolean {
        if (popUpType != "heavenFalls") return false
        val firstResource = extractFirstResource() ?: return false
        val skyFallType = firstResource.getNestedMap("activity")?.get("skyFallType")?.toString()
        return skyFallType == "interactive"
    }

    /** 判断是否为新人礼包硬编码场景 */
    private fun isNewUserHardcoded(): Boolean {
        // This is true only for newCommer, which keeps the hardcoded new-user SPMs from applying
        // to other popUpTypes.
        return popUpType == "newCommer" && !hasBuyNGive1TrackParams()
    }

    /** 判断是否存在 BuyNGive1 trackParams */
    private fun hasBuyNGive1TrackParams(): Boolean {
        val firstResource = extractFirstResource() ?: return false
        val buyNGive1 = firstResource.getNestedMap("buyNGive1").takeIf { it.isNotEmpty() } ?: return false
        return buyNGive1.getNestedMap("extInfo").getNestedMap("trackParams").isNotEmpty()
    }

    private fun extractNewTrackParams(): Map<String, Any>? {
        val firstResource = extractFirstResource() ?: return null
        // Used only for burstScreen, and an empty newTrackParams counts as absent.
        val newTrackParams = firstResource.getNestedMap("newTrackParams").takeIf { it.isNotEmpty() }
            ?: return null
        return newTrackParams
    }

    /** 提取 nextAction trackParams（resources[0].nextAction.trackParams） */
    private fun extractNextActionTrackParams(): Map<String, Any>? {
        val firstResource = extractFirstResource() ?: return null
        // Consulted only for secondary reports of burstScreen pop-ups, and an empty map counts as
        // absent.
        val nextAction = firstResource.getNestedMap("nextAction").takeIf { it.isNotEmpty() } ?: return null
        return nextAction.getNestedMap("trackParams").takeIf { it.isNotEmpty() }
    }

    private fun extractFirstResource(): Map<String, Any?>? {
        // Every classifier and extractor goes through this path. A missing or non-list content or
        // resources, an empty list, or a first element that is not a map makes them all see no
        // resource. Only the first element of each list is ever read.
        val content = associatedData["content"] as? List<*> ?: return null
        val firstContent = content.firstOrNull() as? Map<*, *> ?: return null
        val resources = firstContent["resources"] as? List<*> ?: return null
        val firstResource = resources.firstOrNull() as? Map<String, Any?> ?: return null
        return firstResource
    }
}
