/*
 * Rewrites URLs through an ordered list of regex rules. Each matching rule expands its replacement
 * template from the match groups and URL parts, feeds a non-empty output to later rules, and stops
 * everything if the rule carries flag "l". Rules, their compiled patterns and a per-URL result
 * cache live together in one RuleSnapshot that setRules swaps whole, so a run never mixes one
 * set's rules with another's cache. redirect runs either the flag-off single pass or the session
 * path, which replays cached steps or resumes matching. evaluate, indexOfNextRule and redirectFrom
 * expose that session path step by step so callers can act before each rule, and every applied
 * rule is reported to NavBuilder's fallback recorder.
 */
package com.garroto.hippo.nav.redirect;

import android.net.Uri;
import android.text.TextUtils;

import com.garroto.hippo.nav.NavBuilder;

import hema.location.NavConfig;
import hema.location.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 重定向引擎
 */
public class RedirectEngine {

    /**
     * Swapped as a whole by setRules; each run reads it once into a local or a session so it sees
     * one consistent rule set and cache. It starts with no rules, under which every URL comes back
     * unchanged.
     */
    private volatile RuleSnapshot snapshot = new RuleSnapshot(null);

    /**
     * 快照：规则集 + 编译好的Pattern + 结果缓存
     * ruleSet和resultCache绑定在一起，变更时原子替换，避免缓存结果与旧规则不一致
     */
    public static final class RuleSnapshot {
        public final RuleSet ruleSet;
        /**
         * Filled lazily by findMatch and keyed by pattern text; a concurrent map, so lookups need
         * no snapshot lock.
         */
        public final java.util.concurrent.ConcurrentHashMap<String, Pattern> compiledPatterns = new java.util.concurrent.ConcurrentHashMap<>();
        /**
         * Access-ordered, so get moves an entry to the newest end and eviction drops the least
         * recently used URL; keys are the untrimmed original URLs.
         */
        public final java.util.LinkedHashMap<String, CachedResult> resultCache = new java.util.LinkedHashMap<String, CachedResult>(16, 0.75f, true) {
            @Override
            public boolean removeEldestEntry(java.util.Map.Entry<String, CachedResult> eldest) {
                // Caps the cache at 128 entries: the 129th insert evicts the eldest.
                return size() > 128;
            }
        };

        public RuleSnapshot(RuleSet ruleSet) {
            this.ruleSet = ruleSet;
        }

        /**
         * Synchronized because in an access-ordered LinkedHashMap even get reorders entries, and
         * the map is not thread-safe on its own.
         */
        public synchronized CachedResult getCached(String url) {
            return resultCache.get(url);
        }

        public synchronized void putCached(String url, CachedResult result) {
            resultCache.put(url, result);
        }
    }

    /** 缓存的重定向结果 + 每步中间态 */
    public static final class CachedResult {
        public final String result;
        public final List<Step> steps;

        public CachedResult(String result, List<Step> steps) {
            this.result = result;
            // Copied and wrapped so the cached list cannot change if the session's own step list
            // keeps growing.
            this.steps = Collections.unmodifiableList(new ArrayList<>(steps));
        }
    }

    /** 单步：第 ruleIndex 条规则的 input → replacement 展开 → output */
    public static final class Step {
        /**
         * Index into the sorted rule list of the snapshot that produced the step; replayCache
         * looks the rule up by it, so it only has meaning within that snapshot.
         */
        public final int ruleIndex;
        public final String input;
        /**
         * May be empty; an empty output is still a step but does not replace the current URL.
         */
        public final String output;

        public Step(int ruleIndex, String input, String output) {
            this.ruleIndex = ruleIndex;
            this.input = input;
            this.output = output;
        }
    }

    /** 规则匹配结果 */
    public static final class RuleMatch {
        public final int ruleIndex;
        public final RedirectRule rule;
        /**
         * Already positioned by a successful find(), so its groups feed placeholder expansion
         * directly.
         */
        public final Matcher matcher;

