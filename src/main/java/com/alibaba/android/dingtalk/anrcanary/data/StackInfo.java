package com.alibaba.android.dingtalk.anrcanary.data;

/**
 * A run of samples [startFrameIndex, endFrameIndex] that share continuousSimilarDeep bottom frames.
 * normalizeDuration is the run's share of the sampled time and normalizeDeep the shared depth over
 * the deepest sample; a run weighs their product, so long runs on a deep common stack win.
 */
public class StackInfo implements Comparable<StackInfo> {

    private final int stackCount;
    private final int maxDeep;
    private final int startFrameIndex;
    private final int endFrameIndex;
    private final float normalizeDuration;
    private final float normalizeDeep;
    private final int continuousSimilarDeep;
    private int bottomDeep;

    public StackInfo(int stackCount, int maxDeep, int startFrameIndex, int endFrameIndex,
                     float normalizeDuration, float normalizeDeep, int continuousSimilarDeep) {
        this.stackCount = stackCount;
        this.maxDeep = maxDeep;
        this.startFrameIndex = startFrameIndex;
        this.endFrameIndex = endFrameIndex;
        this.normalizeDuration = normalizeDuration;
        this.normalizeDeep = normalizeDeep;
        this.continuousSimilarDeep = continuousSimilarDeep;
    }

    public int getStackCount() {
        return stackCount;
    }

    public int getMaxDeep() {
        return maxDeep;
    }

    public int getStartFrameIndex() {
        return startFrameIndex;
    }

    public int getEndFrameIndex() {
        return endFrameIndex;
    }

    public float getNormalizeDuration() {
        return normalizeDuration;
    }

    public float getNormalizeDeep() {
        return normalizeDeep;
    }

    public int getContinuousSimilarDeep() {
        return continuousSimilarDeep;
    }

    public int getBottomDeep() {
        return bottomDeep;
    }

    public void setBottomDeep(int bottomDeep) {
        this.bottomDeep = bottomDeep;
    }

    public boolean isValid() {
        return startFrameIndex >= 0 && startFrameIndex < endFrameIndex && endFrameIndex < stackCount
                && continuousSimilarDeep > 0;
    }

    @Override
    public int compareTo(StackInfo other) {
        return Float.compare(normalizeDuration * normalizeDeep, other.normalizeDuration * other.normalizeDeep);
    }
}
