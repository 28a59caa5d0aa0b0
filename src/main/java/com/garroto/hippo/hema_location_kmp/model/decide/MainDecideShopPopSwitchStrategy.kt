package com.garroto.hippo.hema_location_kmp.model.decide

/** The switch strategy of a main-page decision: its type, its fatigue key/control and the pop content. */
class MainDecideShopPopSwitchStrategy : java.io.Serializable {
    var strategyType: String? = null
    var fatigueControlKey: String? = null
    var fatigueControl: String? = null
    var content: MainDecideShopPopContent? = null
}
