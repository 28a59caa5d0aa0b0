/*
 * Sends API requests through the request builder, turns responses into ApiResult values, and
 * tracks in-flight native requests by ApiRequest so cancelRequest can stop them. sendRequest
 * registers the built request, and its success and error callbacks unregister it through
 * finishRequest. A per-request lock and flag let either side run first without leaving a finished
 * request in the map. The buildResult overloads copy status fields, the trace id, a UTF-8 body
 * where one exists, and the first value of each header.
 */
@file:JvmName("MtopRequestManager")

package com.garroto.hippo.hema_common_kmp

import hema.location.MtopCallback2
import hema.location.MtopRequest3
import hema.location.MtopRequestBuilder2
import hema.location.MtopResponseParser
import hema.location.ServerConfig
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse

/**
 * In-flight native requests keyed by ApiRequest; a second send with an equal key replaces the
 * earlier entry.
 */
private val requests = ConcurrentHashMap<ApiRequest, MtopRequest3>()

private fun traceIdOf(response: MtopResponse?): String = MtopResponseParser.getTraceId(response)

/** Joins all "eagleeye-traceid" header values of a stream response with commas. */
fun traceIdOf(source: Any?): String {
    // A null source, a source of any other type, a missing header or an empty list all give an
    // empty string.
    if (source != null) {
        val headers: Map<String, List<String>>? = when (source) {
            is com.taobao.tao.stream.d -> source.g
            is com.taobao.tao.stream.a_2 -> source.a
            else -> null
        }
        if (headers != null) {
            val list = headers["eagleeye-traceid"]
            if (list != null && list.size > 0) {
                val builder = StringBuilder()
                for (s in list) {
                    builder.append(s)
                    builder.append(",")
                }
                // Drops the trailing comma, so values ["a", "b"] yield "a,b".
                builder.deleteCharAt(builder.length - 1)
                return builder.toString()
            }
        }
    }
    return ""
}

private fun removeRequest(key: ApiRequest, request: MtopRequest3?) {
    // Removes the entry only if the key still maps to this exact request, so a finished older
    // request cannot evict a newer one sent with an equal key.
    if (request != null) requests.remove(key, request)
}

private fun finishRequest(
    lock: Any,
    canceled: Ref.BooleanRef,
    holder: Ref.ObjectRef<MtopRequest3?>,
    key: ApiRequest,
) {
    // Uses the same lock as the tracking step in sendRequest. The flag stops a request that is not
    // yet tracked from being added later, and a request that is already tracked is removed.
    synchronized(lock) {
        canceled.element = true
        holder.element?.also { removeRequest(key, it) }
    }
}

fun cancelRequest(request: ApiRequest) {
    // Removing first means a callback that arrives afterwards finds nothing to remove; requests
    // that are not tracked are left alone.
    val task = requests.remove(request)
    if (task != null) MtopRequestBuilder2.cancel(task)
}

private fun buildResult(response: MtopResponse?): ApiResult = ApiResult().apply {
    retCode = response?.retCode ?: ""
    retMsg = response?.retMsg ?: ""
    traceId = traceIdOf(response)
    mappingCode = response?.mappingCode ?: ""

    if (response?.bytedata != null) {
        body = response.bytedata.decodeToString()
    }

    // Only the first value of each header is kept, e.g. x: ["1","2"] gives headers[x] = "1".
    // Headers with null or empty value lists, or with a null first value, are skipped.
    val keys = response?.headerFields?.keys
    if (keys != null && response != null) {
        for (key in keys) {
            val value = response.headerFields[key]
            if (!value.isNullOrEmpty()) {
                val `val` = response.headerFields[key]
                if (`val` != null) {
                    val v = `val`[0]
                    if (v != null) {
                        this.headers[key] = v
                    }
                }
            }
        }
    }
}

internal fun buildResult(data: com.taobao.tao.stream.d?): ApiResult = ApiResult().apply {
    retCode = data?.a ?: ""
    retMsg = data?.b ?: ""
    traceId = traceIdOf(data)
    streamInfo = data?.f ?: ""
    if (data?.e != null) {
        body = data.e.decodeToString()
    }

    val keys = data?.g?.keys
    if (keys != null && data != null) {
        for (key in keys) {
            val value = data.g[key]
            if (!value.isNullOrEmpty()) {
                val `val` = data.g[key]
                if (`val` != null) {
                    val v = `val`[0]
                    if (v != null) {
                        this.headers[key] = v
                    }
                }
            }
        }
    }
}

/**
 * Sets no body; statusCode and subStatusCode are copied as they are and may be null.
 */
internal fun buildResult(block: com.taobao.tao.stream.a_2?): ApiResult = ApiResult().apply {
    retCode = block?.b ?: ""
    retMsg = block?.c ?: ""
    traceId = traceIdOf(block)
    mappingCode = block?.e ?: ""
    statusCode = block?.f
    subStatusCode = block?.d
    val keys = block?.a?.keys
    if (keys != null && block != null) {
        for (key in keys) {
            val value = block.a.get(key)
            if (!value.isNullOrEmpty()) {
                val `val` = block.a.get(key)
                if (`val` != null) {
                    val v = `val`[0]
                    if (v != null) {
                        this.headers[key] = v
                    }
                }
            }
        }
    }
}

fun sendRequest(
    request: ApiRequest,
    cb: ApiCallback,
) {
    val mtopRequest = MtopRequest()
    mtopRequest.apiName = request.getApiName()
    mtopRequest.version = request.getVersion()
    mtopRequest.isNeedEcode = request.isNeedEcode()
    mtopRequest.isNeedSession = request.isNeedSession()

    if (request.getData() != null) {
        // The payload is attached only when getData() is non-null, but the value sent is
        // getDataObject().
        mtopRequest.data = request.getDataObject()
    }
    val lock = Any()
    val canceled = Ref.BooleanRef()
    val holder = Ref.ObjectRef<MtopRequest3?>()
    // Both callbacks finish the request before building the result, so the map entry is gone by
    // the time cb runs; errors pass null as the second argument of onFailure.
    val builder = MtopRequestBuilder2.create(mtopRequest, object : MtopCallback2 {
        override fun onSuccess(
            statusCode: Int,
            mtopResponse: MtopResponse?,
            extra: Any?,
            baseOutDo: BaseOutDo?,
        ) {
            finishRequest(lock, canceled, holder, request)
            val result = buildResult(mtopResponse)
            cb.onSuccess(result)
        }

        override fun onError(
            isSystemError: Boolean,
            statusCode: Int,
            mtopResponse: MtopResponse?,
            extra: Any?,
        ) {
            finishRequest(lock, canceled, holder, request)
            val result = buildResult(mtopResponse)
            cb.onFailure(result, null)
        }

        override fun getAlarmMonitorParam(mustUseHttp: Boolean, mtopResponse: MtopResponse?): ServerConfig? {
            return null
        }
    })

    if (request.isForceSession()) {
        builder.setNeedSession(true)
    }
    if (!request.getQueryParams().isNullOrEmpty()) {
        builder.addQueryParams(request.getQueryParams())
    }
    // Only the exact lowercase "get" selects GET; "GET", null or any other value sends POST.
    builder.setMethod(if (request.getMethod() == "get") MethodEnum.GET else MethodEnum.POST)
    val nativeRequest = builder.build()
    // The callback may already have finished the request before it is tracked here.
    synchronized(lock) {
        holder.element = nativeRequest
        if (!canceled.element && nativeRequest != null) {
            requests[request] = nativeRequest
        }
    }
}