        public RuleMatch(int ruleIndex, RedirectRule rule, Matcher matcher) {
            this.ruleIndex = ruleIndex;
            this.rule = rule;
            this.matcher = matcher;
        }
    }

    /** nextRule 级逐拦截重定向会话 */
    public static final class RedirectSession {
        /**
         * Kept untrimmed: it is the cache key, the result when nothing applies, and the URL whose
         * query stripParams edits.
         */
        public final String original;
        /**
         * URL the next rule is matched against; starts trimmed and is replaced by each non-empty
         * rule output.
         */
        public String current;
        public final List<Step> steps = new ArrayList<>();
        public String result;
        /**
         * Set by indexOfNextRule and used by applyRulesFrom instead of searching again.
         */
        public RuleMatch currentMatch;
        public RedirectRule currentRule;
        /**
         * Index just past the last applied rule; later searches start here, so each rule applies
         * at most once per run.
         */
        public int nextIndex;
        /**
         * True only when the whole result came from the cache.
         */
        public boolean done;
        /**
         * Cleared when any step throws; an unsuccessful run is never cached.
         */
        public boolean success = true;
        /**
         * Rule snapshot this session was evaluated against; its rule indices refer to this set.
         */
        RuleSnapshot snapshot;

        public RedirectSession(String original) {
            this.original = original;
            // Only current is trimmed, so " a" and "a" are separate cache entries with the same
            // rewriting.
            this.current = original.trim();
        }
    }

    private RedirectEngine() {
    }

    /**
     * Holder idiom: the class loader creates INSTANCE once, on the first getInstance call.
     */
    public static final class InstanceHolder {
        public static final RedirectEngine INSTANCE = new RedirectEngine();
    }

    public static RedirectEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 设置重定向规则
     */
    public void setRules(String jsonRules) {
        // Null or empty input keeps the current rules; anything else replaces the snapshot and
        // with it the result cache and compiled patterns. Malformed JSON still replaces them, with
        // an empty rule set.
        if (!TextUtils.isEmpty(jsonRules)) {
            snapshot = new RuleSnapshot(RuleSet.parse(jsonRules));
        }
    }

    /**
     * 入口 URL 重定向
     */
    public String redirect(String originUrl) {
        // The flag selects the cached session path; otherwise the single pass without a result
        // cache runs.
        if (NavConfig.isRedirectOptEnabled()) {
            return resolveUrl(snapshot, originUrl);
        }
        return applyRules(originUrl);
    }

    /**
     * Single pass: each rule in priority order is tried against the URL as rewritten so far; a
     * matching rule with flag "l" ends the pass with its output, otherwise a non-empty output
     * becomes the input for later rules. An exception skips just that rule. If any rule matched,
     * the result is combined with the original URL minus the last matched rule's stripKeys.
     */
    private String applyRules(String originUrl) {
        System.currentTimeMillis();
        String url = originUrl.trim();

        RuleSet ruleSet = snapshot.ruleSet;
        if (ruleSet == null) {
            return originUrl;
        }

        RedirectRule matchedRule = null;
        String result = null;
        int size = ruleSet.rules.size();
        for (int i = 0; i < size; i++) {
            try {
                RedirectRule rule = ruleSet.rules.get(i);

                // 获取或编译 Pattern
                PatternMatcher patternMatcher = patternCache.get(rule.pattern);
                // Wrappers are cached in patternCache by pattern text, which is not tied to a
                // snapshot and so outlives setRules.
                if (patternMatcher == null) {
                    patternMatcher = new PatternMatcher(rule.pattern);
                    patternCache.put(rule.pattern, patternMatcher);
                }
                Matcher matcher = patternMatcher.resetMatcher(url);

                if (!matcher.find()) {
                    continue;
                }
                // The last matched rule wins; its stripKeys decide what stripParams removes at the
                // end.
                matchedRule = rule;

                String output = expandAllModes(matcher, url, rule.replacement);
                NavBuilder.getFallback().record(url, output, rule.pattern);

                if (rule.flags.contains(FLAG_LAST)) {
                    result = output;
                    matchedRule = rule;
                    break;
                }
                // An empty output leaves URL and result as they were, so a rule can match without
                // rewriting.
                if (!TextUtils.isEmpty(output)) {
                    url = output;
                    result = url;
                }
            } catch (Exception e) {
                // 忽略异常
                continue;
            }
        }

        // Still null only when no rule gave a non-empty output or hit flag "l"; the untrimmed
        // original is used.
        if (result == null) {
            result = originUrl;
        }
        return matchedRule != null
                ? UrlBuilder.combine(stripParams(originUrl, matchedRule.stripKeys), result)
                : result;
    }

