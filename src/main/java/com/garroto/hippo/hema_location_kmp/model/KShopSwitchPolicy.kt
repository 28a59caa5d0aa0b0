package com.garroto.hippo.hema_location_kmp.model

/** When a saved address may become the current one: never, only when in service, only when no shop changes. */
enum class KShopSwitchPolicy { NONE, IN_SERVICE, NOT_CROSS_SHOP }
