// Stand-in for the trade monitor under its obfuscated name a_2: counts each kind of request as it
// starts (a(type, api)), succeeds (a(type, api, response)) or fails (b(type, api, response)), and
// the pay steps (h() start, c(msg) success, b(msg) failure, e() end) and a submit's end (f()).
package com.alibaba.android.halo.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class a_2 {

    private static final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    private static void count(String key) {
        AtomicInteger n = counts.get(key);
        if (n == null) {
            counts.putIfAbsent(key, new AtomicInteger());
            n = counts.get(key);
        }
        n.incrementAndGet();
    }

    public static void a(NetworkType type, String api) {
        count(type + ":" + api + ":start");
    }

    public static void a(NetworkType type, String api, Object response) {
        count(type + ":" + api + ":success");
    }

    public static void b(NetworkType type, String api, Object response) {
        count(type + ":" + api + ":fail");
    }

    public static void h() {
        count("pay:start");
    }

    public static void c(String message) {
        count("pay:success");
    }

    public static void b(String message) {
        count("pay:fail");
    }

    public static void e() {
        count("pay:end");
    }

    public static void f() {
        count("submit:end");
    }
}
