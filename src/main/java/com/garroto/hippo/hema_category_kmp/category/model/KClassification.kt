/*
 * KClassification turns the raw resource maps from a classification response into typed beans
 * chosen by a page render type, collects them in resBean and records the raw list in json.
 * wrapResource must run first, since both getters read only what it has added to resBean. resBean
 * is never cleared, so each call appends beans again.
 */
package com.garroto.hippo.hema_category_kmp.category.model

import com.alibaba.fastjson.JSONObject
import com.garroto.hippo.hema_common_kmp.annotation.Keep

/**
 * Classification DTO.
 */
@Keep
class KClassification {
    var resources: List<Map<String, Any?>>? = null

    var scenetype: Int = 0

    /** Converts [resources] into beans of the given render type and records them in [json]. */
    fun wrapResource(pageRenderType: Int) {
        // Null resources return at once, leaving resBean and json unchanged.
        val list = resources ?: return
        for (item in list) {
            // Only types 1, 15 and 16 build beans; any other type adds none but still stores the
            // list in json.
            when(pageRenderType){
                1->{
                    // A null or empty map yields no bean, and keys are turned to strings so
                    // JSONObject can bind them.
                    val resource = if (item.isNullOrEmpty()) null
                        else JSONObject(item.mapKeys { it.key.toString() }).toJavaObject(KCatPicResource::class.java)
                    if (resource != null) {
                        resBean.add(resource)
                    }
                }
                15->{
                    val first = if (item.isNullOrEmpty()) null
                        else JSONObject(item.mapKeys { it.key.toString() }).toJavaObject(KClassResourceFirst::class.java)
                    if (first != null) {
                        resBean.add(first)
                    }
                }
                16->{
                    val obj = if (item.isNullOrEmpty()) null
                        else JSONObject(item.mapKeys { it.key.toString() }).toJavaObject(KClassResourceSecond::class.java)
                    if (obj != null) {
                        resBean.add(obj)
                        // Only type 16 also passes the raw map to the new bean, which takes the
                        // child categories from it.
                        obj.wrapChildCatDO(item)
                    }
                }
            }
        }
        // json holds the raw maps, not the beans, with catType fixed at 2.
        json["items"] = list
        json["catType"] = 2
    }

    @TrackField
    var resBean: MutableList<Any> = mutableListOf()

    fun getResourceBeanFirst(): List<KClassResourceFirst>? {
        // Null means nothing was wrapped; an empty list means beans exist but none is of this
        // type.
        if(resBean.isEmpty()) return  null
        val ret = ArrayList< KClassResourceFirst>()
        for (it in resBean){
            // An exact class match, so a subclass of KClassResourceFirst is left out.
            if(it.javaClass == KClassResourceFirst::class.java){
                ret.add(it as KClassResourceFirst)
            }
        }
        return ret
    }

    fun getResourceBeanSecond(): List<KClassResourceSecond>? {
        if(resBean.isEmpty()) return  null
        val ret = ArrayList< KClassResourceSecond>()
        for (it in resBean){
            if(it.javaClass == KClassResourceSecond::class.java){
                ret.add(it as KClassResourceSecond)
            }
        }
        return ret
    }

    @TrackField
    var json: MutableMap<String, Any?> = mutableMapOf()
}
