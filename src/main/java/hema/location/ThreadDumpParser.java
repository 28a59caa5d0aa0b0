/*
 * Parses the thread section of an ANR trace into DiagnosisANRThreadInfo objects keyed by thread
 * id. The constructor cuts out the section once. parseThreads then reads it line by line through
 * one position cursor shared by nextThreadHeader, nextFrame and nextLine, so a parser can be read
 * through only once, and a second parseThreads call finds no threads. A header line starting with
 * a double quote opens a thread, and the lines after it are sorted into frame kinds until a blank
 * line ends it. parseThread folds those frames into annotated stack elements, attaching lock lines
 * to the at line above them.
 */
package hema.location;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.anrcanary.data.DiagnosisANRThreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the thread section of an ANR trace.
 */
public class ThreadDumpParser {

    /**
     * Null when no thread section is found; parseThreads checks this before nextLine reads from
     * it.
     */
    private final String traceText;
    /**
     * Index of the next unread character in traceText; only nextLine moves it.
     */
    private int position;

    public ThreadDumpParser(String trace) {
        traceText = extractThreadSection(trace);
        position = 0;

    }

    /**
     * try to extract the thread section string from full trace. Thread section string
     * start with "DALVIK THREADS", otherwise the section starting with "----- pid" is used.
     *
     * @param trace full trace string
     * @return text following the section header up to the next "-----" line, or null
     */
    @Nullable
    private static String extractThreadSection(String trace) {
        // Prefers the DALVIK THREADS header and falls back to the first ----- pid line. The
        // section ends before the next newline followed by -----, and without such a line the
        // result is null.
        int start = trace.indexOf("DALVIK THREADS");

        if (start < 0) {
            start = trace.indexOf("----- pid");

            if (start < 0) {
                return null;
            }
        }

        int end = trace.indexOf("\n-----", start + 1);
        if (end < 0) {
            return null;
        }

        start += "DALVIK THREADS".length();
        return trace.substring(start, end).trim();
    }

    /**
     * Threads whose header has no positive tid or sysTid are passed over, and their frame lines
     * are skipped by the next header search. A later thread with the same id replaces an earlier
     * one, because SparseArray.put overwrites.
     */
    public SparseArray<DiagnosisANRThreadInfo> parseThreads() {
        if (TextUtils.isEmpty(traceText)) {
            return null;
        }

        final SparseArray<DiagnosisANRThreadInfo> threadInfoMap = new SparseArray<>();

        ThreadEntry entry = nextThreadHeader();
        while (entry != null) {
            if (entry.isValid()) {
                DiagnosisANRThreadInfo threadInfo = parseThread(entry);
                threadInfoMap.put(entry.getThreadId(), threadInfo);
            }

            entry = nextThreadHeader();
        }

        return threadInfoMap;
    }

    @NonNull
    private DiagnosisANRThreadInfo parseThread(ThreadEntry entry) {

        // Stays -1 unless a waiting-to-lock line names a holder; the last such line in the thread
        // wins.
        int heldThreadId = -1;
        Frame frame = nextFrame();
        // A thread counts as native only if it has at least one frame and every frame is native; a
        // thread with no frames is not.
        boolean isNativeStack = frame != null;
        StackFrameLine frameLine = null;
        List<AnnotatedStackTraceElement> elementList = new ArrayList<>();
        List<StackLockInfo> lockInfos = new ArrayList<>();
        StackLockInfo lockToWait = null;

        while (frame != null) {
            if (!(frame instanceof NativeFrame)) {
                isNativeStack = false;
            }

            if (frame instanceof StackFrameLine) {
                // Each at line closes the previous frame: the locks and awaited lock collected for
                // it are stored before the lists are reset. Lock lines that appear before the
                // first at line are dropped.
                flushFrame(elementList, frameLine, lockToWait, lockInfos);

                // Clearing after the flush does not touch the stored element, because toArray
                // copied the list.
                lockInfos.clear();

                frameLine = (StackFrameLine)frame;
                if (frameLine.isClinit()) {
                    // A static-initializer frame is treated as holding the lock on its own Class
                    // object.
                    lockInfos.add(frameLine.toClassLock());
                }

                lockToWait = null;
            }

            if (frame instanceof WaitingToLockFrame) {
                WaitingToLockFrame wftFrame = (WaitingToLockFrame)frame;
                lockToWait = wftFrame.lock;
                heldThreadId = wftFrame.heldByThreadId;
            }

            if (frame instanceof WaitingOnFrame) {
                lockToWait = ((WaitingOnFrame)frame).lock;
            }

            if (frame instanceof LockedMonitorFrame) {
                lockInfos.add(((LockedMonitorFrame) frame).lock);
            }

            frame = nextFrame();
        }

        // Flushes the last at line, since no following at line triggers it.
        flushFrame(elementList, frameLine, lockToWait, lockInfos);
        AnnotatedStackTraceElement [] stackTraceElements = null;

        // A thread with no at lines gets a null element array, not an empty one.
        if (!elementList.isEmpty()) {
            stackTraceElements = elementList.toArray(new AnnotatedStackTraceElement[0]);

        }

        // The native flag is also set for any thread whose header carried a positive sysTid.
        return new DiagnosisANRThreadInfo(entry.name, stackTraceElements, entry.getThreadId(),
                heldThreadId, isNativeStack || entry.hasSystemTid());
    }

