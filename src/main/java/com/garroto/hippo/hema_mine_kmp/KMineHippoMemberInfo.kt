/*
 * Wraps the parsed member-center entity. parse always returns an instance, even when the inner
 * entity parses to null, so callers must check isValid, which is false in that case.
 */
package com.garroto.hippo.hema_mine_kmp

import com.garroto.hippo.hema_common_kmp.annotation.Keep

@Keep
class KMineHippoMemberInfo {

    var hemaXEntity: KMineHemaXEntity? = null
        internal set


    fun isValid(): Boolean {
        if (hemaXEntity?.isValid() == true) {
            return true
        }
        return false
    }


    companion object Factory {
        fun parse(map: Map<String, Any?>): KMineHippoMemberInfo {
            val member = KMineHippoMemberInfo()
            member.hemaXEntity = KMineHemaXEntity.parse(map)
            return member
        }
    }
}
