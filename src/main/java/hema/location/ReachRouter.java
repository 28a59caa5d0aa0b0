/*
 * Delivers JSON messages to listeners registered per business scope. A message's scope is its
 * bizScope field, or its page field when bizScope is blank, and route offers the message to that
 * scope's listeners in registration order. A listener with patterns sees the message only if one
 * of its patterns matches. Each pattern's path is resolved through nested objects and array
 * indexes, and the value found is compared with type-aware rules. The first listener whose accept
 * returns true ends routing, and its scope is returned. register and unregister are synchronized,
 * while route reads the copy-on-write lists without locking.
 */
package hema.location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReachRouter {
    public static transient volatile IpChange $ipChange;
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * router.
     */
    private static volatile ReachRouter instance;
    /**
     * Copy-on-write lists let route iterate a snapshot while register or unregister change the
     * list.
     */
    private final Map<String, CopyOnWriteArrayList<ReachListener>> listenersByScope = new ConcurrentHashMap();

    private ReachRouter() {
    }

    private static boolean isBlank(String value) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return ((Boolean) ipChange.ipc$dispatch("f3a64c36", new Object[]{value})).booleanValue();
        }
        if (value == null || value.isEmpty()) {
            return true;
        }
        return false;
    }

    public static ReachRouter getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (ReachRouter) ipChange.ipc$dispatch("a6fe9051", new Object[0]);
        }
        if (instance == null) {
            synchronized (ReachRouter.class) {
                if (instance == null) {
                    instance = new ReachRouter();
                }
            }
        }
        return instance;
    }

    public synchronized void register(@NonNull String scope, @NonNull ReachListener reachListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("a9dd37d3", new Object[]{this, scope, reachListener});
            return;
        }
        // A null or empty scope is ignored; a scope made only of spaces is accepted.
        if (isBlank(scope)) {
            return;
        }
        CopyOnWriteArrayList<ReachListener> copyOnWriteArrayList = this.listenersByScope.get(scope);
        if (copyOnWriteArrayList == null) {
            copyOnWriteArrayList = new CopyOnWriteArrayList<>();
            this.listenersByScope.put(scope, copyOnWriteArrayList);
        }
        // The equality check keeps each listener at most once per scope, so a second registration
        // has no effect.
        if (!copyOnWriteArrayList.contains(reachListener)) {
            copyOnWriteArrayList.add(reachListener);
        }
    }

    public synchronized void unregister(@NonNull String scope, @NonNull ReachListener reachListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("bec60014", new Object[]{this, scope, reachListener});
            return;
        }
        // A scope's list stays in the map after its last listener is removed.
        CopyOnWriteArrayList<ReachListener> copyOnWriteArrayList = this.listenersByScope.get(scope);
        if (copyOnWriteArrayList != null) {
            copyOnWriteArrayList.remove(reachListener);
        }
    }

    // Returns the scope of the first listener that accepts the message, or null.
    @Nullable
    public String route(@NonNull JSONObject json) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (String) ipChange.ipc$dispatch("15c87a18", new Object[]{this, json});
        }
        // The outer catch turns any other failure, such as a null json, into a null result.
        try {
            String resolveScope = resolveScope(json);
            if (isBlank(resolveScope)) {
                return null;
            }
            CopyOnWriteArrayList<ReachListener> copyOnWriteArrayList = this.listenersByScope.get(resolveScope);
            if (copyOnWriteArrayList != null) {
                if (!copyOnWriteArrayList.isEmpty()) {
                    // The iterator works on the list as it was at this point; changes made during
                    // accept do not affect this pass.
                    Iterator<ReachListener> it = copyOnWriteArrayList.iterator();
                    while (it.hasNext()) {
                        // Anything a listener throws from getPatterns, matching or accept is
                        // swallowed, and the loop moves on to the next listener.
                        try {
                            ReachListener next = it.next();
                            List<ReachPattern> patterns = next.getPatterns();
                            String matchedPath = null;
                            Object matchedValue = null;
                            boolean matched = true;
                            // With a null or empty pattern list there is no filtering, and accept
                            // receives a context with a null path and value.
                            if (patterns != null) {
                                if (!patterns.isEmpty()) {
                                    Object[] matchPatterns = matchPatterns(json, patterns);
                                    if (matchPatterns == null) {
                                        matched = false;
                                    } else {
                                        matchedPath = (String) matchPatterns[0];
                                        matchedValue = matchPatterns[1];
                                    }
                                }
                            }
                            if (matched) {
                                // When accept returns false, the next listener in the scope is
                                // tried.
                                if (next.accept(json, new ReachContext(resolveScope, matchedPath, matchedValue))) {
                                    return resolveScope;
                                }
                            }
                        } catch (Throwable unused) {
                        }
                    }
                }
            }
            return null;
        } catch (Throwable unused2) {
            return null;
        }
    }

    private String resolveScope(JSONObject json) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (String) ipChange.ipc$dispatch("3f1ccf59", new Object[]{this, json});
        }
        String bizScope = json.getString("bizScope");
        // For example, {"bizScope":"","page":"home"} routes under "home"; blank here means only
        // null or empty.
        return !isBlank(bizScope) ? bizScope : json.getString("page");
    }

    @Nullable
    private Object[] matchPatterns(JSONObject json, List<ReachPattern> list) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (Object[]) ipChange.ipc$dispatch("4a24a29a", new Object[]{this, json, list});
        }
        // Patterns are tried in list order and the first match wins, so accept sees a single path
        // and value even when several patterns would match.
        for (ReachPattern reachPattern : list) {
            Object extractValue = extractValue(json, reachPattern.path);
            if (matches(extractValue, reachPattern.value)) {
                return new Object[]{reachPattern.path, extractValue};
            }
        }
        return null;
    }

    // Resolves a dotted path with optional array indexes, e.g. "data.items[0].id".
    @Nullable
    private Object extractValue(JSONObject json, String path) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return ipChange.ipc$dispatch("805a9220", new Object[]{this, json, path});
        }
        if (json != null) {
            if (!isBlank(path)) {
                // The limit of -1 keeps trailing empty segments, so "a." or "a..b" produces an
                // empty segment, and the whole path fails.
                String[] split = path.split("\\.", -1);
                int length = split.length;
                Object current = json;
                for (int i = 0; i < length; i++) {
                    String segment = split[i];
                    if (segment.isEmpty()) {
                        return null;
                    }
                    int indexOf = segment.indexOf('[');
                    // A ']' with no '[' before it makes the segment invalid.
                    if (indexOf < 0 && segment.indexOf(']') >= 0) {
                        return null;
                    }
                    String key;
                    if (indexOf < 0) {
                        key = segment;
                    } else {
                        key = segment.substring(0, indexOf);
                    }
                    // A key such as "a]b[0]" is rejected here.
                    if (key.indexOf(']') >= 0) {
                        return null;
                    }
                    if (!key.isEmpty()) {
                        if (!(current instanceof JSONObject)) {
                            return null;
                        }
                        current = ((JSONObject) current).get(key);
                    } else if (indexOf != 0) {
                        return null;
                    }
                    if (indexOf >= 0) {
                        // Consumes consecutive bracket groups: "m[1][0]" takes element 1 of m,
                        // then element 0 of that. Text between groups, as in "m[1]x", fails the
                        // '[' check.
                        while (true) {
                            if (indexOf >= segment.length()) {
                                break;
                            }
                            if (segment.charAt(indexOf) != '[') {
                                return null;
                            }
                            int start = indexOf + 1;
                            // 93 is the character code of ']'.
                            int end = segment.indexOf(93, start);
                            // This check covers both a missing ']' (end is -1) and an empty "[]".
                            if (end <= start) {
                                return null;
                            }
                            if (!(current instanceof JSONArray)) {
                                return null;
                            }
                            String index = segment.substring(start, end);
                            // Only digits are allowed, so negative indexes and spaces fail before
                            // parsing; a digit string too large for int throws
                            // NumberFormatException and gives null.
                            for (int j = 0; j < index.length(); j++) {
                                if (index.charAt(j) < '0' || index.charAt(j) > '9') {
                                    return null;
                                }
                            }
                            try {
                                JSONArray jsonArray = (JSONArray) current;
                                int parseInt = Integer.parseInt(index);
                                // An index past the end gives null rather than an exception.
                                if (parseInt >= jsonArray.size()) {
                                    return null;
                                }
                                current = jsonArray.get(parseInt);
                                indexOf = end + 1;
                            } catch (NumberFormatException unused) {
                                return null;
                            }
                        }
                    }
                }
                // A missing key makes get return null, and any later segment then fails its
                // instanceof check, so a broken path ends as null.
                return current;
            }
        }
        return null;
    }

    private boolean matches(Object actual, Object expected) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return ((Boolean) ipChange.ipc$dispatch("184a7924", new Object[]{this, actual, expected})).booleanValue();
        }
        // A missing value never matches, not even "notNull".
        if (actual == null) {
            return false;
        }
        // Under "notNull", strings must be non-empty, arrays and objects need at least one entry,
        // and any other present value counts.
        if ("notNull".equals(expected)) {
            if (actual instanceof String) {
                return !isBlank((String) actual);
            } else if (actual instanceof JSONArray) {
                if (((JSONArray) actual).size() > 0) {
                    return true;
                }
                return false;
            } else if (!(actual instanceof JSONObject)) {
                return true;
            } else {
                if (((JSONObject) actual).size() > 0) {
                    return true;
                }
                return false;
            }
        } else if (expected instanceof Boolean) {
            if (actual instanceof Boolean) {
                return actual.equals(expected);
            }
            if (!(actual instanceof String)) {
                return false;
            }
            return String.valueOf(expected).equals((String) actual);
        } else if (expected instanceof Number) {
            if (!(actual instanceof Number)) {
                return false;
            }
            try {
                // BigDecimal.compareTo ignores scale, so an expected 1 matches an actual 1.0 or
                // 1L; a string "1" does not match because it is not a Number.
                if (new BigDecimal(actual.toString()).compareTo(new BigDecimal(expected.toString())) == 0) {
                    return true;
                }
            } catch (NumberFormatException unused) {
            }
            return false;
        } else if (String.valueOf(expected).equals(String.valueOf(actual))) {
            return true;
        } else {
            return false;
        }
    }
}
