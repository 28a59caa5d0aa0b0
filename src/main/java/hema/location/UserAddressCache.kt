/*
 * Keeps one user's enabled and disabled address lists in memory and mirrors them as fastjson JSON
 * in a key-value store under two group keys built from the session user id. getInstance creates
 * the single instance on first use and fills the memory copy from storage. After that,
 * findAddress, getAllAddresses and queryRecentAddresses read memory only. addAddress,
 * removeAddress and updateAddress change memory and then write it under both keys. The by-key and
 * by-type methods work on storage directly and touch memory only for the two group keys.
 */
package hema.location

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.DebugConfig
import com.garroto.hippo.hema_common_kmp.SessionManager
import com.garroto.hippo.hema_common_kmp.filesystem.CacheStoreProxy
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel
import com.garroto.hippo.hema_location_kmp.model.address.KQueryAllAddress

/**
 * 用户地址缓存管理器
 */
class UserAddressCache private constructor() {
    
    companion object {
        private var instance: UserAddressCache? = null
        
        fun getInstance(): UserAddressCache {
            if (instance == null) {
                val cache = UserAddressCache()
                // This runs after construction has built both key fields, which loadAddresses
                // reads.
                cache.loadAddresses()
                instance = cache
            }
            return instance!!
        }

        private fun getUserId(): String {
            return try {
                val userId = SessionManager.instance.getUserId()
                // An empty id, "0" or the literal "null" all become "", as does an exception.
                // buildCacheKey then leaves out the user segment.
                if (userId.isEmpty() || userId == "0" || userId == "null") "" else userId
            } catch (e: Exception) {
                ""
            }
        }
    }
    
    /**
     * Stays null until a stored copy passes validation or a write creates one.
     */
    private var addressCache: KQueryAllAddress? = null
    
    // 两个分组缓存 key，加载时优先使用第一个
    private val addressCacheKey1 = buildCacheKey("1")
    /**
     * Both keys are fixed when the instance is built, so they keep the user id read at that
     * moment.
     */
    private val addressCacheKey2 = buildCacheKey("2")
    
    fun getAllAddresses(): List<KAddressModel>? {
        val cache = addressCache ?: return null
        val all = cache.addressList
        val disabled = cache.disableAddressList
        // Returns null only when there is no cache or both lists are null. Otherwise it returns a
        // new list with enabled addresses placed before disabled ones.
        if (all == null && disabled == null) return null
        return ArrayList<KAddressModel>(
            (all?.size ?: 0) + (disabled?.size ?: 0)
        ).apply {
            all?.let { addAll(it) }
            disabled?.let { addAll(it) }
        }
    }

    fun queryRecentAddresses(recentAddreType: Int, recentAddreNum: Int): List<KAddressModel> {
        return try {
            val source = getAllAddresses().orEmpty()
            if (source.isEmpty()) return emptyList()

            // Drops disguised addresses and those whose dedup key is null or empty, then sorts
            // with GmtModifiedComparator. Kotlin's sort is stable, so ties keep the
            // enabled-before-disabled order.
            val validAddresses = source
                .filter { address -> !address.isDisguised }
                .mapNotNull { address ->
                    val key = getDedupKey(address, recentAddreType)
                    // Type 0 falls to the addreid key, so even without dedup an address with an
                    // empty addreid is dropped.
                    if (key.isNullOrEmpty()) null else address to key
                }
                .sortedWith(GmtModifiedComparator())

            // 类型 0 不去重，其余类型按去重 key 保留第一条
            val dedupedAddresses = if (recentAddreType == 0) {
                validAddresses.map { it.first }
            } else {
                val seenKeys = HashSet<String>()
                // HashSet.add returns false for a key already seen, so only the first address per
                // key in sorted order survives. For example, with type 1 and two entries whose
                // linkMan is "A", only the earlier one is kept.
                validAddresses.mapNotNull { (address, key) ->
                    if (seenKeys.add(key)) address else null
                }
            }

            // A count of zero or less means no limit. For example, 5 deduped addresses with a
            // count of 3 give the first 3.
            if (recentAddreNum > 0) dedupedAddresses.take(recentAddreNum) else dedupedAddresses
        } catch (e: Exception) {
            val logMessage = "查询最近使用地址失败，dedupType=$recentAddreType"
            // Any failure while filtering or sorting yields an empty list.
            emptyList()
        }
    }

