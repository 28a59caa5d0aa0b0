package com.garroto.hippo.hema_location_kmp.model

/** What happened to the current address after a save. */
enum class KShopSwitchResult { SWITCHED, SKIP_BY_POLICY, SKIP_CROSS_SHOP, SKIP_OUT_OF_SERVICE, SKIP_DECIDE_FAILED }