    // Pattern 缓存与占位符展开缓冲
    private HashMap<String, PatternMatcher> patternCache = new HashMap<>();
    /**
     * Output buffer for expandWithMode, emptied at the start of each call.
     */
    private StringBuffer buffer = new StringBuffer();
    /**
     * One pattern per prefix for the flag-off pass; group 1 is the whole placeholder.
     */
    private PatternMatcher dollarPattern = new PatternMatcher("(\\$\\d+|\\$scheme|\\$host|\\$port|\\$path|\\$query|\\$fragment)");
    private PatternMatcher hashPattern = new PatternMatcher("(\\$#\\d+|\\$#scheme|\\$#host|\\$#port|\\$#path|\\$#query|\\$#fragment)");
    private PatternMatcher doubleDollarPattern = new PatternMatcher("(\\$\\$\\d+|\\$\\$scheme|\\$\\$host|\\$\\$port|\\$\\$path|\\$\\$query|\\$\\$fragment)");
    private PatternMatcher tripleDollarPattern = new PatternMatcher("(\\$\\$\\$\\d+|\\$\\$\\$scheme|\\$\\$\\$host|\\$\\$\\$port|\\$\\$\\$path|\\$\\$\\$query|\\$\\$\\$fragment)");

    /**
     * 按优先级批量展开占位符：$$$ > $$ > $ > $#。
     */
    private String expandPlaceholders(Matcher matcher, String url, String replaceStr) {
        // Without any '$' there is nothing to expand and the template is returned as is.
        if (replaceStr.indexOf('$') < 0) {
            return replaceStr;
        }
        // URI解析（按需）+ 属性缓存
        Uri uri = null;
        // The Uri is parsed only when a named placeholder first appears, and each part is read
        // once per call, then reused across passes.
        Map<String, String> uriProps = null;

        String result = replaceStr;
        // Passes run $$$, $$, $, $# in that order because shorter prefixes match inside longer
        // ones: under the $ pattern, "$$1" is found at its second character as "$1", leaving a
        // stray "$". Later passes also scan text that earlier passes inserted.
        for (int mode = 0; mode < PLACEHOLDER_PATTERNS.length; mode++) {
            // Cheap substring test before running the regex.
            if (!result.contains(PLACEHOLDER_PREFIXES[mode])) {
                continue;
            }
            Matcher placeholder = PLACEHOLDER_PATTERNS[mode].matcher(result);
            if (!placeholder.find()) {
                continue;
            }
            StringBuffer sb = new StringBuffer(result.length());
            do {
                // Strips the mode's prefix, leaving digits or a URI part name.
                String group = placeholder
                        .group(1)
                        .substring(PLACEHOLDER_PREFIXES[mode].length());
                String value;
                if (Character.isDigit(group.codePointAt(0))) {
                    int groupIndex = 0, pos = 0;
                    for (; pos < group.length(); ++pos) {
                        int d = Character.digit(group.charAt(pos), 10);
                        // Stops before groupIndex*10+d could pass Integer.MAX_VALUE, e.g. for
                        // "99999999999"; such a placeholder is then skipped and stays in the text.
                        if (d < 0 || (groupIndex > (Integer.MAX_VALUE - d) / 10)) {
                            value = "";
                            break;
                        }
                        groupIndex = groupIndex * 10 + d;
                    }
                    if (pos == group.length()) {
                        // Group 0 is the whole current URL, not only the matched text; a number
                        // beyond groupCount or a group that did not take part becomes empty. With
                        // groups (a)(b), "$3" expands to "".
                        if (groupIndex <= matcher.groupCount()) {
                            String g = (groupIndex == 0) ? url : matcher.group(groupIndex);
                            value = g == null ? "" : g;
                        } else {
                            value = "";
                        }
                    } else {
                        // continue in a do-while jumps to the find() condition, so this
                        // placeholder is not replaced and remains literally.
                        continue;
                    }
                } else {
                    if (uri == null) {
                        uri = Uri.parse(url);
                        uriProps = new HashMap<>();
                    }
                    if (!uriProps.containsKey(group)) {
                        String prop;
                        switch (group) {
                            case "scheme":
                                prop = uri.getScheme();
                                break;
                            case "host":
                                prop = uri.getHost();
                                break;
                            case "port":
                                // getPort gives -1 when the URL has no port, so "$port" then
                                // expands to "-1".
                                prop = String.valueOf(uri.getPort());
                                break;
                            case "path":
                                prop = uri.getPath();
                                break;
                            case "query":
                                prop = uri.getQuery();
                                break;
                            case "fragment":
                                prop = uri.getFragment();
                                break;
                            default:
                                // Only a name outside the six reaches here; the exception escapes
                                // to applyRulesFrom, which marks the session unsuccessful.
                                throw new IllegalStateException(group);
                        }
                        uriProps.put(group, prop);
                    }
                    value = uriProps.get(group);
                    // A missing part, e.g. no query, leaves its placeholder in the text instead of
                    // blanking it.
                    if (value == null) {
                        continue;
                    }
                }
                // quoteReplacement stops '$' and '\' inside the value from being read as group
                // references.
                placeholder.appendReplacement(sb, Matcher.quoteReplacement(encodeByMode(value, ENCODE_MODES[mode])));
            } while (placeholder.find());
            placeholder.appendTail(sb);
            result = sb.toString();
        }
        return result;
    }

