/*
 * Builds an ANR report for the current process from dump files in the app's external cache. Each
 * per-process dump holds a 4-byte length header with its payload at offset 4096, and it is read
 * under a shared file lock. When the exit-info query finds ANR exits, or the dialog monitor
 * reports data, dumpKilledAnr parses this process's dump and adds a reason analysis. It then
 * gathers the raw dumps of the other processes, and saveForceDumpInfo writes everything to a
 * timestamped .txt file after expired reports are cleaned. start must be called first to run an
 * AnrFileDumpTask on the same dump file and, in the main process only, the dialog monitor.
 */
package hema.location;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.anrcanary.base.lock.LockType;
import com.alibaba.android.dingtalk.anrcanary.base.lock.FileLockRegistry;
import com.alibaba.android.dingtalk.anrcanary.base.lock.SharedFileLock;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.compat.ProcessNames;
import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;
import com.alibaba.android.dingtalk.diagnosis.base.ANRProcessExitInfo;
import com.alibaba.android.dingtalk.diagnosis.base.ExitInfoListCallback;
import com.alibaba.android.dingtalk.diagnosis.base.ProcessExitInfo;
import com.alibaba.android.dingtalk.diagnosis.utils.DiagnosisEnv;
import com.alibaba.android.dingtalk.diagnosis.utils.PathUtils;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Force dump anr info manager
 */
public class ForceDumpManager implements MemoryReporterTask.DataCallback {

    private static final String FILE_SUFFIX = ".dump";
    private static final String DIR = "anrCanary";
    private static final String DUMP_DIR = "Force";
    private static final String EXIT_INFO_QUERY_TIME = "multiExitQueryTime";

    /**
     * Makes start idempotent: only the call that flips this from false to true creates and starts
     * the tasks.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    private AnrFileDumpTask fileWatcher;
    private MemoryReporterTask dialogMonitor;
    /**
     * Volatile because getDumpCleaner creates it lazily with double-checked locking.
     */
    private volatile ExpiredCacheCleaner dumpCleaner;

    /**
     * Fixed at construction as <dump dir>/<process suffix>.dump, so each process has its own file,
     * which loadOtherDumps skips by that same name.
     */
    private final File dumpFile;

    private ForceDumpManager() {
        this.dumpFile = getCurrentDumpFile(CanaryUtils.getContext());
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final ForceDumpManager instance = new ForceDumpManager();
    }

    public static ForceDumpManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 收集死亡前堆栈信息
     */
    public void collectKilledAnrInfo(final Context context, final AnrMonitorBase anrInfo) {
        // Passes the time saved by the previous onFind, so each callback moves the stored query
        // time forward.
        long queryTime = DiagnosisEnv.getLong(context, EXIT_INFO_QUERY_TIME);
        ExitInfoDiagnosis.getInstance().fetchExitInfoList(context, queryTime, new ExitInfoListCallback() {
            @Override
            public void onFind(List<ProcessExitInfo> list) {
                // Saved before the empty check, so an empty result still advances the query time.
                DiagnosisEnv.saveLong(context, EXIT_INFO_QUERY_TIME, System.currentTimeMillis());
                if (CanaryUtils.isEmptyCollection(list)) {
                    return;
                }
                if (list.size() > 1) {
                    ACLog.info("ForceDump find multi kill, list = " + list);
                }
                // Each ANR exit gets its own report, but every report is named by the same current
                // dump's anrTime. Two entries therefore rewrite one file, and the last one wins.
                for (ProcessExitInfo info : list) {
                    if (info instanceof ANRProcessExitInfo) {
                        ACLog.info("ForceDump find kill anr, anrExitInfo = " + info);
                        ANRProcessExitInfo anrExitInfo = (ANRProcessExitInfo) info;
                        dumpKilledAnr(context, anrExitInfo, anrInfo);
                    }
                }
            }
        });
    }

    public void start(AnrFileDumpTask.AnrInfoSource anrInfoSource) {
        // A second call returns here without creating more tasks.
        if (!started.compareAndSet(false, true)) {
            return;
        }
        this.fileWatcher = new AnrFileDumpTask(anrInfoSource, dumpFile);
        this.fileWatcher.start();

        // Special handling for ANR dialog popping up.
        if (ProcessNames.isMainProcess(CanaryUtils.getContext())) {
            this.dialogMonitor = new MemoryReporterTask(this);
            this.dialogMonitor.start();
        }
    }