    /**
     * Type 1 keys on linkMan, 2 on linkPhone, and 3 on both joined by "|" with both required to be
     * non-empty. Type 0 and any other value key on addreid. For example, type 3 with linkMan "Li"
     * and phone "123" gives "Li|123".
     */
    private fun getDedupKey(address: KAddressModel, recentAddreType: Int): String? = when (recentAddreType) {
        1 -> address.linkMan
        2 -> address.linkPhone
        3 -> {
            val linkMan = address.linkMan
            val linkPhone = address.linkPhone
            if (linkMan.isNullOrEmpty() || linkPhone.isNullOrEmpty()) {
                null
            } else {
                "${address.linkMan}|${address.linkPhone}"
            }
        }

        else -> address.addreid
    }
    
    /**
     * 添加地址到缓存
     */
    fun addAddress(address: KAddressModel) {
        try {
            // Creates a new KQueryAllAddress when none is loaded and appends to the enabled list
            // without checking addreid, so adding the same address twice stores it twice.
            addressCache = (addressCache ?: KQueryAllAddress()).apply {
                addressList = (addressList ?: mutableListOf()).apply {
                    add(address)
                }
            }
            // Both group keys receive the same JSON, matching the two keys loadAddresses tries.
            persist(addressCache!!)
            if (DebugConfig.isDebug) {
                val debugMessage = ("用户地址已添加：${address.addrName}")
            }
        } catch (e: Exception) {
        }
    }
    
    /**
     * 从缓存中删除指定地址
     */
    fun removeAddress(addressId: String) {
        try {
            val currentCache = addressCache ?: return
            // removeAll drops every entry with that addreid, duplicates included, and a null list
            // counts as nothing removed.
            val removedFromEnabled = currentCache.addressList?.removeAll { 
                matchesEnabledAddressId(addressId, it)
            } ?: false
            val removedFromDisabled = currentCache.disableAddressList?.removeAll {
                matchesDisabledAddressId(addressId, it)
            } ?: false
            // Written back to storage even when no entry matched.
            persist(currentCache)
            if (removedFromEnabled || removedFromDisabled) {
                val debugMessage = ("用户地址已删除：$addressId")
            } else {
                val debugMessage = ("未找到要删除的地址：$addressId")
            }
        } catch (e: Exception) {
        }
    }
    
    private fun matchesEnabledAddressId(addressId: String, model: KAddressModel): Boolean {
        return model.addreid == addressId
    }
    
    private fun matchesDisabledAddressId(addressId: String, model: KAddressModel): Boolean {
        return model.addreid == addressId
    }
    
    /**
     * 更新缓存中的地址
     */
    fun updateAddress(address: KAddressModel) {
        try {
            val currentCache = addressCache ?: return
            var success = false
            
            // 更新地址
            listOf(currentCache.addressList, currentCache.disableAddressList).forEach { list ->
                list?.let { addrList ->
                    val index = addrList.indexOfFirst { it.addreid == address.addreid }
                    // Only the first match in each list is replaced, but an id present in both
                    // lists is replaced in both.
                    if (index >= 0) {
                        addrList[index] = address
                        success = true
                    }
                }
            }
            
            // Unlike removeAddress, storage is written only when a replacement happened.
            if (success) {
                persist(currentCache)
                val debugMessage = ("用户地址已更新：${address.addrName}")
            } else {
                val debugMessage = ("未找到要更新的地址：${address.addreid}")
            }
        } catch (e: Exception) {
        }
    }
    
    /**
     * 保存缓存到本地存储
     */
    private fun persist(cache: KQueryAllAddress) {
        saveToStorage(addressCacheKey1, cache)
        saveToStorage(addressCacheKey2, cache)
    }
    
    fun getAddressCache(): KQueryAllAddress? {
        // Returns the live object, so changes made by a caller alter the cache without being saved
        // until the next persist.
        return addressCache
    }
    
