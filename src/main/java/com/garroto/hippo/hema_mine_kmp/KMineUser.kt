package com.garroto.hippo.hema_mine_kmp

import com.garroto.hippo.hema_common_kmp.annotation.Keep
import com.garroto.hippo.hema_common_kmp.json.getString

/** A page model filled from an answer's map. */
interface Mappable

/** A model mapped from a map (MinePageModelFactory maps the user from null). */
interface OrderListView : Mappable {
    fun mapFrom(map: Map<String, Any?>?)
}

interface OrderPresenter : Mappable {
    fun mapFrom(map: Map<String, Any?>?)
}

/** The signed-in user as the MY page shows it. */
@Keep
class KMineUser : OrderListView {
    var nick: String = ""
    var avatar: String = ""

    override fun mapFrom(map: Map<String, Any?>?) {
        nick = getString(map, "nick") ?: ""
        avatar = getString(map, "avatar") ?: ""
    }
}
