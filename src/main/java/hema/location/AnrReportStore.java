/*
 * Persists each ANR report as a JSON file named after its ANR time, in an anrCanary folder under
 * the app's external cache directory. Before every write, save asks a lazily built
 * ExpiredCacheCleaner to prune old reports, so pruning and writing share one directory and both
 * run under the class lock.
 */
package hema.location;

import android.content.Context;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.FileUtils;
import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;

import java.io.File;
import java.util.Comparator;

public class AnrReportStore {

    /**
     * Orders reports by descending getCurTime, so later reports sort first.
     */
    private static final Comparator<ANRInfo> NEWEST_FIRST = new Comparator<ANRInfo>() {
        @Override
        public int compare(ANRInfo lhs, ANRInfo rhs) {
            return (int) (rhs.getCurTime() - lhs.getCurTime());
        }
    };

    /**
     * Built once from the first context seen; later contexts do not change the directory it
     * prunes.
     */
    private static volatile ExpiredCacheCleaner cleaner;

    /**
     * Static synchronized, so it holds the same class lock as getCleaner, and one caller's cleanup
     * and write never overlap another's.
     */
    static synchronized void save(Context context, ANRInfo anrInfo) {
        getCleaner(context).cleanExpired();

        String json = CanaryUtils.toJsonString(anrInfo);

        String fileName = anrInfo.getAnrTime() + ".json";
        String dir = getCacheDir(context);
        String fullPath = dir + File.separator + fileName;

        boolean success = FileUtils.writeFile(new File(fullPath), json, "UTF-8");
        if (CanaryUtils.isLogEnabled()) {
            ACLog.error(json);
        }

        if (success) {
            ACLog.info("ANRTracer save success : " + fileName);
        } else {
            ACLog.error("ANRTracer save failed : " + fileName);
        }
    }

    private static ExpiredCacheCleaner getCleaner(Context context) {
        if (cleaner == null) {
            synchronized (AnrReportStore.class) {
                if (cleaner == null) {
                    cleaner = new ExpiredCacheCleaner(new File(getCacheDir(context)));
                }
            }
        }
        return cleaner;
    }

    private static String getCacheDir(Context context) {
        return context.getExternalCacheDir() + File.separator + "anrCanary";
    }
}
