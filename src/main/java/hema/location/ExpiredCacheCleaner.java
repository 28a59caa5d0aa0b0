/*
 * Deletes report files whose name, up to the first dot, parses to a date older than the configured
 * retention period, doing a pass at most once per hour of device uptime. cleanExpired checks the
 * throttle first, then lists the directory and judges each entry on its own.
 */
package hema.location;

import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class ExpiredCacheCleaner {

    private File cacheDir;

    /**
     * Uptime in milliseconds of the last pass; zero means no pass has run yet.
     */
    private long lastCheckTime;

    public ExpiredCacheCleaner(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void cleanExpired() {
        if (!shouldClean()) {
            return;
        }

        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            return;
        }

        String[] subFileNames = cacheDir.list();
        if (CanaryUtils.isEmptyArray(subFileNames)) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        // For example, with a retention of 7 days, any file dated before this moment minus 7 days
        // is removed.
        calendar.add(Calendar.DATE, BarrierConfig.getLogRetentionDays() * -1);
        Date expiredDate = calendar.getTime();

        for (String subFileName : subFileNames) {
            try {
                String fileName = subFileName;
                // A name with no dot is parsed whole.
                int index = subFileName.indexOf(".");
                if (index != -1) {
                    fileName = subFileName.substring(0, index);
                }
                Date date = FileNameFormats.fileNameFormat.parse(fileName);
                if (date != null && date.before(expiredDate)) {
                    File subFile = new File(cacheDir, subFileName);
                    subFile.delete();
                }
            } catch (Exception e) {
                ACLog.errorWithThrowable("cleanExpiredCache fail. subFileName = " + subFileName, e);
            }
        }
    }

    private boolean shouldClean() {
        long upTime = SystemClock.uptimeMillis();
        // 1 * 60 * 60 * 1000 is 3,600,000 ms, one hour. The timestamp moves even when the
        // directory later turns out to be missing, so another call within the hour still returns
        // early.
        if (lastCheckTime <= 0 || upTime - lastCheckTime >= 1 * 60 * 60 * 1000) {
            lastCheckTime = upTime;
            return true;
        }
        return false;
    }
}