    @Override
    public void onDataReady(Map<String, Object> anrSystemInfo) {
        ACLog.info("ForceDump find dialog anr, anrSystemInfo = " + anrSystemInfo);
        // No exit info is available here, so the report omits the anrProcessExitInfo section.
        dumpKilledAnr(CanaryUtils.getContext(), null, BarrierConfig.getStackSampler());
    }

    void dumpKilledAnr(final Context context, final ANRProcessExitInfo anrExitInfo, AnrMonitorBase anrInfo) {
        String process = ProcessNames.getProcessSuffix(context);
        // Null when the dump is missing, empty or unparseable; in that case no report is written.
        final ANRInfo currentInfo = readAnrInfo();
        if (currentInfo == null) {
            return;
        }
        // set anr reason info
        currentInfo.setAnrReasonInfo(ReasonAnalyzer.analyseReason(currentInfo.getHistoryTaskInfoList(),
                currentInfo.getPendingTaskInfoList(), currentInfo.getCurrentTaskInfo()));

        // The own process suffix is passed so only the other processes' dumps are collected.
        final List<byte[]> otherInfoList = loadOtherDumps(context, process);

        saveForceDumpInfo(context, currentInfo, anrExitInfo, otherInfoList);
    }

    ANRInfo readAnrInfo() {
        SharedFileLock fileLock = FileLockRegistry.get(dumpFile);
        fileLock.lock(LockType.SHARED_LOCK);
        try {
            // If readDumpFile returns null, the String constructor throws, the catch logs it, and
            // the method returns null.
            String content = new String(readDumpFile(dumpFile), "UTF-8");
            return JSON.parseObject(content, ANRInfo.class);
        } catch (Exception e) {
            ACLog.errorWithThrowable("parse fail. file = " + dumpFile, e);
        } finally {
            fileLock.unlock(LockType.SHARED_LOCK);
        }
        return null;
    }

    List<byte[]> loadOtherDumps(Context context, String process) {
        List<byte[]> otherList = new ArrayList<>();

        final File dumpDir = getDumpDir(context);
        if (!dumpDir.exists()) {
            return otherList;
        }
        if (!dumpDir.isDirectory()) {
            return otherList;
        }
        final File[] files = dumpDir.listFiles();
        if (CanaryUtils.isEmptyArray(files)) {
            return otherList;
        }
        for (File listFile : files) {
            // Entries that are null or equal to the directory itself are skipped.
            if (listFile == null || listFile.equals(dumpDir)) {
                continue;
            }
            String fileName = listFile.getName();
            if (TextUtils.isEmpty(fileName)) {
                continue;
            }
            if (!fileName.endsWith(FILE_SUFFIX)) {
                continue;
            }
            // The current process's dump is already in currentInfo, so it is excluded here.
            if (fileName.equals(process + FILE_SUFFIX)) {
                continue;
            }
            SharedFileLock fileLock = FileLockRegistry.get(listFile);
            fileLock.lock(LockType.SHARED_LOCK);
            try {
                byte[] content = readDumpFile(listFile);
                // readDumpFile returns null for a non-positive length header or an I/O error, and
                // such files add nothing.
                if (content != null) {
                    otherList.add(content);
                }
            } catch (Exception e) {
                ACLog.errorWithThrowable("parse fail. file = " + listFile, e);
            } finally {
                fileLock.unlock(LockType.SHARED_LOCK);
            }
        }

        return otherList;
    }

