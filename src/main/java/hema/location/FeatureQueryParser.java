/*
 * Turns a text list of feature rules into feature-store queries and returns their results in a
 * JSON object keyed by each rule's text. parseFeatureString splits on commas. parseFeatureRules
 * splits each rule on "&" into at least nine fields and maps them onto a FeedbackConfig.
 * queryFeatures turns that config into SqlBuilder conditions plus limit, order and grouping on a
 * FeatureQuery, then runs it through the FeatureStore singleton. The config's style picks the
 * result shape: a count, a list of bizIds, or a names/values table.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.buzz2.model.db.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 特征查询解析器
 */
public class FeatureQueryParser {

    /**
     * 解析特征配置字符串
     *
     * @param prop 属性字符串
     * @return 解析结果
     */
    public static Object parseFeatureString(String prop) {
        if (TextUtils.isEmpty(prop)) {
            return null;
        }
        // String.split drops trailing empty strings, so a value made only of commas such as ",,"
        // yields an empty array and a null result.
        return parseFeatureRules(prop.split(","));
    }

    /**
     * 解析特征规则
     *
     * @param rules 特征规则，可以有多个
     * @return 解析结果
     */
    public static Object parseFeatureRules(String... rules) {
        if (rules.length == 0) {
            return null;
        }
        // A rule's full text is its key, so a rule repeated in the input is queried twice and the
        // second result replaces the first.
        JSONObject result = new JSONObject();
        for (String rule : rules) {
            if (!TextUtils.isEmpty(rule)) {
                // Pattern.quote is needed because split takes a regex. Rules with fewer than nine
                // fields are skipped silently, and fields after the ninth are ignored.
                String[] frags = rule.split(Pattern.quote("&"));
                // Example: "order&pay|cancel&home&all&3&day&simple&20&true" gives bizCode order,
                // items [pay, cancel], scene home, no hint filter, priority 3, trigger day, style
                // simple, duration 20 and grouping by bizId.
                if (frags.length >= 9) {
                    String bizCode = frags[0];
                    String actionName = frags[1];
                    String scene = frags[2];
                    String options = frags[3];
                    int priority = StringCodec.parseIntOr(frags[4], 0);
                    String trigger = frags[5];
                    String style = frags[6];
                    int days = StringCodec.parseIntOr(frags[7], 10);
                    // Only the exact lowercase text "true" enables grouping; "TRUE" or "1" count
                    // as false.
                    boolean enabled = "true".equals(frags[8]);

                    FeedbackConfig config = new FeedbackConfig();
                    config.setBizCode(bizCode);

                    // actionName用于匹配bizEventType字段，这里的规则是：
                    // 1、如果配置为"all"，表示匹配全部动作
                    // 2、如果配置某个具体的动作名，表示匹配单个
                    // 3、如果配置多个动作名，则用"|"隔开
                    if (!"all".equalsIgnoreCase(actionName)) {
                        // Trailing empty parts are dropped by split, so "pay|" gives one item and
                        // is stored whole as the action name "pay|", pipe included.
                        String[] items = actionName.split(Pattern.quote("|"));
                        if (items.length > 1) {
                            config.setItems(Arrays.asList(items));
                        } else {
                            config.setActionName(actionName);
                        }
                    }

                    // 场景的配置：
                    // 1、如果配置"all"，表示匹配所有场景
                    // 2、如果配置某个具体的场景代码，表示匹配单个
                    // 3、如果配置多个场景代码，则用"|"隔开
                    if (!"all".equalsIgnoreCase(scene)) {
                        String[] frag = scene.split(Pattern.quote("|"));
                        if (frag.length > 1) {
                            config.setTags(Arrays.asList(frag));
                        } else {
                            config.setScene(scene);
                        }
                    }

                    // Options follow the same "all" / single / "|"-list scheme as the action name
                    // and scene, filling hint or the options list.
                    if (!"all".equalsIgnoreCase(options)) {
                        String[] opts = options.split(Pattern.quote("|"));
                        if (opts.length > 1) {
                            config.setOptions(Arrays.asList(opts));
                        } else {
                            config.setHint(options);
                        }
                    }
                    config.setPriority(priority);
                    config.setTrigger(trigger);
                    config.setStyle(style);
                    config.setDuration(days);
                    config.setEnabled(enabled);
                    // Rules whose query yields null, for example a style other than count, simple
                    // or detail, are left out of the result.
                    Object arr = queryFeatures(config);
                    if (arr != null) {
                        result.put(rule, arr);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 查询特征
     *
     * @param config 特征配置
     * @return 特征查询结果
     */
    public static Object queryFeatures(FeedbackConfig config) {
        if (config == null) {
            return null;
        }
        // The conditions are collected as separate entries, and each multi-value field becomes one
        // or-condition. parseFeatureRules never sets url or content, so those filters apply only
        // to configs built elsewhere.
        List<String> conditions = new ArrayList<>();
        // 过滤条件
        // 1、bizCode对应featureType字段，必须精确匹配
        if (!TextUtils.isEmpty(config.getBizCode())) {
            conditions.add(SqlBuilder.equalsCondition("featureType", config.getBizCode()));
        }
        // 2、scene对应scene字段，必须精确匹配
        // 多个条件之间是“或”的关系
        if (!TextUtils.isEmpty(config.getScene())) {
            // A single scene takes precedence, and tags are used only when scene is empty; the
            // action name and hint below follow the same rule.
            conditions.add(SqlBuilder.equalsCondition("scene", config.getScene()));
        } else if (CollectionUtils.isNotEmpty(config.getTags())) {
            conditions.add(SqlBuilder.orCondition("scene", config.getTags()));
        }
        // 3、url对应eventType字段，必须精确匹配
        if (!TextUtils.isEmpty(config.getUrl())) {
            conditions.add(SqlBuilder.equalsCondition("eventType", config.getUrl()));
        }
        // 4、actionName对应bizEventType字段，必须精确匹配
        // 多个条件之间是“或”的关系
        if (!TextUtils.isEmpty(config.getActionName())) {
            conditions.add(SqlBuilder.equalsCondition("bizEventType", config.getActionName()));
        } else if (CollectionUtils.isNotEmpty(config.getItems())) {
            conditions.add(SqlBuilder.orCondition("bizEventType", config.getItems()));
        }
        // 5、hint对应actionType字段，必须精确匹配
        // 多个条件之间是“或”的关系
        if (!TextUtils.isEmpty(config.getHint())) {
            conditions.add(SqlBuilder.equalsCondition("actionType", config.getHint()));
        } else if (CollectionUtils.isNotEmpty(config.getOptions())) {
            conditions.add(SqlBuilder.orCondition("actionType", config.getOptions()));
        }
        // 6、priority+trigger对应创建时间条件
        if (config.getPriority() > 0 && !TextUtils.isEmpty(config.getTrigger())) {
            conditions.add(SqlBuilder.createTimeCondition(config.getPriority(), config.getTrigger()));
        }

        FeatureQuery query = new FeatureQuery();
        query.conditions = conditions;
        // days字段对应limit字段
        query.limit = config.getDuration();
        if (TextUtils.isEmpty(config.getContent())) {
            // 默认按照创建时间降序排序
            query.orderBy = "createTime desc";
        } else {
            query.orderBy = config.getContent();
        }
        // 按bizId分组
        if (config.isEnabled()) {
            query.groupBy = "bizId";
        }

        Object result = null;
        if ("count".equals(config.getStyle())) {
            // 返回记录条数
            result = FeatureStore.getInstance().queryCount(query);
        } else if ("simple".equals(config.getStyle())) {
            // 返回bizId字段列表
            List<Feature> features = FeatureStore.getInstance().queryFeatures(query);
            // A null list from the store leaves result null, which drops the rule, while an empty
            // list gives an empty array.
            if (features != null) {
                JSONArray array = new JSONArray();
                for (Feature feature : features) {
                    array.add(feature.bizId);
                }
                result = array;
            }
            // 返回完整的对象列表
        } else if ("detail".equals(config.getStyle())) {
            List<Feature> features = FeatureStore.getInstance().queryFeatures(query);
            if (features != null) {
                JSONArray names = new JSONArray();
                JSONArray values = new JSONArray();
                // 指定字段列表
                names.addAll(Arrays.asList(
                        "featureType", "scene", "bizId", "eventType",
                        "bizEventType", "actionType", "spmUrl", "bizArgs", "createTime"));
                for (Feature feature : features) {
                    JSONArray valueItem = new JSONArray();
                    valueItem.add(feature.featureType);
                    valueItem.add(feature.scene);
                    valueItem.add(feature.bizId);
                    valueItem.add(feature.eventType);
                    valueItem.add(feature.bizEventType);
                    valueItem.add(feature.actionType);
                    valueItem.add(feature.spmUrl);
                    valueItem.add(feature.bizArgs);
                    valueItem.add(feature.createTime);
                    values.add(valueItem);
                }
                JSONObject simple = new JSONObject();
                simple.put("names", names);
                simple.put("values", values);
                result = simple;
            }
        }
        return result;
    }

}
