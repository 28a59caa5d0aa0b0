package hema.location;

/**
 * 网关请求结果的预处理器（MtopRequest3 的一个配置项）。
 */
public interface ResultHandler {
}
