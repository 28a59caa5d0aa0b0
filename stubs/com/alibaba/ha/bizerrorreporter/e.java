// Stand-in for the business-error reporter (obfuscated name kept as callers spell it): a() is the
// reporter, a(context, report) sends a report. Nothing is uploaded; reports are kept in memory
// (the last MAX_KEPT, readable with getReports).
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;

import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class e {
    static final int MAX_KEPT = 100;
    private static final e INSTANCE = new e();
    private final LinkedList<BizErrorModule> reports = new LinkedList<>();

    public static e a() {
        return INSTANCE;
    }

    public synchronized boolean a(Context context, BizErrorModule report) {
        if (report == null) {
            return false;
        }
        reports.add(report);
        while (reports.size() > MAX_KEPT) {
            reports.removeFirst();
        }
        return true;
    }

    public synchronized List<BizErrorModule> getReports() {
        return new ArrayList<>(reports);
    }
}
