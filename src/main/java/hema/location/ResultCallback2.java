package hema.location;

/**
 * 网关请求另设的结果回调（MtopRequest3 的一个配置项；请求结果经 MtopCallback2 回来）。
 */
public interface ResultCallback2 {
}
