/*
 * Runs one location request through the LocationReporter and retries it on failure. locate starts
 * a cycle and requestLocation asks the reporter. Each callback result either ends the cycle or
 * goes to retry, which schedules another requestLocation on DefaultTaskDispatcher after
 * AddressConfig.retryIntervalMs. The isLocating and retryCount fields are shared by the whole
 * cycle, and every path that ends a cycle clears isLocating so the next locate can start.
 */
package hema.location

import com.garroto.hippo.hema_location_kmp.config.AddressConfig
import com.garroto.hippo.hema_location_kmp.model.common.KHemaLocation
import com.garroto.hippo.hema_location_kmp.platform.LocationCallback

/**
 * 定位重试控制器
 * 
 * 封装定位请求的重试逻辑
 * 用于处理需要自动重试的定位场景
 */
class RetryLocationFetcher(private val requester: LocationReporter) {
    
    private var isLocating = false
    private var retryCount = 0
    
    /**
     * 定位（带重试）
     */
    fun locate(callback: LocationCallback) {
        // A second call during a running cycle is rejected, not queued, so only one caller
        // callback is waiting at a time.
        if (isLocating) {
            callback.onLocationError("ALREADY_LOCATING", "正在定位中，请勿重复调用")
            return
        }
        
        isLocating = true
        retryCount = 0
        requestLocation(callback)
    }
    
    /**
     * 请求定位
     */
    private fun requestLocation(callback: LocationCallback) {
        requester.reportLocation(object : LocationCallback {
            override fun onLocationSuccess(location: KHemaLocation) {
                if (isLocationValid(location)) {
                    isLocating = false
                    callback.onLocationSuccess(location)
                } else {
                    // 定位结果无效，尝试重试
                    retry(callback)
                }
            }
            
            // Only UNAUTHORIZED and CONTEXT_NOT_INITIALIZED end the cycle at once; every other
            // error code goes through retry.
            override fun onLocationError(code: String, msg: String) {
                // 未授权或未初始化，直接通知错误，不重试
                if (code == "UNAUTHORIZED" || code == "CONTEXT_NOT_INITIALIZED") {
                    isLocating = false
                    callback.onLocationError(code, msg)
                } else {
                    // 其他错误，尝试重试
                    retry(callback)
                }
            }
        })
    }
    
    /**
     * 重试
     */
    private fun retry(callback: LocationCallback) {
        // Example: with maxRetryCount 3, failures 1 to 3 each schedule a new attempt and the
        // fourth failure reports MAX_RETRY, so there are four attempts in all; with maxRetryCount
        // 0, the first failure reports MAX_RETRY.
        retryCount++
        
        // 从配置获取重试参数
        if (retryCount <= AddressConfig.maxRetryCount) {
            DefaultTaskDispatcher.instance.postDelayed(
                Action2 { requestLocation(callback) },
                AddressConfig.retryIntervalMs
            )
        } else {
            isLocating = false
            callback.onLocationError("MAX_RETRY", "超过最大重试次数")
        }
    }
    
    /**
     * 校验定位结果
     */
    private fun isLocationValid(location: KHemaLocation): Boolean {
        // A fix counts as invalid if either coordinate is exactly 0.0, and an invalid fix is
        // retried like an error.
        return location.latitude != 0.0 &&
                location.longitude != 0.0
    }
}
