/*
 * Wraps one stack frame together with the locks it holds and the lock it waits on, all as
 * StackLockInfo objects. Callers pass either raw lock objects, which the second constructor wraps
 * one by one, or already-wrapped StackLockInfo values, which the third stores as given.
 * getLockDescriptions turns a frame into text lines in the style of a thread dump, skipping any
 * lock that is null or not valid. equals and hashCode both use the frame and both lock fields, so
 * the same frame with the same locks compares equal.
 */
package hema.location;

import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A StackTraceElement that is annotated with the locks that are being held/blocked when in this
 * stack frame.
 */
public final class AnnotatedStackTraceElement {

    private final StackTraceElement stackTraceElement;

    private StackLockInfo[] heldLocks;
    private StackLockInfo blockedOn;

    /**
     * Leaves both lock fields null, so the frame renders as a single description line.
     */
    public AnnotatedStackTraceElement(StackTraceElement stackTraceElement) {
        this.stackTraceElement = stackTraceElement;
    }

    /**
     * Each raw lock is wrapped in a StackLockInfo. When heldLocks is empty, this.heldLocks stays
     * null; a null blockedOn stays null.
     */
    public AnnotatedStackTraceElement(StackTraceElement stackTraceElement,
                               Object[] heldLocks,
                               Object blockedOn) {
        this.stackTraceElement = stackTraceElement;
        // The wrapper array has the raw array's size, e.g. three raw locks give three wrappers at
        // the same indexes.
        this.heldLocks = CanaryUtils.isEmptyArray(heldLocks) ? null : new StackLockInfo[heldLocks.length];
        if (this.heldLocks != null) {
            for (int index = 0; index < this.heldLocks.length; index++) {
                this.heldLocks[index] = new StackLockInfo(heldLocks[index]);
            }
        }
        this.blockedOn = (blockedOn == null ? null : new StackLockInfo(blockedOn));
    }

    public AnnotatedStackTraceElement(StackTraceElement stackTraceElement,
                               StackLockInfo[] heldLocks,
                               StackLockInfo blockedOn) {
        // Stores the caller's array reference, so later writes to that array show through this
        // frame.
        this.stackTraceElement = stackTraceElement;
        this.heldLocks = heldLocks;
        this.blockedOn = blockedOn;
    }

    /**
     * The StackTraceElement that represents the stack frame context for this annotation.
     */
    public StackTraceElement getStackTraceElement() {
        return stackTraceElement;
    }

    /**
     * The locks that are currently being held by this stack frame.
     */
    public Object[] getHeldLocks() {
        // Elements are the StackLockInfo wrappers, typed as Object; null after the single-argument
        // constructor or an empty raw array.
        return heldLocks;
    }

    /**
     * The lock that is currently preventing this stack frame from advancing, or null.
     */
    public Object getBlockedOn() {
        return blockedOn;
    }

    @Override
    public String toString() {
        return "AnnotatedStackTraceElement{"
                + "stackTraceElement=" + stackTraceElement
                + ", heldLocks=" + CanaryUtils.arrayToStringSafe(heldLocks)
                + ", blockedOn=" + CanaryUtils.toStringSafe(blockedOn)
                + '}';
    }

    /**
     * 栈帧及其等待、持有的锁的描述行
     */
    public List<String> getLockDescriptions() {
        List<String> descriptionList = new ArrayList<>();
        descriptionList.add(String.valueOf(stackTraceElement));
        // The waiting line comes before the held-lock lines, so a valid blockedOn yields the frame
        // line and then its "- waiting on" line.
        if (blockedOn != null && blockedOn.isValid()) {
            descriptionList.add("- waiting on <" + blockedOn.getLockHash() + "> (a " + blockedOn.getClassName() + ")");
        }
        if (heldLocks != null && heldLocks.length > 0) {
            for (StackLockInfo lock : heldLocks) {
                // Null entries and locks that report not valid are dropped, so the list can be
                // just the frame line even when locks are set.
                if (lock != null && lock.isValid()) {
                    descriptionList.add("- locked <" + lock.getLockHash() + "> (a " + lock.getClassName() + ")");
                }
            }
        }
        return descriptionList;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        AnnotatedStackTraceElement that = (AnnotatedStackTraceElement) obj;
        if (stackTraceElement != null ? !stackTraceElement.equals(that.stackTraceElement) : that.stackTraceElement != null) return false;
        if (!CanaryUtils.arraysEqualSafe(heldLocks, that.heldLocks)) return false;
        return CanaryUtils.equalsSafe(blockedOn, that.blockedOn);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields equals compares, as result = 31 * (31 * frameHash +
        // locksHash) + blockedHash, with 0 for a null frame.
        int result = stackTraceElement != null ? stackTraceElement.hashCode() : 0;
        result = 31 * result + CanaryUtils.hashCodeArraySafe(heldLocks);
        result = 31 * result + CanaryUtils.hashCodeSafe(blockedOn);
        return result;
    }
}
