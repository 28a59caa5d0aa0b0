/*
 * Builds SELECT statements and WHERE fragments as plain SQL text for the feature queries.
 * buildSelectSql joins caller-supplied conditions with AND after a constant true clause, then
 * appends GROUP BY, ORDER BY and LIMIT when set; the other helpers produce condition strings for
 * that list.
 */
package hema.location;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.global.SDKUtils;

public class SqlBuilder {
    public static String buildSelectSql(String tableName, List<String> conditions,
                                        String groupBy, String orderBy,
                                        int limit, boolean isCount) {
        StringBuilder builder = new StringBuilder();
        // Three select shapes: a single count for queryCount, rows plus a per-group totalCount
        // when grouping, or all columns.
        if (isCount) {
            builder.append("SELECT count(*) FROM ");
        } else if (!TextUtils.isEmpty(groupBy)) {
            builder.append("SELECT *, count(*) as totalCount FROM ");
        } else {
            builder.append("SELECT * FROM ");
        }
        builder.append(tableName);
        if (CollectionUtils.isNotEmpty(conditions)) {
            // WHERE 1=1 lets every condition start with AND; empty entries are skipped, e.g.
            // ["a=1", "", "b=2"] gives WHERE 1=1 AND a=1 AND b=2.
            builder.append(" WHERE 1=1 ");
            for (String and : conditions) {
                if (!TextUtils.isEmpty(and)) {
                    builder.append(" AND ");
                    builder.append(and);
                }
            }
        }
        appendClause(builder, " GROUP BY ", groupBy);
        appendClause(builder, " ORDER BY ", orderBy);
        // A limit of zero or below, the int default of FeatureQuery.limit, adds no LIMIT clause.
        if (limit > 0) {
            appendClause(builder, " LIMIT ", String.valueOf(limit));
        }
        return builder.toString();
    }

    public static void appendClause(StringBuilder builder, String clause, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.append(clause).append(value);
        }
    }

    /**
     * String.valueOf turns a null value into the text "null", so a null value is compared against
     * 'null' rather than SQL NULL.
     */
    public static String equalsCondition(String field, String value) {
        // 单引号转义，避免值破坏 SQL 字符串字面量
        return field + "=" + "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Returns "" for an empty list, which buildSelectSql skips; otherwise field scene with [a, b]
     * gives (scene='a' OR scene='b').
     */
    public static String orCondition(String field, List<String> values) {
        if (CollectionUtils.isEmpty(values)) {
            return "";
        }
        StringBuilder builder = new StringBuilder("(");
        List<String> equalsList = new ArrayList<>(values.size());
        for (String value : values) {
            String equalsCondition = SqlBuilder.equalsCondition(field, value);
            equalsList.add(equalsCondition);
        }
        builder.append(TextUtils.join(" OR ", equalsList));
        builder.append(")");
        return builder.toString();
    }

    /**
     * Gives a lower bound on createTime relative to the SDKUtils corrected time, or null for a
     * non-positive value, an empty unit or an unknown unit; e.g. 2 and "hours" gives createTime >
     * now minus 7,200,000. buildSelectSql skips a null result just like an empty one.
     */
    public static String createTimeCondition(int timeValue, String unit) {
        if (timeValue <= 0 || TextUtils.isEmpty(unit)) {
            return null;
        }
        long timeMs = 0;
        switch (unit) {
            case "mins" :
                timeMs = timeValue * 60 * 1000L;
                break;
            case "hours" :
                timeMs = timeValue * 60 * 60 * 1000L;
                break;
            case "days" :
                timeMs = timeValue * 24 * 60 * 60 * 1000L;
                break;
            default:
                break;
        }
        if (timeMs <= 0) {
            return null;
        }
        return "createTime > " + (SDKUtils.getCorrectionTimeMillis() - timeMs);
    }
}
