/*
 * Scores spans of stack samples to find the stretch where the stack stayed most stable for
 * longest. The constructor records the wall time from first to last sample and the deepest stack.
 * findBestStack tries every start and end pair and keeps the best StackInfo by compareTo. A span's
 * similar depth is the smallest count of shared bottom frames between its start sample and each
 * later sample up to its end. Pair similarity is memoized in a plain HashMap shared by all calls
 * on one instance. resolveFrame maps a chosen StackInfo back to the top frame of the shared part.
 */
package hema.location;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.data.StackInfo;
import com.alibaba.android.dingtalk.anrcanary.data.StackTraceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StackSampleAnalyzer {
    private final List<StackTraceInfo> samples;
    private final int sampleCount;

    /**
     * Keys are "start:end". Values include -1 from empty stacks, but results for null samples are
     * not stored.
     */
    private final Map<String, Integer> similarityCache = new HashMap<>(); // 相似度缓存，用于降低重复计算的性能消耗
    private float wallDuration;
    private float maxThreadDepth;

    public StackSampleAnalyzer(List<StackTraceInfo> samples) {
        this.samples = samples;
        // A null list gives a count of 0, and computeStats then leaves both stats at 0, so every
        // query returns null.
        this.sampleCount = samples == null ? 0 : samples.size();
        computeStats();
    }

    private void computeStats() {
        if (CanaryUtils.isEmptyCollection(samples) || sampleCount <= 1) {
            return;
        }
        StackTraceInfo firstSample = samples.get(0);
        StackTraceInfo lastSample = samples.get(sampleCount - 1);
        // If either end sample is null the duration is 0, which later turns the analysis off.
        wallDuration = firstSample == null || lastSample == null ? 0 : lastSample.getWallTime() - firstSample.getWallTime();
        int maxTheadDeep = 0;
        for (StackTraceInfo sample : samples) {
            if (sample == null) {
                continue;
            }
            AnnotatedStackTraceElement[] stackTraceElements = sample.getStackTraceElements();
            int stackLength = stackTraceElements == null ? 0 : stackTraceElements.length;
            maxTheadDeep = Math.max(maxTheadDeep, stackLength);
        }
        this.maxThreadDepth = maxTheadDeep;
    }

    /**
     * 查找最佳堆栈
     *
     * @param key queueKey
     * @return {@link StackInfo}
     */
    @Nullable
    public StackInfo findBestStack(String key) {
        // Needs at least two samples and a positive depth and duration, because buildStackInfo
        // divides by both.
        if (CanaryUtils.isEmptyCollection(samples) || sampleCount <= 1 || maxThreadDepth <= 0 || wallDuration <= 0) {
            return null;
        }
        StackInfo bestStackInfo = null;
        // The last sample cannot start a span, so start indices stop at sampleCount - 2.
        // Memoization means each start and other pair is compared only once, even though every end
        // index rescans its span.
        for (int i = 0; i < sampleCount - 1; i++) {
            StackInfo stackInfo = findBestStackFrom(i);
            if (stackInfo != null && (bestStackInfo == null || bestStackInfo.compareTo(stackInfo) < 0)) {
                bestStackInfo = stackInfo;
            }
        }
        if (bestStackInfo != null) {
            // Only the winning span gets the bottom depth of the key.
            bestStackInfo.setBottomDeep(findBottomDeep(key));
        }
        return bestStackInfo;
    }

    public StackTraceElement resolveFrame(StackInfo stackInfo) {
        if (CanaryUtils.isEmptyCollection(samples) || sampleCount <= 1 || maxThreadDepth <= 0 || wallDuration <= 0) {
            return null;
        }
        if (stackInfo == null || !stackInfo.isValid()) {
            return null;
        }
        // The index is taken to refer to this analyzer's own sample list.
        StackTraceInfo start = samples.get(stackInfo.getStartFrameIndex());
        if (start == null) {
            return null;
        }
        AnnotatedStackTraceElement[] stackTraceElements = start.getStackTraceElements();
        if(stackTraceElements == null || stackTraceElements.length < stackInfo.getContinuousSimilarDeep()){
            return null;
        }
        // Counts from the bottom. With 20 frames and a similar depth of 5 the index is 15, the
        // topmost of the 5 shared bottom frames.
        int frameIndex = stackTraceElements.length - stackInfo.getContinuousSimilarDeep();
        AnnotatedStackTraceElement firstFrame = stackTraceElements[frameIndex];
        if(firstFrame == null){
            return null;
        }
        return firstFrame.getStackTraceElement();
    }

    /**
     * 查找queueKey所在堆栈帧在最后一个堆栈中的深度
     *
     * @return 底部深度，-1：无效的key，{@link Integer#MAX_VALUE}：在最后一个堆栈中未找到目标的堆栈帧
     */
    private int findBottomDeep(String queueKey) {
        // An empty key or "fakeIdle" returns -1 before any search.
        if (TextUtils.isEmpty(queueKey) || queueKey.equals("fakeIdle")) {
            return -1;
        }
        // Only the last sample is searched.
        StackTraceInfo stackTraceInfo = samples.get(samples.size() - 1);
        if (stackTraceInfo == null) {
            return Integer.MAX_VALUE;
        }
        AnnotatedStackTraceElement[] elements = stackTraceInfo.getStackTraceElements();
        if (CanaryUtils.isEmptyArray(elements)) {
            return Integer.MAX_VALUE;
        }
        List<String> classNameKeys = new ArrayList<>();

        // An idle-handler key searches for the class name after the prefix. A handler key searches
        // for the owner, and for the detail unless it is the plain android.os.Handler.
        if (queueKey.startsWith("IdleHandler:")) {
            classNameKeys.add(queueKey.substring(12));
        } else {
            HandlerKeyParser keyParser = new HandlerKeyParser(queueKey);
            classNameKeys.add(keyParser.getOwner());
            String detailName = keyParser.getDetail();
            if (!"android.os.Handler".equals(detailName)) {
                classNameKeys.add(detailName);
            }
        }

        // Scans from the bottom frame upward and returns the 1-based depth of the first frame
        // whose class name contains any key. A match on the bottom frame gives 1.
        for (int i = 0; i < elements.length; i++) {
            AnnotatedStackTraceElement stackTraceElement = elements[elements.length - 1 - i];
            if (stackTraceElement != null) {
                StackTraceElement element = stackTraceElement.getStackTraceElement();
                if (element != null) {
                    String declaringClass = element.getClassName();
                    if (declaringClass != null) {
                        for (String key : classNameKeys) {
                            if (declaringClass.contains(key)) {
                                return i + 1;
                            }
                        }
                    }
                }
            }
        }
        return Integer.MAX_VALUE;
    }

    private StackInfo findBestStackFrom(int startFrameIndex) {
        StackInfo bestStackInfo = null;
        // For one start index, picks the best span over every later end index.
        for (int j = startFrameIndex + 1; j < sampleCount; j++) {
            StackInfo stackInfo = buildStackInfo(startFrameIndex, j);
            if (stackInfo != null && (bestStackInfo == null || bestStackInfo.compareTo(stackInfo) < 0)) {
                bestStackInfo = stackInfo;
            }
        }
        return bestStackInfo;
    }

    /**
     * 构建起止样本之间的堆栈信息，相似深度取区间内各样本与起始样本相似帧数的最小值
     */
    private StackInfo buildStackInfo(int startFrameIndex, int endFrameIndex) {
        if (startFrameIndex >= endFrameIndex) {
            return null;
        }
        StackTraceInfo endStackInfo = samples.get(endFrameIndex);
        StackTraceInfo startStackInfo = samples.get(startFrameIndex);
        if (endStackInfo == null || startStackInfo == null) {
            return null;
        }
        // wallRate is the span's share of the total duration. For example, 300 ms of a 1200 ms run
        // gives 0.25.
        long blockTime = endStackInfo.getWallTime() - startStackInfo.getWallTime();
        float wallRate = ((float) blockTime) / wallDuration;
        int similarDeep = Integer.MAX_VALUE;
        // Every sample is compared with the start sample rather than with its neighbour. Taking
        // the minimum means the depth can only shrink as the end grows, so depths 8, 6 and 7 give
        // 6.
        for (int i = startFrameIndex + 1; i <= endFrameIndex; i++) {
            int frameCount = getSimilarDepth(startFrameIndex, i);
            similarDeep = Math.min(similarDeep, frameCount);
            // Stops early once a pair shares nothing or has an empty or null stack.
            if (similarDeep <= 0) {
                break;
            }
        }
        // A span with no shared bottom frame produces no StackInfo.
        if(similarDeep == Integer.MAX_VALUE || similarDeep <= 0){
            return null;
        }
        // Example: a similar depth of 6 against a maximum depth of 24 gives 0.25.
        float continuousSimilarity = ((float) similarDeep) / maxThreadDepth;
        return new StackInfo(sampleCount, (int) maxThreadDepth, startFrameIndex, endFrameIndex, wallRate, continuousSimilarity, similarDeep);
    }

    /**
     * 获取两个样本之间的相似帧深度
     *
     * @param startFrameIndex 起始帧索引
     * @param endFrameIndex   结束帧索引
     * @return 相似帧深度，0：无相似帧，-1：样本为空或堆栈为空
     */
    private int getSimilarDepth(int startFrameIndex, int endFrameIndex) {
        String key = buildCacheKey(startFrameIndex, endFrameIndex);
        Integer cache = similarityCache.get(key);
        if (cache == null) {
            StackTraceInfo startInfo = samples.get(startFrameIndex);
            StackTraceInfo endInfo = samples.get(endFrameIndex);
            // A null sample returns -1 without storing it in the cache.
            if (startInfo == null || endInfo == null) {
                return -1;
            }
            AnnotatedStackTraceElement[] startStacks = startInfo.getStackTraceElements();
            AnnotatedStackTraceElement[] endStacks = endInfo.getStackTraceElements();
            int frameCount = countSimilarFrames(startStacks, endStacks);
            similarityCache.put(key, frameCount);
            return frameCount;
        }
        return cache;
    }

    private String buildCacheKey(int startFrameIndex, int endFrameIndex) {
        return startFrameIndex + ":" + endFrameIndex;
    }

    /**
     * 取出两个堆栈中相同的帧数
     *
     * @param stackTrace1 堆栈1
     * @param stackTrace2 堆栈2
     * @return 相同的帧数，-1：其中一个堆栈为空
     */
    private int countSimilarFrames(AnnotatedStackTraceElement[] stackTrace1, AnnotatedStackTraceElement[] stackTrace2) {
        if (CanaryUtils.isEmptyArray(stackTrace1) || CanaryUtils.isEmptyArray(stackTrace2)) {
            return -1; // 空栈视为非法帧
        }
        // Compares from the bottom up to the shorter length and stops at the first mismatch, so
        // the count is the length of the shared bottom run.
        int minLength = Math.min(stackTrace1.length, stackTrace2.length);
        int similarFrameCount = 0; // 相似帧数

        // 从栈底开始比较（数组尾部 -> 头部）
        for (int i = 0; i < minLength; i++) {
            AnnotatedStackTraceElement elemThread1 = stackTrace1[stackTrace1.length - 1 - i];
            AnnotatedStackTraceElement elemThread2 = stackTrace2[stackTrace2.length - 1 - i];
            // A null frame on either side ends the shared run.
            if (elemThread1 == null || elemThread2 == null) {
                break;
            }
            StackTraceElement stack1 = elemThread1.getStackTraceElement();
            StackTraceElement stack2 = elemThread2.getStackTraceElement();

            // Two frames that both lack an element count as a match.
            if (stack1 == null && stack2 == null) {
                similarFrameCount++;
                continue;
            }
            if (stack1 == null || stack2 == null) {
                break;
            }

            String className1 = stack1.getClassName();
            String methodName1 = stack1.getMethodName();
            String className2 = stack2.getClassName();
            String methodName2 = stack2.getMethodName();
            // 比较类名和方法名
            if (CanaryUtils.equalsSafe(className1, className2) && CanaryUtils.equalsSafe(methodName1, methodName2)) {
                similarFrameCount++;
            } else {
                break;
            }
        }
        return similarFrameCount;
    }

}
