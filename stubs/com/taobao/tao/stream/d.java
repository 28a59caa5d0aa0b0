// Stand-in for the network gateway's streamed data part: a = ret code, b = ret message,
// e = body bytes, f = stream info, g = headers.
package com.taobao.tao.stream;

import java.util.List;
import java.util.Map;

public class d {
    public String a;
    public String b;
    public byte[] e;
    public String f;
    public Map<String, List<String>> g;
}
