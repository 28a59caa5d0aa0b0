/*
 * Reports scan timings to AppMonitor as the "interaction"/"scan" point, with stage, scan type and
 * URL as dimensions and costTime as the measure. commitScan first calls registerMonitor, which
 * declares that schema under a class-wide lock the first time it succeeds, and then commits one
 * value set.
 */
package hema.location;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class InteractionMonitor {

    /**
     * Set only after AppMonitor.register returns, so if register throws, this stays false and the
     * next commit tries registration again.
     */
    private static boolean registered = false;

    private static synchronized void registerMonitor() {
        if (!registered) {
            DimensionSet dimensions = DimensionSet.create()
                    .addDimension("scanType")
                    .addDimension("url")
                    .addDimension("stage");
            MeasureSet measures = MeasureSet.create()
                    .addMeasure("costTime");
            AppMonitor.register("interaction", "scan", measures, dimensions);
            registered = true;
        }
    }

    public static void commitScan(String stage, String scanType, String url, long costTime) {
        registerMonitor();
        AppMonitor.Stat.commit("interaction", "scan",
                DimensionValueSet.create()
                        .setValue("stage", stage)
                        .setValue("scanType", scanType)
                        .setValue("url", url),
                MeasureValueSet.create()
                        .setValue("costTime", costTime));
    }
}