    @Nullable
    private void flushFrame(List<AnnotatedStackTraceElement> elementList, StackFrameLine frameLine, StackLockInfo lockToWait, List<StackLockInfo> lockInfos) {
        if (frameLine != null) {
            StackLockInfo[] lockInfoArray = null;
            if (!lockInfos.isEmpty()) {
                lockInfoArray = lockInfos.toArray(new StackLockInfo[0]);
            }

            StackTraceElement stackTraceElement = frameLine.element;
            elementList.add(new AnnotatedStackTraceElement(stackTraceElement, lockInfoArray, lockToWait));
        }
    }

    /**
     * Skips lines until one starts with a double quote, and end of text gives null. A header with
     * an empty quoted name also gives null, which ends parseThreads' loop even if more threads
     * follow.
     */
    private ThreadEntry nextThreadHeader() {

        String line = nextLine();
        while (line != null && !line.startsWith("\"")) {
            line = nextLine();
        }

        if (TextUtils.isEmpty(line)) {
            return null;
        }

        String name = extractThreadName(line);
        // Example: for "main" prio=5 tid=1 Native, the name is main and tid is 1. A newline is
        // appended before reading sysTid, so a value at the end of the line is still bounded.
        Integer tid = extractInt(line, "tid=", " ");
        Integer systid = extractInt(line + "\n", "sysTid=", "\n");

        if (TextUtils.isEmpty(name)) {
            return null;
        } else {
            return new ThreadEntry(name, tid, systid);
        }
    }

    private String extractThreadName(String line) {
        return extractBetween(line, "\"", "\"");
    }

    /**
     * Returns null when the markers are missing or the text between them is not an integer.
     */
    private Integer extractInt(String text, String start, String end) {

        String result = extractBetween(text, start, end);
        if (result == null) {
            return null;
        }

        try {
            return Integer.parseInt(result);
        } catch (NumberFormatException e) {
            // ignore
        }
        return null;
    }

    @Nullable
    static String extractBetween(String headerLine, String start, String end) {

        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return null;
        }

        int startIndex = headerLine.indexOf(start);
        if (startIndex < 0) {
            return null;
        }

        startIndex += start.length();
        int endIndex = headerLine.indexOf(end, startIndex);
        if (endIndex < 0) {
            return null;
        }

