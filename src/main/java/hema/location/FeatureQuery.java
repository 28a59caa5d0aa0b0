/*
 * Holds the filter, ordering, grouping and row limit that FeatureStore passes to SqlBuilder.
 */
package hema.location;

import java.util.List;

public class FeatureQuery {
    public List<String> conditions; // 条件，不为空时获取对应条件的值
    public String orderBy; // 排序，不为空时需指定order递增或递减
    public String groupBy; // 分组，不为空时需要指定需要分组的列
    public int limit; // 限制条数，不为空时对最终结果取limit条件返回
}
