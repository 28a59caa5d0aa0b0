/*
 * Parses the kernel's /proc stat files into ThreadTimeInfo records, using /proc/<pid>/stat for the
 * whole process and /proc/<pid>/task/<tid>/stat for each thread. HighCpuThreadFinder reads both
 * twice and subtracts the user times to get CPU use over a window. A read or parse failure for a
 * single file is logged and gives null, so that file is left out.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.FileUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ThreadTimeInfo;

import java.io.File;

public class ProcStatReader {

    /*
     * collect and parse stat files (from '/proc/{pid}/stat'
     * and '/proc/{pid}/task/{tid}/stat')
     */

    /**
     * Reads stat information with stat for the current process.
     */
    public static ThreadTimeInfo readCurrentProcessStat() {
        int myPid = Process.myPid();

        File statFile = new File("/proc/" + myPid + "/stat");
        if (!statFile.exists()) {
            ACLog.error("no stat file with pid " + myPid);
            return null;
        }

        return readStatFile(statFile);
    }

    /**
     * Read the stat for all the current threads in format of TID -> stat.
     */
    public static SparseArray<ThreadTimeInfo> readAllThreadStats() {
        // Keyed by tid. Threads whose stat cannot be read are left out, and a missing task listing
        // gives an empty array rather than null.
        SparseArray<ThreadTimeInfo> stats = new SparseArray<>();
        File[] taskFiles = listTaskFiles(Process.myPid());
        if (taskFiles == null) {
            return stats;
        }

        for (File file : taskFiles) {
            File statFile = new File(file, "stat");
            ThreadTimeInfo timeInfo = readStatFile(statFile);
            if (timeInfo != null) {
                stats.put(timeInfo.tid, timeInfo);
            }
        }

        return stats;
    }

    private static File[] listTaskFiles(int pid) {
        if (pid < 0) {
            ACLog.error("pid must greater than 0, pid = " + pid);
        }

        File pidFile = new File("/proc/" + pid + "/task");
        if (!pidFile.exists()) {
            ACLog.error("pid is illegal, no process with pid " + pid);
        }

        // File.listFiles returns null when the path is not a directory or cannot be read; the
        // checks above only log.
        return pidFile.listFiles();
    }

    /**
     * Read time information for the given thread or process from stat file.
     */
    public static ThreadTimeInfo readStatFile(File statFile) {

        if (statFile == null || !statFile.exists()) {
            ACLog.info("proc stat File not found! statFile=" + statFile);
            return null;
        }

        try {
            String tempStr = FileUtils.readFileWithCharset(statFile, "UTF-8");
            if (TextUtils.isEmpty(tempStr)) {
                return null;
            }

            ThreadTimeInfo threadStat = new ThreadTimeInfo();

            // A stat line looks like "512 (worker) S 1 ...": the first token is the id, and the
            // name sits between the first '(' and the first ')'.
            int indexOfFirstSpace = tempStr.indexOf(' ');
            if (indexOfFirstSpace < 0) {
                return null;
            }

            String tid = tempStr.substring(0, indexOfFirstSpace);
            threadStat.tid = Integer.parseInt(tid);

            int threadNameStart = tempStr.indexOf('(');
            int threadNameEnd = tempStr.indexOf(')');
            if (threadNameStart < 0 || threadNameEnd < 0) {
                return null;
            }

            // The row whose tid equals the pid is the main thread, so it is named "main" to match
            // its Java name rather than the kernel's.
            if (threadStat.tid == Process.myPid()) {
                threadStat.threadName = "main";
            } else {
                threadStat.threadName = tempStr.substring(threadNameStart + 1, threadNameEnd);
            }

            String detailStr = tempStr.substring(threadNameEnd + 1).trim();
            // Fields after the name start at the state, so index 11 is user time and index 12 is
            // system time in clock ticks, and indexes 13 and 14 hold the children's times. Lines
            // with fewer than 15 entries are rejected.
            String[] statList = detailStr.split(" ");
            if (statList.length < 15) {
                return null;
            }

            threadStat.state = statList[0];
            threadStat.userTime = Long.parseLong(statList[11]);
            threadStat.systemTime = Long.parseLong(statList[12]);
            threadStat.childUserTime = Long.parseLong(statList[13]);
            threadStat.childSystemTime = Long.parseLong(statList[14]);

            return threadStat;
        } catch (Throwable throwable) {
            ACLog.errorWithThrowable(throwable.getLocalizedMessage(), throwable);
        }

        return null;
    }
}