        return headerLine.substring(startIndex, endIndex);
    }

    /**
     * A blank line or the end of text returns null and ends the thread. Lines matching no prefix
     * are skipped, and other "- " lines give EmptyFrame so reading continues; the specific "- "
     * forms must be tested before the generic one.
     */
    private Frame nextFrame() {
        String line = nextLine();

        while (!TextUtils.isEmpty(line)) {
            if (line.startsWith("native:") || line.startsWith("#")) {
                return NativeFrame.getInstance();
            }

            if (line.startsWith("at ")) {
                return new StackFrameLine(line);
            }

            if (line.startsWith("- waiting to lock")) {
                return new WaitingToLockFrame(line);
            }

            if (line.startsWith("- waiting on <")) {
                return new WaitingOnFrame(line);
            }

            if (line.startsWith("- locked")) {
                return new LockedMonitorFrame(line);
            }

            if (line.startsWith("- ")) {
                return EmptyFrame.getInstance();
            }

            line = nextLine();
        }

        return null;
    }

    /**
     * Returns the next line trimmed and without its newline, and moves position past it; the last
     * line may lack a newline. Returns null once the text is used up.
     */
    private String nextLine() {
        if (position >= traceText.length()) {
            return null;
        }

        int start = position;
        int end = traceText.indexOf("\n", start);
        if (end < 0) {
            end = traceText.length();
        }

        String line = traceText.substring(start, end).trim();
        position = end + 1;

        return line;
    }

    /**
     * The hash is read as hex from <0x...>, e.g. <0x1f> gives 31; a missing or unparsable hash,
     * including one too large for int, becomes 0. The class name comes from (a ...), or is null if
     * absent.
     */
    private static StackLockInfo parseLock(String headerLine, boolean isClassLock) {
        String hashCodeString = extractBetween(headerLine, "<0x", ">");
        String className = extractBetween(headerLine, "(a ", ")");

        int hashCode = 0;
        if (hashCodeString != null) {
            try {
                hashCode = Integer.parseInt(hashCodeString, 16);
            } catch (Exception e) {
                // ignore
            }
        }

        if (isClassLock) {
            return new StackClassLockInfo(className, hashCode);
        } else {
            return new StackLockInfo(className, hashCode);
        }

    }

    /**
     * Marker type for the line kinds that nextFrame recognises.
     */
    private interface Frame {
    }

    private static class StackFrameLine implements Frame {
            final StackTraceElement element;
            private final String className;
            private final String methodName;

        public StackFrameLine(String headerLine) {

            int openBracket = headerLine.indexOf("(");
            int methodNameEnd = headerLine.lastIndexOf(".", openBracket);
            final int closeBracket = headerLine.lastIndexOf(")");
            final int lastColon = headerLine.lastIndexOf(":");

            className = headerLine.substring(headerLine.indexOf("at ") + 3, methodNameEnd);
            methodName = headerLine.substring(methodNameEnd + 1, openBracket);

            int line = -2;
            String fileName = "";

            if (lastColon >= 0) {
                fileName = headerLine.substring(openBracket + 1, lastColon);
                line = Integer.parseInt(headerLine.substring(lastColon + 1, closeBracket));
            }

            element = new StackTraceElement(className, methodName, fileName, line);
        }

        /**
         * True for <clinit>, the static initializer.
         */
        public boolean isClinit() {
            return "<clinit>".equals(methodName);
        }

        public StackClassLockInfo toClassLock() {
            return new StackClassLockInfo("java.lang.Class<" + className + ">");
        }

    }

    /**
     * Ids are boxed, so an absent or unparsable value stays null.
     */
    private static class ThreadEntry {
        final String name;
        final Integer threadId;
        final Integer systemThreadId;

        public ThreadEntry(String name, Integer threadId, Integer systemThreadId) {
            this.name = name;
            this.threadId = threadId;
            this.systemThreadId = systemThreadId;
        }

        public boolean hasSystemTid() {
            return systemThreadId != null && systemThreadId > 0;
        }

        /**
         * Valid when at least one id is positive. getThreadId prefers tid even when it is 0, so
         * tid=0 with sysTid=42 is valid but keyed 0.
         */
        public boolean isValid() {
            return (threadId != null && threadId > 0) || (systemThreadId != null && systemThreadId > 0);
        }

        public int getThreadId() {
            if (threadId != null) {
                return  threadId;
            } else if (systemThreadId != null) {
                return systemThreadId;
            } else {
                return -1;
            }
        }
    }

    /**
     * Stateless marker, so one shared instance serves every native line.
     */
    private static class NativeFrame implements Frame {

        private NativeFrame() {
        }

        public static NativeFrame getInstance() {
            return InstanceHolder.INSTANCE;
        }

        private static class InstanceHolder {
            private static final NativeFrame INSTANCE = new NativeFrame();
        }
    }

    /**
     * Stateless marker for unrecognised "- " lines; parseThread takes no action on it.
     */
    private static class EmptyFrame implements Frame {
        private EmptyFrame() {
        }

        public static EmptyFrame getInstance() {
            return EmptyFrame.InstanceHolder.INSTANCE;
        }

        private static class InstanceHolder {
            private static final EmptyFrame INSTANCE = new EmptyFrame();
        }
    }

    /**
     * Its lock comes from parseLock with the class-lock flag and becomes the frame's awaited lock,
     * without setting a holder id.
     */
    private static class WaitingOnFrame implements Frame {
        StackLockInfo lock;

        public WaitingOnFrame(String headerLine) {
            lock = parseLock(headerLine, true);
        }
    }

    /**
     * Example: "- waiting to lock <0x1f> (a java.lang.Object) held by thread 5" gives hash 31,
     * class java.lang.Object and holder 5; missing or non-numeric holder text gives -1.
     */
    private static class WaitingToLockFrame implements Frame {
        StackLockInfo lock;
        int heldByThreadId;

        public WaitingToLockFrame(String headerLine) {
            lock = parseLock(headerLine, false);

            String heldByThreadIdString = extractBetween(headerLine + "\n", " held by thread ", "\n");

            try {
                heldByThreadId = heldByThreadIdString == null ? -1 : Integer.parseInt(heldByThreadIdString);
            } catch (Exception e) {
                heldByThreadId = -1;
            }
        }

    }

    /**
     * Adds its lock to the held locks of the current at line.
     */
    private static class LockedMonitorFrame implements Frame {
        StackLockInfo lock;

        public LockedMonitorFrame(String headerLine) {
            lock = parseLock(headerLine, false);
        }
    }

}
