// Stand-in for the network gateway's stream status block, the error and end events' payload:
// a = headers, b = ret code, c = ret message, d = sub status code, e = mapping code, f = status code.
package com.taobao.tao.stream;

import java.util.List;
import java.util.Map;

public class a_2 implements b, c {
    public Map<String, List<String>> a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
}
