/* Stand-in for the image library's failed-download error (phenix HttpCodeResponseException): the HTTP code a download ended with. */
package com.taobao.phenix.loader.network;

public class HttpCodeResponseException extends Exception {

    private final int httpCode;

    public HttpCodeResponseException(int httpCode, String message) {
        super(message);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    @Override
    public String toString() {
        return "HttpCodeResponseException(httpCode=" + httpCode + ", " + getMessage() + ")";
    }
}
