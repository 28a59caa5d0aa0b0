/* Stand-in for the image library's request monitor (obfuscated phenix.request a): told of each request's start, cancel, success, failure and fallback. */
package com.taobao.phenix.request;

public interface a_2 {

    void b(ImageStatistics statistics);

    void c(ImageStatistics statistics);

    void a(ImageStatistics statistics);

    int f();

    void a(ImageStatistics statistics, Throwable throwable);

    void a(ImageStatistics statistics, String currentUrl, String fallbackUrl);
}
