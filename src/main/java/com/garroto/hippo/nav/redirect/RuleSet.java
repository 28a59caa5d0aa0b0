/*
 * Builds a rule list from JSON shaped as {"catalogList":[{"content":{...}}]}, one RedirectRule per
 * content object, then orders it by descending priority. Positions in this sorted list are the
 * rule indices the redirect engine stores in steps.
 */
package com.garroto.hippo.nav.redirect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleSet {
    public ArrayList<RedirectRule> rules = new ArrayList<>();

    /**
     * 解析JSON规则集合
     * 
     * @param rulesJSON JSON格式的规则字符串
     * @return 解析后的规则集合
     */
    public static RuleSet parse(String rulesJSON) {
        RuleSet ruleSet = new RuleSet();
        try {
            // Malformed top-level JSON is swallowed and yields an empty set, never null.
            JSONObject json = new JSONObject(rulesJSON);
            JSONArray catalogList = json.optJSONArray("catalogList");
            if (catalogList != null) {
                int len = catalogList.length();
                for (int i = 0; i < len; i++) {
                    JSONObject rule = null;
                    try {
                        rule = catalogList.getJSONObject(i);
                        // An entry that is not an object or lacks "content" is skipped without
                        // ending the loop.
                        rule = rule.getJSONObject("content");
                    } catch (Exception ignore) {
                    }
                    if (rule != null) {
                        ruleSet.rules.add(new RedirectRule(rule));
                    }
                }
            }
        } catch (JSONException e) {

        }
        // 按优先级排序（数值越大越优先）
        Collections.sort(ruleSet.rules, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareRules((RedirectRule) o1, (RedirectRule) o2);
            }

            public int compareRules(RedirectRule left, RedirectRule right) {
                if (left == right) {
                    return 0;
                }
                // 降序排序：优先级高的排在前面
                return right.priority - left.priority;
            }
        });
        return ruleSet;
    }
}