    fun getAddressCacheByKey(key: String): KQueryAllAddress? {
        return try {
            // Reads storage, not memory, so it can differ from getAddressCache.
            loadFromStorage(key)
        } catch (e: Exception) {
            val logMessage = "获取分组用户地址失败：$key"
            null
        }
    }
    
    fun updateCacheByKey(addressCacheKey: String, entity: KQueryAllAddress) {
        try {
            // Only the two group keys also replace the in-memory copy, and only the given key is
            // written. Writing key 1 leaves key 2's stored copy as it was.
            if (addressCacheKey == addressCacheKey1 || addressCacheKey == addressCacheKey2) {
                addressCache = entity
            }
            saveToStorage(addressCacheKey, entity)
            
            val logMessage = "分组用户地址已更新：$addressCacheKey"
        } catch (e: Exception) {
        }
    }
    
    fun clearCache() {
        try {
            // Removes the memory copy and both group entries, while entries written for other
            // types stay in storage.
            addressCache = null
            // 清理本地存储的缓存
            CacheStoreProxy.instance.removeValue("hema_location_user_address", addressCacheKey1)
            CacheStoreProxy.instance.removeValue("hema_location_user_address", addressCacheKey2)
        } catch (e: Exception) {
        }
    }
    
    fun getCacheByType(type: Int): KQueryAllAddress? {
        // The user id is read again here, so type 1 or 2 maps to a group key only while the
        // session user is unchanged since construction.
        val groupKey = buildCacheKey(type.toString())
        return getAddressCacheByKey(groupKey)
    }
    
    fun putCacheByType(type: Int, entity: KQueryAllAddress) {
        val groupKey = buildCacheKey(type.toString())
        // Type 1 or 2 with the same user also replaces the in-memory cache through
        // updateCacheByKey.
        updateCacheByKey(groupKey, entity)
    }
    
    fun findAddress(addressId: String): KAddressModel? {
        val cache = addressCache ?: return null
        // The enabled list is searched first, then the disabled list.
        return cache.addressList?.firstOrNull { it.addreid == addressId }
            ?: cache.disableAddressList?.firstOrNull { it.addreid == addressId }
    }
    
    private fun buildCacheKey(key: String): String {
        val userid = getUserId()
        // For example, user 42 with key "1" gives kmp_user_all_address_cache_42_1, and with no
        // user id gives kmp_user_all_address_cache_1.
        return if (userid.isNotEmpty()) {
            "kmp_user_all_address_cache_${userid}_${key}"
        } else {
            "kmp_user_all_address_cache_${key}"
        }
    }
    
    /**
     * 加载地址列表
     */
    private fun loadAddresses() {
        // 尝试从本地存储加载缓存，第一个 key 无效时再读第二个
        try {
            val cache = loadFromStorage(addressCacheKey1)
            // A stored copy is accepted only if it parses and its isValid is true. If neither key
            // passes, addressCache stays null.
            if (cache != null && cache.isValid) {
                addressCache = cache
            } else {
                val fallbackCache = loadFromStorage(addressCacheKey2)
                if (fallbackCache != null && fallbackCache.isValid) {
                    addressCache = fallbackCache
                }
            }
        } catch (e: Exception) {
        }
    }
    
    /**
     * 从本地存储加载缓存
     */
    private fun loadFromStorage(key: String): KQueryAllAddress? {
        return try {
            val cacheJson = CacheStoreProxy.instance.getValue("hema_location_user_address", key)
            if (!cacheJson.isNullOrEmpty()) {
                // Parse failures are caught below and give null, the same as a missing or empty
                // value.
                JSON.parseObject(cacheJson, KQueryAllAddress::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            val logMessage = "从缓存加载分组用户地址失败：$key"
            null
        }
    }
    
    /**
     * 保存到本地存储
     */
    private fun saveToStorage(key: String, entity: KQueryAllAddress?) {
        try {
            // A null entity is stored as an empty string, which loadFromStorage reads back as
            // null.
            val cacheJson = if (entity == null) "" else JSON.toJSONString(entity)
            CacheStoreProxy.instance.putValueForever("hema_location_user_address", key, cacheJson)
        } catch (e: Exception) {
            val logMessage = "保存分组用户地址到缓存失败：$key"
        }
    }

}
