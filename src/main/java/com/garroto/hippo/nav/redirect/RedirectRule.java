package com.garroto.hippo.nav.redirect;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * One rewrite rule, read from a rule's "content" object: "origin" (the pattern), "new" (the
 * replacement, with $1 and $#1 placeholders), "priority" (higher is tried first), "flag" ("l":
 * last rule) and "removeQueries" (comma-separated query names dropped from the original URL).
 */
public class RedirectRule {

    public final String pattern;
    public final String replacement;
    public final int priority;
    public final String flags;
    public final Set<String> stripKeys = new HashSet<>();

    public RedirectRule(JSONObject content) {
        pattern = content.optString("origin", "");
        replacement = content.optString("new", "");
        priority = content.optInt("priority", 0);
        flags = content.optString("flag", "");
        String removeQueries = content.optString("removeQueries", "");
        if (!TextUtils.isEmpty(removeQueries)) {
            for (String key : removeQueries.split(",")) {
                if (!key.trim().isEmpty()) {
                    stripKeys.add(key.trim());
                }
            }
        }
    }
}
