/*
 * Implementers must supply both outcome methods; only getAlarmMonitorParam has a default, which
 * returns null, so an implementer that doesn't override it supplies no monitoring config.
 */
package hema.location;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 网关请求的回调：成功（请求类型、响应、请求上下文、解析出的结果）、出错（是否系统错误、请求类型、
 * 响应、请求上下文），以及出错时上报监控用的服务端配置（默认不报）。
 */
public interface MtopCallback2 {

    void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result);

    void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext);

    default ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse response) {
        return null;
    }
}
