package hema.location

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.ApiCallback
import com.garroto.hippo.hema_common_kmp.ApiResult
import com.garroto.hippo.hema_common_kmp.EventDispatcher
import com.garroto.hippo.hema_common_kmp.MtopRequest2
import com.garroto.hippo.hema_common_kmp.TimeSource
import com.garroto.hippo.hema_common_kmp.json.JsonUtils

/**
 * MTOP API 上传器
 *
 * 负责与后端 MTOP 接口通信，包括规则加载和数据上传
 */
internal object MtopUploader {
    /**
     * 加载应用规则
     * @param callback 结果回调
     */
    fun loadAppRule(callback: ResultCallback) {
        val request = createRequest("mtop.wdk.crm.platform.bhv.loadAppRule", "4.0").apply {
            // 添加参数
            addParam("minSdkVersion", "2")
            addParam("maxSdkVersion", "2")
            // The address's shop ids go out as "shopIds", as in uploadTrigger. Here null is sent as "",
            // while uploadTrigger leaves the key out.
            addParam("shopIds", DefaultLocationInfo.INSTANCE.shopIdsByUserAddr ?: "")
            addParam("source", "hmtxd_app")
        }

        sendRequest(request, callback)
    }

    /**
     * 上传规则触发数据
     * @param data 上传的数据
     * @param callback 结果回调
     */
    fun uploadRuleTrigger(data: MutableMap<String, Any>, callback: ResultCallback?) {
        // triggerTime and extInfo are written into the caller's map and overwrite any entries with
        // the same names.
        data["triggerTime"] = TimeSource.currentTime().toString()

        val extInfoMap = mutableMapOf<String, Any?>(
            "lbsInfo" to (DefaultLocationInfo.INSTANCE.lbsInfo ?: "")
        )

        // extInfo is a JSON string, e.g. {"lbsInfo":""} when lbsInfo is null.
        data["extInfo"] = JSON.toJSONString(extInfoMap)

        val request = createRequest("mtop.wdk.crm.platform.bhv.uploadRuleTrigger", "3.0")
        request.addParams(data)
        sendRequest(request, callback)
    }

    /**
     * 上传 MTOP 日志
     * @param data 日志数据
     */
    fun uploadMtopLog(data: Map<String, Any?>) {
        createRequest("mtop.wdk.crm.platform.bhv.uploadMtopLog", "1.0")
            .apply { addParams(data) }
            .let { sendRequest(it, null) }
    }

    /**
     * 创建 MTOP 请求
     * @param api API 名称
     * @param version API 版本
     * @return MTOP 请求对象
     */
    private fun createRequest(api: String, version: String): MtopRequest2 {
        return MtopRequest2().apply {
            setApi(api)
            setVersion(version)
            // 不需要登录; the environment is the gateway's own, set at start (EnvModeTask)
            setNeedLogin(false)
        }
    }

    /**
     * 发送请求
     * @param request 请求对象
     * @param callback 结果回调
     */
    private fun sendRequest(request: MtopRequest2, callback: ResultCallback?) {
        EventDispatcher.instance.dispatch(request, MtopCallback(request, callback))
    }

    /**
     * 处理 MTOP 响应
     * @param request 请求对象
     * @param result API 结果
     * @param callback 结果回调
     */
    private fun handleResponse(request: MtopRequest2, result: ApiResult, callback: ResultCallback?) {
        // An empty retCode counts as success. Only a non-empty code other than "SUCCESS" is logged
        // and reported as an error, even with no callback.
        if (result.retCode != "SUCCESS" && result.retCode.isNotEmpty()) {
            BuzzLogger.warn("mtopResponse", "api = ${request.api}, retCode = ${result.retCode}, retMessage = ${result.retMsg}")
            callback?.onError(result.retMsg)
            return
        }

        // Without a callback the body is never parsed.
        if (callback == null) return

        // 解析 JSON 数据并回调
        @Suppress("UNCHECKED_CAST")
        val map = result.data?.let { json ->
            JSON.parseObject(json, Map::class.java)
        } as Map<String, Any>?
        // 尝试获取 data 字段，如果不存在则使用整个响应
        val data = JsonUtils.getMap(map, "data") ?: map
        // The callback receives the nested "data" object when present, otherwise the whole parsed
        // response.
        callback.onResult(data)
    }

    /**
     * MTOP 回调接口实现
     */
    private class MtopCallback(
        private val request: MtopRequest2,
        private val callback: ResultCallback?
    ) : ApiCallback {
        override fun onSuccess(result: ApiResult) {
            // Response parsing and onResult run on BuzzExecutorHolder.executor.
            BuzzExecutorHolder.getExecutor().execute {
                processResponse(request, result, callback)
            }
        }

        /**
         * 处理响应
         */
        private fun processResponse(request: MtopRequest2, result: ApiResult, callback: ResultCallback?) {
            // Exceptions thrown by parsing or by onResult itself are logged and turned into
            // onError. A callback may therefore see onError after onResult has started.
            try {
                handleResponse(request, result, callback)
            } catch (e: Throwable) {
                BuzzLogger.logError("mtopResponse", "api = ${request.api}, error =", e)
                callback?.onError(e.message ?: "handleResponse error")
            }
        }

        override fun onFailure(result: ApiResult?, e: Throwable?) {
            // 提取错误消息
            val message = result?.retMsg ?: e?.message ?: "unknown error"
            BuzzLogger.error("mtopError", "api = ${request.api}, message = $message")
            // 回调错误
            callback?.let { cb ->
                BuzzExecutorHolder.getExecutor().execute {
                    cb.onError(message)
                }
            }
        }
    }
}