    String saveForceDumpInfo(Context context, ANRInfo currentInfo,
            com.alibaba.android.dingtalk.diagnosis.base.ANRInfo anrExitInfo, List<byte[]> otherInfoList) {
        ExpiredCacheCleaner dumpCleaner = getDumpCleaner(context);
        // Expired reports are removed before each new write.
        dumpCleaner.cleanExpired();

        // For an anrTime of 1700000000000 the report lands at <external
        // cache>/anrCanary/Force/1700000000000.txt.
        final String filePath = getForceDumpDir(context) + File.separator + currentInfo.getAnrTime() + ".txt";
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        // create a empty file.
        PathUtils.createParentDirs(filePath);
        // The stream below opens in append mode, so any old file at this path is deleted to start
        // the report empty.
        PathUtils.deletePath(filePath);

        // write into file.
        try (FileOutputStream outputStream = new FileOutputStream(filePath, true); FileChannel fileChannel = outputStream.getChannel()) {
            // Sections are written in a fixed order: current info, then exit info, then other
            // processes, each behind a dashed header.
            appendString(fileChannel, "---------------------------- curProcessAnrInfo ----------------------------\n");
            appendString(fileChannel, CanaryUtils.toJsonString(currentInfo));

            if (anrExitInfo != null) {
                appendString(fileChannel, "\n---------------------------- anrProcessExitInfo ----------------------------\n");
                appendString(fileChannel, String.valueOf(anrExitInfo));
                // The trace is appended only on Android R (API 30) and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    appendString(fileChannel, "\n");
                    appendString(fileChannel, anrExitInfo.getTrace());
                }
            }

            if (!CanaryUtils.isEmptyCollection(otherInfoList)) {
                // The index in each header follows the order returned by listFiles, which is not
                // sorted.
                for (int i = 0; i < otherInfoList.size(); i++) {
                    appendString(fileChannel, "\n---------------------------- otherProcessAnrInfoList : " + i + " ----------------------------\n");
                    appendBytes(fileChannel, otherInfoList.get(i));
                }
            }

        } catch (IOException e) {
            ACLog.errorWithThrowable("saveForceDumpAnrInfo fail. file = " + filePath, e);
        }

        // The path is returned even when writing failed, because the IOException is only logged.
        return filePath;
    }

    /**
     * An encoding or write failure is logged, and the next section is still attempted.
     */
    private static void appendString(FileChannel fileChannel, String content) {
        try {
            appendBytes(fileChannel, content.getBytes("UTF-8"));
        } catch (IOException e) {
            ACLog.errorWithThrowable("appendStringContent fail.", e);
        }
    }

    // 追加写入到文件中
    private static void appendBytes(FileChannel fileChannel, byte[] content) {
        try {
            // The buffer is sized exactly to the content. flip sets the limit to content.length
            // and the position to 0, so write sends the whole array from the start.
            ByteBuffer allocate = ByteBuffer.allocate(content.length);
            allocate.put(content);
            ((Buffer) allocate).flip();
            fileChannel.write(allocate);
        } catch (IOException e) {
            ACLog.errorWithThrowable("appendBytesContent fail.", e);
        }
    }

    /**
     * The first caller's context fixes the directory the cleaner watches for the life of the
     * singleton.
     */
    ExpiredCacheCleaner getDumpCleaner(Context context) {
        if (dumpCleaner == null) {
            synchronized (ForceDumpManager.class) {
                if (dumpCleaner == null) {
                    dumpCleaner = new ExpiredCacheCleaner(new File(getForceDumpDir(context)));
                }
            }
        }
        return dumpCleaner;
    }

    String getForceDumpDir(Context context) {
        return context.getExternalCacheDir() + File.separator + DIR + File.separator + DUMP_DIR;
    }

    private File getCurrentDumpFile(Context context) {
        String process = ProcessNames.getProcessSuffix(context);
        return new File(getDumpDir(context), process + FILE_SUFFIX);
    }

    File getDumpDir(Context context) {
        File externalCacheDir = context.getExternalCacheDir();

        // The dump directory is a sibling named anrCanaryDump, not a child of the anrCanary report
        // directory.
        return new File(externalCacheDir + File.separator + DIR + "Dump");
    }

    public static byte[] readDumpFile(File file) {
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }

        // layout: 4-byte content length header, content starting at offset 4096
        try (FileInputStream inputStream = new FileInputStream(file.getAbsolutePath());
             FileChannel channel = inputStream.getChannel()) {
            // Only the first 4 bytes are read here; CanaryUtils.bytesToInt turns them into the
            // payload length.
            ByteBuffer byteBuffer = ByteBuffer.allocate(4);
            channel.read(byteBuffer);
            int contentLen = CanaryUtils.bytesToInt(byteBuffer.array());
            // A zero or negative length marks a dump with no content yet.
            if (contentLen <= 0) {
                return null;
            }
            ByteBuffer contentBuffer = ByteBuffer.allocate(contentLen);

            // The payload starts at offset 4096, past the header region, so reading skips straight
            // there.
            channel.position(4096L);
            channel.read(contentBuffer);

            // The whole backing array is returned, sized to the header length, even if the file
            // held fewer bytes.
            return contentBuffer.array();
        } catch (IOException e) {
            ACLog.errorWithThrowable("readDumpFile fail. file = " + file, e);
        }
        return null;
    }
}
