// Stand-in for the analytics SDK's manager; f_3 is its debug flag (obfuscated name kept as callers
// spell it), off as in a release build.
package com.alibaba.analytics;

public class AnalyticsMgr {
    public static volatile boolean f_3;
}
