/*
 * Adapts stream listener events to the buildResult overloads. Received data goes to the overload
 * for d, with any exception swallowed, while error and finish payloads are cast to a_2 first, so a
 * payload of another type throws.
 */
package com.garroto.hippo.hema_common_kmp

import com.taobao.tao.stream.IMtopStreamListener
import mtopsdk.mtop.domain.BaseOutDo

class StreamListener(
    private val callback: StreamCallback,
) : IMtopStreamListener {
    override fun onReceiveData(data: com.taobao.tao.stream.d?, outDo: BaseOutDo?, requestType: Int, requestContext: Any?) {
        try {
            buildResult(data)
        } catch (e: Exception) {
            // Parsing failures of received data are ignored.
        }
    }

    override fun onError(response: com.taobao.tao.stream.b?, requestType: Int, requestContext: Any?) {
        buildResult(response as com.taobao.tao.stream.a_2?)
    }

    override fun onFinish(finished: com.taobao.tao.stream.c?, requestType: Int, requestContext: Any?) {
        buildResult(finished as com.taobao.tao.stream.a_2?)
    }
}
