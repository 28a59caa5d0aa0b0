// Stand-in for the business-error reporter's report (field names as callers spell them):
// a = business type, b = aggregation, c = exception id, d = exception code, e = version,
// f, g, h = extra arguments, i = extra values, j = detail text, l = the throwable, if any.
package com.alibaba.ha.bizerrorreporter.module;

import java.util.Map;

public class BizErrorModule {
    public String a;
    public AggregationType b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public Map<String, Object> i;
    public String j;
    public Throwable l;
}