    private static final Pattern[] PLACEHOLDER_PATTERNS = new Pattern[] {
            Pattern.compile("(\\$\\$\\$\\d+|\\$\\$\\$scheme|\\$\\$\\$host|\\$\\$\\$port|\\$\\$\\$path|\\$\\$\\$query|\\$\\$\\$fragment)"),
            Pattern.compile("(\\$\\$\\d+|\\$\\$scheme|\\$\\$host|\\$\\$port|\\$\\$path|\\$\\$query|\\$\\$fragment)"),
            Pattern.compile("(\\$\\d+|\\$scheme|\\$host|\\$port|\\$path|\\$query|\\$fragment)"),
            Pattern.compile("(\\$#\\d+|\\$#scheme|\\$#host|\\$#port|\\$#path|\\$#query|\\$#fragment)"),
    };

    /**
     * Parallel to PLACEHOLDER_PATTERNS and ENCODE_MODES by index: "$$$" uses encoding 3 (decode
     * then encode), "$$" 1 (encode), "$" 0 (unchanged), "$#" 2 (decode).
     */
    private static final String[] PLACEHOLDER_PREFIXES = new String[] {"$$$", "$$", "$", "$#"};
    private static final int[] ENCODE_MODES = new int[] {3, 1, 0, 2};

    /**
     * Same $$$, $$, $, $# order as expandPlaceholders; here the mode number is also the encoding
     * passed to encodeByMode.
     */
    private String expandAllModes(Matcher matcher, String url, String replaceStr) {
        String result = replaceStr;
        result = expandWithMode(matcher, url, result, 3);
        result = expandWithMode(matcher, url, result, 1);
        result = expandWithMode(matcher, url, result, 0);
        result = expandWithMode(matcher, url, result, 2);
        return result;
    }

