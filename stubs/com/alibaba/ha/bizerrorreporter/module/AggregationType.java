// Stand-in for the business-error reporter's grouping of reports.
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    CONTENT,
    STACK
}
