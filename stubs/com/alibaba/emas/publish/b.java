// Stand-in for the release-publishing service's combined update query (obfuscated name kept as
// callers spell it): b = main version, c = business names, d = version per business, e = args.
package com.alibaba.emas.publish;

import java.util.List;
import java.util.Map;

public class b {
    public String b;
    public List<String> c;
    public Map<String, String> d;
    public Map<String, String> e;
}