    /**
     * 按指定 mode 一次性展开占位符。
     * mode: 0=$, 1=$$, 2=$#, 3=$$$
     */
    private String expandWithMode(Matcher matcher, String url, String replaceStr, int mode) {
        Uri uri = null;
        try {
            // A parse failure leaves uri null, so named placeholders then stay as written.
            uri = Uri.parse(url);
        } catch (Exception e) {
        }
        PatternMatcher patternMatcher = null;
        if (mode == 0) patternMatcher = dollarPattern;
        else if (1 == mode) patternMatcher = doubleDollarPattern;
        else if (2 == mode) patternMatcher = hashPattern;
        else if (3 == mode) patternMatcher = tripleDollarPattern;
        // The buffer is an instance field, so it is emptied first; toString returns a copy of its
        // contents.
        buffer.delete(0, buffer.length());

        // A mode outside 0–3 leaves the buffer empty, so the call returns "".
        if (patternMatcher != null) {
            Matcher replaceMatcher = patternMatcher.resetMatcher(replaceStr);
            if (replaceMatcher.find()) {
                do {
                    String placeholder = replaceMatcher.group(1);
                    if (TextUtils.isEmpty(placeholder)) {
                        continue;
                    }
                    String key = "";
                    if (mode == 0) key = placeholder.substring(1);
                    else if (1 == mode || 2 == mode) key = placeholder.substring(2);
                    else if (3 == mode) key = placeholder.substring(3);

                    try {
                        // Digits parse to a group index; names, and digit strings too long for
                        // int, throw and fall to the URI-part branch, where an unmatched name is
                        // left as written.
                        int i = Integer.parseInt(key);
                        int count = matcher.groupCount();
                        // Index 0 is the whole URL; a missing, empty or out-of-range group removes
                        // the placeholder.
                        if (i >= 0 && i <= count) {
                            String value = (i == 0) ? url : matcher.group(i);
                            if (!TextUtils.isEmpty(value)) {
                                String encoded = encodeByMode(value, mode);
                                replaceMatcher.appendReplacement(buffer, Matcher.quoteReplacement(encoded));
                            } else {
                                replaceMatcher.appendReplacement(buffer, "");
                            }
                        } else {
                            replaceMatcher.appendReplacement(buffer, "");
                        }
                    } catch (NumberFormatException e) {
                        // A null part appends nothing for this match, so the next append or
                        // appendTail carries the placeholder text into the output.
                        if (uri != null) {
                            if (placeholder.endsWith("scheme")) {
                                String scheme = uri.getScheme();
                                if (scheme != null) {
                                    String value = encodeByMode(scheme, mode);
                                    replaceMatcher.appendReplacement(buffer, Matcher.quoteReplacement(value));
                                }
                            } else if (placeholder.endsWith("host")) {
                                String host = uri.getHost();
                                if (host != null) {
                                    String value = encodeByMode(host, mode);
                                    replaceMatcher.appendReplacement(buffer, Matcher.quoteReplacement(value));
                                }
                            } else if (placeholder.endsWith("port")) {
                                String value = encodeByMode(String.valueOf(uri.getPort()), mode);
                                replaceMatcher.appendReplacement(buffer, Matcher.quoteReplacement(value));
                            } else if (placeholder.endsWith("path")) {
                                String path = uri.getPath();
                                if (path != null) {
                                    String value = encodeByMode(path, mode);
                                    replaceMatcher.appendReplacement(buffer, Matcher.quoteReplacement(value));
                                }
                            } else if (placeholder.endsWith("query")) {
                                String query = uri.getQuery();
                                if (query != null) {
                                    String value = encodeByMode(query, mode);
                                    replaceMatcher.appendReplacement(buffer, Matcher.quoteReplacement(value));
                                }
                            } else if (placeholder.endsWith("fragment")) {
                                String fragment = uri.getFragment();
                                if (fragment != null) {
                                    String value = encodeByMode(fragment, mode);
                                    replaceMatcher.appendReplacement(buffer, Matcher.quoteReplacement(value));
                                }
                            }
                        }
                    }
                } while (replaceMatcher.find());
                replaceMatcher.appendTail(buffer);
            } else {
                // No placeholder of this mode: the template is copied through unchanged.
                buffer.append(replaceStr);
            }
        }
        return buffer.toString();
    }

