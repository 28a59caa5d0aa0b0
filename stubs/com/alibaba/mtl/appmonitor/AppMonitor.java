// Stand-in for the app monitor (alarm, statistic and counter points). Nothing is uploaded:
// registrations are kept, and each commit is kept in memory as a Record (the last MAX_KEPT,
// readable with getRecords).
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AppMonitor {
    static final int MAX_KEPT = 200;
    private static final Map<String, Object[]> REGISTERED = new HashMap<>();
    private static final LinkedList<Record> RECORDS = new LinkedList<>();
    private static volatile int sampling = 10000;

    /** One commit: its kind (alarm_success, alarm_fail, stat, counter), point and values. */
    public static final class Record {
        public final String kind;
        public final String module;
        public final String point;
        public final Map<String, Object> values;

        Record(String kind, String module, String point, Map<String, Object> values) {
            this.kind = kind;
            this.module = module;
            this.point = point;
            this.values = values;
        }
    }

    public static synchronized void register(String module, String point, MeasureSet measures, DimensionSet dimensions) {
        REGISTERED.put(module + "/" + point, new Object[]{measures, dimensions});
    }

    /**
     * Only stored: unlike the real app monitor, no commit is ever sampled out here, whatever the
     * value.
     */
    public static void setSampling(int value) {
        sampling = value;
    }

    public static synchronized List<Record> getRecords() {
        return new ArrayList<>(RECORDS);
    }

    static synchronized void keep(String kind, String module, String point, Map<String, Object> values) {
        RECORDS.add(new Record(kind, module, point, values));
        while (RECORDS.size() > MAX_KEPT) {
            RECORDS.removeFirst();
        }
    }

    public static class Alarm {
        public static void commitSuccess(String module, String point) {
            commitSuccess(module, point, null);
        }

        public static void commitSuccess(String module, String point, String arg) {
            Map<String, Object> values = new HashMap<>();
            values.put("arg", arg);
            keep("alarm_success", module, point, values);
        }

        public static void commitFail(String module, String point, String arg, String errorCode, String errorMsg) {
            Map<String, Object> values = new HashMap<>();
            values.put("arg", arg);
            values.put("errorCode", errorCode);
            values.put("errorMsg", errorMsg);
            keep("alarm_fail", module, point, values);
        }
    }

    public static class Stat {
        public static void commit(String module, String point, DimensionValueSet dimensions, MeasureValueSet measures) {
            Map<String, Object> values = new HashMap<>();
            if (dimensions != null) {
                values.putAll(dimensions.getMap());
            }
            if (measures != null) {
                values.putAll(measures.getMap());
            }
            keep("stat", module, point, values);
        }
    }

    public static class Counter {
        public static void commit(String module, String point, String arg, double value) {
            Map<String, Object> values = new HashMap<>();
            values.put("arg", arg);
            values.put("value", value);
            keep("counter", module, point, values);
        }
    }
}
