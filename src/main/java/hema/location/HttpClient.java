/*
 * Sends a signed request over HTTPS and turns the reply into an HttpResponse. execute builds the
 * URL from the request's host and query, writes a body only when one exists, reads the normal or
 * error stream by status code, and passes the bytes to the request's parseResponse; readAllBytes
 * drains a stream into memory. The query is only set once SignedRpcRequest.sign() has run.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP客户端工具类
 *
 * 基于HttpsURLConnection发送已签名的RPC请求
 *
 * 使用示例：
 * <pre>
 * SignedRpcRequest request = new SignedRpcRequest(...);
 * HttpResponse response = HttpClient.execute(request);
 * if (response.getStatusCode() == 200) {
 *     // 处理成功响应
 *     String json = response.getBody();
 * } else {
 *     // 处理错误响应
 *     String error = response.getErrorMessage();
 * }
 * </pre>
 */
public class HttpClient {
    /**
     * When set, each method forwards its arguments to ipc$dispatch and returns that result instead
     * of running its own body.
     */
    public static transient volatile IpChange $ipChange = null;

    /**
     * 执行HTTP请求并返回响应结果
     * <p>处理完整的请求生命周期：
     * <ol>
     *     <li>构建完整的请求URL</li>
     *     <li>创建HTTPS连接并设置请求方法</li>
     *     <li>如果有请求体，发送请求体数据</li>
     *     <li>获取响应状态码和响应体</li>
     *     <li>处理成功和错误响应</li>
     *     <li>返回标准化的HttpResponse对象</li>
     * </ol>
     * </p>
     *
     * @param request 已签名的RPC请求对象，包含所有必要的请求参数
     * @return HttpResponse HTTP响应对象，包含状态码、响应体和错误信息
     * @throws IOException 当网络请求失败、连接异常或资源操作失败时抛出
     */
    public static HttpResponse execute(SignedRpcRequest request) throws IOException {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (HttpResponse) ipChange.ipc$dispatch("1370680d", new Object[]{request});
        }
        OutputStream os = null;
        InputStream is = null;
        try {
            // The query already holds the signature and every parameter, so it follows the root
            // path unchanged.
            String url = "https://" + request.getHost() + "/?" + request.getQuery();
            URL realUrl = new URL(url);
            System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
            HttpsURLConnection connection = (HttpsURLConnection) realUrl.openConnection();
            connection.setRequestMethod(request.getMethod());
            if ("POST".equals(request.getMethod())) {
                connection.setDoOutput(true);
                connection.setDoInput(true);
            }
            connection.setUseCaches(false);
            byte[] body = request.getBody();
            if (body != null) {
                os = connection.getOutputStream();
                os.write(body);
                os.flush();
            }
            // getResponseCode sends the request if it has not gone yet; getInputStream throws for
            // error statuses, hence the error stream, which can be null and then yields an empty
            // array.
            int responseCode = connection.getResponseCode();
            connection.getHeaderFields();
            connection.getResponseMessage();
            if (responseCode == 200) {
                is = connection.getInputStream();
            } else {
                is = connection.getErrorStream();
            }
            return request.parseResponse(responseCode, is != null ? readAllBytes(is) : new byte[0]);
        } finally {
            // Close failures are swallowed so they never replace the returned response or an
            // exception already thrown.
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                // 关闭流失败时忽略
            }
        }
    }

    private static byte[] readAllBytes(InputStream inputStream) throws IOException {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (byte[]) ipChange.ipc$dispatch("bfed3712", new Object[]{inputStream});
        }
        // Reads up to 1024 bytes at a time until read returns -1; a 2500-byte stream might arrive
        // as 1024, 1024 and 452 bytes.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        while (true) {
            int nRead = inputStream.read(data);
            if (nRead > 0) {
                buffer.write(data, 0, nRead);
            } else {
                return buffer.toByteArray();
            }
        }
    }
}
