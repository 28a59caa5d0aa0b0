/*
 * Converts one array item into a StackTraceElement for StackAggregator.
 */
package com.alibaba.android.dingtalk.anrcanary.base.aggre;

interface StackExtractor {

    StackTraceElement extract(Object object);
}
