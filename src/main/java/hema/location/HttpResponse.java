/*
 * Holds one HTTP outcome: the status code plus the decoded reply text, which parseResponse puts
 * into body for status 200 and into errorMessage for any other status, leaving the other field
 * null. Getters and setters read and write the fields directly unless $ipChange is set, in which
 * case they forward to its ipc$dispatch instead.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * 标准HTTP响应实体类
 *
 * 用于封装HTTP请求的响应结果，包含状态码、响应体和错误信息
 *
 * 使用示例：
 * <pre>
 * HttpResponse response = HttpClient.execute(request);
 * if (response.getStatusCode() == 200) {
 *     String body = response.getBody();
 *     // 处理成功响应
 * } else {
 *     String error = response.getErrorMessage();
 *     // 处理错误响应
 * }
 * </pre>
 */
public class HttpResponse {
    public static transient volatile IpChange $ipChange = null;
    /**
     * Public, so reading the field directly bypasses getBody and its dispatch check.
     */
    public String body;           // 响应正文
    private String errorMessage;          // 错误消息
    /**
     * Stays 0 until setStatusCode is called.
     */
    private int statusCode;               // HTTP状态码

    /**
     * 获取响应体内容
     *
     * @return 响应正文，如果没有则返回null
     */
    public String getBody() {
        IpChange ipChange = $ipChange;
        // Returns the field as stored; for a non-200 response built by parseResponse it is null.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.body : (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    /**
     * 设置响应体内容
     *
     * @param body 响应正文内容
     */
    public void setBody(String body) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, body});
        } else {
            // Stored as given with no check, so null is kept as null.
            this.body = body;
        }
    }

    /**
     * 获取HTTP状态码
     *
     * @return HTTP状态码
     */
    public int getStatusCode() {
        IpChange ipChange = $ipChange;
        // The dispatched result comes back as an Object, so it is unboxed through Number.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.statusCode : ((Number) ipChange.ipc$dispatch("57a83dc", new Object[]{this})).intValue();
    }

    /**
     * 设置HTTP状态码
     *
     * @param statusCode HTTP状态码
     */
    public void setStatusCode(int statusCode) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            // Boxed because ipc$dispatch takes its arguments as an Object array.
            ipChange.ipc$dispatch("a821939b", new Object[]{this, new Integer(statusCode)});
        } else {
            this.statusCode = statusCode;
        }
    }

    /**
     * 获取错误消息
     *
     * 当请求失败时，包含服务端返回的错误内容
     *
     * @return 错误消息，如果请求成功则返回null
     */
    public String getErrorMessage() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.errorMessage : (String) ipChange.ipc$dispatch("bd025a76", new Object[]{this});
    }

    /**
     * 设置错误消息
     *
     * @param errorMessage 错误消息
     */
    public void setErrorMessage(String errorMessage) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("3dd7e573", new Object[]{this, errorMessage});
        } else {
            this.errorMessage = errorMessage;
        }
    }
}