    /**
     * 按编码模式对值编码。
     * mode: 0=$(不变), 1=$$(URL-encode), 2=$#(URL-decode), 3=$$$(decode→encode)
     */
    private String encodeByMode(String value, int mode) {
        // Mode 3 decodes with the detected charset and re-encodes as UTF-8, so an already encoded
        // "a%20b" becomes "a+b" rather than the "a%2520b" mode 1 would give.
        try {
            if (1 == mode) {
                return URLEncoder.encode(value, "UTF-8");
            } else if (2 == mode) {
                return URLDecoder.decode(value, CharsetDetector.detectCharset(value));
            } else if (3 == mode) {
                String decoded = URLDecoder.decode(value, CharsetDetector.detectCharset(value));
                return URLEncoder.encode(decoded, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Flag letter for a last rule: its output ends rule processing even when empty.
     */
    private static final String FLAG_LAST = "l";

    /**
     * 去除 url 中 keys 指定的 query 参数。
     */
    private String stripParams(String url, java.util.Set<String> keys) {
        if (keys == null || keys.isEmpty()) return url;
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!keys.contains(name)) {
                String value = uri.getQueryParameter(name);
                builder.appendQueryParameter(name, value);
            }
        }
        return builder.build().toString();
    }

    // ==================== nextRule 级逐拦截面 API ====================

    /**
     * 评估重定向，命中终态缓存时直接返回；否则返回会话待执行拦截面。
     * 每次调用独立创建 session。
     */
    public RedirectSession evaluate(String url) {
        System.currentTimeMillis();
        // Reads the snapshot once; the session keeps it so the later step calls use the same
        // rules. A done session carries the final result; otherwise the caller calls
        // indexOfNextRule and then redirectFrom with that index.
        RuleSnapshot snap = snapshot;
        RedirectSession session = replayCache(snap, url);
        if (session.done) {
            return session;
        }
        return session;
    }

    /**
     * 获取下一条需要执行 nextRule 拦截面的规则索引，无匹配返回 -1。
     */
    public int indexOfNextRule(RedirectSession session) {
        // Uses the snapshot the session was evaluated against and stores the found match in the
        // session, for redirectFrom to reuse.
        return nextRuleIndex(snapshotOf(session), session);
    }

    /**
     * 从指定规则索引继续执行重定向。
     */
    public String redirectFrom(int nextRuleIndex, RedirectSession session) {
        long time = System.currentTimeMillis();
        // Runs the remaining rules, caches the result if no step failed, and returns the final
        // URL; a match stored by indexOfNextRule takes precedence over the index argument.
        return applyRulesFrom(snapshotOf(session), session, nextRuleIndex, time);
    }

    private RuleSnapshot snapshotOf(RedirectSession session) {
        RuleSnapshot snap = session.snapshot;
        // A session made with its public constructor has no snapshot and uses whichever set is
        // current.
        return snap != null ? snap : snapshot;
    }

    /**
     * 解析 URL 重定向。
     * 缓存命中完整终态时直接返回；否则从下一条匹配规则起继续执行。
     */
    private String resolveUrl(RuleSnapshot snapshot, String originalUrl) {
        long time = System.currentTimeMillis();
        // A cache hit returns the stored result, which already includes the strip-and-combine
        // step.
        RedirectSession session = replayCache(snapshot, originalUrl);
        if (session.done) {
            return session.result;
        }

        // The search starts at rule 0, or just past the failing step if replay stopped early.
        return applyRulesFrom(snapshot, session, nextRuleIndex(snapshot, session), time);
    }

    private RedirectSession replayCache(RuleSnapshot snapshot, String originalUrl) {
                // Replaying repeats each fallback record, so the recorder sees the same calls as
                // on the original run, and rebuilds current, result and nextIndex as
                // applyRulesFrom would. Step indices are valid here because cache and rules belong
                // to the same snapshot.
                RedirectSession session = new RedirectSession(originalUrl);
                session.snapshot = snapshot;
                CachedResult cached = snapshot.getCached(originalUrl);
                if (cached != null) {
                    for (Step step : cached.steps) {
                        session.currentRule = snapshot.ruleSet.rules.get(step.ruleIndex);
                        session.nextIndex = step.ruleIndex + 1;
                        try {
                            NavBuilder.getFallback().record(step.input, step.output, session.currentRule.pattern);
                            if (session.currentRule.flags.contains(FLAG_LAST) || !TextUtils.isEmpty(step.output)) {
                                session.result = step.output;
                                session.current = step.output;
                            }
                        } catch (Exception ignored) {
                            // Replay stops with done still false and no steps recorded; the caller
                            // resumes matching from nextIndex, just past the failing step.
                            session.success = false;
                            return session;
                        }
                    }
                    // The cached result replaces the replayed one because it was stored after
                    // stripParams and combine.
                    session.result = cached.result;
                    session.done = true;
                }

        return session;
    }

    private int nextRuleIndex(RuleSnapshot snapshot, RedirectSession session) {
        if (snapshot.ruleSet == null) return -1;
        // Stores the match so applyRulesFrom reuses its matcher instead of searching again.
        session.currentMatch = findMatch(snapshot, session.current, session.nextIndex);
        if (session.currentMatch == null) return -1;
        return session.currentMatch.ruleIndex;
    }

    private String applyRulesFrom(RuleSnapshot snapshot, RedirectSession session, int nextRuleIndex, long time) {
        RuleMatch match = session.currentMatch;
        // With no stored match the search starts at the given index; a negative index then means
        // nothing to apply.
        if (match == null && nextRuleIndex >= 0) {
            match = findMatch(snapshot, session.current, nextRuleIndex);
        }

        // Each search starts at nextIndex, past the rule just applied, so the loop ends after at
        // most one pass over the rules.
        while (match != null) {
            session.nextIndex = match.ruleIndex + 1;
            session.currentRule = match.rule;
            try {
                String output = expandPlaceholders(match.matcher, session.current,
                        session.currentRule.replacement);
                NavBuilder.getFallback().record(session.current, output, session.currentRule.pattern);
                // The step is recorded before the flag check, so a replay also repeats the final
                // step.
                session.steps.add(new Step(match.ruleIndex, session.current, output));

                if (session.currentRule.flags.contains(FLAG_LAST)) {
                    session.result = output;
                    break;
                }
                if (!TextUtils.isEmpty(output)) {
                    session.result = output;
                    session.current = output;
                }
            } catch (Exception exception) {
                // The failing rule is skipped, but the run stays uncached, so it runs again on the
                // next call.
                session.success = false;
            }
            match = findMatch(snapshot, session.current, session.nextIndex);
        }

        if (session.result == null) {
            session.result = session.original;
        }
        // currentRule is the last applied rule; only its stripKeys are removed from the original
        // URL before combining.
        if (session.currentRule != null) {
            session.result = UrlBuilder.combine(
                    stripParams(session.original, session.currentRule.stripKeys), session.result);
        }
        if (session.success) {
            snapshot.putCached(session.original, new CachedResult(session.result, session.steps));
        }
        return session.result;
    }

    private RuleMatch findMatch(RuleSnapshot snapshot, String url, int startIndex) {
        // Requires a non-null ruleSet. The first rule from startIndex whose pattern is found
        // anywhere in url wins; a pattern that fails to compile is skipped and, never entering the
        // map, is compiled again on each search.
        for (int i = startIndex; i < snapshot.ruleSet.rules.size(); i++) {
            RedirectRule rule = snapshot.ruleSet.rules.get(i);
            try {
                Pattern pattern = snapshot.compiledPatterns.get(rule.pattern);
                if (pattern == null) {
                    pattern = Pattern.compile(rule.pattern);
                    // putIfAbsent keeps the first instance when two threads compile the same
                    // pattern at once.
                    Pattern prev = snapshot.compiledPatterns.putIfAbsent(rule.pattern, pattern);
                    if (prev != null) pattern = prev;
                }
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    return new RuleMatch(i, rule, matcher);
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
