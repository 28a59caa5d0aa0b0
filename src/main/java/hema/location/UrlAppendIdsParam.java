/*
 * Merges a map of parameters into a URL's query string and returns the rebuilt URL. invoke parses
 * the existing query into a JSONObject, writes each map entry into it through setNestedValue, and
 * then writes the object back after the part of the URL before "?". setNestedValue follows dotted
 * paths with the help of parseArrayIndex. parseJsonValue turns query values that look like JSON
 * into objects, so nested paths can reach into them. Any exception along the way returns the URL
 * text unchanged.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXRuntimeContext;

import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class UrlAppendIdsParam extends AbsDXFunction {
    private static final String FUNCTION_NAME = "hmUrlAppendIdsParam";
    public static transient volatile IpChange $ipChange;

    @Override
    public String getFunctionName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? FUNCTION_NAME : (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    @Override
    public Object invoke(Object[] args, DXRuntimeContext runtimeContext) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("280e1804", new Object[]{this, args, runtimeContext});
        } else if (args == null || args.length < 2) {
            return null;
        } else {
            Object urlArg = args[0];
            Object paramsArg = args[1];
            // A second argument that is not a Map leaves the URL's text unchanged; a null URL
            // gives null.
            if (urlArg == null || !(paramsArg instanceof Map)) {
                if (urlArg == null) {
                    return null;
                }
                return urlArg.toString();
            }
            String url = urlArg.toString();
            Map params = (Map) paramsArg;
            if (params.isEmpty()) {
                return url;
            }
            try {
                // new URL throws for text without a known protocol, such as "/path?a=1", so such
                // input comes back unchanged through the catch below.
                String query = new URL(url).getQuery();
                JSONObject merged = new JSONObject();
                if (!TextUtils.isEmpty(query)) {
                    for (String pair : query.split("&")) {
                        int indexOf = pair.indexOf("=");
                        // Keys are URL-decoded. A pair with no "=" or a leading "=" keeps the raw
                        // pair as its key. An empty value becomes null. For example, "a=1&b" gives
                        // a:"1" and b:null. Values whose decoded text starts with "{" or "[" become
                        // JSON so that dotted paths can write into them; other values are kept as
                        // the query had them, still encoded.
                        String value = indexOf > 0 && pair.length() > indexOf + 1 ? pair.substring(indexOf + 1) : null;
                        Object parsed = parseJsonValue(value == null ? null : URLDecoder.decode(value, "UTF-8"));
                        // A key repeated in the query keeps its last value, so "a=1&a=2" keeps
                        // a:"2".
                        merged.put(indexOf > 0 ? URLDecoder.decode(pair.substring(0, indexOf), "UTF-8") : pair, parsed instanceof String ? value : parsed);
                    }
                }
                // Entries with a null or empty key are skipped. Each other entry overwrites any
                // query value at the same path. For example, query "a=1" with map {"b.c":2} gives
                // a:"1" and b:{"c":2}.
                for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                    String key = entry.getKey() == null ? null : entry.getKey().toString();
                    if (!TextUtils.isEmpty(key)) {
                        setNestedValue(merged, key, entry.getValue());
                    }
                }
                // The base is everything before the first "?", or the whole URL when it has none.
                StringBuilder sb = new StringBuilder(url.split("\\?")[0]);
                String separator = "?";
                // The first pair is joined with "?" and later ones with "&". If merged ends up
                // empty, the base is returned with no query.
                for (Map.Entry<String, Object> param : merged.entrySet()) {
                    sb.append(separator);
                    sb.append(param.getKey());
                    sb.append("=");
                    // Values are written through toString without URL-encoding, except nested
                    // objects and arrays, whose JSON text is URL-encoded.
                    sb.append(param.getValue() == null ? "" : param.getValue() instanceof JSON ? URLEncoder.encode(param.getValue().toString(), "UTF-8") : param.getValue());
                    separator = "&";
                }
                return sb.toString();
            } catch (Exception e) {
                return url;
            }
        }
    }

    // Writes value at a dotted path such as "a.b[0].c", creating objects and arrays on the way.
    private void setNestedValue(JSONObject root, String path, Object value) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("47cfd2ae", new Object[]{this, root, path, value});
        } else if (!TextUtils.isEmpty(path)) {
            JSONObject current = root;
            String[] parts = path.split("\\.");
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                int arrayIndex = parseArrayIndex(part);
                // A segment "items[2]" gives arrayKey "items" and index 2. A value under that key
                // that is not an array is replaced by a new empty array.
                if (arrayIndex >= 0) {
                    String arrayKey = part.substring(0, part.indexOf("["));
                    Object child = current.get(arrayKey);
                    if (!(child instanceof JSONArray)) {
                        child = new JSONArray();
                        current.put(arrayKey, child);
                    }
                    JSONArray array = (JSONArray) child;
                    // For a middle segment, an index inside the array reuses the element there,
                    // replacing it with a new object if it is not one. An index past the end
                    // appends a new object at the end rather than at that index, so "x[3].y" on an
                    // empty array gives x:[{"y":value}].
                    if (i < parts.length - 1) {
                        if (array.size() > arrayIndex) {
                            Object element = array.get(arrayIndex);
                            if (!(element instanceof JSONObject)) {
                                element = new JSONObject();
                                array.set(arrayIndex, element);
                            }
                            current = (JSONObject) element;
                        } else {
                            JSONObject created = new JSONObject();
                            array.add(created);
                            current = created;
                        }
                    } else if (array.size() > arrayIndex) {
                        array.set(arrayIndex, value);
                    } else {
                        array.add(value);
                    }
                } else if (i < parts.length - 1) {
                    Object child = current.get(part);
                    if (!(child instanceof JSONObject)) {
                        child = new JSONObject();
                        current.put(part, child);
                    }
                    current = (JSONObject) child;
                } else {
                    current.put(part, value);
                }
            }
        }
    }

    /**
     * Returns n for a segment that ends in "[n]" with a name before "[" and text between the
     * brackets, and -1 otherwise: "a[2]" gives 2, while "[2]", "a[]" and "a[2]b" give -1. "a[-1]"
     * parses to -1 and so is used as the plain key "a[-1]". Non-numeric text such as "a[x]" makes
     * parseInt throw, which reaches invoke's catch and returns the URL unchanged.
     */
    private int parseArrayIndex(String segment) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("f3a64c25", new Object[]{this, segment})).intValue();
        } else if (TextUtils.isEmpty(segment)) {
            return -1;
        } else {
            int openIndex = segment.indexOf("[");
            int closeIndex = segment.indexOf("]");
            if (openIndex <= 0 || openIndex >= closeIndex - 1 || closeIndex != segment.length() - 1) {
                return -1;
            }
            return Integer.parseInt(segment.substring(openIndex + 1, closeIndex));
        }
    }

    /**
     * Text starting with "{" or "[" is parsed with JSON.parse, so "[1,2]" becomes a JSONArray. If
     * parsing fails, the text itself is returned, and null stays null.
     */
    private Object parseJsonValue(String text) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("6e4e661f", new Object[]{this, text});
        } else if (text == null) {
            return null;
        } else {
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    return JSON.parse(text);
                } catch (Exception e) {
                }
            }
            return text;
        }
    }

    /**
     * Always throws InstantReloadException with the method name and its hash code.
     */
    public static Object ipc$super(UrlAppendIdsParam instance, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/czl"));
    }
}
